/*
 * Shows a scaled background bitmap over a flat-topped hexagon and decides which taps count as hits
 * on it. Every constructor runs init to build the paints, then initValue to scale the bitmap and
 * derive the hexagon's measurements, then createPolygon to build the vertices and bounding box
 * from those measurements, so this order must be kept. draw composes offscreen and cuts the
 * hexagon with a clearing paint. SexangleViewGroup reads mWidth, mHeight and getmRectPadding to
 * place each hexagon.
 */
package com.dorvaza.helper96156business.view;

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
import android.widget.ImageView;

import com.dorvaza.helper96156business.R;

import java.util.ArrayList;
import java.util.List;

public class SexangleImageViews extends ImageView {

    private int roundWidth = 5;
    private int roundHeight = 5;

    private Paint paint;
    private Paint paint2;
    private Context context;
    private int centreX, centreY;
    public int mWidth, mHeight;
    private OnSexangleImageClickListener listener;

    float clickX_down, clickY_down, clickX_up, clickY_up;
    /**
     * Six hexagon vertices in view coordinates, ordered left, top-left, top-right, right,
     * bottom-right, bottom-left; isContains relies on this order.
     */
    private List<PointF> m_vetex = null;
    RectF m_boundingBox = null;
    private int bgBitId;
    private Bitmap bgBit;
    private Bitmap iconBit;
    private int recordCounts;
    float horizontalInset;// 六边形中小六边形左边的点距离单个六边形边框左边的距离
    float halfVerticalExtent;// 六边形中间小六边形上下的点距离小六边形中心点距离
    /**
     * Gap between the bitmap's top or bottom edge and the hexagon's flat top or bottom edge, which
     * getmRectPadding exposes.
     */
    float verticalMargin;

    public SexangleImageViews(Context context, int bgBitId, int count) {
        super(context);
        this.context = context;
        this.bgBitId = bgBitId;
        this.recordCounts = count;
        init(context, null);
        initValue();
        createPolygon();
    }

    public SexangleImageViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
        initValue();
        createPolygon();
    }

    public SexangleImageViews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context, attrs);
        initValue();
        createPolygon();
    }

    public void setOnSexangleImageClick(OnSexangleImageClickListener listener) {
        this.listener = listener;
    }

    private void initValue() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The target width is one third of the display width, so 1080 px gives 360.
        int screen_width = (int) (wm.getDefaultDisplay().getWidth() * 4.0 / 12);
        bgBit = BitmapFactory.decodeResource(getResources(), bgBitId);

        int picWidth = bgBit.getWidth();
        int picHeight = bgBit.getHeight();

        int new_width = screen_width;
        // The height keeps the aspect ratio in integer math; a 200x180 picture at width 360 gives
        // 360*180/200 = 324.
        int new_height = screen_width * picHeight / picWidth;
        Matrix matrix = new Matrix();
        float sx = (float) new_width / picWidth;
        float sy = (float) new_height / picHeight;
        matrix.postScale(sx, sy);
        bgBit = Bitmap.createBitmap(bgBit, 0, 0, picWidth, picHeight, matrix, true);

        mWidth = bgBit.getWidth();
        mHeight = bgBit.getHeight();
        // Half the width is the circumradius, because the left and right vertices sit on the
        // bitmap's side edges.
        mLenght = mWidth / 2;

        horizontalInset = (float)(mLenght * Math.sin(Math.PI / 6));
        halfVerticalExtent = (float)(mLenght * Math.cos(Math.PI / 6));

        // Centres the hexagon vertically: with 360x324 the radius is 180 and halfVerticalExtent is
        // about 155.9, so the margin is (324 - 311.8) / 2, about 6.1.
        verticalMargin = (mHeight - 2 * halfVerticalExtent) / 2;

    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {
        // Attribute values are read by raw styleable index, 1 for width and 0 for height, so they
        // depend on the declaration order. Without attributes, the defaults of 5 are multiplied by
        // the display density.
        if (attrs != null) {
            //TypedArray是一个数组容器用于存放属性集
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SexangleImageViews);
            //getDimensionPixelSize 的返回值类型为int，getDimension返回值类型为float
            roundWidth = a.getDimensionPixelSize(1, roundWidth);
            roundHeight = a.getDimensionPixelSize(0, roundHeight);
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            roundWidth = (int) (roundWidth * density);
            roundHeight = (int) (roundHeight * density);
        }

        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        // DST_OUT removes destination pixels wherever this paint draws, so the hexagon drawn with
        // it punches a transparent hole.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        paint2 = new Paint();
        paint2.setXfermode(null);
    }

    private int mLenght;
    private int mRectPadding;

    @Override
    public void draw(final Canvas canvas) {
        // Composing in an mWidth by mHeight bitmap keeps the clearing paint from touching anything
        // but this view's own pixels.
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap);
        super.draw(canvas1);
        drawSexangleImageView(canvas1);
        // The background is stamped at the bounding box's top-left, (0, verticalMargin), after the
        // hole is cut.
        canvas1.drawBitmap(bgBit, m_boundingBox.left, m_boundingBox.top, new Paint());
        canvas.drawBitmap(bitmap, 0, 0, paint2);

        float iconAreaWidth = mWidth / 6.0f;
        int mIconBitmapWidth = (int) iconAreaWidth;// 采单子数量显示区域的宽度 直径
        int iconSize_2 = mIconBitmapWidth / 2;

        if (recordCounts > 0) {

            // The badge is one sixth of the width and starts 3.5 sixths across; with mWidth 360 it
            // spans x 210 to 270, with radius 30.
            float mLeft = (float) (m_boundingBox.left + iconAreaWidth * 3.5);
            float mTop = m_boundingBox.top + verticalMargin;

            RectF rect = new RectF(mLeft, mTop, mLeft + mIconBitmapWidth, mTop + mIconBitmapWidth);
            Paint zhezhaoPaint = new Paint();
            zhezhaoPaint.setAntiAlias(true);
            zhezhaoPaint.setColor(Color.BLACK);
            zhezhaoPaint.setAlpha(127);//半透明
            // The circle centre sits verticalMargin / 2 below the badge square's centre, and the
            // text baseline sits a further verticalMargin / 2 lower.
            canvas1.drawCircle(mLeft + iconSize_2, mTop + iconSize_2 + verticalMargin / 2, iconSize_2, zhezhaoPaint);
            Paint textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            int mFontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
            textPaint.setTextSize(mFontSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas1.drawText("" + recordCounts, mLeft + iconSize_2, mTop + iconSize_2 + verticalMargin, textPaint);
        }
    }

    /**
     * 设置记录数量
     * @param count
     */
    public void setRecordCounts(int count){
        recordCounts = count;
    }

    private void drawSexangleImageView(Canvas canvas) {
        // The path vertices match those from createPolygon, so the drawn hole and the hit test
        // share one shape.
        centreX = mWidth / 2;
        centreY = mHeight / 2;
        Path mPath = new Path();
        mPath.moveTo(0, mHeight / 2);
        mPath.lineTo(horizontalInset, verticalMargin);
        mPath.lineTo(mWidth - horizontalInset, verticalMargin);
        mPath.lineTo(mWidth, mHeight / 2);
        mPath.lineTo(mWidth - horizontalInset, mHeight - verticalMargin);
        mPath.lineTo(horizontalInset, mHeight - verticalMargin);
        mPath.close();
        canvas.drawPath(mPath, paint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickX_down = event.getX();
                clickY_down = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                clickX_up = event.getX();
                clickY_up = event.getY();
                // A tap counts only when the down and up positions are exactly equal; any movement
                // falls through to the default handling.
                if (clickX_down == clickX_up && clickY_down == clickY_up) {
                    float r = mWidth / 2;
                    // Accepts points within the inscribed circle: r squared times 3/4 is the
                    // squared apothem, so with r 180 a point passes when its distance from the
                    // integer centre is at most about 155.9.
                    if ((event.getX() - mWidth / 2) * (event.getX() - mWidth / 2) + (event.getY() - mHeight / 2) * (event.getY() - mHeight / 2) <= r * r * 3.0f / 4.0f) {
                        return super.onTouchEvent(event);
                    }
                    // Taps outside that circle are consumed here, so the default click handling
                    // never sees their ACTION_UP.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断点是否在多边形内
     *
     * @param p 触点
     * @return true-点P在多边形内  false-点P在多边形外
     */
    boolean isContains(PointF p) {
        int n = m_vetex.size();   //顶点个数
        boolean inside = false;
        float x = p.x;
        float y = p.y;

        PointF p1;
        PointF p2;
        // Even-odd ray test: each edge crossing the point's horizontal line to its left flips
        // inside. The y condition puts one endpoint strictly below y and the other not, so p2.y -
        // p1.y is never zero in the division.
        for (int i = 0; i < n; i++) {
            //从顶点集中取出用于判定的两个顶点
            p1 = m_vetex.get(i);
            // Pairs each vertex with its predecessor, wrapping index 0 to n - 1, so all six edges
            // are visited.
            p2 = m_vetex.get((i + n - 1) % n);
            //如果点y坐标在当前线段两个端点y坐标之间
            if (((p1.y < y && p2.y >= y) || (p2.y < y && p1.y >= y)) && (p1.x <= x || p2.x <= x)) {
                //交点x坐标在射线右侧
                if (p1.x + (y - p1.y) / (p2.y - p1.y) * (p2.x - p1.x) < x) {
                    //反向
                    inside = !inside;
                }
            }
        }

        return inside;
    }

    /**
     * Checks the rectangle first as a quick rejection, then runs the exact polygon test. Returns
     * false until createPolygon has run.
     */
    public boolean isClickValid(PointF p) {
        if (m_boundingBox == null)  //判定是否已保存了多边形外包矩形
            return false;

        if (!m_boundingBox.contains(p.x, p.y))   //判定是否在多边形的外包举行内
            return false;

        return isContains(p);
    }


    /**
     * 生成六边形顶点
     * {0, mHeight / 2}，{horizontalInset, verticalMargin}，
     * {mWidth - horizontalInset, verticalMargin}，
     * {mWidth, mHeight / 2}，
     * {mWidth - horizontalInset, mHeight - verticalMargin}，
     * {horizontalInset, mHeight - verticalMargin}
     */
    private void createPolygon() {
        PointF point = new PointF(0, mHeight / 2);
        PointF pointLT = new PointF(horizontalInset, verticalMargin);
        PointF pointRT = new PointF(mWidth - horizontalInset, verticalMargin);
        PointF pointR = new PointF(mWidth, mHeight / 2);
        PointF pointRB = new PointF(mWidth - horizontalInset, mHeight - verticalMargin);
        PointF pointLB = new PointF(horizontalInset, mHeight - verticalMargin);

        float fMinX = Float.MAX_VALUE;
        float fMinY = Float.MAX_VALUE;
        float fMaxX = Float.MIN_VALUE;
        float fMaxY = Float.MIN_VALUE;

        m_vetex = new ArrayList<PointF>();
        m_vetex.add(point);
        m_vetex.add(pointLT);
        m_vetex.add(pointRT);
        m_vetex.add(pointR);
        m_vetex.add(pointRB);
        m_vetex.add(pointLB);

        // 生成外包矩形
        for (PointF pt : m_vetex) {
            if (pt.x < fMinX)
                fMinX = pt.x;

            if (pt.y < fMinY)
                fMinY = pt.y;

            if (pt.x > fMaxX)
                fMaxX = pt.x;

            if (pt.y > fMaxY)
                fMaxY = pt.y;
        }
        // For these vertices the box runs from (0, verticalMargin) to (mWidth, mHeight -
        // verticalMargin), about (0, 6.1, 360, 317.9) in the running example.
        m_boundingBox = new RectF(fMinX, fMinY, fMaxX, fMaxY);

    }

    public interface OnSexangleImageClickListener {
        void onClick(View v);
    }

    public int getmWidth() {
        return mWidth;
    }

    /**
     * Changes the size draw uses for its offscreen bitmap and the size SexangleViewGroup lays out
     * with. The vertices, bounding box and scaled bitmap keep their old values.
     */
    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public int getmRectPadding() {
        return (int)verticalMargin;
    }
}
