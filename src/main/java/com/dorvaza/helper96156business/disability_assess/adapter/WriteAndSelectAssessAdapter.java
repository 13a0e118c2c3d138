/*
 * Shows mixed questions as free-text rows or select rows, keeping answers in maps keyed by row
 * position. getItemViewType maps the question type string to a row kind, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder restores the stored answer, then attaches a fresh
 * TextWatcher that writes changes back to the map; the watcher is kept in the view's tag so the
 * next bind can remove it. Sex and birth-date rows ("8", "9") are filled from the record's
 * identity number, locked and stored at once. The caller reads answers through getAnswerList or
 * supplies earlier ones through setAnswerList.
 */
package com.dorvaza.helper96156business.disability_assess.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityInfoBean;
import com.dorvaza.helper96156business.util.IdCardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 残疾评估----空间环境评估适配器,可以选择也可以填写
 */
public class WriteAndSelectAssessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType. TYPE_SELECT_AREA covers every type string not
     * listed for the other two.
     */
    private final int TYPE_WRITE = 1;    //填写输入框
    private final int TYPE_SELECT = 2;  //选项
    private final int TYPE_SELECT_AREA = 3;  //选择小区
    private List<DisabilityInfoBean> questionList = new ArrayList<>();    //问题集合
    /**
     * Typed text for write rows and the option id for select rows. A position has no entry until
     * it is answered or, for rows "8" and "9", first bound.
     */
    private Map<Integer, String> answerList = new HashMap<>();    //答案集合
    /** The option name shown with each select row's answer, so a reused row shows its own. */
    private Map<Integer, String> answerNameList = new HashMap<>();
    private AssessObjectBean.ListBean bean;   //残疾评估单信息

    public WriteAndSelectAssessAdapter(AssessObjectBean.ListBean bean) {
        this.bean = bean;
    }

    /**
     * The adapter keeps and writes into the given map itself. No refresh is triggered, so rows
     * already on screen show the old text until they are rebound.
     */
    public void setAnswerList(Map<Integer, String> answerList) {
        this.answerList = answerList;
    }

    /**
     * Returns the live map, which keeps changing as the user edits.
     */
    public Map<Integer, String> getAnswerList() {
        return answerList;
    }

    /**
     * The answer maps are not cleared, so stored answers stay keyed by position even if the new
     * questions differ.
     */
    public void addData(List<DisabilityInfoBean> data) {
        questionList.clear();
        questionList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, "9" gives TYPE_WRITE, "3" gives TYPE_SELECT, and "5" gives
        // TYPE_SELECT_AREA.
        String type = questionList.get(position).getType();
        //1:输入框 2、3:选择框 8:性别 9:出生日期
        if (type.equals("1") || type.equals("8") || type.equals("9")) {
            return TYPE_WRITE;
        } else if (type.equals("2") || type.equals("3")){
            return TYPE_SELECT;
        } else {
            return TYPE_SELECT_AREA;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_WRITE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_write_assess_position, parent, false);
            return new WriteViewHolder(view);
        } else if (viewType == TYPE_SELECT || viewType == TYPE_SELECT_AREA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_assess_position, parent, false);
            return new SelectViewHolder(view);
        }
        // TYPE_SELECT_AREA has no layout of its own and shares the select layout above; this
        // null is not reached for the types above while the signature is marked @NonNull.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WriteViewHolder) {
            //输入框类型holder
            WriteViewHolder writeHolder = ((WriteViewHolder) holder);
            writeHolder.titleTv.setText(questionList.get(position).getContent());

            // The previous watcher is removed before setText, so restoring this row's text does
            // not write into the position the holder was last bound to.
            if (writeHolder.contentEt.getTag() != null && writeHolder.contentEt.getTag() instanceof TextWatcher) {
                writeHolder.contentEt.removeTextChangedListener((TextWatcher) writeHolder.contentEt.getTag());
            }

            if (questionList.get(position).getType().equals("8")) {
                //性别数据
                writeHolder.contentEt.setText(IdCardUtil.getSex(bean.getCard()));
                writeHolder.contentEt.setEnabled(false);
                // Stored here because the field is locked, so no edit would ever reach the
                // watcher.
                answerList.put(position, writeHolder.contentEt.getText().toString());
            } else if (questionList.get(position).getType().equals("9")) {
                //出生日期
                writeHolder.contentEt.setText(IdCardUtil.getBirthday(bean.getCard()));
                writeHolder.contentEt.setEnabled(false);
                answerList.put(position, writeHolder.contentEt.getText().toString());
            } else {
                // A position with no entry gets null, which shows as an empty field.
                writeHolder.contentEt.setText(answerList.get(position));
                writeHolder.contentEt.setEnabled(true);
            }
            // Attached after the text is restored, so restoring does not store it again. The
            // watcher captures this bind's position.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    answerList.put(position, editable.toString());
                }
            };
            writeHolder.contentEt.addTextChangedListener(textWatcher);
            writeHolder.contentEt.setTag(textWatcher);
        } else if (holder instanceof SelectViewHolder) {
            //选择框类型holder
            SelectViewHolder selectViewHolder = ((SelectViewHolder) holder);
            selectViewHolder.selectTitleTv.setText(questionList.get(position).getContent());

            // Same removal as for write rows, so restoring the name and id does not update another
            // position's entries.
            if (selectViewHolder.contentIdTv.getTag() != null && selectViewHolder.contentIdTv.getTag() instanceof TextWatcher) {
                selectViewHolder.contentIdTv.removeTextChangedListener((TextWatcher) selectViewHolder.contentIdTv.getTag());
            }
            // The name and id are restored before the new watcher exists, so neither change is
            // stored again.
            selectViewHolder.contentTv.setText(answerNameList.get(position));
            selectViewHolder.contentIdTv.setText(answerList.get(position));
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    answerList.put(position, editable.toString());
                    // The name is read when the id changes, so the caller must set the name before
                    // the id. Otherwise the previous name is stored with the new id.
                    answerNameList.put(position, selectViewHolder.contentTv.getText().toString());
                }
            };
            selectViewHolder.contentIdTv.addTextChangedListener(textWatcher);
            selectViewHolder.contentIdTv.setTag(textWatcher);

            selectViewHolder.selectLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The listener is expected to write the chosen name into contentTv and its
                        // id into contentIdTv; the id change stores both.
                        listener.onItemClickListener(questionList, position, selectViewHolder.contentTv, selectViewHolder.contentIdTv);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (questionList != null && questionList.size() > 0) {
            return questionList.size();
        } else {
            return 0;
        }
    }

    /**
     * Views of item_write_assess_position. The field's tag holds its current TextWatcher.
     */
    class WriteViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;      //标题
        EditText contentEt;    //填写内容

        public WriteViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_title);
            contentEt = itemView.findViewById(R.id.et_content);
        }
    }

    /**
     * Views of item_select_assess_position, shared by select and area rows. The id view's tag
     * holds its current TextWatcher.
     */
    class SelectViewHolder extends RecyclerView.ViewHolder {
        TextView selectTitleTv;    //标题
        LinearLayout selectLl;  //整体
        TextView contentTv;        //选项名称
        TextView contentIdTv;      //选项编号

        public SelectViewHolder(@NonNull View itemView) {
            super(itemView);
            selectTitleTv = itemView.findViewById(R.id.tv_select_title);
            selectLl = itemView.findViewById(R.id.ll_select);
            contentTv = itemView.findViewById(R.id.tv_content);
            contentIdTv = itemView.findViewById(R.id.tv_content_id);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host screen, which shows the choices for a row and writes the chosen name
     * and id into the given views.
     */
    public interface OnItemClickListener {
        void onItemClickListener(List<DisabilityInfoBean> list, int position, TextView contentTv, TextView contentIdTv);
    }
}
