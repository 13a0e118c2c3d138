/*
 * Stand-in for the com.ms.banner library, which no registry serves. A FrameLayout that shows
 * one page at a time, each page being the view its BannerViewHolder creates for the data item.
 * With auto-play on it moves to the next page every 3 s on the main thread (wrapping round),
 * using the transition set with setBannerAnimation. A banner style other than 0 draws a row of
 * dots at the bottom, the current page's dot filled.
 */
package com.ms.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ms.banner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private static final long AUTO_PLAY_DELAY_MS = 3000;
    private static final long TRANSITION_MS = 400;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<Object> data = new ArrayList<>();
    private BannerViewHolder<Object> holder;
    private final List<View> pageViews = new ArrayList<>();
    private boolean autoPlay;
    private Transformer transformer;
    private int bannerStyle;
    private int current;
    private boolean prepared;
    private boolean playing;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (!playing || data.size() < 2) {
                return;
            }
            showPage((current + 1) % data.size(), true);
            handler.postDelayed(this, AUTO_PLAY_DELAY_MS);
        }
    };

    public Banner(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** The list is copied: later changes to it show only after the next setPages and start. */
    @SuppressWarnings("unchecked")
    public <T> Banner setPages(List<T> data, BannerViewHolder<T> holder) {
        this.data = data != null ? new ArrayList<Object>(data) : new ArrayList<>();
        this.holder = (BannerViewHolder<Object>) holder;
        return this;
    }

    public Banner setBannerAnimation(Transformer transformer) {
        this.transformer = transformer;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        invalidate();
        return this;
    }

    /** Builds the pages from the data set with setPages, shows the first and starts auto-play if set. */
    public Banner start() {
        stopAutoPlay();
        removeAllViews();
        pageViews.clear();
        for (int i = 0; i < data.size(); i++) {
            pageViews.add(null);
        }
        current = 0;
        prepared = holder != null;
        if (prepared && !data.isEmpty()) {
            showPage(0, false);
        }
        if (autoPlay) {
            startAutoPlay();
        }
        invalidate();
        return this;
    }

    /** True once start() has run with pages set. */
    public boolean isPrepare() {
        return prepared;
    }

    /** True while auto-play runs. */
    public boolean isStart() {
        return playing;
    }

    public void startAutoPlay() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        handler.removeCallbacks(advance);
        handler.postDelayed(advance, AUTO_PLAY_DELAY_MS);
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(advance);
    }

    private View pageView(int position) {
        View view = pageViews.get(position);
        if (view == null) {
            view = holder.createView(getContext(), position, data.get(position));
            pageViews.set(position, view);
        }
        return view;
    }

    /**
     * Pages change only through start and auto-play, since this stub handles no touch, unlike the
     * library's banner, which is built on a ViewPager that the user can swipe.
     */
    private void showPage(int position, boolean animate) {
        final View old = getChildCount() > 0 ? getChildAt(0) : null;
        View next = pageView(position);
        current = position;
        if (next == old) {
            return;
        }
        if (next.getParent() instanceof ViewGroup) {
            ((ViewGroup) next.getParent()).removeView(next);
        }
        next.animate().cancel();
        next.setTranslationX(0f);
        next.setScaleX(1f);
        next.setScaleY(1f);
        next.setAlpha(1f);
        addView(next, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (old == null) {
            invalidate();
            return;
        }
        if (animate && transformer == Transformer.ZoomOutSlide && getWidth() > 0) {
            float width = getWidth();
            next.setTranslationX(width);
            next.animate().translationX(0f).setDuration(TRANSITION_MS).start();
            old.animate().translationX(-width).scaleX(0.85f).scaleY(0.85f).alpha(0.5f)
                    .setDuration(TRANSITION_MS)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            removeView(old);
                        }
                    })
                    .start();
        } else {
            removeView(old);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = data.size();
        if (bannerStyle == 0 || count < 2 || !prepared) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 8 * density;
        float total = (count - 1) * (2 * radius + gap);
        float x = (getWidth() - total) / 2f;
        float y = getHeight() - 10 * density;
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, radius, dotPaint);
            x += 2 * radius + gap;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            handler.removeCallbacks(advance);
            handler.postDelayed(advance, AUTO_PLAY_DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
