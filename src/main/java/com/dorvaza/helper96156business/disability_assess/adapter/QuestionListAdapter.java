/*
 * Shows select-only question rows and records, for each position, the question id and the chosen
 * answer id in the public questionIds and answerIds arrays. Questions come from addQuestionData,
 * which also resizes both arrays. Answers from addAnswerData are matched to rows by index and
 * prefill both the shown name and the hidden id. A tap on a row goes to the listener with that
 * row's views. When the caller writes an id into contentIdTv, the row's watcher copies the
 * question id and that id into the arrays.
 */
package com.dorvaza.helper96156business.disability_assess.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityAnswerBean;
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 残疾评估--个人信息填写项条目适配器
 */
public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.ViewHolder> {

    /**
     * Slot i holds row i's question id, or null until that row's id view has changed.
     */
    public String[] questionIds;  //问题id
    public String[] answerIds;    //答案id
    private List<DisabilityInfoBean> questionList = new ArrayList<>();    //问题集合
    private List<DisabilityAnswerBean> answerList = new ArrayList<>();    //答案集合
    private Context context;

    public QuestionListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both arrays are recreated full of nulls, so earlier selections are dropped even if the
     * questions are the same.
     */
    public void addQuestionData(List<DisabilityInfoBean> data) {
        questionIds = new String[data.size()];
        answerIds = new String[data.size()];
        questionList.clear();
        questionList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Answers are read by index alongside the questions. A list shorter than the question list
     * throws IndexOutOfBoundsException when a later row binds.
     */
    public void addAnswerData(List<DisabilityAnswerBean> data) {
        answerList.clear();
        answerList.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.act_item_info_write_type_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (questionList != null && questionList.size() > 0) {
            holder.titleTv.setText(questionList.get(position).getContent());

            holder.selectLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClickListener(questionList, position, holder.contentTv, holder.contentIdTv);
                    }
                }
            });

            // The watcher from the previous bind is removed first, so a recycled holder only
            // writes to the position it is currently bound to.
            if (holder.idWatcher != null) {
                holder.contentIdTv.removeTextChangedListener(holder.idWatcher);
            }
            holder.idWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The question id is written in the same step as the answer, so the two arrays
                    // stay aligned by position.
                    questionIds[position] = questionList.get(position).getId();
                    answerIds[position] = s.toString();
                }
            };
            holder.contentIdTv.addTextChangedListener(holder.idWatcher);
        }

        // This runs after the watcher is attached, so prefilled ids are recorded too. For example,
        // an answer at index 2 with id "7" sets questionIds[2] to question 2's id and answerIds[2]
        // to "7".
        if (answerList != null && answerList.size() > 0) {
            holder.contentIdTv.setText(answerList.get(position).getAnswerId());
            holder.contentTv.setText(answerList.get(position).getAnswerName());
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no questions are loaded, so answers alone never produce rows.
        if (questionList != null && questionList.size() > 0) {
            return questionList.size();
        } else {
            return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        LinearLayout selectLl;
        TextView contentTv;
        TextView contentIdTv;
        /**
         * The watcher last attached to contentIdTv, kept so the next bind can detach it.
         */
        TextWatcher idWatcher;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_title);
            selectLl = itemView.findViewById(R.id.ll_select);
            contentTv = itemView.findViewById(R.id.tv_content);
            contentIdTv = itemView.findViewById(R.id.tv_content_id);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(List<DisabilityInfoBean> list, int position, TextView contentTv, TextView contentIdTv);
    }
}
