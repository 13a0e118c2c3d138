/*
 * ListView adapter for unsolved visit questions. Each row shows a numbered creation date, the
 * question text and, when constructed with isShowSelect, a yes/no radio pair. The checked radio
 * button comes from each item's isSolve value. A radio click goes to a separate yes or no
 * callback, and the adapter itself changes no data.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.ec_monitor.bean.VisitUnSolveBean;

import java.util.ArrayList;
import java.util.List;

public class PhoneVisitQuestionListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private OnItemClickListener listener;
    private Context context;
    private List<VisitUnSolveBean> mDatas = new ArrayList<>();
    /**
     * Set once in the constructor; it shows or hides ll_select for every row alike.
     */
    private boolean isShowSelect = false;

    public PhoneVisitQuestionListAdapter(Context context, boolean isShowSelect) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.isShowSelect = isShowSelect;
    }

    /**
     * Replaces all items. Callers must pass the full list even when only one item's answer
     * changed.
     */
    public void addDatas(List<VisitUnSolveBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mDatas == null || mDatas.size() <= 0) {
            return 0;
        } else {
            return mDatas.size();
        }
    }

    /**
     * Returns null for an empty list, but a position at or past the size of a non-empty list still
     * throws.
     */
    @Override
    public Object getItem(int position) {
        if (mDatas == null || mDatas.size() <= 0) {
            return null;
        } else {
            return mDatas.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and caches the views on first use; recycled rows take their holder from the
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_phone_tanfang_question, null);
            holder = new ViewHolder();
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.selectLl = (LinearLayout) convertView.findViewById(R.id.ll_select);
            holder.rg = (RadioGroup) convertView.findViewById(R.id.rg);
            holder.rbYes = (RadioButton) convertView.findViewById(R.id.rb_yes);
            holder.rbNo = (RadioButton) convertView.findViewById(R.id.rb_no);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Numbering starts at 1: position 0 with creation date D shows "第1个未解决问题：D".
        holder.timeTv.setText("第" + (position + 1) + "个未解决问题：" + mDatas.get(position).getCreateDate());
        holder.contentTv.setText(mDatas.get(position).getQuestionContent());
        // Even when hidden, the radio buttons below are still checked and given listeners.
        if (isShowSelect) {
            holder.selectLl.setVisibility(View.VISIBLE);
        } else {
            holder.selectLl.setVisibility(View.GONE);

        }
        // Only "否" or "是" sets a radio button; for any other value the group is cleared.
        // A null value throws here.
        if (mDatas.get(position).getIsSolve().equals("否")) {
            holder.rbNo.setChecked(true);
        } else if (mDatas.get(position).getIsSolve().equals("是")) {
            holder.rbYes.setChecked(true);
        } else {
            holder.rg.clearCheck();
        }
        // A click listener is used rather than a checked-change listener, so the setChecked and
        // clearCheck calls above fire no callback while binding.
        holder.rbYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemYesClick(mDatas, position);
                }
            }
        });
        holder.rbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemNoClick(mDatas, position);
                }
            }
        });
        return convertView;
    }

    /**
     * One callback for each answer, each given the backing list and the clicked index.
     */
    public interface OnItemClickListener {
        void onItemNoClick(List<VisitUnSolveBean> list, int position);

        void onItemYesClick(List<VisitUnSolveBean> list, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        TextView timeTv;
        TextView contentTv;
        LinearLayout selectLl;
        RadioGroup rg;
        RadioButton rbYes;
        RadioButton rbNo;
    }

}
