/*
 * Animates its own height between zero and its children's full height. toggleExpand drives
 * fraction with a ValueAnimator and requests a layout on every frame. onMeasure scales the
 * unconstrained content height by fraction.
 */
package com.dorvaza.helper96156business.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 可展开/收起的布局：高度在0和内容高度之间以动画切换，默认收起
 */
public class ExpandLayout extends FrameLayout {
    private static final long DURATION = 300;

    /** 0为收起，1为完全展开 */
    private float fraction = 0f;
    private boolean isExpand = false;
    private ValueAnimator animator;

    public ExpandLayout(Context context) {
        super(context);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 展开时收起，收起时展开 */
    public void toggleExpand() {
        isExpand = !isExpand;
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current fraction means a reversal at 0.4 shrinks from 40% height with
        // no jump, still over the full 300 ms.
        animator = ValueAnimator.ofFloat(fraction, isExpand ? 1f : 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            requestLayout();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先按内容测出完整高度，再按当前展开比例决定自身高度，超出部分被裁掉
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int fullHeight = getMeasuredHeight();
        // A 200 px content height at fraction 0.5 measures 100 px. The parent's height spec is
        // ignored here, so a fixed layout_height has no effect.
        setMeasuredDimension(getMeasuredWidth(), Math.round(fullHeight * fraction));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelling stops further frames from requesting layout once the view is detached.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
