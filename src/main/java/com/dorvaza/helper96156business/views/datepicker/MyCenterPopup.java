package com.dorvaza.helper96156business.views.datepicker;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.dorvaza.helper96156business.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Centre popup shown after a service object was filed: left closes the filing screen, right goes
 * on to start a service for the object. Either button closes the popup first, then tells the
 * listener; the listener is read at tap time, so it may be set after show().
 */
public class MyCenterPopup extends CenterPopupView {
    private MyClickLsn myClickLsn;

    public MyCenterPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_my_center;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_pop_left).setOnClickListener(v -> {
            // The popup is closing before the listener runs. With no listener set, the button only
            // closes the popup.
            dismiss();
            if (myClickLsn != null) {
                myClickLsn.onLeftClick(v);
            }
        });
        findViewById(R.id.tv_pop_right).setOnClickListener(v -> {
            dismiss();
            if (myClickLsn != null) {
                myClickLsn.onRightClick(v);
            }
        });
    }

    public void setMyClickLsn(MyClickLsn myClickLsn) {
        this.myClickLsn = myClickLsn;
    }

    public interface MyClickLsn {
        void onLeftClick(View v);

        void onRightClick(View v);
    }
}
