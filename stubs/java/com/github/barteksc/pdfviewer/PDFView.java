/*
 * Stand-in for the android-pdf-viewer library, which no registry serves. A vertical ScrollView
 * of the document's pages, each as wide as the view and separated by the spacing (in dp).
 * Pages are drawn with android.graphics.pdf.PdfRenderer when they come near the screen and
 * dropped again when they leave it, so long documents do not fill the memory. The page whose
 * area holds the middle of the screen is the current one; the listener hears each change.
 * There is no zoom, so double tap does nothing either way, and PdfRenderer's display mode
 * decides what of the annotations is drawn.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;

public class PDFView extends ScrollView {

    private static final String TAG = "PDFView";

    private final LinearLayout pages;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private OnPageChangeListener pageChangeListener;
    private int currentPage = -1;
    /** Page to scroll to once the pages are laid out, or -1. */
    private int pendingPage = -1;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Starts the settings for showing the PDF file; load() opens it. */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private boolean annotationRendering;
        private int spacing;
        private boolean doubletap = true;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator enableDoubletap(boolean doubletap) {
            this.doubletap = doubletap;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }

    private void load(final Configurator config) {
        close();
        pages.removeAllViews();
        currentPage = -1;
        pendingPage = -1;
        pageChangeListener = config.onPageChangeListener;
        try {
            descriptor = ParcelFileDescriptor.open(config.file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot open " + config.file, e);
            close();
            return;
        }
        int count = renderer.getPageCount();
        int gap = Math.round(config.spacing * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            PdfRenderer.Page page = renderer.openPage(i);
            PageView view = new PageView(getContext(), i, page.getWidth(), page.getHeight());
            page.close();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = i == 0 ? 0 : gap;
            pages.addView(view, params);
        }
        // Unlike the library, which opens the document on a background task and reports
        // loadComplete later on the main thread, this stub calls loadComplete inside load(), on
        // the caller's thread, before any page has been laid out or drawn.
        if (config.onLoadCompleteListener != null) {
            config.onLoadCompleteListener.loadComplete(count);
        }
        pendingPage = Math.max(0, Math.min(config.defaultPage, count - 1));
        requestLayout();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updatePages();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingPage >= 0 && pendingPage < pages.getChildCount() && pages.getHeight() > 0) {
            scrollTo(0, pages.getChildAt(pendingPage).getTop());
            pendingPage = -1;
        }
        updatePages();
    }

    /** Draws the pages on and next to the screen, drops the others, and reports the current page. */
    private void updatePages() {
        if (renderer == null) {
            return;
        }
        int top = getScrollY();
        int bottom = top + getHeight();
        int margin = getHeight();
        int middle = top + getHeight() / 2;
        int count = pages.getChildCount();
        int current = currentPage;
        for (int i = 0; i < count; i++) {
            PageView view = (PageView) pages.getChildAt(i);
            boolean near = view.getBottom() >= top - margin && view.getTop() <= bottom + margin;
            if (near) {
                // Each page is rendered here on the main thread, during scrolling and layout. The
                // library instead renders pages on a background thread and shows them once they
                // are ready.
                view.render();
            } else {
                view.release();
            }
            if (view.getTop() <= middle && middle < view.getBottom() + spacingAfter(i)) {
                current = i;
            }
        }
        if (current != currentPage && current >= 0) {
            currentPage = current;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(current, count);
            }
        }
    }

    private int spacingAfter(int index) {
        if (index + 1 >= pages.getChildCount()) {
            return Integer.MAX_VALUE / 4;
        }
        return pages.getChildAt(index + 1).getTop() - pages.getChildAt(index).getBottom();
    }

    private void close() {
        for (int i = 0; i < pages.getChildCount(); i++) {
            ((PageView) pages.getChildAt(i)).release();
        }
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
                // nothing more to release
            }
            descriptor = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }

    /** One page: as wide as its parent, as high as the page's proportions ask. */
    private class PageView extends View {

        private final int index;
        private final int pageWidth;
        private final int pageHeight;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Rect bounds = new Rect();
        private Bitmap bitmap;

        PageView(Context context, int index, int pageWidth, int pageHeight) {
            super(context);
            this.index = index;
            this.pageWidth = Math.max(1, pageWidth);
            this.pageHeight = Math.max(1, pageHeight);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) ((long) width * pageHeight / pageWidth);
            setMeasuredDimension(width, height);
        }

        void render() {
            int width = getWidth();
            int height = getHeight();
            if (renderer == null || width <= 0 || height <= 0
                    || (bitmap != null && bitmap.getWidth() == width)) {
                return;
            }
            release();
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.WHITE);
            PdfRenderer.Page page = renderer.openPage(index);
            page.render(b, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            bitmap = b;
            invalidate();
        }

        void release() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
                invalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bounds.set(0, 0, getWidth(), getHeight());
                canvas.drawBitmap(bitmap, null, bounds, paint);
            }
        }
    }
}
