/*
 * Lists the names from a String array as ListView rows, showing a check image only on the row
 * whose index equals checkPosition and hiding the divider under the last row. getItemViewType
 * returns TYPE_1 for every position, so each row takes the name-row path in getView. The caller
 * moves the check with setCheckPosition and reads it back with getCheckPosition.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.util.EditUtils;

public class SelectMoneyAdapter extends BaseAdapter {

    private Activity activity;
    private String TAG = "IdcardJiandangAdapter";
    private String[] names;
    /**
     * -1 means no row is checked, because no position equals it.
     */
    private int checkPosition = -1;
    final int TYPE_1 = 0, TYPE_2 = 1;
    private onInputItemFocusListener itemFocusListener;
    private onInputItemTextChangedListener itemTextChangedListener;

    //构造方法
    public SelectMoneyAdapter(Activity activity, String[] names) {
        this.activity = activity;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public String getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ListView recycling requires a value from 0 up to getViewTypeCount minus one; here every row
     * gets TYPE_1.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_1;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate pool of recycled views for each type, sized from this count.
        return 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type decides both which layout is inflated and which holder class the tag is cast
        // back to, so a recycled view is reused only for a row of the same type.
        int type = getItemViewType(position);

        ViewHolder holder = null;
        ViewHolder2 holder2 = null;
        if (convertView == null) {
            if (type == TYPE_1) {
                convertView = activity.getLayoutInflater().inflate(R.layout.na_item_select_money_dialog, null);
                holder = new ViewHolder();
                holder.nameTV = convertView.findViewById(R.id.tv_name);
                holder.img_select = convertView.findViewById(R.id.img_select);
                holder.dividerV = convertView.findViewById(R.id.v_divider);
                convertView.setTag(holder);
            } else if (type == TYPE_2) {
                convertView = activity.getLayoutInflater().inflate(R.layout.na_item_input_money_dialog, null);
                holder2 = new ViewHolder2();
                holder2.edt_money = convertView.findViewById(R.id.edt_money);
                convertView.setTag(holder2);
            }
        } else {
            if (type == TYPE_1) {
                holder = (ViewHolder) convertView.getTag();
            } else if (type == TYPE_2) {
                holder2 = (ViewHolder2) convertView.getTag();
            }
        }

        switch (type) {
            case TYPE_1:
                holder.nameTV.setText(names[position]);

                // Both branches set visibility because a recycled row may come from another
                // position; with three names, only index 2 hides its divider.
                if (position == names.length - 1) {
                    holder.dividerV.setVisibility(View.GONE);
                } else {
                    holder.dividerV.setVisibility(View.VISIBLE);
                }
                // Shows the check only on the matching row; with checkPosition at -1, every check
                // is hidden.
                if (checkPosition == position) {
                    holder.img_select.setVisibility(View.VISIBLE);
                } else {
                    holder.img_select.setVisibility(View.GONE);
                }
                break;
            case TYPE_2:
                EditUtils.setPricePoint(holder2.edt_money);
                holder2.edt_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        itemFocusListener.hasFocus(position, hasFocus);
                    }
                });
                break;
        }

        return convertView;
    }

    public int getCheckPosition() {
        return checkPosition;
    }

    /**
     * Does not redraw; the caller must call notifyDataSetChanged for the check to move on screen.
     */
    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
    }

    public void setOnInputItemFocusListener(onInputItemFocusListener listener) {
        this.itemFocusListener = listener;
    }

    public void setOnInputItemTextChangedListener(onInputItemTextChangedListener listener) {
        this.itemTextChangedListener = listener;
    }

    public interface onInputItemFocusListener {
        void hasFocus(int position, boolean hasFocus);
    }

    public interface onInputItemTextChangedListener {
        void afterTextChanged(int position, String str, View view);
    }

    class ViewHolder {
        ImageView img_select;
        TextView nameTV;
        View dividerV;
    }

    public class ViewHolder2 {
        EditText edt_money;
    }
}
