/*
 * Shows a small confirm popup with a yes and a no label from popup_modify; tapping either one
 * first calls the matching method of the onModifyClickListener and then closes the popup. The
 * listener is called without a null check, so setonModifyClickListener must run before the popup
 * is shown.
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

public class ModifyPopupWindow extends PopupWindow {
    private final int DEFAULT_WIDTH = 80;
    private Activity context;
    private TextView yesTv, noTv;
    private onModifyClickListener listener;

    public ModifyPopupWindow(Activity context) {
        super(context);
        this.context = context;
        init();
    }

    public void setonModifyClickListener(onModifyClickListener listener) {
        this.listener = listener;
    }

    private void init() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_modify, null);
        yesTv = contentView.findViewById(R.id.tv_yes);
        noTv = contentView.findViewById(R.id.tv_no);

        yesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss(), so the listener handles the answer while the
                // popup is still open.
                listener.onYesClick();
                dismiss();
            }
        });

        noTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNoClick();
                dismiss();
            }
        });

        setContentView(contentView);
        // Width is the fixed DEFAULT_WIDTH of 80 passed through DensityUtil.dip2px, while height
        // follows the content.
        setWidth(DensityUtil.dip2px(context, DEFAULT_WIDTH));
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        update();
        // A ColorDrawable with alpha 0 is fully transparent, so the popup adds no background of
        // its own.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public interface onModifyClickListener {
        void onYesClick();

        void onNoClick();
    }
}
