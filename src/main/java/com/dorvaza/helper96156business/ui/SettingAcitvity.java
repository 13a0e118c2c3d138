/*
 * Lets the user change the account password and pick one of two update modes, stored as the
 * boolean "isforce" in the private "sharePreference" preferences. onCreate reads that flag once to
 * label the update row, and each choice in the update dialog rewrites both the label and the flag.
 * The password dialog checks its fields on the UI thread. setPassword then posts them from a
 * worker thread, and the outcome comes back through the handler as message 0 (success) or 1
 * (failure), which closes the dialog and shows a toast. Views must be looked up before listeners
 * are attached, and the handler must exist before any request can finish.
 */
package com.dorvaza.helper96156business.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.ReLoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingAcitvity extends Activity {
	private ImageView ivBack;
	private LinearLayout pwdLayout,updateLayout;
	private TextView tvUpdateTag;
	/**
	 * Copy of the stored "isforce" flag taken in onCreate. It only picks the first label and is
	 * not refreshed when the dialog changes the flag.
	 */
	private boolean tvUpdate;
private Handler handler;
private SharedPreferences sp;
/**
 * Each time a dialog is opened, the matching field is replaced with a new Dialog. The handler
 * closes whichever pswDialog is current when a result arrives.
 */
private Dialog updateDialog,pswDialog;
private boolean isNeedReLogin = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		sp = getSharedPreferences("sharePreference", Context.MODE_PRIVATE);
		// Defaults to false when the key was never written, so a first run shows the prompt-update
		// label.
		tvUpdate = sp.getBoolean("isforce", false);
		// initView must run before addListener, because the listeners are attached to the views it
		// looks up.
		initView();
		addListener();
		initHandler();

		if(tvUpdate){
			tvUpdateTag.setText("自动更新");}
		else{
			tvUpdateTag.setText("提示更新");}

	}

	/**
	 * 初始化handler
	 */
	private void initHandler() {
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Messages 0 and 1 are sent by setPassword from its worker thread. Handling them
				// here keeps the dialog and toast work on the UI thread.
				switch (msg.what) {
					case 0:
						// 设置密码成功
                        if(pswDialog!=null&&pswDialog.isShowing()){
                            pswDialog.dismiss();
                        }
						Toast.makeText(SettingAcitvity.this, "修改密码成功", 500).show();
						break;
					case 1:
						// 设置密码失败
                        if(pswDialog!=null&&pswDialog.isShowing()){
                            pswDialog.dismiss();
                        }
						// An empty server response also arrives as message 1 with text in obj. obj
						// is not read, so that case shows this same failure toast.
						Toast.makeText(SettingAcitvity.this, "修改密码失败", 500).show();
						break;
					default:
						break;
				}
			}
		};

	}

	/**
	 * 添加控件响应事件
	 */
	private void addListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pwdLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSetPasswdDialog();
			}
		});
		updateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showVersionUpdate();
			}
		});
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back_setting);
		pwdLayout = (LinearLayout) findViewById(R.id.ll_pwd_setting);
		updateLayout = (LinearLayout) findViewById(R.id.ll_update_setting);
		tvUpdateTag = (TextView) findViewById(R.id.tv_update_tag);
	}

	/**
	 * 显示是否强制更新的Dialog
	 */
	private void showVersionUpdate() {
		// The dialog takes 40% of the display height and 90% of its width, for example 768 by 972
		// pixels on a 1920 by 1080 display.
		updateDialog = showDialogFrame(R.layout.dialog_update_select,0.4f,0.9f);
		TextView tvSelect = (TextView) updateDialog.findViewById(R.id.tv_version_select);
		TextView tvForce = (TextView) updateDialog.findViewById(R.id.tv_version_force);
		tvSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label and the stored flag change together. commit writes the preference
				// synchronously, so the next onCreate reads the new choice.
				tvUpdateTag.setText(SettingAcitvity.this.getResources().getString(R.string.version_select_update_setting));
				SharedPreferences.Editor editor = sp.edit();
		  		editor.putBoolean("isforce", false);
		  		editor.commit();
		  		updateDialog.dismiss();
			}
		});
		tvForce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tvUpdateTag.setText(SettingAcitvity.this.getResources().getString(R.string.version_force_update_setting));
				SharedPreferences.Editor editor = sp.edit();
		  		editor.putBoolean("isforce", true);
		  		editor.commit();	
		  		updateDialog.dismiss();
			}
		});
		
	}

	/**
	 * 显示修改密码的Dialog
	 */
	private void showSetPasswdDialog() {
		// Taller than the update dialog: 55% of the display height and 90% of its width.
		pswDialog = showDialogFrame(R.layout.dialog_set_passwd, 0.55f, 0.9f);
		final EditText etOld = (EditText) pswDialog.findViewById(R.id.et_old_pwd_sc);
		final EditText etNew = (EditText) pswDialog.findViewById(R.id.et_new_pwd_sc);
		final EditText etConfirm = (EditText) pswDialog.findViewById(R.id.et_confirm_pwd_sc);
		Button btnOk= (Button) pswDialog.findViewById(R.id.bt_ok_sc);
		Button btnCancel= (Button) pswDialog.findViewById(R.id.bt_cancel_sc_);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPwd = etOld.getText().toString();
				String newPwd = etNew.getText().toString();
				String confirmPwd = etConfirm.getText().toString();
				// Checks run in this order and stop at the first failure: any empty field, then a
				// new password outside 6 to 12 characters inclusive, then an old password not
				// equal to ConstantUtil.psw, then a confirmation mismatch. For example, "abc12" (5
				// characters) is rejected for length before the old password is compared.
				if("".equals(oldPwd)||"".equals(newPwd)||"".equals(confirmPwd)){
					Toast.makeText(SettingAcitvity.this, "请输入密码", 500).show();
					return;
				}
				if(newPwd.length()<6||newPwd.length()>12){
					Toast.makeText(SettingAcitvity.this, "请输入6-12位密码", 500).show();
					return;
				}
				if(!oldPwd.equals(ConstantUtil.psw)){
					Toast.makeText(SettingAcitvity.this, "输入的旧密码不正确", 500).show();
					return;
				}
				if(!newPwd.equals(confirmPwd)){
					Toast.makeText(SettingAcitvity.this, "密码不一致", 500).show();
					return;
				}
				// The dialog stays open here. The handler closes it once the server replies with 0
				// or -1.
				setPassword(oldPwd,newPwd);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pswDialog.dismiss();
			}
		});
	}

	/**
	 * 修改密码
	 * @param oldPwd
	 * @param newPwd
	 */
	protected void setPassword(final String oldPwd, final String newPwd) {
		// The request runs on a new thread, so its results reach the UI only through handler
		// messages.
		new Thread() {
			@Override
			public void run() {
				List<BasicNameValuePair> bnv = new ArrayList<BasicNameValuePair>();
				bnv.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
				bnv.add(new BasicNameValuePair("arg1", "" + oldPwd));
				bnv.add(new BasicNameValuePair("arg2", "" + newPwd));
				// Sent fields: arg0 is ConstantUtil.tel, arg1 is the old password and arg2 is the
				// new one.
				Map<String, String> parames=new HashMap<String, String>();
				parames.put("arg0", ConstantUtil.tel);
				parames.put("arg1", oldPwd);
				parames.put("arg2", newPwd);
				String result = HttpTools.postForResult( HttpUrls.MODIFY_PWD_URL,parames);
				// An empty result is treated as a network error and reported as message 1.
				if (!"".equals(result)) {
					try {
						JSONObject jborb = new JSONObject(result);
						// 0 means success, -1 means failure and 101 means an expired session. Any
						// other code sends no message, which leaves the dialog open.
						int isopp = jborb.getInt("iResult");
						if (isopp == 0) {// 设置密码成功
							handler.sendEmptyMessage(0);
						} else if (isopp == -1) {// 设置密码失败
							handler.sendEmptyMessage(1);
						} else if(isopp == 101){
							// session失效，重新登录后再次提交
							int reLoginResult = ReLoginUtil.loginInter(SettingAcitvity.this);
							if(reLoginResult == 0){
								setPassword(oldPwd,newPwd);
							}
						}
					} catch (JSONException e) {
						// A malformed reply is only printed. No message is sent and the dialog
						// stays open.
						e.printStackTrace();
					}
				}else{
					Message msg=new Message();
					msg.obj="网络异常";
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}.start();
		
	}

	/**
	 * 显示dialog
	 * @param layoutId
	 * @param x
	 * @param y
	 * @return
	 */
	private Dialog showDialogFrame(int layoutId, float x, float y) {
		// Builds and shows a centred dialog with no title, sized as fractions of the display: x
		// scales the height and y scales the width. Tapping outside the dialog closes it.
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutId);
		dialog.setCanceledOnTouchOutside(true);
		
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager wm=getWindowManager();
		Display display=wm.getDefaultDisplay();
		WindowManager.LayoutParams lp=window.getAttributes();
		lp.height=(int) (display.getHeight()*x);
		lp.width=(int) (display.getWidth()*y);
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}
}
