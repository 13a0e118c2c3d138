/*
 * Shows a numbered list of unsolved question records, each with its creation date, its content and
 * a yes/no choice whose checked state comes from the record's isSolve value. The constructor flag
 * fixes whether the choice area is visible. The adapter never writes isSolve itself: taps are
 * reported through OnItemClickListener with the whole list and the row position. Because getView
 * resets the buttons from isSolve on every bind, the listener has to update the record and refresh
 * the adapter for a choice to survive row recycling.
 */
package com.dorvaza.helper96156business.adapter;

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
import com.dorvaza.helper96156business.bean.XunShiTanFangUnSolveBean;

import java.util.ArrayList;
import java.util.List;

public class PhoneTanFangQuestionListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<XunShiTanFangUnSolveBean> mDatas = new ArrayList<XunShiTanFangUnSolveBean>();
    private boolean isShowSelect = false;

    public PhoneTanFangQuestionListAdapter(Context context, boolean isShowSelect) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.isShowSelect = isShowSelect;
    }

    /**
     * Clears and copies, so the adapter keeps its own list and a second call replaces the rows
     * rather than adding to them.
     */
    public void addDatas(List<XunShiTanFangUnSolveBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas != null && mDatas.size() > 0 ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Only an empty list yields null; an index beyond the end of a non-empty list still
        // throws.
        return mDatas != null && mDatas.size() > 0 ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView timeTv;
        TextView contentTv;
        LinearLayout selectLl;
        RadioGroup rg;
        RadioButton rbYes;
        RadioButton rbNo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_phone_tanfang_question, null);
            viewHolder = new ViewHolder();
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.selectLl = (LinearLayout) convertView.findViewById(R.id.ll_select);
            viewHolder.rg = (RadioGroup) convertView.findViewById(R.id.rg);
            viewHolder.rbYes = (RadioButton) convertView.findViewById(R.id.rb_yes);
            viewHolder.rbNo = (RadioButton) convertView.findViewById(R.id.rb_no);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // position is zero-based, so the first row reads as question 1; position 2, for example,
        // shows 第3个.
        viewHolder.timeTv.setText("第"+(position+1)+"个未解决问题："+mDatas.get(position).getCreateDate());
        viewHolder.contentTv.setText(mDatas.get(position).getQuestionContent());

        if (isShowSelect) {
            viewHolder.selectLl.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectLl.setVisibility(View.GONE);
        }

        // isSolve must not be null, or equals throws. Only "否" and "是" check a button; any other
        // value clears the recycled row's previous selection.
        if(mDatas.get(position).getIsSolve().equals("否")){
            viewHolder.rbNo.setChecked(true);
        }else if(mDatas.get(position).getIsSolve().equals("是")){
            viewHolder.rbYes.setChecked(true);
        }else{
            viewHolder.rg.clearCheck();
        }

        // Listeners are replaced on each bind so a recycled row reports its current position. A
        // tap when no listener has been set does nothing.
        viewHolder.rbYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemYesClick(mDatas, position);
                }
            }
        });
        viewHolder.rbNo.setOnClickListener(new View.OnClickListener() {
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
     * Can be called before or after the list is shown, because the click handlers read the field
     * only when a tap happens.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private OnItemClickListener listener;

    /**
     * Both callbacks receive the adapter's live list, so changes made through it show after the
     * next notifyDataSetChanged.
     */
    public interface OnItemClickListener {
        void onItemYesClick(List<XunShiTanFangUnSolveBean> datas, int position);

        void onItemNoClick(List<XunShiTanFangUnSolveBean> datas, int position);
    }
}
