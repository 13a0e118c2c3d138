/*
 * Shows a full-width filter popup with start and end time labels, a yes/no toggle pair, a reset
 * and a confirm button. The popup does not pick times itself: taps on the time labels go to the
 * listener, and setStartTime and setEndTime let the caller write the chosen values back. On
 * confirm, onSureClick runs before dismissal and can read getStartTime, getEndTime and getYseNo.
 * Showing it with showAsDropDown(View) dims the activity window to alpha 0.7, and dismiss()
 * restores 1.0.
 */
package com.dorvaza.helper96156business.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;

public class PatrolRecordFilterPopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private TextView startTimeTv, endTimeTv, yesTv, noTv, resetTv, sureTv;
    private onPatrolRecordFilterClickListener listener;

    public PatrolRecordFilterPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        init();
    }

    public void setonPatrolRecordFilterClickListener(onPatrolRecordFilterClickListener listener) {
        this.listener = listener;
    }

    public String getStartTime() {
        return startTimeTv.getText().toString();
    }

    public void setStartTime(String time) {
        startTimeTv.setText(time);
    }

    public String getEndTime() {
        return endTimeTv.getText().toString();
    }

    public void setEndTime(String time) {
        endTimeTv.setText(time);
    }

    /**
     * Maps the toggle pair to "1" for yes, "0" for no, and an empty string when neither is
     * selected, as on first show or after reset; yes is tested first, though onClick never leaves
     * both selected.
     */
    public String getYseNo() {
        String yseNo = "";
        if (yesTv.isSelected()) {
            yseNo = "1";
        } else if (noTv.isSelected()) {
            yseNo = "0";
        }
        return yseNo;
    }

    private void init() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_patrol_record_filter, null);
        startTimeTv = contentView.findViewById(R.id.tv_start_time);
        endTimeTv = contentView.findViewById(R.id.tv_end_time);
        yesTv = contentView.findViewById(R.id.tv_yes);
        noTv = contentView.findViewById(R.id.tv_no);
        resetTv = contentView.findViewById(R.id.tv_reset);
        sureTv = contentView.findViewById(R.id.tv_sure);
        startTimeTv.setOnClickListener(this);
        endTimeTv.setOnClickListener(this);
        yesTv.setOnClickListener(this);
        noTv.setOnClickListener(this);
        resetTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);

        setContentView(contentView);
        // The width is set to match the parent rather than to a dp size.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));

    }

    @Override
    public void showAsDropDown(View anchor) {
        // Window attributes change only while the activity exists and is not finishing, but the
        // popup is shown in any case. Only this one-argument overload dims the window.
        if (activity != null && !activity.isFinishing()) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
            wl.alpha = 0.7f;
            window.setAttributes(wl);
        }
        super.showAsDropDown(anchor);
    }

    @Override
    public void dismiss() {
        // Restores full opacity before closing, for every dismissal that goes through this method,
        // including the one after confirm.
        if (activity != null && !activity.isFinishing()) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
            wl.alpha = 1.0f;
            window.setAttributes(wl);
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // listener is called without a null check on the time and confirm taps, so it must be set
        // before the popup is shown; the yes/no and reset cases only change local state.
        switch (v.getId()) {
            case R.id.tv_start_time:
                listener.onStartTimeClick();
                break;
            case R.id.tv_end_time:
                listener.onEndTimeClick();
                break;
            case R.id.tv_yes:
                // Selecting one option always clears the other, so at most one of the pair is
                // selected.
                yesTv.setSelected(true);
                noTv.setSelected(false);
                break;
            case R.id.tv_no:
                yesTv.setSelected(false);
                noTv.setSelected(true);
                break;
            case R.id.tv_reset:
                // Reset clears the fields and toggles but calls no listener and keeps the popup
                // open.
                startTimeTv.setText("");
                endTimeTv.setText("");
                yesTv.setSelected(false);
                noTv.setSelected(false);
                break;
            case R.id.tv_sure:
                listener.onSureClick();
                dismiss();
                break;
        }
    }

    public interface onPatrolRecordFilterClickListener {
        void onStartTimeClick();

        void onEndTimeClick();

        void onSureClick();
    }

}
