/*
 * Renders form questions as rows, each with a title and a text field, and collects each row's text
 * into the public answerLists array by position. addData sizes that array to the question count,
 * so it must run before rows are bound. addAnswerContent supplies a JSON string keyed by question
 * name, whose values are prefilled into the matching rows. Input rows (type "1") are editable.
 * Select rows (types "2" and "3") lock the field and pass taps on the select area to the
 * registered listener together with the row's views. The row named "card" is filled from the
 * assessment record and locked.
 */
package com.dorvaza.helper96156business.disability_assess.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityInfoBean;
import com.dorvaza.helper96156business.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 残疾评估--个人信息填写适配器
 */
public class PersonInfoWriteAdapter extends RecyclerView.Adapter<PersonInfoWriteAdapter.ViewHolder> {

    /**
     * One answer per row position. Each slot stays null until text arrives through the watchers or
     * the prefill step in onBindViewHolder. addData replaces the whole array.
     */
    public String[] answerLists;
    private List<DisabilityInfoBean> questionList = new ArrayList<>();
    private Context context;
    /**
     * Earlier answers as a JSON string keyed by question name. It is parsed again on every bind,
     * so setting it refreshes all rows.
     */
    private String answerContent;
    private AssessObjectBean.ListBean objectBean;   //残疾评估单信息

    public PersonInfoWriteAdapter(Context context, AssessObjectBean.ListBean objectBean) {
        this.objectBean = objectBean;
        this.context = context;
    }

    /**
     * The array is sized before the refresh so every bound position has a slot. For example, 5
     * questions give a length-5 array with all slots null, and any earlier answers are dropped.
     */
    public void addData(List<DisabilityInfoBean> data) {
        answerLists = new String[data.size()];
        questionList.clear();
        questionList.addAll(data);
        notifyDataSetChanged();
    }

    //添加填写的内容
    public void addAnswerContent(String content) {
        answerContent = content;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.act_item_info_write_type_input, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (questionList != null && questionList.size() > 0) {
            // Marks the holder as not recyclable, so scrolling does not hand it to another
            // position. This matters because the watchers added below capture position.
            holder.setIsRecyclable(false);

            holder.titleTv.setText(questionList.get(position).getContent());
            // Types other than "1", "2" and "3" leave the field's enabled state and the arrow
            // views as the layout set them.
            if (questionList.get(position).getType().equals("1")) {
                //输入框
                holder.contentEt.setEnabled(true);
                holder.line.setVisibility(View.GONE);
                holder.iv.setVisibility(View.GONE);
            } else if (questionList.get(position).getType().equals("2") || questionList.get(position).getType().equals("3")) {
                //选择框
                holder.contentEt.setEnabled(false);
                holder.selectLl.setEnabled(true);
                holder.line.setVisibility(View.VISIBLE);
                holder.iv.setVisibility(View.VISIBLE);
            }

            // This check comes after the type branch, so locking the card row wins over an
            // input-type enable.
            if (questionList.get(position).getName().equals("card")) {
                //身份证号码
                holder.contentEt.setText(objectBean.getCard());
                holder.contentEt.setEnabled(false);
            }
        }

        // If the JSON has no key for this question's name, getString throws. The JSONException is
        // caught and printed, and the field keeps the text set above.
        if (!TextUtils.isEmpty(answerContent)) {
            //回填已有的答案内容
            try {
                JSONObject answerObject = JsonUtil.transStringToJsonobject(answerContent);
                holder.contentEt.setText(answerObject.getString(questionList.get(position).getName()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Mirrors the typed text into the hidden id view, whose watcher below writes it into
        // answerLists; typed text reaches the array only through this chain.
        holder.contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                holder.contentIdTv.setText(s.toString());
            }
        });

        holder.contentIdTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("fuck", "position: " + position);
                // An edit that empties the field stores an empty string, not null.
                answerLists[position] = s.toString();
            }
        });

        // Text prefilled above was set before the watchers existed, so record it here.
        if (!TextUtils.isEmpty(holder.contentEt.getText())) {
            answerLists[position] = holder.contentEt.getText().toString();
        }

        // A tap reaches the caller only if a listener is set. The caller gets the whole question
        // list plus this row's views to fill in.
        holder.selectLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClickListener(questionList, position, holder.contentEt, holder.contentIdTv);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (questionList != null && questionList.size() > 0) {
            return questionList.size();
        }
        return 0;
    }

    /**
     * Views of act_item_info_write_type_input. contentIdTv holds the value mirrored from
     * contentEt.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        LinearLayout selectLl;
        EditText contentEt;
        TextView contentIdTv;
        View line;
        ImageView iv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_title);
            selectLl = itemView.findViewById(R.id.ll_select);
            contentEt = itemView.findViewById(R.id.et_content);
            contentIdTv = itemView.findViewById(R.id.tv_content_id);
            line = itemView.findViewById(R.id.line);
            iv = itemView.findViewById(R.id.iv);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the screen that hosts the list, to show choices for select rows and write the
     * result into the given views.
     */
    public interface OnItemClickListener {
        void onItemClickListener(List<DisabilityInfoBean> list, int position, EditText contentEt, TextView contentIdTv);
    }
}
