/*
 * Shows a narrow dropdown list of NewServiceTypeBean.ListBean type names, reusing the popup_list
 * layout with its bottom bar hidden. setData replaces the list held by the inner RecyclerView
 * adapter. Tapping a row passes the whole list and that row's position to the OnItemClickListener,
 * then closes the popup. showPopup toggles it, showing it beside the anchor when hidden and
 * dismissing it when already showing.
 */
package com.dorvaza.helper96156business.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.ec_monitor.bean.NewServiceTypeBean;
import com.dorvaza.helper96156business.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypePopupWindow extends PopupWindow {
    private RecyclerView rv;
    private Activity context;
    private final int DEFAULT_WIDTH = 120;
    private ListPopupAdapter adapter;
    private OnItemClickListener<NewServiceTypeBean.ListBean> listener;

    public ServiceTypePopupWindow(Activity context) {
        super(context);
        this.context = context;
        init();
    }

    public void setOnItemClickListener(OnItemClickListener<NewServiceTypeBean.ListBean> listener) {
        this.listener = listener;
    }

    /**
     * Replaces rather than appends, because the adapter clears its list first; the list must not
     * be null, since addAll on null throws.
     */
    public void setData(List<NewServiceTypeBean.ListBean> list) {
        adapter.addData(list);
    }

    private void init() {
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.popup_list, null);
        rv = contentView.findViewById(R.id.rv);
        LinearLayout llBot = contentView.findViewById(R.id.ll_bot);
        llBot.setVisibility(View.GONE);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL));
        adapter = new ListPopupAdapter();
        rv.setAdapter(adapter);

        setContentView(contentView);
        setWidth(DensityUtil.dip2px(context, DEFAULT_WIDTH));
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void showPopup(View v) {
        if (!isShowing()) {
            // The x offset is the screen width minus DEFAULT_WIDTH + 10 passed through
            // DensityUtil.dip2px. For an anchor at the left screen edge, the 120-wide popup
            // therefore ends 10 of those units short of the right edge. The y offset lifts it 10
            // units over the anchor's bottom.
            int screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
            this.showAsDropDown(v, screenWidth - DensityUtil.dip2px(context, DEFAULT_WIDTH + 10), -DensityUtil.dip2px(context, 10));
        } else {
            this.dismiss();
        }
    }

    class ListPopupAdapter extends RecyclerView.Adapter<ListPopupAdapter.ViewHolder> {
        private List<NewServiceTypeBean.ListBean> data = new ArrayList<>();

        public void addData(List<NewServiceTypeBean.ListBean> list) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_first_service_type, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            viewHolder.nameTv.setText(data.get(i).getTypeName());
            viewHolder.itemView.setOnClickListener(view -> {
                // The position i is captured at bind time; listener is called without a null
                // check, so it must be set before a row is tapped.
                listener.onItemClick(data, i);
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            // data is created non-null and only changed in place, so this returns its size, or 0
            // when it is empty.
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
