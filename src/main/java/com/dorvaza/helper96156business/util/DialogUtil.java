/*
 * Builds and shows the app's modal dialogs: single-choice lists over several bean types,
 * two-button tips, an amount picker, a handling-note form, a three-way radio choice and system
 * alert boxes. Each Dialog-based method creates a dialog without a title bar, sets its layout,
 * centres its window and often sizes it to a fraction of the screen. It then wires click listeners
 * that report the choice through a callback interface. Most methods show the dialog only while the
 * activity isn't finishing. Several methods store their dialog in the shared static mDialog, which
 * their own listeners and dismissDialog() close; the others keep a local dialog that only their
 * own listeners can close.
 */
package com.dorvaza.helper96156business.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityInfoBean;
import com.dorvaza.helper96156business.ec_monitor.adapter.CXProjectListAdapter;
import com.dorvaza.helper96156business.ec_monitor.adapter.IdcardJiandangAdapter;
import com.dorvaza.helper96156business.ec_monitor.adapter.IdcardJiandangAdapter2;
import com.dorvaza.helper96156business.ec_monitor.adapter.InfoWriteSelectAdapter;
import com.dorvaza.helper96156business.ec_monitor.adapter.RYFLAdapter;
import com.dorvaza.helper96156business.ec_monitor.adapter.SelectMoneyAdapter;
import com.dorvaza.helper96156business.ec_monitor.adapter.TypeSelAdapter;
import com.dorvaza.helper96156business.ec_monitor.adapter.VendorAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.CountryBean;
import com.dorvaza.helper96156business.ec_monitor.bean.NewServiceTypeBean;
import com.dorvaza.helper96156business.ec_monitor.bean.RYFLBean;
import com.dorvaza.helper96156business.home_bed.adapter.WarningTypesAdapter;
import com.dorvaza.helper96156business.home_bed.bean.VendorBean;
import com.dorvaza.helper96156business.home_bed.bean.WarningTypesBean;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.MoneySelectDialogCallback;
import com.dorvaza.helper96156business.interfaces.RYFLDialogCallback;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback1;
import com.dorvaza.helper96156business.interfaces.WarningInfoDealDialogCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DialogUtil {

    /**
     * Holds the dialog last opened by showSelectTypeDialog, showSelectTypeDialog1, the
     * six-argument showTipDialog, showSelectCountryDialog, showWarningTypeDialog,
     * showWarningInfoDealDialog, showSelectVendorDialog or showInfoWriteDialog. Listeners in those
     * methods read this field when clicked, not when built, so they dismiss whichever of these
     * dialogs was opened most recently. It is null until one of them has run.
     */
    private static Dialog mDialog;

    /**
     * Shows a list of service types; tapping a row passes its type name and type id to the
     * callback and then dismisses. With a null callback a tap does nothing, and the dialog closes
     * only by the back key or a touch outside.
     */
    public static Dialog showSelectTypeDialog(final Activity mContext, String title, List<NewServiceTypeBean.ListBean> mList, final SelectDialogCallback callback) {
        // Overwrites mDialog; a dialog stored there earlier stays on screen but can no longer be
        // reached through dismissDialog().
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.na_dialog_idcard_jiandang);
        mDialog.setCanceledOnTouchOutside(true);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Display display = mContext.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 90% of the display width truncated to int, e.g. a 1080 px wide display gives
        // 972 px; lp.height is left unchanged.
        lp.width = (int) (display.getWidth() * 0.9F);
        window.setAttributes(lp);

        TextView tv_title_select = (TextView) mDialog.findViewById(R.id.tv_title_select);
        ListView lv_listview = (ListView) mDialog.findViewById(R.id.lv_selects);

        tv_title_select.setText(title);

        final TypeSelAdapter adapter = new TypeSelAdapter(mContext, mList);
        lv_listview.setAdapter(adapter);
        lv_listview.setOnItemClickListener((parent, view, position, id) -> {
            NewServiceTypeBean.ListBean item = adapter.getItem(position);
            if (callback != null) {
                callback.onSelect(item.getTypeName(), item.getTypeId());
                // Dismissal sits inside the null check, so without a callback a row tap leaves the
                // dialog open.
                mDialog.dismiss();
            }

        });

        // Showing is skipped for a finishing activity, but the dialog is still built, stored in
        // mDialog and returned.
        if (!mContext.isFinishing()) {
            mDialog.show();
        }
        return mDialog;
    }

    /**
     * Works like showSelectTypeDialog, but the callback also receives the whole row bean, and
     * outside touches stop cancelling once the dialog is shown.
     */
    public static Dialog showSelectTypeDialog1(final Activity mContext, String title, List<NewServiceTypeBean.ListBean> mList, final SelectDialogCallback1 callback) {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.na_dialog_idcard_jiandang);
        mDialog.setCanceledOnTouchOutside(true);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Display display = mContext.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 0.9F);
        window.setAttributes(lp);

        TextView tv_title_select = (TextView) mDialog.findViewById(R.id.tv_title_select);
        ListView lv_listview = (ListView) mDialog.findViewById(R.id.lv_selects);

        tv_title_select.setText(title);

        final TypeSelAdapter adapter = new TypeSelAdapter(mContext, mList);
        lv_listview.setAdapter(adapter);
        lv_listview.setOnItemClickListener((parent, view, position, id) -> {
            NewServiceTypeBean.ListBean item = adapter.getItem(position);
            if (callback != null) {
                callback.onSelect(item.getTypeName(), item.getTypeId(), item);
                mDialog.dismiss();
            }

        });

        if (!mContext.isFinishing()) {
            mDialog.show();
        }

        // Replaces the true set earlier, so from here on only a row tap with a callback, the back
        // key or dismissDialog() closes this dialog.
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }

    /**
     * Shows any layout sized as fractions of the display: wg scales the height and ws the width,
     * e.g. wg 0.5 and ws 0.8 on a 1920 by 1080 display give 960 by 864 px. canCancle decides
     * whether a touch outside closes it. No listeners are wired; the caller finds views on the
     * returned dialog. It shows without checking isFinishing.
     */
    public static Dialog showUpdateDialog(final Activity mContext, int layoutId, float wg, float ws, boolean canCancle) {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.setCanceledOnTouchOutside(canCancle);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Display display = mContext.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = (int) (display.getHeight() * wg);
        lp.width = (int) (display.getWidth() * ws);
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * Two-button tip stored in mDialog. The bt_ok_sc button takes the text of cancle and calls
     * onOk; the bt_cancel_sc_ button takes the text of sure and calls onCancel. Both buttons
     * dismiss before calling back, and touches outside don't close it.
     */
    public static void showTipDialog(Activity mContext, String tip, String cancle, String sure, boolean isGone, final DialogCallback callback) {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.na_dialog_tip);
        mDialog.setCanceledOnTouchOutside(false);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        TextView tv_content = (TextView) mDialog.findViewById(R.id.tv_tip);
        Button tv_but_ok = (Button) mDialog.findViewById(R.id.bt_ok_sc);
        // TextUtils.isEmpty is true for null as well as for "", so either one keeps the layout's
        // own label.
        if(!TextUtils.isEmpty(cancle)){
            tv_but_ok.setText(cancle);
        }

        Button tv_but_cancel = (Button) mDialog.findViewById(R.id.bt_cancel_sc_);
        if (!TextUtils.isEmpty(sure)){
            tv_but_cancel.setText(sure);
        }

        tv_content.setText(tip);
        // isGone false hides the bt_cancel_sc_ button, leaving only the one that calls onOk; pass
        // true to keep both.
        if (!isGone){
            tv_but_cancel.setVisibility(View.GONE);
        }

        tv_but_cancel.setOnClickListener(v -> {
            mDialog.dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        });
        tv_but_ok.setOnClickListener(v -> {
            mDialog.dismiss();
            if (callback != null) {
                callback.onOk();
            }
        });

        if (!mContext.isFinishing()) {
            mDialog.show();
        }

    }

    /**
     * Same steps as the six-argument showTipDialog but with the na_dialog_tip1 layout. Its dialog
     * is a local that shadows the field, so dismissDialog() can't close it; only its buttons can.
     */
    public static void showDialog(Activity mContext, String tip, String cancle, String sure, boolean isGone, final DialogCallback callback) {
        Dialog mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.na_dialog_tip1);
        mDialog.setCanceledOnTouchOutside(false);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        TextView tv_content = (TextView) mDialog.findViewById(R.id.tv_tip);
        Button tv_but_ok = (Button) mDialog.findViewById(R.id.bt_ok_sc);
        if(!TextUtils.isEmpty(cancle)){
            tv_but_ok.setText(cancle);
        }

        Button tv_but_cancel = (Button) mDialog.findViewById(R.id.bt_cancel_sc_);
        if (!TextUtils.isEmpty(sure)){
            tv_but_cancel.setText(sure);
        }

        tv_content.setText(tip);
        if (!isGone){
            tv_but_cancel.setVisibility(View.GONE);
        }

        tv_but_cancel.setOnClickListener(v -> {
            mDialog.dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        });
        tv_but_ok.setOnClickListener(v -> {
            mDialog.dismiss();
            if (callback != null) {
                callback.onOk();
            }
        });

        if (!mContext.isFinishing()) {
            mDialog.show();
        }

    }

    /**
     * Tip with the layout's default button labels; isGone works as in the six-argument form.
     */
    public static void showTipDialog(Activity mContext, String tip, boolean isGone, final DialogCallback callback) {
        showTipDialog(mContext, tip, "", "", isGone, callback);
    }

    /**
     * Single-button notice: isGone false hides bt_cancel_sc_, and with the null callback a tap on
     * the remaining button just closes the dialog.
     */
    public static void showDialog(Activity mContext, String tip) {
        showDialog(mContext, tip, "", "", false, null);
    }

    /**
     * String-list picker whose callback gets the tapped text and an empty id. A tap dismisses even
     * with a null callback, and the dialog is a local, not stored in mDialog.
     */
    public static void showSelectDialogFrame(final Activity mContext, String title, String[] mList, final SelectDialogCallback callback) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.na_dialog_idcard_jiandang);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Display display = mContext.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 0.9F);
        window.setAttributes(lp);

        TextView tv_title_select = (TextView) dialog.findViewById(R.id.tv_title_select);
        ListView lv_listview = (ListView) dialog.findViewById(R.id.lv_selects);

        tv_title_select.setText(title);

        final IdcardJiandangAdapter adapter = new IdcardJiandangAdapter(mContext, mList);
        lv_listview.setAdapter(adapter);
        lv_listview.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) {
                callback.onSelect(adapter.getItem(position), "");
            }
            dialog.dismiss();
        });
        if (!mContext.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Works like showSelectDialogFrame, but the id passed is the zero-based row position as text,
     * e.g. the third row gives "2".
     */
    public static void showSelectDialog(final Activity mContext, String title, String[] mList, final SelectDialogCallback callback) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.na_dialog_idcard_jiandang);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Display display = mContext.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 0.9F);
        window.setAttributes(lp);

        TextView tv_title_select = (TextView) dialog.findViewById(R.id.tv_title_select);
        ListView lv_listview = (ListView) dialog.findViewById(R.id.lv_selects);

        tv_title_select.setText(title);

        final IdcardJiandangAdapter adapter = new IdcardJiandangAdapter(mContext, mList);
        lv_listview.setAdapter(adapter);
        lv_listview.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) {
                callback.onSelect(adapter.getItem(position), position + "");
            }
            dialog.dismiss();
        });
        if (!mContext.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Amount picker: the user either taps a preset row or types an amount into edt_money, and Ok
     * reports which one through the callback. The dialog is local, so only its own buttons, a
     * touch outside or the back key close it.
     */
    public static void showSelecMoneytDialog(final Activity mContext, String title, String[] mList, final MoneySelectDialogCallback callback) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.na_dialog_select_money);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Display display = mContext.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 0.9F);
        window.setAttributes(lp);

        TextView tv_title_select = (TextView) dialog.findViewById(R.id.tv_title_select);
        ListView lv_listview = (ListView) dialog.findViewById(R.id.lv_selects);
        EditText edt_money = (EditText) dialog.findViewById(R.id.edt_money);
        EditUtils.setPricePoint(edt_money);

        tv_title_select.setText(title);

        // Mutable holder the lambdas can capture, since locals they use must be effectively final.
        // It starts at 0, so with no row tap and no typing, Ok reports row 0 with an empty amount.
        final AtomicInteger selectposition = new AtomicInteger();
        final SelectMoneyAdapter adapter = new SelectMoneyAdapter(mContext, mList);
        lv_listview.setAdapter(adapter);
        // A row tap marks that row and clears and unfocuses the typed amount, so a list choice is
        // never sent together with typed text.
        lv_listview.setOnItemClickListener((parent, view, position, id) -> {
            selectposition.set(position);
            adapter.setCheckPosition(position);
            adapter.notifyDataSetChanged();
            edt_money.setText("");
            edt_money.clearFocus();
        });
        // A position of -1 means the amount is typed into edt_money instead of picked from the list
        edt_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus switches to typed mode; losing focus keeps -1 until a row is
                // tapped.
                if(hasFocus){
                    selectposition.set(-1);
                    adapter.setCheckPosition(-1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        Button tv_but_ok = (Button) dialog.findViewById(R.id.bt_ok_sc);
        Button tv_but_cancel = (Button) dialog.findViewById(R.id.bt_cancel_sc_);

        // Cancel always dismisses, then calls onCancel if a callback is set.
        tv_but_cancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        });
        // The amount check runs before the dialog is dismissed. If the typed amount is empty, the
        // toast shows and the dialog stays open. A chosen list row reports its position with an
        // empty amount. A typed amount reports -1 with the text.
        tv_but_ok.setOnClickListener(v -> {
            if (callback != null) {
                if(-1 == selectposition.get()){
                    String money = edt_money.getText().toString();
                    if(TextUtils.isEmpty(money)){
                        Toast.makeText(mContext, "请输入餐品金额", Toast.LENGTH_SHORT).show();
                    }else{
                        dialog.dismiss();
                        callback.onOk(selectposition.get(),money);
                    }
                }else{
                    dialog.dismiss();
                    callback.onOk(selectposition.get(),"");
                }
            } else {
                // Without a callback Ok only closes the dialog and skips the empty-amount check.
                dialog.dismiss();
            }
        });

        if (!mContext.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Country picker stored in mDialog; the callback gets the row's name and id. After showing,
     * both back-key cancel and outside touches are turned off. From then on it closes only by a
     * row tap with a non-null callback, or by dismissDialog() while it is still the latest stored
     * dialog.
     */
    public static Dialog showSelectCountryDialog(final Activity mContext, String title, ArrayList<CountryBean> mList, final SelectDialogCallback callback) {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.na_dialog_idcard_jiandang);
        mDialog.setCanceledOnTouchOutside(true);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Display display = mContext.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 0.9F);
        window.setAttributes(lp);

        TextView tv_title_select = (TextView) mDialog.findViewById(R.id.tv_title_select);
        ListView lv_listview = (ListView) mDialog.findViewById(R.id.lv_selects);

        tv_title_select.setText(title);

        final IdcardJiandangAdapter2 adapter = new IdcardJiandangAdapter2(mContext, mList);
        lv_listview.setAdapter(adapter);
        lv_listview.setOnItemClickListener((parent, view, position, id) -> {
            CountryBean item = adapter.getItem(position);
            if (callback != null) {
                callback.onSelect(item.getName(), item.getId());
                mDialog.dismiss();
            }

        });

        if (!mContext.isFinishing()) {
            mDialog.show();
        }

        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }

    /**
     * Warning-type picker stored in mDialog; a tap passes the row's label and value and dismisses
     * only when a callback is set.
     */
    public static Dialog showWarningTypeDialog(final Activity mContext, String title, ArrayList<WarningTypesBean> mList, final SelectDialogCallback callback) {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.na_dialog_idcard_jiandang);
        mDialog.setCanceledOnTouchOutside(true);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Display display = mContext.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 0.9F);
        window.setAttributes(lp);

        TextView tv_title_select = (TextView) mDialog.findViewById(R.id.tv_title_select);
        ListView lv_listview = (ListView) mDialog.findViewById(R.id.lv_selects);

        tv_title_select.setText(title);

        final WarningTypesAdapter adapter = new WarningTypesAdapter(mContext,mList);
        lv_listview.setAdapter(adapter);
        lv_listview.setOnItemClickListener((parent, view, position, id) -> {
            WarningTypesBean item = adapter.getItem(position);
            if (callback != null) {
                callback.onSelect(item.getLabel(),item.getValue());
                mDialog.dismiss();
            }

        });
        if (!mContext.isFinishing()) {
            mDialog.show();
        }
        return mDialog;
    }

    /**
     * Form for a handler name and a handling note, stored in mDialog. When both are filled, Ok
     * calls onOk but does not dismiss, so the caller closes the dialog, e.g. through
     * dismissDialog(). The close icon and the cancel text only dismiss, with no callback.
     */
    public static void showWarningInfoDealDialog(final Activity mContext, final WarningInfoDealDialogCallback callback){
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_warning_infeo_deal);
        mDialog.setCanceledOnTouchOutside(false);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        EditText et_content = (EditText) mDialog.findViewById(R.id.et_content);
        EditText et_name = (EditText) mDialog.findViewById(R.id.et_name);
        TextView tv_ok = (TextView) mDialog.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) mDialog.findViewById(R.id.tv_cancel);

        ImageView iv_close = (ImageView) mDialog.findViewById(R.id.iv_close);

        iv_close.setOnClickListener(v -> mDialog.dismiss());
        tv_ok.setOnClickListener(v -> {
            String content = et_content.getText().toString().trim();
            String name = et_name.getText().toString().trim();
            // Both fields are trimmed first, so text of only spaces counts as empty. Name is
            // checked before content, so with both empty only the name tip appears and the dialog
            // stays open.
            if(TextUtils.isEmpty(name)){
                Tips.instance.tipShort("请填写处理人姓名");
                return;
            }
            if(TextUtils.isEmpty(content)){
                Tips.instance.tipShort("请填写处理说明");
                return;
            }
            if(callback != null)
                callback.onOk(name, content);
        });
        tv_cancel.setOnClickListener(v -> mDialog.dismiss());
        if (!mContext.isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Vendor picker stored in mDialog; a tap passes the row's name and id and dismisses only when
     * a callback is set.
     */
    public static Dialog showSelectVendorDialog(final Activity mContext, String title, ArrayList<VendorBean.ListBean> mList, final SelectDialogCallback callback) {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.na_dialog_idcard_jiandang);
        mDialog.setCanceledOnTouchOutside(true);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Display display = mContext.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 0.9F);
        window.setAttributes(lp);

        TextView tv_title_select = (TextView) mDialog.findViewById(R.id.tv_title_select);
        ListView lv_listview = (ListView) mDialog.findViewById(R.id.lv_selects);

        tv_title_select.setText(title);

        final VendorAdapter adapter = new VendorAdapter(mContext, mList);
        lv_listview.setAdapter(adapter);
        lv_listview.setOnItemClickListener((parent, view, position, id) -> {
            VendorBean.ListBean item = adapter.getItem(position);
            if (callback != null) {
                callback.onSelect(item.getName(), item.getId());
                mDialog.dismiss();
            }

        });

        if (!mContext.isFinishing()) {
            mDialog.show();
        }
        return mDialog;
    }

    /**
     * Picker over DisabilityInfoBean rows stored in mDialog; the callback gets the row's content
     * text as the name and its id.
     */
    public static Dialog showInfoWriteDialog(final Activity mContext, String title, ArrayList<DisabilityInfoBean> mList, final SelectDialogCallback callback) {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.na_dialog_idcard_jiandang);
        mDialog.setCanceledOnTouchOutside(true);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Display display = mContext.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 0.9F);
        window.setAttributes(lp);

        TextView tv_title_select = (TextView) mDialog.findViewById(R.id.tv_title_select);
        ListView lv_listview = (ListView) mDialog.findViewById(R.id.lv_selects);

        tv_title_select.setText(title);

        final InfoWriteSelectAdapter adapter = new InfoWriteSelectAdapter(mContext, mList);
        lv_listview.setAdapter(adapter);
        lv_listview.setOnItemClickListener((parent, view, position, id) -> {
            DisabilityInfoBean item = adapter.getItem(position);
            if (callback != null) {
                callback.onSelect(item.getContent(), item.getId());
                mDialog.dismiss();
            }

        });

        if (!mContext.isFinishing()) {
            mDialog.show();
        }
        return mDialog;
    }

    /**
     * Person-type picker that hands the callback the adapter's whole list and the tapped position,
     * so the callback reads the row itself. A tap dismisses even with a null callback; the dialog
     * is local and is returned.
     */
    public static Dialog showSelectPeopleTypeDialog(final Activity mContext, String title, List<RYFLBean> mList, final RYFLDialogCallback callback) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.na_dialog_idcard_jiandang);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Display display = mContext.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 0.9F);
        window.setAttributes(lp);

        TextView tv_title_select = (TextView) dialog.findViewById(R.id.tv_title_select);
        ListView lv_listview = (ListView) dialog.findViewById(R.id.lv_selects);

        tv_title_select.setText(title);

        final RYFLAdapter adapter = new RYFLAdapter(mContext, mList);
        lv_listview.setAdapter(adapter);
        lv_listview.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) {
                callback.onSelected(adapter.getList(), position);
            }
            dialog.dismiss();
        });

        if (!mContext.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Three-way choice whose result is saved to preferences, not passed to the callback, which
     * only learns that Ok or Cancel was pressed.
     */
    public static void showRadioDialog(Activity mContext, final DialogCallback callback) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_radio);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);

        RadioButton rb1 = dialog.findViewById(R.id.rb1);
        RadioButton rb2 = dialog.findViewById(R.id.rb2);
        RadioButton rb3 = dialog.findViewById(R.id.rb3);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no button checked, a tip shows and the dialog stays open.
                if(!rb1.isChecked() && !rb2.isChecked() && !rb3.isChecked()) {
                    Tips.instance.tipShort("请选择其中一种情况");
                    return;
                }
                // Saves "1", "2" or "3" under GlobalData.BACK_TRACKING_CAUSER for rb1, rb2 or rb3.
                // The chain tests them in that order, so if several were checked, the first one
                // wins.
                if(rb1.isChecked()) {
                    PreferenceHelper.putString(GlobalData.BACK_TRACKING_CAUSER,"1");
                }else if(rb2.isChecked()) {
                    PreferenceHelper.putString(GlobalData.BACK_TRACKING_CAUSER,"2");
                }else if(rb3.isChecked()) {
                    PreferenceHelper.putString(GlobalData.BACK_TRACKING_CAUSER,"3");
                }
                // The value is written before dismissing and calling onOk, so onOk can read it
                // back from preferences.
                dialog.dismiss();
                if (callback != null) {
                    callback.onOk();
                }
            }
        });
        btn_cancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        });

        if (!mContext.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Project picker whose callback gets the type name and remarks joined by a bar, e.g. name A
     * and remarks B give "A|B". A null remarks becomes the text "null" through string
     * concatenation. A null callback leaves the dialog open on a tap.
     */
    public static void showCXProjectDialog(final Activity mContext, String title, List<NewServiceTypeBean.ListBean> mList, final SelectDialogCallback callback) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.na_dialog_idcard_jiandang);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Display display = mContext.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 0.9F);
        window.setAttributes(lp);

        TextView tv_title_select = (TextView) dialog.findViewById(R.id.tv_title_select);
        ListView lv_listview = (ListView) dialog.findViewById(R.id.lv_selects);

        tv_title_select.setText(title);

        final CXProjectListAdapter adapter = new CXProjectListAdapter(mContext, mList);
        lv_listview.setAdapter(adapter);
        lv_listview.setOnItemClickListener((parent, view, position, id) -> {
            NewServiceTypeBean.ListBean item = adapter.getItem(position);
            if (callback != null) {
                callback.onSelect(item.getTypeName()+"|"+item.getRemarks(), item.getTypeId());
                dialog.dismiss();
            }
        });

        if (!mContext.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Works like showUpdateDialog but sets only the width, ws times the display width, and always
     * lets outside touches close it. It shows without checking isFinishing.
     */
    public static Dialog showDialogFrame(Activity mContext, int layoutId, float wg, float ws) {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Display display = mContext.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * ws);
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * Closes whatever mDialog holds, which is the last dialog opened by one of the methods that
     * store it; dialogs from the other methods are not affected. One of those methods must have
     * run first, because mDialog starts null.
     */
    public static void dismissDialog() {
        mDialog.dismiss();
    }

    /**
     * 系统样式的提示框：标题、内容和一到两个按钮；按钮文字为空时不显示该按钮
     */
    public static void showAlertDialog(Activity mContext, String title, String message, String positiveText,
                                       DialogInterface.OnClickListener positiveListener, String negativeText,
                                       DialogInterface.OnClickListener negativeListener) {
        // Uses the platform AlertDialog, so the title, message and buttons follow the system
        // dialog style instead of the app's layouts.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(title).setMessage(message);
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        // Nothing is shown for a finishing activity, and no dialog is returned in either case, so
        // callers can't dismiss it from code.
        if (!mContext.isFinishing()) {
            builder.show();
        }
    }

}
