/*
 * Lets a user reset a password by checking a form, requesting a verification code for the
 * registered phone and posting the new password to a server. Network calls and a 60-second
 * countdown run on background threads and report back through a Handler using message codes: 0 is
 * success and closes the screen, 1 shows the error text carried in msg.obj, 2 shows the seconds
 * left on the code button, and 3 restores that button. The handler must exist before any thread
 * starts, so onCreate builds it before listeners are attached. Submitting passes validation only
 * after a code request has set isGetCheckCode.
 */
package com.dorvaza.helper96156business.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.util.Base64Util;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.LoadingDailogUtil;
import com.dorvaza.helper96156business.util.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity {

	private EditText etNum;
	private ImageView ivClear;
	private ImageView ivBack;
	private Button registerBtn;
	private EditText etBindTel;
	private EditText etRegisterTel;
	private EditText etVerify;
	private EditText etPsw;
	private EditText etInputAgin;
	private Button getCodeBtn;
	
	/**
	 * Created in initHanlder and used by every background thread here to hand results to the main
	 * thread.
	 */
	private Handler handler;
	/**
	 * Cleared when a code request thread starts and set again only when the countdown finishes, so
	 * a second request within that window sends nothing.
	 */
	private boolean isCanGetCode = true;
	
	/**
	 * Kept in a field so that handler cases 0 and 1 can dismiss the loading dialog shown by
	 * submitInter.
	 */
	private Dialog submitDialog;
	/**
	 * Set by the code button once the phone number passes its checks; the submit checks require
	 * it.
	 */
	private boolean isGetCheckCode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_psw);
		initView();
		initHanlder();
		addListener();
	}

	private void initHanlder() {
		handler = new Handler(){
			@SuppressLint("WrongConstant")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					//修改密码成功
					if (submitDialog != null &&submitDialog.isShowing()) {
						submitDialog.dismiss();
					}
					Toast.makeText(ForgetPasswordActivity.this, "修改密码成功", 2000).show();
					ForgetPasswordActivity.this.finish();
					break;
				case 1:
					//错误信息
					if (submitDialog != null &&submitDialog.isShowing()) {
						submitDialog.dismiss();
					}
					String errInfo = (String) msg.obj;
					Toast.makeText(ForgetPasswordActivity.this, errInfo, 2000).show();
					break;
				case 2:
					//倒计时正常
					getCodeBtn.setClickable(false);
					getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_click_shape));
					// Seconds left, sent by timeListener from 60 down to 1.
					int arg1 = msg.arg1;
					getCodeBtn.setText("" + arg1);
					break;
				case 3:
					//倒计时结束
					getCodeBtn.setClickable(true);
					getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_shape));
					getCodeBtn.setText(getResources().getString(R.string.register_click_get));
					break;
				}
			}
		};
	}

	private void initView() {
		etNum = (EditText) findViewById(R.id.et_number_fp);
		etBindTel = (EditText) findViewById(R.id.et_tel_bind);
		etRegisterTel = (EditText) findViewById(R.id.et_tel_fp);
		etVerify = (EditText) findViewById(R.id.et_verify_fp);
		etPsw = (EditText) findViewById(R.id.et_psw_fp);
		etInputAgin = (EditText) findViewById(R.id.et_input_agin_fp);
		ivBack = (ImageView) findViewById(R.id.iv_back_register);
		registerBtn = (Button) findViewById(R.id.btn_register);
		getCodeBtn = (Button) findViewById(R.id.btn_get_code);
		ivClear = (ImageView) findViewById(R.id.iv_clear_fp);
	}

	private void addListener() {
		//清空按钮显示隐藏
		etNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if ("".equals(etNum.getText().toString())) {
					ivClear.setVisibility(View.GONE);
				} else {
					ivClear.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		//清空按钮监听
		ivClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etNum.setText("");
			}
		});
		//返回按钮
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetPasswordActivity.this.finish();
			}
		});
		//提交按钮
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String num = etNum.getText().toString();
				String register_tel = etRegisterTel.getText().toString();
				String bind_tel = etBindTel.getText().toString();
				String verify = etVerify.getText().toString();
				String psw = etPsw.getText().toString();
				String input_agin = etInputAgin.getText().toString();
				
				//输入检查
				if("".equals(bind_tel)){
					Toast.makeText(ForgetPasswordActivity.this, "请输入登记手机号", 500).show();
				}else if("".equals(num)){
					Toast.makeText(ForgetPasswordActivity.this, "请输入服务商编码", 500).show();
				}else if(num.length() > 4){
					String num_sub = num.substring(0,4).toLowerCase();
					if(!num_sub.startsWith("bjyl")){
						Toast.makeText(ForgetPasswordActivity.this, "请输入合法服务商编码", 500).show();
					}else if("".equals(register_tel)){
						Toast.makeText(ForgetPasswordActivity.this, "请输入注册手机号", 500).show();
					}else if(register_tel.length() != 11){
						Toast.makeText(ForgetPasswordActivity.this, "请输入正确注册手机号", 500).show();
					}else if(!isGetCheckCode){
						Toast.makeText(ForgetPasswordActivity.this, "请获取手机验证码", 500).show();
					}else if("".equals(verify)){
						Toast.makeText(ForgetPasswordActivity.this, "请输入验证码", 500).show();
					}else if("".equals(psw)){
						Toast.makeText(ForgetPasswordActivity.this, "请输入密码", 500).show();
					}else if(psw.length()<6 || psw.length()>12){
						Toast.makeText(ForgetPasswordActivity.this, "请输入6-12位密码", 500).show();
					}else if("".equals(input_agin)){
						Toast.makeText(ForgetPasswordActivity.this, "请输入确认密码", 500).show();
					}else if(!psw.equals(input_agin)){
						Toast.makeText(ForgetPasswordActivity.this, "密码不一致", 500).show();
					}else{
						submitInter();
					}
				}else{
					Toast.makeText(ForgetPasswordActivity.this, "请输入合法服务商编码", 500).show();
				}
			}
		});

		//按钮获取验证码
		getCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String register_tel = etRegisterTel.getText().toString();
				
				if("".equals(register_tel)){
					Toast.makeText(ForgetPasswordActivity.this, "请输入注册手机号", 500).show();
				}else if(register_tel.length() != 11){
					Toast.makeText(ForgetPasswordActivity.this, "请输入正确注册手机号", 500).show();
				}else{
					// Set as soon as the phone number passes, before the request result is known.
					isGetCheckCode = true;
					getValidateCodeInter();
				}
			}
		});
	}
	
	//提交信息接口调用
	public void submitInter(){
		submitDialog = LoadingDailogUtil.showDialog(this, "提交中。。。");
		new Thread(){
			public void run() {
				try {
					String num = etNum.getText().toString();
					//数字截取掉BJYL
					String num_sub = num;
					// Removes the four-letter prefix, so "BJYL1234" is sent as "1234"; validation
					// has already ensured the length is over four.
					if(num.length() > 4){
						num_sub = num.substring(4,num.length());
					}
					String bind_tel = etBindTel.getText().toString();
					String verify = etVerify.getText().toString();
					String psw = etPsw.getText().toString();
					String register_tel = etRegisterTel.getText().toString();
					// Current epoch milliseconds shifted by the ConstantUtil.time offset.
					Long time = System.currentTimeMillis() + ConstantUtil.time;

					//加密后的arg结果为
					String mac = MD5Util.getMD5Str(ConstantUtil.loginName + ":" + time + ":" + ConstantUtil.password + ":" + ConstantUtil.key);

					// The token sent as arg0 carries loginName, time and the digest, but not the
					// password or key.
					String str = ConstantUtil.loginName + ":" + time + ":" + mac;

					String result_md5 = "";
					try {
						//Base64编码
						result_md5 = Base64Util.encryptBASE64(str);
					} catch (Exception e1) {
						e1.printStackTrace();
						result_md5 = "";
					}
					
					List<NameValuePair> params_get=new ArrayList<NameValuePair>();
					params_get.add(new BasicNameValuePair("arg0",result_md5));
					params_get.add(new BasicNameValuePair("arg1",""+num_sub));
					params_get.add(new BasicNameValuePair("arg2",bind_tel));
					params_get.add(new BasicNameValuePair("arg3",register_tel));
					params_get.add(new BasicNameValuePair("arg4",""+psw));
					params_get.add(new BasicNameValuePair("arg5",verify));
					
					// This map is the body actually posted, with keys arg0 to arg5.
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("arg0", result_md5);
					map.put("arg1", num_sub);
					map.put("arg2", bind_tel);
					map.put("arg3", register_tel);
					map.put("arg4", psw);
					map.put("arg5", verify);
					
					//提交修改密码信息
					String response = HttpTools.postForResult(HttpUrls.FORGET_PWD_URL, map);
					// An empty response is reported as a network error through message 1.
					if (!"".equals(response)) {
						JSONObject responseJson = new JSONObject(response);
						int iResult = responseJson.getInt("iResult");
						// Only iResult 0 and -1 send a message; any other value sends none.
						if (0 == iResult) {
							handler.sendEmptyMessage(0);
						}else if(-1 == iResult){
							String errInfo = responseJson.getString("strError");
							
							Message msg = new Message();
							msg.what = 1;
							msg.obj = errInfo;
							handler.sendMessage(msg);
						}
					}else{
						Message msg = new Message();
						msg.obj = "网络异常";
						msg.what = 1;
						handler.sendMessage(msg);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.obj = "网络异常";
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	//获取注册验证码接口调用
	public void getValidateCodeInter(){
		// The countdown starts before, and separately from, the request thread.
		timeListener();
		new Thread(){
			public void run() {

				// If an earlier countdown is still running, this thread skips the request
				// entirely.
				if(isCanGetCode){
					isCanGetCode = false;
					//请求获取验证码
					String num = etNum.getText().toString();
					String register_tel = etRegisterTel.getText().toString();
					
					try {
						List<NameValuePair> params_get=new ArrayList<NameValuePair>();
						//请求参数
						params_get.add(new BasicNameValuePair("arg0",""+register_tel));
						//post信息
						HashMap<String,String> map = new HashMap<String, String>();
						map.put("arg0", register_tel);
						
						String response = HttpTools.postForResult(HttpUrls.GET_REGIST_CHECK_CODE_URL, map);

						if (!"".equals(response)) {
							JSONObject responseJson = new JSONObject(response);
							int iResult = responseJson.getInt("iResult");
							// Only -1 is reported. No success message is needed because the
							// countdown is already running.
							if(-1 == iResult){
								String errInfo = responseJson.getString("strError");

								Message msg = new Message();
								msg.obj = errInfo;
								msg.what = 1;
								handler.sendMessage(msg);
							}
						}else{
							Message msg = new Message();
							msg.obj = "网络异常";
							msg.what = 1;
							handler.sendMessage(msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	
	
	//验证码倒计时
	public void timeListener(){
		new Thread(){
			public void run() {
				// The do-while sends 60, 59, … 1, one per second, so there are 60 messages in
				// total. Then the request gate reopens and message 3 resets the button.
				int time = 60;
				do{
					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = time;
					handler.sendMessage(msg);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}while(--time != 0);
				isCanGetCode = true;
				handler.sendEmptyMessage(3);
			}
			
		}.start();
	}

}
