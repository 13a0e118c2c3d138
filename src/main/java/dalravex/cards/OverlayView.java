package dalravex.cards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: the guide frame the card has to fit in (the area outside it
 * dimmed), its edges in the laser colour once the engine has found them, the scan instructions
 * and, where the device has a flash, the torch button. The colours come from RectCardRecoManager.
 */
class OverlayView extends View {

    private static final int TORCH_SIZE_DP = 40;

    private final boolean mShowTorch;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect mGuide;
    private Rect mCameraPreviewRect;
    private int mRotation;
    private String mScanInstructions;
    private boolean mTorchOn;
    private Rect mTorchRect;
    /** Edges of the card found by the last recognition: left, top, right, bottom. */
    private final boolean[] mDetected = new boolean[4];

    OverlayView(Context context, AttributeSet attrs, boolean showTorch) {
        super(context, attrs);
        mShowTorch = showTorch;
    }

    void setCameraPreviewRect(Rect rect) {
        mCameraPreviewRect = rect;
        // postInvalidate may be called from any thread, unlike invalidate.
        postInvalidate();
    }

    /** The guide frame in this view's coordinates, and how far the card is turned (degrees). */
    void setGuideAndRotation(Rect guide, int rotation) {
        mGuide = guide;
        mRotation = rotation;
        postInvalidate();
    }

    void setScanInstructions(String text) {
        mScanInstructions = text;
        postInvalidate();
    }

    void setTorchOn(boolean on) {
        mTorchOn = on;
        postInvalidate();
    }

    /** No animation plays over the preview. */
    boolean isAnimating() {
        return false;
    }

    /** Called from the recognition threads too. */
    void setDetected(boolean left, boolean top, boolean right, boolean bottom) {
        synchronized (mDetected) {
            mDetected[0] = left;
            mDetected[1] = top;
            mDetected[2] = right;
            mDetected[3] = bottom;
        }
        postInvalidate();
    }

    /** Where the torch button is drawn; null when the device has no flash. */
    Rect getTorchRect() {
        // Also null before the first onDraw, which is where the rect is computed.
        return mShowTorch ? mTorchRect : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectCardRecoManager manager = RectCardRecoManager.getInstance();
        float density = getResources().getDisplayMetrics().density;
        // Read once, so a new guide set during drawing can't mix two frames.
        Rect guide = mGuide;
        if (guide != null) {
            // Dims the preview around the guide.
            Rect area = mCameraPreviewRect != null ? mCameraPreviewRect : new Rect(0, 0, getWidth(), getHeight());
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x88000000);
            // Above and below span the full width, while left and right only cover the guide's
            // height. The corners are dimmed once, not twice over.
            canvas.drawRect(area.left, area.top, area.right, guide.top, mPaint);
            canvas.drawRect(area.left, guide.bottom, area.right, area.bottom, mPaint);
            canvas.drawRect(area.left, guide.top, guide.left, guide.bottom, mPaint);
            canvas.drawRect(guide.right, guide.top, area.right, guide.bottom, mPaint);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(3 * density);
            boolean[] detected;
            synchronized (mDetected) {
                // Copied under the lock, so all four edges come from the same setDetected call.
                detected = mDetected.clone();
            }
            drawEdge(canvas, detected[0], manager, guide.left, guide.top, guide.left, guide.bottom);
            drawEdge(canvas, detected[1], manager, guide.left, guide.top, guide.right, guide.top);
            drawEdge(canvas, detected[2], manager, guide.right, guide.top, guide.right, guide.bottom);
            drawEdge(canvas, detected[3], manager, guide.left, guide.bottom, guide.right, guide.bottom);

            if (mScanInstructions != null) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(manager.getScanTipColor());
                mPaint.setTextSize(16 * density);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.save();
                // Turned around the guide's centre so the text follows the card's rotation.
                // restore() keeps the torch free of the rotation.
                canvas.rotate(mRotation, guide.centerX(), guide.centerY());
                canvas.drawText(mScanInstructions, guide.centerX(), guide.centerY(), mPaint);
                canvas.restore();
            }
        }
        if (mShowTorch) {
            int size = (int) (TORCH_SIZE_DP * density);
            int margin = size / 2;
            // Recomputed each draw from the view's height. At density 2, size is 80px and margin
            // is 40px, so the button sits 40px in from the left and bottom edges.
            mTorchRect = new Rect(margin, getHeight() - margin - size, margin + size, getHeight() - margin);
            mPaint.setColor(Color.WHITE);
            // Drawn filled while the torch is on and as an outline while it is off.
            mPaint.setStyle(mTorchOn ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(mTorchRect.exactCenterX(), mTorchRect.exactCenterY(), size / 2f, mPaint);
        }
    }

    private void drawEdge(Canvas canvas, boolean detected, RectCardRecoManager manager,
                          int startX, int startY, int stopX, int stopY) {
        // Found edges are drawn in the laser colour, the others in the frame colour.
        mPaint.setColor(detected ? manager.getLaserColor() : manager.getScanFrameColor());
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
    }
}
