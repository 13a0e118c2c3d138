// Stand-in for the XPopup library, which no registry serves: only the members this app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/** An optional title over one row per text; a tapped row tells the listener, then closes. */
public class BottomListPopupView extends BottomPopupView {
    private CharSequence title;
    private String[] data = new String[0];
    private OnSelectListener selectListener;

    public BottomListPopupView(@NonNull Context context) {
        super(context);
    }

    public BottomListPopupView setStringData(CharSequence title, String[] data) {
        this.title = title;
        this.data = data == null ? new String[0] : data;
        return this;
    }

    public BottomListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(0, dp(6), 0, dp(6));
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = row(title);
            titleView.setTextSize(15);
            titleView.setTextColor(0xFF999999);
            box.addView(titleView, rowParams());
        }
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            TextView rowView = row(data[i]);
            rowView.setOnClickListener(v -> {
                if (selectListener != null) {
                    selectListener.onSelect(position, data[position]);
                }
                dismiss();
            });
            box.addView(rowView, rowParams());
        }
        addView(box);
    }

    private TextView row(CharSequence text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextSize(16);
        t.setTextColor(0xFF333333);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    private LinearLayout.LayoutParams rowParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
    }
}
