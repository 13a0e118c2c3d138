/*
 * Lays out up to seven SexangleImageViews children as a honeycomb: one at the centre, one directly
 * above and one below it, and two in each side column. onMeasure takes the full spec sizes as its
 * own and records the centre. onLayout then places each child by index, using the size the child
 * computed for itself rather than its measured size. Children past index 6 get no layout call.
 */
package com.dorvaza.helper96156business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * 六边形视图容器
 */
public class SexangleViewGroup extends ViewGroup {

    private static final String TAG = "sexangle";

    private int centerX;
    private int centerY;
    private int childRadius;

    private int wSize;
    private int hSize;

    private int childWidth;
    private int childHeight;

    /**
     * 上下左右四个的padding
     */
    private static final int PADDING = 10;

    private static final int RADIU_COUNT = 8;

    private int mChildCount;

    public SexangleViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.i(TAG, "SpecailView( , , )");
    }

    public SexangleViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i(TAG, "SpecailView( , )");
    }

    public SexangleViewGroup(Context context) {
        super(context);
        Log.i(TAG, "SpecailView()");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        wSize = MeasureSpec.getSize(widthMeasureSpec);

        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        hSize = MeasureSpec.getSize(heightMeasureSpec);

        //设置自身的宽和高
        setMeasuredDimension(wSize, hSize);

        centerX = wSize / 2;
        centerY = hSize / 2;

        // Child size comes from the width minus 20, split into eight radii; a width of 1080 gives
        // radius 132 and 264-pixel children.
        childRadius = (wSize - 20) / RADIU_COUNT;

        childWidth = childRadius * 2;
        childHeight = childRadius * 2;

        //测量childView
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(childWidth, childHeight);

        }

        if (mChildCount != childCount) {
            mChildCount = childCount;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);

            // Every child must be a SexangleImageViews, or this cast throws ClassCastException.
            SexangleImageViews img = (SexangleImageViews) childView;

            int mWidth = img.getmWidth();
            int mHeight = img.getmHeight();
            int mRectPadding = img.getmRectPadding();

            //第一个
            if (i == 0) {
                int left = centerX - mWidth / 2;
                // The centre hexagon's top T is raised by twice the child's vertical margin, and
                // the other rows are offset from T.
                int top = centerY - mHeight / 2 - 2 * mRectPadding;
                childView.layout(left, top, left + mWidth, top + mHeight);
            } else if (i == 1){
                int left = centerX - mWidth / 2;
                // This reduces to T - mHeight + 2 * mRectPadding: the child above overlaps by the
                // two transparent margins, so the flat edges touch.
                int top = centerY - mHeight / 2 - 2 * mRectPadding - mHeight + 2 * mRectPadding;
                childView.layout(left, top, left + mWidth, top + mHeight);

            } else if (i == 2){
                int left = centerX - mWidth / 2;
                int top = centerY - mHeight / 2 - 2 * mRectPadding + mHeight - 2 * mRectPadding;
                childView.layout(left, top, left + mWidth, top + mHeight);

            } else if (i == 3){
                // Side columns shift by three quarters of the width, one and a half circumradii,
                // so the pointed ends interlock; with mWidth 360 and centerX 540, the left column
                // starts at x 90.
                int left = centerX - mWidth / 2 - 3 * mWidth / 4;
                // Side hexagons sit half a step above or below T, since mHeight / 2 - mRectPadding
                // is half the centre column's vertical step.
                int top = centerY - mHeight / 2 - 2 * mRectPadding - mHeight / 2 + mRectPadding;
                childView.layout(left, top, left + mWidth, top + mHeight);

            } else if (i == 4){
                int left = centerX - mWidth / 2 - 3 * mWidth / 4;
                int top = centerY - mHeight / 2 - 2 * mRectPadding + mHeight / 2 - mRectPadding;
                childView.layout(left, top, left + mWidth, top + mHeight);

            } else if (i == 5){
                int left = centerX - mWidth / 2 + 3 * mWidth / 4;
                int top = centerY - mHeight / 2 - 2 * mRectPadding - mHeight / 2 + mRectPadding;
                childView.layout(left, top, left + mWidth, top + mHeight);

            } else if (i == 6){
                int left = centerX - mWidth / 2 + 3 * mWidth / 4;
                int top = centerY - mHeight / 2 - 2 * mRectPadding + mHeight / 2 - mRectPadding;
                childView.layout(left, top, left + mWidth, top + mHeight);

            }



        }

    }

}
