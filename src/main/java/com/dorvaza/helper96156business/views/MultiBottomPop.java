/*
 * Shows a bottom popup listing PopEditBean.DataBean items in a RecyclerView through PopAdapter,
 * with an optional free-text field, and reports the result through one of two callbacks on
 * confirm. The data, multiple-choice, input and money settings are read once in onCreate, so their
 * setters must be called before the popup is created. On confirm, getStr turns the checked labels
 * and typed text into a numbered list, and in money mode getMoney also supplies the first checked
 * item's remarks. Cancel only dismisses, with no callback.
 */
package com.dorvaza.helper96156business.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.tools.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.other.PopAdapter;
import com.dorvaza.helper96156business.other.bean.PopEditBean;
import com.dorvaza.helper96156business.util.StringUtil;

import java.util.List;

public class MultiBottomPop extends BottomPopupView {
    private boolean multipleChoice;
    private RecyclerView recyclerView;
    private DismissLsn dismissLsn;
    private DismissLsnMoney dismissLsnMoney;
    private List<PopEditBean.DataBean> data;
    private PopAdapter popAdapter;
    private boolean isMoney = false;//判断是否是费用pop

    public boolean isMultipleChoice() {
        return multipleChoice;
    }

    public void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
    }

    public boolean isMoney() {
        return isMoney;
    }

    public void setIsMoney(boolean money) {
        isMoney = money;
    }

    private boolean isSingleChoice;
    private Context context;
    private EditText et_add;
    private boolean needInput;

    public boolean isNeedInput() {
        return needInput;
    }

    public void setNeedInput(boolean needInput) {
        this.needInput = needInput;
    }

    public MultiBottomPop(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.rv);
        Button bt_ok_sc = findViewById(R.id.bt_ok_sc);
        Button bt_cancel_sc = findViewById(R.id.bt_cancel_sc_);
        et_add = findViewById(R.id.et_add);
        // The field is only ever made visible here, never hidden, and its text is read on confirm
        // whatever its visibility.
        if (needInput) {
            et_add.setVisibility(VISIBLE);
        }
        bt_cancel_sc.setOnClickListener((view) -> {
            dismiss();
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter wraps the list given to setRecData; if setRecData was never called it
        // receives null.
        popAdapter = new PopAdapter(data);
        popAdapter.setMulti(multipleChoice);
        recyclerView.setAdapter(popAdapter);
        // The confirm handler is chosen once here from isMoney, so calling setIsMoney after
        // creation does not change which callback fires.
        if (isMoney) {
            bt_ok_sc.setOnClickListener((view) -> {
                String strr = et_add.getText().toString();
                // Typed text is optional, but when present it needs at least 5 characters: "abcd"
                // shows the str_tip_5 toast and keeps the popup open, while an empty field or
                // "abcde" passes.
                if (!StringUtil.isNullOrEmpty(strr) && strr.length() < 5) {
                    ToastUtils.s(context, getContext().getString(R.string.str_tip_5));
                    return;
                }
                // Skipped silently when no DismissLsnMoney was set; the popup closes either way.
                if (null != dismissLsnMoney) {
                    dismissLsnMoney.dismissLsnMoney(getStr(), getMoney(), popAdapter.getData());
                }
                dismiss();
            });
        } else {
            bt_ok_sc.setOnClickListener((view) -> {
                String strr = et_add.getText().toString();
                if (!StringUtil.isNullOrEmpty(strr) && strr.length() < 5) {
                    ToastUtils.s(context, getContext().getString(R.string.str_tip_5));
                    return;
                }
                // Same length check as the money branch, but only the joined text and the
                // adapter's list go to DismissLsn.
                if (null != dismissLsn) {
                    dismissLsn.befDismiss(getStr(), popAdapter.getData());//由接口回调赋值string
                }
                dismiss();
            });
        }

    }

    /**
     * Walks the adapter's list in order: the first checked label gets no leading newline, later
     * ones are joined with a newline, and typed text is appended with the next number. For
     * example, checked A and C plus typed "hello" give "1、A\n2、C\n3、hello"; with nothing checked
     * only "hello" is returned, unnumbered, and with neither an empty string. No length check is
     * made here.
     */
    public String getStr() {
        boolean isFirst = false;
        int i = 1;
        String str = "";
        for (PopEditBean.DataBean bean : popAdapter.getData()) {
            if (bean.isCheck()) {
                if (!isFirst) {
                    str = i + "、" + bean.getLabel();
                    i++;
                    isFirst = true;
                } else {
                    str = str + "\n" + i + "、" + bean.getLabel();
                    i++;
                }
            }
        }
        String strr = et_add.getText().toString();
        if (StringUtil.isNullOrEmpty(str)) {
            str = strr;
        } else {
            if (!StringUtil.isNullOrEmpty(strr)) {
                str = str + "\n" + i + "、" + strr;
            }
        }
        return str;
    }

    /**
     * Returns the remarks of the first checked item. If none is checked, or the list is empty, it
     * returns "".
     */
    public String getMoney() {
        List<PopEditBean.DataBean> data = popAdapter.getData();
        int size = data.size();
        if (size > 0) {
            int truePos = -1;
            for (int i = 0; i < size; i++) {
                if (data.get(i).isCheck()) {
                    truePos = i;
                    break;
                }
            }
            return truePos < 0 ? "" : data.get(truePos).getRemarks();
        } else {
            return "";
        }

    }

    public void setRecData(List<PopEditBean.DataBean> data) {
        this.data = data;
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    /**
     * Sets the same field as setMultipleChoice.
     */
    public void setMultChoice(boolean multChoice) {
        this.multipleChoice = multChoice;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_list;
    }

    public DismissLsn getDismissLsn() {
        return dismissLsn;
    }

    /**
     * Used only when isMoney is false; otherwise DismissLsnMoney is called instead.
     */
    public void setDismissLsn(DismissLsn dismissLsn) {
        this.dismissLsn = dismissLsn;
    }

    public DismissLsnMoney getDismissLsnMoney() {
        return dismissLsnMoney;
    }

    public void setDismissLsnMoney(DismissLsnMoney dismissLsnMoney) {
        this.dismissLsnMoney = dismissLsnMoney;
    }

    public interface DismissLsn {
        void befDismiss(String str, List<PopEditBean.DataBean> data);
    }

    public interface DismissLsnMoney {
        void dismissLsnMoney(String str, String money, List<PopEditBean.DataBean> data);
    }

}
