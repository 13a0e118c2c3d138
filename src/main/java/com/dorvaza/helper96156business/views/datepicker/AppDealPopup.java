package com.dorvaza.helper96156business.views.datepicker;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.dorvaza.helper96156business.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Centre popup with the user agreement and privacy notice, shown on the first start: left is
 * "disagree", right is "agree". Either button closes the popup first, then tells the listener;
 * what follows a choice (remembering it, asking for permissions) is the caller's.
 */
public class AppDealPopup extends CenterPopupView {
    /**
     * Read at tap time, so it may be set after show(). When it is null, a button only closes the
     * popup.
     */
    private MyClickLsn myClickLsn;

    public AppDealPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        // The layout must contain tv_pop_left and tv_pop_right, which onCreate looks up.
        return R.layout.popup_app_deal;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_pop_left).setOnClickListener(v -> {
            // The popup is closing before the listener runs, so the listener can show another
            // popup or finish the screen.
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
