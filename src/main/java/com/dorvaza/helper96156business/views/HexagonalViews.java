package com.dorvaza.helper96156business.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorvaza.helper96156business.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An image view clipped to a hexagon with flat top and bottom, scaled to a third of the screen
 * width. It can draw an unread-count badge.
 */
public class HexagonalViews extends AppCompatImageView {
    private Paint paint;
    private Paint paint2;
    private int roundWidth = 5;
    private int roundHeight = 5;
    private Bitmap bgBit;
    private int bgBitId;
    public int mWidth, mHeight;
    private int mLenght;
    /**
     * Hexagon geometry: horizontalOffset is the inset of the top and bottom edges, verticalOffset
     * is half the hexagon's height, and verticalPadding is the empty band above and below it.
     */
    float horizontalOffset, verticalOffset, verticalPadding;
    private int mRectPadding;
    private int centreY;
    private int centreX;

    private List<PointF> m_vetex = null;
    RectF m_boundingBox = null;
    private Context context;
    // 未读信息条数
    private int recordCounts;

    public HexagonalViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
        // Must run after init and after bgBitId is set, and before createPolygon, which uses the
        // sizes found here.
        initValue();
        createPolygon();
    }

    public HexagonalViews(Context context, int bgBitId, int recordCounts) {
        super(context);
        this.context = context;
        this.bgBitId = bgBitId;
        this.recordCounts = recordCounts;
        init(context, null);
        initValue();
        createPolygon();
    }

    public HexagonalViews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context, attrs);
        initValue();
        createPolygon();
    }

    private OnSexangleImageClickListener listener;

    public void setOnSexangleImageClick(OnSexangleImageClickListener listener) {
        this.listener = listener;
    }

    private void initValue() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // A third of the screen width. The bitmap is scaled to this width with its aspect ratio
        // kept; for example a 1080px screen gives 360px.
        int originalWidth = (int) (width * 4.0 / 12.0);

        // A bgBitId of 0, as in the attribute constructors, gives no bitmap from decodeResource,
        // and the getWidth call after it then fails.
        bgBit = BitmapFactory.decodeResource(getResources(), bgBitId);
        int originalMWidth = bgBit.getWidth();
        int originalMHeight = bgBit.getHeight();
        int originalHeight = originalWidth * originalMHeight / originalMWidth;

        float scaleWidth;
        float scaleHeight;

        Matrix matrix = new Matrix();
        scaleWidth = ((float) originalWidth) / originalMWidth;
        scaleHeight = ((float) originalHeight) / originalMHeight;
        matrix.postScale(scaleWidth, scaleHeight);

        bgBit = Bitmap.createBitmap(bgBit, 0, 0, originalMWidth, originalMHeight, matrix, true);

        mWidth = bgBit.getWidth();
        mHeight = bgBit.getHeight();
        mLenght = mWidth / 2;

        // With a side length of mWidth/2 (180), horizontalOffset is 90 and verticalOffset is about
        // 155.9, so the hexagon spans about 311.8px of the height.
        horizontalOffset = (float) (mLenght * Math.sin(Math.PI / 6));
        verticalOffset = (float) (mLenght * Math.cos(Math.PI / 6));
        verticalPadding = (mHeight - (2 * verticalOffset)) / 2;
    }

    private void init(Context context, AttributeSet attrs) {
        // 初始化圆角参数
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HexagonalViews);
            // Styleable indexes 1 and 0 are read by position, so the attribute order in the
            // declaration must not change.
            roundWidth = a.getDimensionPixelSize(1, roundWidth);
            roundHeight = a.getDimensionPixelSize(0, roundHeight);
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            roundWidth = (int) (roundWidth * density);
            roundHeight = (int) (roundHeight * density);
        }

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        // DST_OUT erases the destination wherever this paint draws.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        paint2 = new Paint();
        paint2.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new full-size bitmap is allocated on every draw.
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas memCanvas = new Canvas(bitmap);
        super.draw(memCanvas);
        drawSexangleImageView(memCanvas);
        // The background bitmap is drawn over the erased hexagon. It is drawn after the mask, so
        // the DST_OUT paint does not clip it.
        memCanvas.drawBitmap(bgBit, m_boundingBox.left, m_boundingBox.top, new Paint());
        canvas.drawBitmap(bitmap, 0, 0, paint2);

        // The badge is drawn to memCanvas after memCanvas was already copied to the screen.
        if (recordCounts > 0) {
            // 绘制未读数
            float countsDiameter = mWidth/6f;
            float countsLeft = (float) (m_boundingBox.left + countsDiameter * 3.5);
            float countsTop = m_boundingBox.top + verticalPadding;
            RectF countsRectF = new RectF(countsLeft, countsTop, countsLeft + (int) countsDiameter, countsTop + (int) countsDiameter);
            Paint countsPaint = new Paint();
            countsPaint.setAntiAlias(true);
            countsPaint.setColor(Color.BLACK);
            countsPaint.setAlpha(127);
            float countsRadius = (int) countsDiameter / 2;
            memCanvas.drawCircle(countsLeft + countsRadius, countsTop + countsRadius + verticalPadding/2, countsRadius, countsPaint);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
            paint.setTextAlign(Paint.Align.CENTER);
            memCanvas.drawText(recordCounts + "", countsLeft + countsRadius, countsTop + countsRadius + verticalPadding, paint);
        }
    }

    /**
     * This only stores the count and does not call invalidate, so the badge changes on the next
     * redraw.
     */
    public void setRecordCounts(int recordCounts) {
        this.recordCounts = recordCounts;
    }

    private void drawSexangleImageView(Canvas canvas) {
        centreX = mWidth / 2;
        centreY = mHeight / 2;

        Path path = new Path(); // 扶梯形图层

        path.moveTo(0, mHeight / 2);
        path.lineTo(horizontalOffset, verticalPadding);
        path.lineTo(mWidth - horizontalOffset, verticalPadding);// 后一条线的起始点会连接前一条线的终点
        path.lineTo(mWidth, mHeight / 2);
        path.lineTo(mWidth - horizontalOffset, mHeight - verticalPadding);
        path.lineTo(horizontalOffset, mHeight - verticalPadding);
        path.close();// 封闭当前path图形

        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickX_down = event.getX();
                clickY_down = event.getY();
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                clickX_up = event.getX();
                clickY_up = event.getY();
                // Only a tap whose up point equals its down point exactly is hit-tested; a moved
                // touch falls through to normal handling.
                if ((clickX_down == clickX_up) && (clickY_down == clickY_up)) {
                    //点击在内切圆之外时直接消费事件，不交给默认处理
                    float radius = mWidth / 2;
                    // The squared distance from the centre is compared with 3/4 of r², that is a
                    // circle of radius r·√3/2, the inscribed circle of a regular hexagon with side
                    // r.
                    if (((event.getX() - mWidth / 2) * (event.getX() - mWidth / 2) + (event.getY() - mHeight / 2) * (event.getY() - mHeight / 2) > (radius * radius * 3 / 4))) {
                        return true;
                    } else {
                        return super.onTouchEvent(event);
                    }
                }
        }
        return super.onTouchEvent(event);
    }

    float clickX_down;
    float clickY_down;
    float clickX_up;
    float clickY_up;

    /**
     * Ray casting: odd crossings of a horizontal ray from the point mean the point is inside.
     * Needs createPolygon to have run first.
     */
    boolean isContains(PointF pointF) {
        //判断点在多边形内（射线法）
        int nCount = m_vetex.size();

        float PX = pointF.x;
        float PY = pointF.y;

        int j = nCount - 1;
        boolean bFlag = false;
        for (int i = 0; i < nCount; i++) {
            PointF T = m_vetex.get(i);
            PointF S = m_vetex.get(j);

            // 线段两端点在射线两侧，且至少一端不在点的右边
            if ((T.y < PY && S.y >= PY || S.y < PY && T.y >= PY) && (T.x <= PX || S.x <= PX)) {
                // 交点在点左侧时翻转结果，奇数次为多边形内
                bFlag ^= T.x + (PY - T.y) / (S.y - T.y) * (S.x - T.x) < PX;
            }
            j = i;
        }

        return bFlag;
    }

    /**
     * The cheap bounding-box test runs first; the polygon test runs only for points inside the
     * box.
     */
    public boolean isClickValid(PointF point) {
        if (m_boundingBox == null) {
            return false;
        }

        if (!m_boundingBox.contains(point.x, point.y)) {
            return false;
        }

        return isContains(point);
    }

    private void createPolygon() {
        PointF leftPoint = new PointF(0, mHeight / 2);
        PointF topLeftPoint = new PointF(horizontalOffset, verticalPadding);
        PointF topRightPoint = new PointF(mWidth - horizontalOffset, verticalPadding);
        // Must match the vertices in drawSexangleImageView, so the hit area and the drawn shape
        // stay the same.
        PointF rightPoint = new PointF(mWidth, mHeight / 2);
        PointF bottomRightPoint = new PointF(mWidth - horizontalOffset, mHeight - verticalPadding);
        PointF bottomLeftPoint = new PointF(horizontalOffset, mHeight - verticalPadding);

        m_vetex = new ArrayList<PointF>();
        m_vetex.add(leftPoint);
        m_vetex.add(topLeftPoint);
        m_vetex.add(topRightPoint);
        m_vetex.add(rightPoint);
        m_vetex.add(bottomRightPoint);
        m_vetex.add(bottomLeftPoint);

        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        // Float.MIN_VALUE is the smallest positive float, not the most negative one; it still
        // works here because every coordinate is at least 0.
        float maxX = Float.MIN_VALUE;
        float maxY = Float.MIN_VALUE;
        for (PointF point : m_vetex) {
            if (point.x < minX) {
                minX = point.x;
            }
            if (point.y < minY) {
                minY = point.y;
            }

            if (point.x > maxX) {
                maxX = point.x;
            }
            if (point.y > maxY) {
                maxY = point.y;
            }
        }

        m_boundingBox = new RectF(minX, minY, maxX, maxY);
    }

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    /**
     * Cast to int, so the fraction is dropped; HexagonalViewGroup spaces cells with this value.
     */
    public int getmRectPadding() {
        return (int) verticalPadding;
    }

    public interface OnSexangleImageClickListener {
        void onClick(View view);
    }
}
