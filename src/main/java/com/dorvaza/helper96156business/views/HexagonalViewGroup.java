/*
 * Arranges up to seven HexagonalViews children in a honeycomb: one in the centre, one above it,
 * one below it, and two stacked on each side. onMeasure takes the given size as the group's own,
 * stores the centre point and derives a square child size from the width. onLayout then places
 * each child by its index around that centre, using the child's own size and rect-padding getters.
 */
package com.dorvaza.helper96156business.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class HexagonalViewGroup extends ViewGroup {

    private static final String TAG = "SexangleViewGroup";

    private int mChildCount;
    /**
     * The width, minus padding on both sides, is split into this many radii, so four child
     * diameters span the group.
     */
    private static final int RADIU_COUNT = 8;

    private static final int PADDING = 10;
    private int mChildRadius;
    private int mChildWidth, mChildHeight;
    private int mCenterX, mCenterY;
    private int mWidth, mHeight;


    public HexagonalViewGroup(Context context) {
        super(context);
    }

    public HexagonalViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HexagonalViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //ged view 的测量模式
        int mode = MeasureSpec.getMode(widthMeasureSpec);

        //获得设置的的尺寸
        mWidth = MeasureSpec.getSize(widthMeasureSpec);

        int mode2 = MeasureSpec.getMode(heightMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(mWidth, mHeight);
        //设置中心点
        mCenterX = mWidth / 2;
        mCenterY = mHeight / 2;

        //为子view设置 测量模式和自适应大小
        //每个小空间宽度
        mChildRadius = (mWidth - 2 * PADDING) / RADIU_COUNT;
        mChildWidth = 2 * mChildRadius;
        mChildHeight = 2 * mChildRadius;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(mChildWidth, mChildHeight);
        }


        if (mChildCount != childCount) {
            mChildCount = childCount;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Every child must be a HexagonalViews, or this cast throws ClassCastException;
            // positions use the sizes from its getters, not the sizes passed to measure.
            HexagonalViews sexangView = (HexagonalViews) child;
            int childWidth = sexangView.getmWidth();
            int childHeight = sexangView.getmHeight();
            //内部四角形左右去除三角形向内的长度
            int rectPadding = sexangView.getmRectPadding();

            // lc and tc are the top-left corner of a child centred in the group, with tc pushed
            // down by two rect paddings; every slot is an offset from this point.
            int lc = mCenterX - childWidth / 2;
            int tc = mCenterY - childHeight / 2 + 2 *rectPadding;



            int cl = 0;//子view的左x坐标
            int ct = 0;//子view的上y坐标
            int cr = 0;//子view的右x坐标
            int cb = 0;//子view的下y坐标


            // Only indexes 0 to 6 match a branch, so any eighth or later child is never laid out.
            if (i == 0) {
                //center
                cl = lc;
                ct = tc;
                cr = lc + childWidth;
                cb = tc + childHeight;
                child.layout(cl, ct, cr, cb);
            } else if (i == 1) {
                //top
                cl = lc;
                // The top slot sits one child height higher, less two rect paddings, so it
                // overlaps the centre child by that much; the bottom slot mirrors this.
                ct = tc - childHeight + 2* rectPadding;
                cr = cl + childWidth;
                cb = ct + childHeight;
                child.layout(cl, ct, cr, cb);

            } else if (i == 2) {
                //bottom
                cl = lc;
                ct = tc + childHeight - 2* rectPadding;
                cr = cl + childWidth;
                cb = ct + childHeight;
                child.layout(cl, ct, cr, cb);
            } else if (i == 3) {
                // Side slots shift by three quarters of a width so the hexagon edges interlock;
                // 200 px children put the left column at lc - 150. The upper and lower side cells
                // sit half a height, less one rect padding, above and below tc.
                cl = lc - childWidth * 3 / 4;
                ct = tc - childHeight / 2 + rectPadding;
                cr = cl + childWidth;
                cb = ct + childHeight;
                child.layout(cl, ct, cr, cb);
            } else if (i == 4) {
                cl = lc - childWidth * 3 / 4;
                ct = tc + childHeight / 2 - rectPadding;
                cr = cl + childWidth;
                cb = ct + childHeight;
                child.layout(cl, ct, cr, cb);
            } else if (i == 5) {
                cl = lc + childWidth * 3 / 4;
                ct = tc - childHeight / 2 + rectPadding;
                cr = cl + childWidth;
                cb = ct + childHeight;
                child.layout(cl, ct, cr, cb);
            } else if (i == 6) {
                cl = lc + childWidth * 3 / 4;
                ct = tc + childHeight / 2 - rectPadding;
                cr = cl + childWidth;
                cb = ct + childHeight;
                child.layout(cl, ct, cr, cb);
            }

        }
    }
}
