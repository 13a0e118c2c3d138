/*
 * Builds a fixed-size bed-side function menu popup whose warning-info row text callers can change.
 * The constructor inflates the layout and gives one caller-supplied click listener to the root and
 * all four rows, so that listener must tell clicks apart by view. showPopup toggles the window: it
 * shows it below an anchor, shifted toward the right edge of the display, or dismisses it if it is
 * already open.
 */
package com.dorvaza.helper96156business.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.util.DensityUtil;

/**
 * 床边功能区 popupwindow
 */

public class BedFunctionListPopupWindow extends PopupWindow {

    /**
     * Root of the inflated layout; it gets the same click listener as the rows, so taps on empty
     * space also reach the caller.
     */
    private LinearLayout rootView;
    private TextView warnInfoTv;
    private TextView olderManagerTv;
    private TextView deviceInfoTv;
    private TextView deviceLogTv;
    private Activity context;
    private LayoutInflater mInflater;

    /**
     * Sizes are in dp and go through DensityUtil.dip2px before use; showPopup reuses DEFAULT_WIDTH
     * for its x offset.
     */
    private final int DEFAULT_WIDTH = 110;//默认宽度
    private final int DEFAULT_HEIGHT = 140;//默认高度

    public BedFunctionListPopupWindow(Activity context, View.OnClickListener listener) {

        super(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);

        init(listener);

    }

    public void setWarnInfo(String warnInfo) {
        warnInfoTv.setText(warnInfo);
    }

    /**
     * 控件初始化
     */
    private void init(View.OnClickListener listener) {

        View view = mInflater.inflate(R.layout.popup_bed_function_list, null);
        warnInfoTv = view.findViewById(R.id.tv_warn_info);
        olderManagerTv = view.findViewById(R.id.tv_older_manager);
        deviceInfoTv = view.findViewById(R.id.tv_device_info);
        deviceLogTv = view.findViewById(R.id.tv_device_log);
        rootView = view.findViewById(R.id.rootView);
        // One shared listener is set on every clickable view here, so the caller's onClick has to
        // switch on the view it receives.
        rootView.setOnClickListener(listener);
        warnInfoTv.setOnClickListener(listener);
        olderManagerTv.setOnClickListener(listener);
        deviceInfoTv.setOnClickListener(listener);
        deviceLogTv.setOnClickListener(listener);
        this.setContentView(view);
        this.setWidth(DensityUtil.dip2px(context, DEFAULT_WIDTH));
        this.setHeight(DensityUtil.dip2px(context, DEFAULT_HEIGHT));
        this.setFocusable(true);
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void showPopup(View view) {
        if (!isShowing()) {
            // The x offset is measured from the anchor's left edge: display width minus the popup
            // width plus 10 dp. For example, on a 1080 px display where dip2px returns 360 for
            // 120, the offset is 720.
            showAsDropDown(view, context.getWindowManager().getDefaultDisplay()
                            .getWidth() - DensityUtil.dip2px(context, DEFAULT_WIDTH +10),
                    -DensityUtil.dip2px(context, 0));
        } else {
            dismiss();
        }
    }
}
