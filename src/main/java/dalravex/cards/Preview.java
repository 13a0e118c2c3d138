package dalravex.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * The camera preview: one SurfaceView that the scanner binds the camera to, laid out centred in
 * this view with the preview's aspect ratio. The camera delivers landscape frames shown turned by
 * 90 degrees, so on screen the preview is previewHeight wide and previewWidth tall.
 */
class Preview extends ViewGroup {

    /**
     * Width and height of the camera frame as delivered, in landscape, before the turn by 90
     * degrees.
     */
    private final SurfaceView mSurfaceView;
    private final int mPreviewWidth;
    private final int mPreviewHeight;

    Preview(Context context, AttributeSet attrs, int previewWidth, int previewHeight) {
        super(context, attrs);
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView);
    }

    SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    SurfaceHolder getSurfaceHolder() {
        return mSurfaceView.getHolder();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // With no preview size, either one zero or negative, the surface fills the whole view.
        int childWidth = width;
        int childHeight = height;
        // Fits the turned preview (previewHeight : previewWidth) inside this view.
        if (mPreviewWidth > 0 && mPreviewHeight > 0) {
            // Cross-multiplying compares the view's aspect with the turned preview's without
            // dividing. For example, a 1080x2000 view and a 1280x720 preview give 1382400 <=
            // 1440000, so the width is kept and childHeight is 1920.
            if (width * mPreviewWidth <= height * mPreviewHeight) {
                childHeight = width * mPreviewWidth / mPreviewHeight;
            } else {
                childWidth = height * mPreviewHeight / mPreviewWidth;
            }
        }
        // Integer halving of the slack: the 80 spare pixels above give top 40, and an odd
        // remainder goes to the right or bottom edge.
        int left = (width - childWidth) / 2;
        int top = (height - childHeight) / 2;
        mSurfaceView.layout(left, top, left + childWidth, top + childHeight);
    }
}
