/*
 * Runs a merchant sign-up screen: the user enters a provider code, two phone numbers, an SMS code
 * and a password twice, ticks an agreement box, and submits. The register button runs local checks
 * in order and then calls registerInter, which posts the form from a worker thread. The get-code
 * button starts timeListener and getValidateCodeInter together. Worker threads show no dialogs or
 * toasts themselves; they send codes to the main-thread handler: 0 for success, 1 for an error
 * text, 2 for a countdown tick and 3 to re-enable the code button. The click listeners and these
 * threads share isCanGetCode and isGetCheckCode.
 */
package com.dorvaza.helper96156business.other.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.service_info_gather.WebViewActivity;
import com.dorvaza.helper96156business.util.Base64Util;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.MD5Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {
	private EditText etNum,etBindTel,etRegisterTel,etVerify,etPsw,etInputAgin;
	private ImageView ivBack,ivClear;
	private Button registerBtn,getCodeBtn;
	private Handler handler;
	/**
	 * Cleared by the code-request thread and set again only when the countdown ends, so another
	 * tap during the countdown sends no second request.
	 */
	private boolean isCanGetCode = true;
	/**
	 * Set by the first accepted get-code tap and never cleared; the register button refuses to
	 * submit until it is true.
	 */
	private boolean isGetCheckCode=false;
	private Dialog registerDialog;
	private LinearLayout agreementLl;
	private ImageView agreementIv;
	private TextView agreementTv;
	/**
	 * Toggled between 0 and 1 by agreementLl; registration is blocked while it is 0.
	 */
	private int agreementFlag = 0; // 默认未选中
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		initHanlder();
		// Listeners are attached to the views that initView looks up, so this call must come after
		// it.
		addListener();
	}
	
	/**
	 * Builds the handler that turns messages from worker threads into UI changes; case 1 expects
	 * msg.obj to hold a String.
	 */
	private void initHanlder() {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (registerDialog!=null&&registerDialog.isShowing()) {
						registerDialog.dismiss();
					}
					Toast.makeText(RegisterActivity.this,"注册成功",Toast.LENGTH_LONG).show();
					finish();
					break;
				case 1:
					if (registerDialog!=null&&registerDialog.isShowing()) {
						registerDialog.dismiss();
					}					String content = (String) msg.obj;
					Toast.makeText(RegisterActivity.this,content, Toast.LENGTH_LONG).show();
					break;
				case 2:
					// During the countdown arg1 carries the seconds left, for example 60, then 59,
					// down to 1, and it is shown as the button text.
					getCodeBtn.setClickable(false);
					getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_click_shape));
					int time = msg.arg1;
					getCodeBtn.setText(time+"");
					break;
				case 3:
					// Sent once the countdown thread exits; it restores the button's clickability,
					// background and label.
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
		agreementLl = findViewById(R.id.ll_agreement);
		agreementIv = findViewById(R.id.iv_agreement);
		agreementTv = findViewById(R.id.tv_agreement);
		// Characters 6 to 18 are the bracketed agreement title: six leading characters plus twelve
		// in the brackets. The span range has to change if this text changes.
		SpannableString spannableString = new SpannableString("已阅读并同意《北京通e商户隐私协议》");
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.agreement_blue));
        spannableString.setSpan(span, 6, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementTv.setText(spannableString);
	}
	
	private void addListener(){
		// Tapping the agreement text opens it in WebViewActivity, passing a title and a page path
		// under the server address.
		agreementTv.setOnClickListener(v->{
			Intent intent = new Intent(RegisterActivity.this,WebViewActivity.class);
			intent.putExtra("title","北京通e商户隐私协议");
			intent.putExtra("url",HttpUrls._SERVER_ADDRESS+"/healthy/f/eBjtMerchant.html");
			startActivity(intent);
		});
		// Shows the clear icon only while the provider-code field holds text.
		etNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if ("".equals(etNum.getText().toString())) {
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
		
		ivClear.setOnClickListener(v->{
			etNum.setText("");
		});
		
		ivBack.setOnClickListener(v->{
			finish();
		});
		
		
		registerBtn.setOnClickListener(v->{
			String num = etNum.getText().toString();
			String registerTel = etRegisterTel.getText().toString();
			String tel = etBindTel.getText().toString();
			String verify = etVerify.getText().toString();
			String psw = etPsw.getText().toString();
			String confirmPsw = etInputAgin.getText().toString();
			// Each failed check shows one toast and returns, so the user sees only the first
			// problem in this order.
			if("".equals(tel)){
				Toast.makeText(this, "请输入登记手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(num)){
				Toast.makeText(this, "请输入服务商编码", Toast.LENGTH_SHORT).show();
				return;
			}else{
				// The code must be longer than four characters and start with bjyl in any letter
				// case. A five-character code with that prefix passes; a four-character one fails
				// even with the prefix.
				if(num.length() > 4){
					String numHead = num.substring(0, 4);
					if(!numHead.toLowerCase().startsWith("bjyl")){
						Toast.makeText(this, "请输入合法服务商编码", Toast.LENGTH_SHORT).show();
						return;
					}
				}else{
					Toast.makeText(this, "请输入合法服务商编码", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if("".equals(registerTel)){
				Toast.makeText(this, "请输入注册手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// Requires exactly 11 characters; the get-code button applies the same check.
			if(registerTel.length()!=11){
				Toast.makeText(this, "请输入正确注册手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// Submission is refused until a code has been requested at least once on this screen.
			if(!isGetCheckCode){
				Toast.makeText(this, "请获取手机验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(verify)){
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if("".equals(psw)){
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(confirmPsw)){
				Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// On a mismatch both password fields are cleared so the user retypes them.
			if(!psw.equals(confirmPsw)){
				etPsw.setText("");
				etInputAgin.setText("");
				Toast.makeText(this, "密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (agreementFlag == 0) {
				Toast.makeText(this, "请阅读并同意《软件许可及服务协议》", Toast.LENGTH_SHORT).show();
				return;
			}
			registerInter();
		});
		
		getCodeBtn.setOnClickListener(v->{
			String registerTel = etRegisterTel.getText().toString();
			if("".equals(registerTel)){
				Toast.makeText(this, "请输入注册手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(registerTel.length()!=11){
				Toast.makeText(this, "请输入正确注册手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// Set as soon as the number passes the checks, whatever the request later returns.
			isGetCheckCode = true;
			getValidateCodeInter();
		});
		
		// Toggles agreementFlag between 0 and 1 and swaps the checkbox icon to match.
		agreementLl.setOnClickListener(v->{
			if (agreementFlag == 0) {
				agreementFlag = 1;
				agreementIv.setImageResource(R.drawable.ic_square_selected);
			} else if (agreementFlag == 1) {
				agreementFlag = 0;
				agreementIv.setImageResource(R.drawable.ic_square_unselected);
			}
		});
	}
	
	/**
	 * 注册接口
	 */
	public void registerInter(){
		// The dialog is kept in registerDialog so that handler cases 0 and 1 can dismiss it.
		registerDialog = LoadingDialogUtil.showDialog(this,"正在注册");
		new Thread(){
			public void run() {		
				try {
					String num = etNum.getText().toString();
					// Drops the four prefix characters checked on submit, so a nine-character code
					// sends its last five.
					if(num.length() > 4){
						num = num.substring(4, num.length());
					}
					String tel = etBindTel.getText().toString();
					String verify = etVerify.getText().toString();
					String psw = etPsw.getText().toString();
					String registerTel = etRegisterTel.getText().toString();
					// The same shifted timestamp goes into the signature input and into arg0, so
					// both carry one value.
					Long time = System.currentTimeMillis()+ConstantUtil.time;
					// Login name, timestamp, password and key are joined with colons. The MD5 of
					// that string is the token, and arg0 holds name, timestamp and token,
					// Base64-encoded and then URL-encoded.
					String sign = ConstantUtil.loginName + ":"+time+":"+ConstantUtil.password + ":"+ConstantUtil.key;
					String token = MD5Util.getMD5Str(sign);
					String arg0 = ConstantUtil.loginName + ":"+time+":"+ token;
					try {
						arg0 = Base64Util.encryptBASE64(arg0);
						arg0 = URLEncoder.encode(arg0,"utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					List<NameValuePair> pairList = new ArrayList<>();
					pairList.add(new BasicNameValuePair("arg0", arg0));
					pairList.add(new BasicNameValuePair("arg1", num+""));
					pairList.add(new BasicNameValuePair("arg2", tel));
					pairList.add(new BasicNameValuePair("arg3", registerTel));
					pairList.add(new BasicNameValuePair("arg4", psw+""));
					pairList.add(new BasicNameValuePair("arg5", verify));
					// The request is posted from this map of arg0 to arg5.
					HashMap<String, String> map = new HashMap<>();
					map.put("arg0",arg0);
					map.put("arg1",num);
					map.put("arg2",tel);
					map.put("arg3",registerTel);
					map.put("arg4",psw);
					map.put("arg5",verify);
					String strUrl = HttpTools.postForResult(HttpUrls.REGISTER_URL,map);
					// An empty reply counts as a network error. Otherwise iResult 0 means success
					// and -1 carries the text from strError; other values send no message.
					if(!"".equals(strUrl)){
						JSONObject object = new JSONObject(strUrl);
						int iResult = object.getInt("iResult");
						if(iResult == 0){
							handler.sendEmptyMessage(0);
						}else if(iResult == -1){
							String strError = object.getString("strError");
							Message message = new Message();
							message.what = 1;
							message.obj = strError;
							handler.sendMessage(message);
						}
					}else{
						Message message = new Message();
						message.obj = "网络异常";
						message.what = 1;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = new Message();
					message.obj = "网络异常";
					message.what = 1;
					handler.sendMessage(message);
				}
			};
		}.start();
	}
	
	/**
	 * 获取注册验证码接口
	 */
	public void getValidateCodeInter(){
		// The countdown starts before the request thread, so the button is disabled even when the
		// request is skipped.
		timeListener();
		new Thread(){
			public void run() {
				// Only the first tap in each countdown window sends a request; the flag is cleared
				// here and restored by timeListener.
				if(isCanGetCode){
					isCanGetCode = false;
					String num = etNum.getText().toString();
					String registerTel = etRegisterTel.getText().toString();
					try{
						List<NameValuePair> pairList = new ArrayList<>();
						pairList.add(new BasicNameValuePair("arg0",registerTel+""));
						HashMap<String,String> map = new HashMap<>();
						map.put("arg0",registerTel);
						String strUrl = HttpTools.postForResult(HttpUrls.GET_REGISTER_CHECK_CODE_URL,map);
						if(!"".equals(strUrl)){
							JSONObject object = new JSONObject(strUrl);
							int iResult = object.getInt("iResult");
							// Only iResult -1 is reported; on success no message is sent and the
							// countdown goes on.
							if(iResult == -1){
								String strError = object.getString("strError");
								Message message = new Message();
								message.obj = strError;
								message.what = 1;
								handler.sendMessage(message);
							}
						}else{
							Message message = new Message();
							message.obj = "网络异常";
							message.what = 1;
							handler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
		
	}
	
	
	/**
	 * Posts the seconds left once a second, from 60 down to 1, over about a minute. When time
	 * reaches 0 the loop exits without posting 0, then isCanGetCode is restored and message 3
	 * resets the button.
	 */
	public void timeListener(){
		new Thread(){
			public void run() {
				int time = 60;
				while(true){
					Message message = new Message();
					message.what = 2;
					message.arg1 = time;
					handler.sendMessage(message);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					time--;
					if (time==0) {
						break;
					}
				}
				isCanGetCode = true;
				handler.sendEmptyMessage(3);
			};
		}.start();
	}
}
