/*
 * Shows a list of order types in a popup that is 100 dp wide and as tall as its rows. setData
 * replaces the adapter's list and refreshes it. Tapping a row passes the whole list and that row's
 * position to the listener from setOnItemClickListener, then closes the popup. showPopup opens the
 * popup under an anchor near the display's right edge, or closes it if it is already showing.
 */
package com.dorvaza.helper96156business.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.home_bed.bean.OrderTypeBean;
import com.dorvaza.helper96156business.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页订单类型 popupwindow
 */

public class ListPopupWindow extends PopupWindow {

    private RecyclerView rv;
    private ListPopupAdapter adapter;
    private OnItemClickListener<OrderTypeBean> listener;
    private Activity context;

    private final int DEFAULT_WIDTH = 100;//默认宽度

    /**
     * The content view and adapter are built here, so setData and showPopup can be called right
     * after construction.
     */
    public ListPopupWindow(Activity context) {

        super(context);
        this.context = context;

        init();

    }

    public void setOnItemClickListener(OnItemClickListener<OrderTypeBean> listener) {
        this.listener = listener;
    }

    /**
     * This replaces rather than appends, because the adapter clears its list before adding the new
     * items.
     */
    public void setData(List<OrderTypeBean> list) {
        adapter.addData(list);
    }

    /**
     * 控件初始化
     */
    private void init() {

        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.popup_list, null);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL));
        adapter = new ListPopupAdapter();
        rv.setAdapter(adapter);
        this.setContentView(view);
        this.setWidth(DensityUtil.dip2px(context, DEFAULT_WIDTH));
        // WRAP_CONTENT lets the height follow the number of rows instead of using a fixed height.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void showPopup(View view) {
        if (!isShowing()) {
            // The x rule matches the bed menu but uses 110 dp; the negative y offset lifts the
            // popup by the pixel value of 10 dp, so it overlaps the anchor's bottom.
            showAsDropDown(view, context.getWindowManager().getDefaultDisplay()
                            .getWidth() - DensityUtil.dip2px(context, DEFAULT_WIDTH + 10),
                    -DensityUtil.dip2px(context, 10));
        } else {
            dismiss();
        }
    }

    class ListPopupAdapter extends RecyclerView.Adapter<ListPopupAdapter.ViewHolder> {

        private List<OrderTypeBean> data = new ArrayList<>();

        /**
         * Items go into the adapter's own list, so adding or removing items in the caller's list
         * later has no effect until setData is called again.
         */
        public void addData(List<OrderTypeBean> addData) {
            data.clear();
            data.addAll(addData);
            notifyDataSetChanged();
        }

        @Override
        public ListPopupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_list_popup,
                    parent, false);
            ListPopupAdapter.ViewHolder viewHolder = new ListPopupAdapter.ViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ListPopupAdapter.ViewHolder holder, int position) {
            holder.nameTv.setText(data.get(position).getName());
            // The listener is called without a null check, so it must be set before any row is
            // tapped; the popup dismisses itself after each tap.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(data, position);
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // An empty list yields 0, so no rows are drawn until setData supplies items.
            return data != null && data.size() > 0 ? data.size() : 0;
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            TextView nameTv;

            public ViewHolder(View itemView) {
                super(itemView);
                nameTv = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
