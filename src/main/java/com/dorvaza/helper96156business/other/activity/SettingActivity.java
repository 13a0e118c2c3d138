/*
 * Settings screen for a logged-in user: it finds the rows and toggle buttons in activity_setting,
 * restores their state from stored preferences, and sends each tap to a dialog, another activity
 * or a preference write. onCreate must run initView, then addListener, then initHandler, because
 * the listeners use views that initView finds and the password request reports back through the
 * handler. The password flow starts with local checks in showSetPasswordDialog and continues in
 * setPassword's background POST. Its outcome comes back as message 0 or 1, which closes the
 * current pswDialog. showDialogFrame builds both the update-mode and password popups and sizes
 * each as a fraction of the display.
 */
package com.dorvaza.helper96156business.other.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.ec_monitor.activity.AccountClearActivity;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.service_info_gather.WebViewActivity;
import com.dorvaza.helper96156business.util.GetSystemInfoUtil;
import com.dorvaza.helper96156business.util.PreferenceHelper;
import com.dorvaza.helper96156business.util.ReLoginUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity {
    private ImageView ivBack; // 返回按键

    private LinearLayout pwdLayout; // 修改密码
    private LinearLayout areaLayout; // 修改地区
    private LinearLayout updateLayout; // 版本更新
    private Button switchBtn; // 语音控制按钮
    private Button iconsSwitchBtn; //床位图标开关

    private TextView tvUpdateTag;   // 更新方式
    private TextView tvVersionCode; // 版本号
    private Dialog updateDialog; // 版本更新

    /**
     * Replaced each time the password dialog opens; the handler dismisses whichever dialog is
     * current when a request finishes.
     */
    private Dialog pswDialog; // 修改密码对话框

    private LinearLayout ll_deal,ll_clear;

    private Handler handler;

    /**
     * Private preference file "sharePreference". Here only the "isforce" key is read and written
     * through it, while the two switches are stored through PreferenceHelper.
     */
    private SharedPreferences sp;

    /**
     * Snapshot of "isforce" taken once in onCreate. Later choices in the update dialog change the
     * label and the stored value but not this field.
     */
    private boolean tvUpdate;
    private boolean isNeedReLogin = true;

    /**
     * Entry point that starts this screen from the given Context with no extras.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        sp = getSharedPreferences("sharePreference", Context.MODE_PRIVATE);
        // A missing key counts as false, so a fresh install shows the prompt-update label.
        tvUpdate = sp.getBoolean("isforce", false);
        initView();
        addListener();
        initHandler();
        if (tvUpdate) {
            tvUpdateTag.setText("自动更新");
        } else {
            tvUpdateTag.setText("提示更新");
        }
    }

    private void initHandler() {
        // Created on the main thread during onCreate, so handleMessage runs on the UI thread and
        // can touch dialogs and toasts on behalf of setPassword's worker thread. what 1 means
        // failure and 0 means success; both first close the password dialog if it is still open.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        if (pswDialog != null && pswDialog.isShowing()) {
                            pswDialog.dismiss();
                        }
                        Toast.makeText(SettingActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        if (pswDialog != null && pswDialog.isShowing()) {
                            pswDialog.dismiss();

                        }
                        Toast.makeText(SettingActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            ;
        };
    }

    private void addListener() {
        // 返回
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 修改密码
        pwdLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSetPasswordDialog();
            }
        });

        // 检查更新
        updateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showVersionUpdate();
            }
        });
        // 声音设置
        switchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selected state and the stored JPUSH_VOICE flag are flipped together, so the
                // button shows the value just written.
                if (switchBtn.isSelected()) {
                    PreferenceHelper.putBoolean(ConstantUtil.JPUSH_VOICE,
                            false);
                    switchBtn.setSelected(false);
                } else {
                    PreferenceHelper.putBoolean(ConstantUtil.JPUSH_VOICE,
                            true);
                    switchBtn.setSelected(true);
                }
            }
        });

        // 地区设置
        areaLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,
                        AreaPickerActivity.class);
                startActivity(intent);
            }
        });

        // 图标介绍,首次使用
        iconsSwitchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pairing as the voice switch, using the "BED_ICONS_INTRODUCE" key.
                if (iconsSwitchBtn.isSelected()) {
                    PreferenceHelper.putBoolean("BED_ICONS_INTRODUCE",
                            false);
                    iconsSwitchBtn.setSelected(false);
                } else {
                    PreferenceHelper.putBoolean("BED_ICONS_INTRODUCE", true);
                    iconsSwitchBtn.setSelected(true);
                }
            }
        });


    }

    private void initView() {
        ll_clear = findViewById(R.id.ll_clear);
        ll_deal = findViewById(R.id.ll_deal);
        // Opens the privacy agreement page in WebViewActivity, passing its title and the full page
        // address as extras.
        ll_deal.setOnClickListener((view) -> {
            Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
            intent.putExtra("title", "北京通e商户隐私协议");
            intent.putExtra("url", HttpUrls._SERVER_ADDRESS + "/healthy/f/eBjtMerchant.html");
            startActivity(intent);
        });
        ll_clear.setOnClickListener((view) -> {
            // popupView is assigned before show(), so the confirm callback, which runs later, can
            // dismiss the popup through the field before opening AccountClearActivity.
            popupView = new XPopup.Builder(SettingActivity.this)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .asConfirm("注销行为确认", "确定注销账号吗?账号在注销后无法找回哦!", "取消", "确定注销",
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    popupView.dismiss();
                                    startActivity(new Intent(SettingActivity.this, AccountClearActivity.class));
                                }
                            }, null, false)
                    .show();
        });
        ivBack = (ImageView) this.findViewById(R.id.iv_back_setting);
        pwdLayout = (LinearLayout) this.findViewById(R.id.ll_pwd_setting);
        updateLayout = (LinearLayout) this.findViewById(R.id.ll_update_setting);
        tvUpdateTag = (TextView) this.findViewById(R.id.tv_update_tag);
        tvVersionCode = (TextView) this.findViewById(R.id.tv_version_code);
        switchBtn = (Button) this.findViewById(R.id.btn_switch);
        areaLayout = (LinearLayout) this.findViewById(R.id.ll_area_setting);
        iconsSwitchBtn = (Button) this.findViewById(R.id.btn_icons_switch);

        // 如果开启了声音设置
        if (PreferenceHelper.getBoolean(ConstantUtil.JPUSH_VOICE, false)) {
            switchBtn.setSelected(true);
        }
        // 如果开启床位图标说明
        if (PreferenceHelper.getBoolean("BED_ICONS_INTRODUCE", false)) {
            iconsSwitchBtn.setSelected(true);
        }

        // 版本号
        tvVersionCode.setText(GetSystemInfoUtil.getAppVersionName(this));
    }

    BasePopupView popupView;

    // 版本更新，提示更新和自动更新
    private void showVersionUpdate() {
        // Opens a dialog at 40% of screen height and 90% of width. Each choice saves "isforce"
        // with a synchronous commit() and updates the label from string resources, so the next
        // onCreate shows the same mode.
        updateDialog = showDialogFrame(R.layout.dialog_update_select, 0.4f,
                0.9f);
        // 提示更新
        TextView tvSelectUpdate = (TextView) updateDialog.findViewById(R.id.tv_version_select);
        // 自动更新
        TextView tvForceUpdate = (TextView) updateDialog.findViewById(R.id.tv_version_force);
        tvSelectUpdate.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvUpdateTag.setText(getResources().getString(
                        R.string.version_select_update_setting));
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isforce", false);
                editor.commit();
                updateDialog.dismiss();
            }
        });

        tvForceUpdate.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvUpdateTag.setText(getResources().getString(R.string.version_force_update_setting));
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isforce", true);
                editor.commit();
                updateDialog.dismiss();
            }
        });
    }

    /**
     * 显示修改密码对话框
     */
    private void showSetPasswordDialog() {
        // Opens at 55% of screen height and 90% of width. The three EditTexts are captured as
        // finals for the confirm listener.
        pswDialog = showDialogFrame(R.layout.dialog_set_passwd, 0.55f, 0.90f);
        final EditText et_old_pwd = (EditText) pswDialog
                .findViewById(R.id.et_old_pwd_sc);
        final EditText et_new_pwd = (EditText) pswDialog
                .findViewById(R.id.et_new_pwd_sc);
        final EditText et_confirm_pwd = (EditText) pswDialog
                .findViewById(R.id.et_confirm_pwd_sc);
        Button mySubsucribeBtn = (Button) pswDialog.findViewById(R.id.bt_ok_sc);
        Button myCancelBtn = (Button) pswDialog
                .findViewById(R.id.bt_cancel_sc_);
        mySubsucribeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String oldPwd = et_old_pwd.getText().toString();
                String newPwd = et_new_pwd.getText().toString();
                String confirmPwd = et_confirm_pwd.getText().toString();
                // Checks run in order and stop at the first failure: all three fields filled, new
                // password 6 to 12 characters inclusive (5 or 13 characters are rejected), old
                // password equal to the locally held ConstantUtil.psw, and new password equal to
                // the confirmation. The dialog stays open after each failed check, and a request
                // is sent only when all four pass.
                if (oldPwd.equals("") || newPwd.equals("")
                        || confirmPwd.equals("")) {
                    Tips.instance.tipShort("请输入密码");
                    return;
                }
                if (newPwd.length() < 6 || newPwd.length() > 12) {
                    Tips.instance.tipShort("请输入6-12位密码");
                    return;
                }
                if (!oldPwd.equals(ConstantUtil.psw)) {
                    Tips.instance.tipShort("输入的旧密码不正确");
                    return;
                }
                if (!newPwd.equals(confirmPwd)) {
                    Tips.instance.tipShort("密码不一致");
                    return;
                }

                setPassword(oldPwd, newPwd);

            }
        });

        myCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pswDialog.dismiss();
            }
        });

    }

    /**
     * 修改密码
     */
    protected void setPassword(final String oldPwd, final String newPwd) {
        // The network call runs off the UI thread, and results reach the UI only through handler.
        // arg0 carries ConstantUtil.tel, arg1 the old password and arg2 the new one.
        new Thread() {
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("arg0", ConstantUtil.tel);
                params.put("arg1", oldPwd);
                params.put("arg2", newPwd);
                String response = HttpTools.postForResult(
                        HttpUrls.MODIFY_PWD_URL, params);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int result = jsonObject.getInt("iResult");
                        // iResult 0 sends the success message and -1 the failure message. Any
                        // other code, or a JSON parse error, sends nothing and leaves the dialog
                        // open.
                        if (result == 0) {
                            handler.sendEmptyMessage(0);
                        } else if (result == -1) {
                            handler.sendEmptyMessage(1);

                        } else if (result == 101) {
                            // 101 triggers a re-login through ReLoginUtil. When that returns 0,
                            // setPassword is called again with the same passwords, which starts a
                            // new thread.
                            int res = ReLoginUtil.loginInter(SettingActivity.this);
                            if (res == 0) {
                                setPassword(oldPwd, newPwd);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty response goes to the what 1 branch, where the handler shows its
                    // fixed failure toast rather than the text in msg.obj.
                    Message msg = new Message();
                    msg.obj = "网络异常";
                    msg.what = 1;
                    handler.sendMessage(msg);

                }
            }
        }.start();
    }

    /**
     * Builds an untitled, centred dialog that closes on an outside touch, shows it, and returns it
     * so callers can look up views in its content. The size is a fraction of the display: on a
     * 1080×1920 screen, 0.55 height and 0.90 width give 1056 × 972 pixels after the int cast
     * truncates.
     */
    private Dialog showDialogFrame(final int layoutResID, float heightPercent,
                                   float widthPercent) {
        final Dialog dialog = new Dialog(SettingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutResID);
        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.height = (int) (d.getHeight() * heightPercent);
        p.width = (int) (d.getWidth() * widthPercent);
        window.setAttributes(p);
        dialog.show();
        return dialog;
    }
}
