/*
 * Registers a service-provider account. The form's fields are checked on the UI thread, then a
 * worker thread posts them with a signed token to the registration URL and reports back through a
 * Handler that shows toasts and closes the screen. Asking for a verification code starts a second
 * request plus a 60-second countdown thread that disables the code button. The isCanGetCode flag
 * skips any new code request until that countdown ends. Worker threads change views only by
 * sending message codes 0 to 3 to the Handler.
 */
package com.dorvaza.helper96156business.ui;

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
import com.dorvaza.helper96156business.util.Base64Util;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.LoadingDailogUtil;
import com.dorvaza.helper96156business.util.MD5Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity{

	private ImageView ivBack;
	private Button registerBtn,getCodeBtn;
	private EditText etNum,etBindTel,etRegisterTel,etVerify,etPsw,etInputAgin;
	private ImageView ivClear;
	private Handler handler;
	private Dialog registerDialog;
	/**
	 * Cleared by the code-request thread before it posts, and set back only when the countdown
	 * ends, so taps during the countdown send no second request.
	 */
	private boolean isCanGetCode = true;
	/**
	 * Set on the first valid code-button tap and never cleared, so registration only requires that
	 * a code was requested at some point.
	 */
	private boolean isGetCheckCode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// addListener dereferences the view fields that initView fills, so this order is required.
		initView();
		initHanlder();
		addListener();
	}
	
	private void initHanlder() {
		// Built on the UI thread, so messages run there: 0 means registration succeeded, 1 carries
		// error text in obj, 2 is a countdown tick with the seconds left in arg1, and 3 means the
		// countdown finished.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
				case 0:
					if(registerDialog!= null && registerDialog.isShowing())
					{
						registerDialog.dismiss();
					}
					Toast.makeText(RegisterActivity.this, "注册成功", 2000).show();
					RegisterActivity.this.finish();
					break;
				case 1:
					if(registerDialog!= null && registerDialog.isShowing())
					{
						registerDialog.dismiss();
					}
					String errorStr = (String) msg.obj;
					Toast.makeText(RegisterActivity.this, errorStr, 2000).show();
					break;
				case 2:
					getCodeBtn.setClickable(false);
					getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_click_shape));
					int x = msg.arg1;
					// Appending an empty string turns the int into its decimal text, so 57 shows
					// as "57".
					getCodeBtn.setText(x+"");
					break;
				case 3:
					getCodeBtn.setClickable(true);
					getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_shape));
					getCodeBtn.setText(getResources().getString(R.string.register_click_get));
					break;
				default:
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
		etNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon is shown only while the provider-code field has text.
				if("".equals(etNum.getText().toString())){
					ivClear.setVisibility(View.GONE);
				}else {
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
		ivClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etNum.setText("");
			}
		});
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		registerBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String num = etNum.getText().toString();
				String registerTel = etRegisterTel.getText().toString();
				String bindTel = etBindTel.getText().toString();
				String verify = etVerify.getText().toString();
				String psw = etPsw.getText().toString();
				String inputAgin = etInputAgin.getText().toString();
				// Checks run in this order and stop at the first failure, each with its own toast,
				// so the bind phone is checked before the provider code.
				if("".equals(bindTel)){
					Toast.makeText(RegisterActivity.this, "请输入登记手机号", 500).show();
					return;
				}
				
				if("".equals(num))
				{
					Toast.makeText(RegisterActivity.this, "请输入服务商编码", 500).show();
					return;
				}
				// More than four characters are needed because the first four are a prefix that is
				// stripped before sending: "bjyl0012" passes, and "bjyl" alone is rejected.
				if(num.length()<=4)
				{
					Toast.makeText(RegisterActivity.this, "请输入合法服务商编码", 500).show();
					return;
				}
				// The prefix is compared case-insensitively: "BjYl0001" lowercases to "bjyl" and
				// passes.
				String startId = num.substring(0, 4).toLowerCase();
				if(!startId.startsWith("bjyl"))
				{
					Toast.makeText(RegisterActivity.this, "请输入合法服务商编码", 500).show();
					return;
				}
				if("".equals(registerTel))
				{
					Toast.makeText(RegisterActivity.this, "请输入注册手机号", 500).show();
					return;
				}
				// Only the length of 11 is checked, not whether the characters are digits.
				if(registerTel.length()!=11)
				{
					Toast.makeText(RegisterActivity.this, "请输入正确注册手机号", 500).show();
					return;
				}
				if(isGetCheckCode==false)
				{
					Toast.makeText(RegisterActivity.this, "请获取手机验证码", 500).show();
					return;
				}
				if("".equals(verify))
				{
					Toast.makeText(RegisterActivity.this, "请输入验证码", 500).show();
					return;
				}
				if("".equals(psw))
				{
					Toast.makeText(RegisterActivity.this, "请输入密码", 500).show();
					return;
				}
				// Both bounds are inclusive: 6 and 12 characters pass, while 5 or 13 fail.
				if(psw.length()<6 || psw.length()>12)
				{
					Toast.makeText(RegisterActivity.this, "请输入6-12位密码", 500).show();
					return;
				}
				if("".equals(inputAgin))
				{
					Toast.makeText(RegisterActivity.this, "请输入确认密码", 500).show();
					return;
				}
				if(!psw.equals(inputAgin))
				{
					// On a mismatch both password fields are emptied so the user retypes them
					// together.
					etPsw.setText("");
					etInputAgin.setText("");
					Toast.makeText(RegisterActivity.this, "密码不一致,请重新输入", 500).show();
					return;
				}
				registerInter();
			}
		});
		getCodeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String registerTel = etRegisterTel.getText().toString();
				if("".equals(registerTel))
				{
					Toast.makeText(RegisterActivity.this, "请输入注册手机号", 500).show();
					return;
				}
				if(registerTel.length()!=11)
				{
					Toast.makeText(RegisterActivity.this, "请输入正确注册手机号", 500).show();
					return;
				}
				// Set before the request is sent, so a later registration is allowed even if the
				// code request fails.
				isGetCheckCode = true;
				getValidateCodeInter();
			}
		});
	}
	public void registerInter()
	{
		// The Handler dismisses this dialog on message 0 or 1, which is why the reference is kept
		// in a field.
		registerDialog = LoadingDailogUtil.showDialog(this, "正在注册");
		new Thread()
		{
			public void run()
			{
				try{
					String num = etNum.getText().toString();
					// Strips the four-character prefix, so "bjyl0012" is sent as "0012"; the click
					// handler already guaranteed the length is over four.
					if(num.length()>4)
					{
						num = num.substring(4, num.length());
					}
					String bindTel = etBindTel.getText().toString();
					String verify = etVerify.getText().toString();
					String psw = etPsw.getText().toString();
					String registerTel = etRegisterTel.getText().toString();
					
					// signed token loginName:time:md5(...), Base64- and URL-encoded, sent as arg0
					Long time = System.currentTimeMillis()+ConstantUtil.time;
					// The signature joins loginName, the offset timestamp, password and key with
					// colons; only its MD5 goes into the token, so password and key are not sent
					// as text.
					String signPlant =ConstantUtil.loginName+":"+time+":"+ConstantUtil.password+":"+ConstantUtil.key;
					String signMD5 = MD5Util.getMD5Str(signPlant);
					String token = ConstantUtil.loginName+":"+time+":"+signMD5;
					// If encoding throws, arg0 is sent as an empty string and the request still
					// goes out.
					String encryptBASE64 = "";
					try {
						encryptBASE64 = Base64Util.encryptBASE64(token);
						encryptBASE64 = URLEncoder.encode(encryptBASE64, "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				     List<BasicNameValuePair> nps = new ArrayList<BasicNameValuePair>();
			         nps.add(new BasicNameValuePair("arg0", encryptBASE64));
			         nps.add(new BasicNameValuePair("arg1", num+""));
			         nps.add(new BasicNameValuePair("arg2", bindTel));
			         nps.add(new BasicNameValuePair("arg3", registerTel));
			         nps.add(new BasicNameValuePair("arg4", psw+""));
			         nps.add(new BasicNameValuePair("arg5", verify));
					Map<String,String> httpMap = new HashMap<String,String>();
					httpMap.put("arg0", encryptBASE64);
					httpMap.put("arg1", num);
					httpMap.put("arg2", bindTel);
					httpMap.put("arg3", registerTel);
					httpMap.put("arg4", psw);
					httpMap.put("arg5", verify);
				    // An empty result is reported as a network failure; a non-empty one is parsed
				    // as JSON with an iResult field.
				    String result = HttpTools.postForResult(HttpUrls.REGIST_URL, httpMap);
			    	if(!"".equals(result)){
						JSONObject object = new JSONObject(result);
						int iResult = object.getInt("iResult");
						// Only iResult 0 and -1 send a message; any other value sends nothing.
						if(iResult == 0)
						{
							handler.sendEmptyMessage(0);
						}else if(iResult==-1)
						{
							String strError = object.getString("strError");
							Message msg = new Message();
							msg.what = 1;
							msg.obj = strError;
							handler.sendMessage(msg);
						}
					}else {
						Message msg = new Message();
						msg.obj = "网络异常";
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}catch(JSONException e)
				{
					e.printStackTrace();
					// Malformed JSON or a missing key produces the same network-error toast as an
					// empty response.
					Message msg = new Message();
					msg.obj = "网络异常";
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	public void getValidateCodeInter()
	{
		// The countdown starts on every call, whether or not the thread below sends a request.
		timeListener();
		new Thread()
		{
			public void run()
			{
				// isCanGetCode becomes true again only when the previous countdown finishes, so a
				// second request within 60 seconds is skipped.
				if(isCanGetCode)
				{
					isCanGetCode = false;
					String num = etNum.getText().toString();
					String registerTel = etRegisterTel.getText().toString();
					try {
						     List<BasicNameValuePair> nps = new ArrayList<BasicNameValuePair>();
					         nps.add(new BasicNameValuePair("arg0", registerTel+""));
							Map<String,String> httpMap = new HashMap<String,String>();
							httpMap.put("arg0", registerTel);
						    String result = HttpTools.postForResult(HttpUrls.GET_REGIST_CHECK_CODE_URL, httpMap);
					    	if(!"".equals(result)){
								JSONObject object = new JSONObject(result);
								int iResult = object.getInt("iResult");
								// Success sends no message; only iResult -1 shows strError as a
								// toast.
								if(iResult == -1)
								{
									String strError = object.getString("strError");
									Message msg = new Message();
									msg.obj = strError;
									msg.what = 1;
									handler.sendMessage(msg);
								}
							}else {
								Message msg = new Message();
								msg.obj = "网络异常";
								msg.what = 1;
								handler.sendMessage(msg);
							}
					}catch(JSONException e)
					{
						// Unlike registration, a parse failure here is only logged, with no toast.
						e.printStackTrace();
					} 
				}
			}
		}.start();
	}
	public void timeListener()
	{
		new Thread()
		{
			public void run()
			{
				// The do-while with --x sends ticks 60, 59, … 1, one second apart, and never sends
				// 0; after the tick for 1 and its sleep, x drops to 0 and the loop ends.
				int x = 60;
				do{
					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = x;
					handler.sendMessage(msg);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}while(--x!=0);
				// Reset before message 3 so code requests are allowed again by the time the button
				// is re-enabled.
				isCanGetCode = true;
				handler.sendEmptyMessage(3);
			}
		}.start();
	}
}
