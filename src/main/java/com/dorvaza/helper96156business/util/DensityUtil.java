/*
 * Converts dp values to pixels using the display density.
 */
package com.dorvaza.helper96156business.util;

import android.content.Context;

/**
 * @Purpose:尺寸换算
 */
public class DensityUtil {

    /** dp转px（四舍五入） */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the value: 10dp at density 2.75 gives 27.5+0.5,
        // which is 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
