/*
 * Runs the password reset screen: it checks the form, asks the server for an SMS code behind a
 * 60-second countdown, and submits the new password. The code request, the countdown and the
 * submit each run on a worker thread. Results reach the widgets only through the Handler, by
 * message code. The flags isCanGetCode and isGetCheckCode are shared between the click listeners
 * and these threads. onCreate must bind views before adding listeners, and create the Handler
 * before any click can start a thread that posts to it.
 */
package com.dorvaza.helper96156business.other.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 忘记密码页面 
 */
public class ForgetPasswordActivity extends Activity {
	
	private EditText etNum,etBindTel,etRegisterTel;
	private EditText etVerify,etPsw,etInputAgin;
	private ImageView ivBack,ivClear;
	private Button registerBtn,getCodeBtn;
	
	//可以获取验证码：true，false：否
	private boolean isCanGetCode = true;
	//已获取过验证码为TRUE；否则：false
	private boolean isGetCheckCode = false;
	//Dialog
	private Dialog submitDialog;
	/**
	 * Message codes: 0 means reset succeeded, 1 means show the String in obj as an error, 2 is a
	 * countdown tick with seconds left in arg1, and 3 means the countdown ended.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_psw);
		// Views are looked up first because addListener dereferences every view field and would
		// fail on null.
		initView();
		initHanlder();
		addListener();
	}
	
	private void initHanlder(){
		// Created in onCreate on the main thread, so handleMessage runs on the UI thread and the
		// worker threads touch widgets only through it.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// Success closes the loading dialog and leaves the screen.
					case 0:
						if(submitDialog!=null && submitDialog.isShowing()){
							submitDialog.dismiss();
						}
						Toast.makeText(ForgetPasswordActivity.this, "修改密码成功", 2000).show();
						finish();
						break;
						
					case 1:
						if(submitDialog!=null && submitDialog.isShowing()){
							submitDialog.dismiss();
						}
						// obj is either the server's strError text or the fixed network-failure
						// text.
						String result = (String)msg.obj;
						Toast.makeText(ForgetPasswordActivity.this, result, 2000).show();
						break;
						
					case 2:
						// Each tick keeps the button unclickable and shows the seconds left, for
						// example 60, then 59, down to 1.
						getCodeBtn.setClickable(false);
						getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_click_shape));
						int arg1 = msg.arg1;
						getCodeBtn.setText(arg1+"");
						break;
						
					case 3:
						// Sent once the countdown reaches zero; restores the clickable style and
						// the original label.
						getCodeBtn.setClickable(true);
						getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_shape));
						getCodeBtn.setText(getResources().getString(R.string.register_click_get));
						break;
				}
				
			};
		};
	}

	private void initView() {
		etNum = (EditText)findViewById(R.id.et_number_fp);
		etBindTel = (EditText) findViewById(R.id.et_tel_bind);
		etRegisterTel = (EditText) findViewById(R.id.et_tel_fp);
		etVerify = (EditText) findViewById(R.id.et_verify_fp);
		etPsw = (EditText) findViewById(R.id.et_psw_fp);
		etInputAgin = (EditText) findViewById(R.id.et_input_agin_fp);
		ivBack = (ImageView)findViewById(R.id.iv_back_register);
		registerBtn = (Button) findViewById(R.id.btn_register);
		getCodeBtn = (Button) findViewById(R.id.btn_get_code);
		ivClear = (ImageView)findViewById(R.id.iv_clear_fp);
	}
	
	private void addListener(){
		etNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon shows only while the code field has text.
				String permit = etNum.getText().toString();
				if("".equals(permit)){
					ivClear.setVisibility(View.GONE);
				}else{
					ivClear.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		//清除服务商编码按钮
		ivClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etNum.setText("");
			}
		});
		
		//返回按钮
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		//提交按钮
		registerBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and only the first failure shows a toast; submitInter
				// runs only when every check passes.
				String num = etNum.getText().toString();
				String registertel = etRegisterTel.getText().toString();
				String tel = etBindTel.getText().toString();
				String verify = etVerify.getText().toString();
				String psw = etPsw.getText().toString();
				String affirmpsw = etInputAgin.getText().toString();
				//验证为空或为手机号
				if("".equals(tel)){
					Toast.makeText(ForgetPasswordActivity.this, "请输入登记手机号", Toast.LENGTH_SHORT).show();
				}else if("".equals(num)){
					Toast.makeText(ForgetPasswordActivity.this, "请输入服务商编码", Toast.LENGTH_SHORT).show();
				}else if(num.length()>4){
					String substring = num.substring(0, 4);
					boolean startsWith = substring.toLowerCase().startsWith("bjyl");
					if(!startsWith){
						Toast.makeText(ForgetPasswordActivity.this, "请输入合法服务商编码", Toast.LENGTH_SHORT).show();
					}else if("".equals(registertel)){
						Toast.makeText(ForgetPasswordActivity.this, "请输入注册手机号", Toast.LENGTH_SHORT).show();
					}else if(registertel.length()!=11){
						Toast.makeText(ForgetPasswordActivity.this, "请输入正确注册手机号", Toast.LENGTH_SHORT).show();
					}else if(!isGetCheckCode){
						Toast.makeText(ForgetPasswordActivity.this, "请获取手机验证码", Toast.LENGTH_SHORT).show();
					}else if("".equals(verify)){
						Toast.makeText(ForgetPasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
					}else if("".equals(psw)){
						Toast.makeText(ForgetPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
					}else if("".equals(affirmpsw)){
						Toast.makeText(ForgetPasswordActivity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
					}else if(!psw.equals(affirmpsw)){
						Toast.makeText(ForgetPasswordActivity.this, "密码不一致", Toast.LENGTH_SHORT).show();
					}else{
						submitInter();
					}
				}else{
					Toast.makeText(ForgetPasswordActivity.this, "请输入合法服务商编码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//获取验证码
		getCodeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the registered phone is checked here; the code and bound phone are not
				// needed to request a code.
				String tel = etRegisterTel.getText().toString();
				if("".equals(tel)){
					Toast.makeText(ForgetPasswordActivity.this, "请输入注册手机号", Toast.LENGTH_SHORT).show();
				}else if(tel.length()!=11){
					Toast.makeText(ForgetPasswordActivity.this, "请输入正确注册手机号", Toast.LENGTH_SHORT).show();
				}else{
					isGetCheckCode = true;
					getValidateCodeInter();
				}
			}
		});
		
	}
	
	//提交
	public void submitInter(){
		// Kept in a field so that Handler cases 0 and 1 can dismiss it.
		submitDialog = LoadingDialogUtil.showDialog(ForgetPasswordActivity.this,"提交中。。。");
		new Thread(){
			public void run() {
				//服务商编码,登记手机号,注册手机号,新密码,验证码
				try {
					String servicenumber = etNum.getText().toString();
					// Strips the four-character prefix, so "BJYL12" is sent as "12".
					if(servicenumber.length()>4){
						servicenumber = servicenumber.substring(4, servicenumber.length());
					}
					String tel = etBindTel.getText().toString();
					String verify = etVerify.getText().toString();
					String psw = etPsw.getText().toString();
					String registertel = etRegisterTel.getText().toString();
					
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("arg1", servicenumber);
					hashMap.put("arg2", tel);
					hashMap.put("arg3", registertel);
					hashMap.put("arg4", psw);
					hashMap.put("arg5", verify);
					// An empty result is treated as a network failure.
					String result = HttpTools.postForResult(HttpUrls.FORGET_PWD_URL,hashMap);
					if(!"".equals(result)){
						JSONObject jsonObject = new JSONObject(result);
						int iResult = jsonObject.getInt("iResult");
						// Only iResult 0 and -1 send a message; any other value posts nothing.
						if(iResult == 0){
							handler.sendEmptyMessage(0);
						}else if(iResult == -1){
							String errorMsg = jsonObject.getString("strError");
							Message msg = new Message();
							msg.what = 1;
							msg.obj = errorMsg;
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
			};
		}.start();
	}
	
	//获取验证码请求
	public void getValidateCodeInter(){
		
		// The countdown starts at once, before and apart from the request thread and its result.
		timeListener();
		
		new Thread(){
			public void run() {
				// The gate is cleared here and set again only when the countdown reaches zero,
				// which allows one code request per 60-second window.
				if(isCanGetCode){
					isCanGetCode = false;
					String num = etNum.getText().toString();
					String tel = etRegisterTel.getText().toString();
					
					try {
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair> ();
						params.add(new BasicNameValuePair("arg0", tel+""));
						
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("arg0", tel);
						
						String result = HttpTools.postForResult(HttpUrls.GET_REGISTER_CHECK_CODE_URL,hashMap);
						if(!"".equals(result)){
							JSONObject jsonObject = new JSONObject(result);
							int iResult = jsonObject.getInt("iResult");
							// A successful send posts no message, so the button simply stays in
							// its countdown.
							if(iResult == -1){
								String errorMsg = jsonObject.getString("strError");
								Message msg = new Message();
								msg.obj = errorMsg;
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
	
	//验证码通知线程
	public void timeListener(){
		new Thread(){
			public void run() {
				// Posts 60, sleeps one second, then decrements. After the tick showing 1 and its
				// sleep, time becomes 0, so the gate reopens and message 3 follows, about 60
				// seconds in all.
				int time = 60;
				while(true){
					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = time;
					handler.sendMessage(msg);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					time--;
					if(time==0){
						isCanGetCode = true;
						handler.sendEmptyMessage(3);
						break;
					}
				}
			};
			
		}.start();
	}
	
}
