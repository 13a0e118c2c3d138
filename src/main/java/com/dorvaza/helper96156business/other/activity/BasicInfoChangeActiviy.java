/*
 * Loads a merchant's stored basic details (shop name, contact, contact phone, service phone,
 * address) into five locked fields, lets the user unlock them, and sends edits to the server for
 * review. onCreate builds the views, the handler and the listeners, shows a loading dialog and
 * starts a background fetch. The fetch thread fills the string fields and state, then posts
 * message 1 so the main thread copies them into the fields. The change button unlocks the fields
 * on its first press; on the next press it validates and compares the text against the loaded
 * values, and only when something differs does it show a confirm dialog whose button starts the
 * upload thread. Both worker threads reach the UI only through the shared Handler, keyed by
 * message code.
 */
package com.dorvaza.helper96156business.other.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.db.BasicInfoDao;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.ReLoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本信息修改
 */
public class BasicInfoChangeActiviy extends Activity {

	private EditText etStoreName,etConstacts,etConstactTel,etServerTel,etAddress;
	private Button changeBtn;
	private ImageView ivBack;  //返回
	/**
	 * These five values are the last copy loaded from the server; initData writes them into the
	 * fields, and the two change checks compare the current field text against them.
	 */
	private String name;/*商户名称*/
	private String linkMan;
	private String linkPhone;
	private String servicePhone;
	private String bussinessAdress;
	private Dialog loadingDialog;
	private Handler handler;
	/**
	 * Review status parsed from "changeState". It holds Java's default 0 until a fetch sets it, so
	 * a press of the button before loading finishes reports 审核中.
	 */
	private int state;
	private BasicInfoDao basicInfoDao;
	
	/**
	 * False means the next button press unlocks the fields; true means the next press submits.
	 */
	private boolean isEditable=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initView must run before addListener uses changeBtn, and the handler must
		// exist before it is passed to the loading dialog and before the fetch thread posts to it.
		setContentView(R.layout.activity_basic_info_change);
		basicInfoDao=new BasicInfoDao(this);
		initView();
		initHandler();
		addListener();
		loadingDialog = LoadingDialogUtil.showLoadingDialog(
				BasicInfoChangeActiviy.this, handler);
		Base_GetRecordInter();
	}
	
	private void initHandler() {
		// The Handler is created on the main thread, so handleMessage runs there and may touch
		// views that the worker threads may not.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message 1: the fetch succeeded and the fields are filled from the loaded values.
				case 1:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					initData();
					break;
				// Message 2: the server's strError text, or a network message, is shown as a
				// toast.
				case 2:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					String msg1 = (String) msg.obj;
					Toast.makeText(BasicInfoChangeActiviy.this, msg1,
							Toast.LENGTH_SHORT).show();
					break;
				// Message 0: the upload was accepted; fields are locked and the button hidden, so
				// this screen sends no second submission.
				case 0:
					Toast.makeText(BasicInfoChangeActiviy.this, "您的修改信息已提交审核" +
							"，请关注查看审核状态，在未通过审核前，" +
							"仍显示原信息。",Toast.LENGTH_SHORT).show();
					setReadWrite(false);
					changeBtn.setVisibility(View.INVISIBLE);
					break;
				case 100:
					Toast.makeText(BasicInfoChangeActiviy.this, "加载数据失败",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				
			}
		};
		
	}

	protected void initData() {
		etStoreName.setText(name);
		etConstacts.setText(linkMan);
		etConstactTel.setText(linkPhone);
		etServerTel.setText(servicePhone);
		etAddress.setText(bussinessAdress);
		// State 1 locks the fields again; state 0 needs nothing here because the button's click
		// handler refuses editing while it holds.
		if(state==1){//状态为1时不可修改
			setReadWrite(false);
		}else if(state==0||state==-1){
			if(state==-1){//审核失败
				Toast.makeText(BasicInfoChangeActiviy.this, "审核失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void initView() {
		changeBtn=(Button) findViewById(R.id.btn_submit_bic);
		etStoreName=(EditText) findViewById(R.id.et_store_name_bic);
		etConstacts=(EditText) findViewById(R.id.et_contacts_bic);
		etConstactTel=(EditText) findViewById(R.id.et_contacts_tel_bic);
		etServerTel=(EditText) findViewById(R.id.et_server_tel);
		etAddress=(EditText) findViewById(R.id.et_address_bic);
		ivBack=(ImageView) findViewById(R.id.iv_back_bic);
		// Fields start locked with a transparent background until the user presses the button.
		setReadWrite(false);
		changeBtn.setText("修改");

		

	}
	
	/**
	 * True restores the platform edit-text background, enables the fields and makes them
	 * focusable; false makes them transparent, disabled and unfocusable.
	 */
	private void setReadWrite(boolean flag) {
		if(flag){
			etStoreName.setBackgroundResource(android.R.drawable.edit_text);
			etConstacts.setBackgroundResource(android.R.drawable.edit_text);
			etConstactTel.setBackgroundResource(android.R.drawable.edit_text);
			etServerTel.setBackgroundResource(android.R.drawable.edit_text);
			etAddress.setBackgroundResource(android.R.drawable.edit_text);
		}else{
			etStoreName.setBackgroundColor(Color.TRANSPARENT);
			etConstacts.setBackgroundColor(Color.TRANSPARENT);
			etConstactTel.setBackgroundColor(Color.TRANSPARENT);
			etServerTel.setBackgroundColor(Color.TRANSPARENT);
			etAddress.setBackgroundColor(Color.TRANSPARENT);
		}
		etStoreName.setEnabled(flag);
		etConstacts.setEnabled(flag);
		etConstactTel.setEnabled(flag);
		etServerTel.setEnabled(flag);
		etAddress.setEnabled(flag);
		if(!flag){
			etStoreName.setFocusable(false);
			etConstacts.setFocusable(false);
			etConstactTel.setFocusable(false);
			etServerTel.setFocusable(false);
			etAddress.setFocusable(false);
		}else{
			// Each requestFocus takes focus from the field before it, so the store name, called
			// last, ends up holding focus.
			showFoucus(etAddress);
			showFoucus(etServerTel);
			showFoucus(etConstactTel);
			showFoucus(etConstacts);
			showFoucus(etStoreName);
		}
		
	}
	
	/**
	 * 设置 edittext能获取焦点
	 * @param name
	 */
	public void showFoucus(EditText name){
		name.setFocusable(true);
		name.setFocusableInTouchMode(true);
		name.requestFocus();
    }


	private void addListener() {
		changeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any state other than 0, including 1 and -1, lets the first press unlock the
				// fields and relabel the button 提交审核.
				if(!isEditable){
					if(state==0){
						Toast.makeText(BasicInfoChangeActiviy.this, "审核中", Toast.LENGTH_SHORT).show();
						return;
					}
					changeBtn.setText("提交审核");
					setReadWrite(true);
					isEditable=true;
				}else{
					//提交审核
					saveInfoInter();
				}
			}
		});
		
		ivBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 保存修改的基本信息
	 */
	private void saveInfoInter() {
		// A field counts as empty only when its text is exactly "", so text made only of spaces
		// passes.
		if(isTextEmpty()){
			Toast.makeText(BasicInfoChangeActiviy.this, "请输入完整基本信息", Toast.LENGTH_SHORT).show();
		}else{
			//有修改则需要审核，无修改直接提交
			String telString=etConstactTel.getText().toString();
			// Example: changing only the service phone leaves isVertifyTextChange false but
			// isBaseTextChange true, so the dialog still appears. With no change at all, nothing
			// is sent and the screen locks as if it had been submitted.
			if(isVertifyTextChange()||isBaseTextChange()){
				 showTipDialog();
			}else{
				setReadWrite(false);
				Toast.makeText(BasicInfoChangeActiviy.this, "提交成功", Toast.LENGTH_SHORT).show();
				changeBtn.setVisibility(View.INVISIBLE);
			}
		}
	}

	private boolean isTextEmpty() {
		String storeString=etStoreName.getText().toString();
		String constactString=etConstacts.getText().toString();
		String telString=etConstactTel.getText().toString();
		String servertelString=etServerTel.getText().toString();
		String adreString=etAddress.getText().toString();
		if("".equals(storeString)||"".equals(constactString)||"".equals(telString)||
				"".equals(servertelString)||"".equals(adreString)){
			return true;
		}
		return false;
	}

	/**
	 * 判断影响提交审核的信息是否改变（改变则需提交审核）
	 * @return
	 */
	private boolean isVertifyTextChange() {
		String constactString=etConstacts.getText().toString();
		String telString=etConstactTel.getText().toString();
		String adreString=etAddress.getText().toString();
		// Only the contact, contact phone and address are compared here; the other two fields are
		// checked by isBaseTextChange.
		if(!constactString.equals(linkMan)||!telString.equals(linkPhone)||
				!adreString.equals(bussinessAdress)){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 判断基本信息是否改变
	 * @return
	 */
	private boolean isBaseTextChange() {
		String storeString=etStoreName.getText().toString();
		String servertelString=etServerTel.getText().toString();
		if(!storeString.equals(name)||!servertelString.equals(servicePhone)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 获取该用户的所有基本信息
	 */
	private void Base_GetRecordInter() {
		// The request runs on its own thread because Android refuses network calls on the main
		// thread.
		new Thread(){
			public void run() {
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				// This list feeds only the old-server path; the new-server path sends the same
				// arg0 key in a map.
				params.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
				String result;
				if (HttpUrls.isNewServer) {// 新服务器
					Map<String, String> params2 = new HashMap<String, String>();
					params2.put("arg0", ConstantUtil.tel);
					result = HttpTools.postForResult(
							HttpUrls.GET_USER_BASE_INFO_URL, params2);
				} else {
					result = LoadData.loadData("Base_GetRecord", params);
				}
				
				LogHelper.e(GlobalData.TEST_TAG, "Base_GetRecord,result:"+result);
				// An empty result sends no message to the handler, so neither the data nor an
				// error toast reaches the screen.
				if(!"".equals(result)){
					try {
						JSONObject jsonObject = new JSONObject(result);
						// iResult 0 carries the data in strResult, -1 carries an error in
						// strError, and 101 triggers ReLoginUtil.loginInter on this thread; when
						// that returns 0 the fetch is started again on a new thread.
						int iresult = jsonObject.getInt("iResult");
						if(iresult==0){
							//加载成功
							JSONObject objResult=jsonObject.getJSONObject("strResult");
							name=objResult.getString("name");
							linkMan=objResult.getString("linkMan");
							linkPhone=objResult.getString("linkPhone");
							servicePhone=objResult.getString("servicePhone");
							bussinessAdress=objResult.getString("businessAdress");
							String stateString=objResult.getString("changeState");
							// State is updated only when changeState is non-empty; otherwise it
							// keeps its previous value.
							if(stateString!=null&&!"".equals(stateString)){
								state=Integer.parseInt(stateString);
							}
							Log.d("monster", state+"**");
							handler.sendEmptyMessage(1);
						}else if(iresult==-1){
							String strError = jsonObject.getString("strError");
							Message msgMessage = new Message();
							msgMessage.what = 2;
							msgMessage.obj = strError;
							handler.sendMessage(msgMessage);
						}else if (iresult == 101) {
								if (ReLoginUtil.loginInter(BasicInfoChangeActiviy.this) == 0) {
								Base_GetRecordInter();
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	
	/**
	 * 修改基本信息
	 */
	private void SU_SetRecord() {
		// Field text is read on the main thread before the worker starts; the thread uses only
		// these final copies.
		final String storeName=etStoreName.getText().toString();
		final String linkmanString=etConstacts.getText().toString();
		final String linkphoneString=etConstactTel.getText().toString();
		final String serviceString=etServerTel.getText().toString();
		final String adreString=etAddress.getText().toString();
		new Thread(){
			public void run() {
				try {
					List<NameValuePair> params=new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
					JSONObject baseObj=new JSONObject();
					baseObj.put("name",storeName);
					baseObj.put("linkMan", linkmanString);
					baseObj.put("linkPhone", linkphoneString);
					baseObj.put("servicePhone", serviceString);
					baseObj.put("bussinessAdress", adreString);
					params.add(new BasicNameValuePair("arg1", baseObj.toString()));
					String result = null;
					if (HttpUrls.isNewServer) {// 新服务器
						Map<String, String> params2 = new HashMap<String, String>();
						// The new-server request uses its own keys: id comes from
						// ConstantUtil.providerCode, and the name and contact travel as shopName
						// and shopManager.
						params2.put("id", ConstantUtil.providerCode);
						params2.put("shopName", storeName);
						params2.put("shopManager", linkmanString);
						params2.put("linkPhone", linkphoneString);
						params2.put("servicePhone", serviceString);
						params2.put("bussinessAdress", adreString);
						result = HttpTools.postForResult(
								HttpUrls.MODIFY_SHOP_INFO_URL, params2);
					} else {
						result = LoadData.loadData("Base_SetRecord", params);
					}
					
					if(!"".equals(result)){
						JSONObject jsonObject = new JSONObject(result);
						int iresult = jsonObject.getInt("iResult");
						if(iresult==0){
							//保存成功
							handler.sendEmptyMessage(0);
						}else if(iresult==-1){
							String strError = jsonObject.getString("strError");
							Message msgMessage = new Message();
							msgMessage.what = 2;
							msgMessage.obj = strError;
							handler.sendMessage(msgMessage);
						}else if (iresult == 101) {
								if (ReLoginUtil.loginInter(BasicInfoChangeActiviy.this) == 0) {
									SU_SetRecord();
							}
						}
					}else{
						Message msgMessage = new Message();
						msgMessage.what = 2;
						msgMessage.obj = "网络异常";
						handler.sendMessage(msgMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			};
		}.start();
	}
	
	/**
	 * 显示提示dialog
	 */
	private void showTipDialog() {
		// showDialogFrame has already shown the dialog when it returns, so the listener is
		// attached to a visible dialog.
		final Dialog dialog=showDialogFrame(R.layout.dialog_tip);
		Button confirmButton=(Button) dialog.findViewById(R.id.btn_tip_dialog);
		confirmButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 提交修改信息
				dialog.dismiss();
				// The dialog is dismissed before the upload starts; the result arrives later
				// through the handler as message 0 or 2.
				SU_SetRecord();
			}
		});
	}
	
	/**
	 * dialogType is a layout resource id. Tapping outside does not close the dialog. Example: on a
	 * 1080×1920 display the window is 918 wide (1080×0.85) and 576 high (1920×0.3), with the
	 * fractions truncated by the int cast.
	 */
	private Dialog showDialogFrame(int dialogType) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogType);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		Display d = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		p.height = (int) (d.getHeight() * 0.3);
		p.width = (int) (d.getWidth() * 0.85);
		window.setAttributes(p);
		dialog.show();
		return dialog;
	}
}
