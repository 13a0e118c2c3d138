// Stand-in for the XPopup library, which no registry serves: only the members this app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/** A popup across the bottom of the screen, on white with round top corners. */
public class BottomPopupView extends BasePopupView {

    public BottomPopupView(@NonNull Context context) {
        super(context);
        GradientDrawable sheet = new GradientDrawable();
        sheet.setColor(Color.WHITE);
        float r = dp(10);
        sheet.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        setBackground(sheet);
    }

    @Override
    protected FrameLayout.LayoutParams createPlacement() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }
}
