/*
 * Loads the merchant's basic record and lets the user edit it and submit it for review. onCreate
 * shows a loading dialog and starts Base_GetRecordInter, which fetches the record on a worker
 * thread, through HttpTools or LoadData depending on HttpUrls.isNewServer, stores it in fields and
 * posts 1 so initData fills the inputs. The change button works in two steps: the first tap
 * unlocks the inputs unless the review state is 0, and the next tap validates them and compares
 * them with the loaded fields. Only a real change opens the tip dialog, whose button starts
 * SU_SetRecord; an accepted save posts 0, which locks the inputs again and hides the button.
 */
package com.dorvaza.helper96156business.ui;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.db.BasicInfoDao;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.LoadingDailogUtil;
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
 * 基本信息修改页面
 *
 */
public class BasicInfoChangeActiviy extends Activity {

	private Button changeBtn;
	private ImageView ivBack;
	private EditText etStoreName;
	private EditText etConstacts;
	private EditText etConstactTel;
	private EditText etServerTel;
	private EditText etAddress;

	/**
	 * False until the first accepted tap; after that every tap on the button goes to
	 * saveInfoInter.
	 */
	private boolean isEditable = false;
	private Handler handler;
	private Dialog loadingDialog;

	private BasicInfoDao basicInfoDao;
	/**
	 * These five fields hold the record as loaded and are the baseline that the change checks
	 * compare the inputs against.
	 */
	private String name; // 商家名称
	private String linkMan; // 联系人
	private String linkPhone; // 联系电话
	private String servicePhone; // 服务电话
	private String bussinessAdress; // 详细地址
	/**
	 * Keeps its default 0 until a record with a non-empty changeState loads, so until then the
	 * button refuses to enter edit mode.
	 */
	private int state; // 审核状态信息， 0 审核中， 1 审核通过， -1 审核失败

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_info_change);

		basicInfoDao = new BasicInfoDao(this); // 数据库连接对象
		initView();
		initHandler();
		addListener();

		// Only messages 1 and 2 dismiss this dialog. An empty reply, a JSON error or an unhandled
		// iResult from the record request posts neither.
		loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler);
		Base_GetRecordInter(); // 请求基本信息
	}

	/**
	 * 初始化handler
	 */
	private void initHandler() {
		// Message codes: 0 means the save was accepted, 1 means the record loaded, 2 carries an
		// error string in msg.obj, and 100 only shows a toast.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 100:// 加载数据错误
					Toast.makeText(BasicInfoChangeActiviy.this, "加载数据失败", Toast.LENGTH_SHORT)
							.show();
					break;
				case 1:// 成功回显数据
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					initData();
					break;
				case 2: // 请求错误
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					String result = (String) msg.obj;
					Toast.makeText(BasicInfoChangeActiviy.this, result, Toast.LENGTH_SHORT)
							.show();
					break;
				case 0: // 提交审核
					Toast.makeText(
							BasicInfoChangeActiviy.this,
							"您的修改信息已提交审核，请关注查看审核状态，在未通过审核前，仍显示原信息。",
							Toast.LENGTH_SHORT).show();
					setReadWrite(false);
					changeBtn.setVisibility(View.INVISIBLE);
				default:
					break;
				}
			};
		};
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		etStoreName.setText(name);
		etConstacts.setText(linkMan);
		etConstactTel.setText(linkPhone);
		etServerTel.setText(servicePhone);
		etAddress.setText(bussinessAdress);
		
		if(state == 1){ // 审核通过
			setReadWrite(false);
		}else if(state == 0 || state == -1){ // 审核中或审核失败
			// A failed review leaves the inputs locked as initView set them, but the user may
			// still tap to edit, since only state 0 is refused.
			if(state == -1) // 审核失败
				Toast.makeText(this, "审核失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		changeBtn = (Button) findViewById(R.id.btn_submit_bic);

		etStoreName = (EditText) findViewById(R.id.et_store_name_bic);
		etConstacts = (EditText) findViewById(R.id.et_contacts_bic);
		etConstactTel = (EditText) findViewById(R.id.et_contacts_tel_bic);
		etServerTel = (EditText) findViewById(R.id.et_server_tel);
		etAddress = (EditText) findViewById(R.id.et_address_bic);

		ivBack = (ImageView) findViewById(R.id.iv_back_bic);

		// The inputs start locked and transparent, whatever the record says, until the user taps
		// the button.
		setReadWrite(false);
		changeBtn.setText("修改");
	}

	/**
	 * 设置输入框是否可以编辑
	 * @param isReadWrite 
	 * true 输入框可以编辑，使用输入框背景
	 * false 输入框不可以编辑，背景为透明
	 */
	private void setReadWrite(boolean isReadWrite) {
		if (isReadWrite) {
			etStoreName.setBackgroundResource(android.R.drawable.edit_text);
			etConstacts.setBackgroundResource(android.R.drawable.edit_text);
			etConstactTel.setBackgroundResource(android.R.drawable.edit_text);
			etServerTel.setBackgroundResource(android.R.drawable.edit_text);
			etAddress.setBackgroundResource(android.R.drawable.edit_text);
		} else {
			etStoreName.setBackgroundColor(Color.TRANSPARENT);
			etConstacts.setBackgroundColor(Color.TRANSPARENT);
			etConstactTel.setBackgroundColor(Color.TRANSPARENT);
			etServerTel.setBackgroundColor(Color.TRANSPARENT);
			etAddress.setBackgroundColor(Color.TRANSPARENT);
		}

		etStoreName.setEnabled(isReadWrite);
		etConstacts.setEnabled(isReadWrite);
		etConstactTel.setEnabled(isReadWrite);
		etServerTel.setEnabled(isReadWrite);
		etAddress.setEnabled(isReadWrite);
		// Disabling alone does not stop the inputs from holding focus, so focusability is cleared
		// as well.
		if (!isReadWrite) {
			etStoreName.setFocusable(false);
			etConstacts.setFocusable(false);
			etConstactTel.setFocusable(false);
			etServerTel.setFocusable(false);
			etAddress.setFocusable(false);
		} else {
			// Each call requests focus, so the last one wins: the store name ends up focused, at
			// the top of the form.
			showFoucus(etAddress);
			showFoucus(etServerTel);
			showFoucus(etConstactTel);
			showFoucus(etConstacts);
			showFoucus(etStoreName);
		}
	}
	
	/**
	 * 以参数作为焦点
	 * @param editText 要获得焦点的输入框
	 */
	public void showFoucus(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
	}

	private void addListener() {
		changeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isEditable) {
					// Editing is refused while a review is pending.
					if(state == 0){ // 审核中
						Toast.makeText(BasicInfoChangeActiviy.this, "审核中", Toast.LENGTH_SHORT).show();
						return;
					}
					changeBtn.setText("提交审核");
					setReadWrite(true);
					isEditable = true;
				} else {
					saveInfoInter();
				}
			}
		});

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BasicInfoChangeActiviy.this.finish();
			}
		});
	}

	/**
	 * 提交修改的基本信息
	 */
	private void saveInfoInter() {

		// Only exactly empty text counts as missing, so an input holding only a space passes this
		// check.
		if (isTextEmpty()) {
			Toast.makeText(this, "请输入完整基本信息", Toast.LENGTH_SHORT).show();
			return;
		}

		String contactsTel = etConstactTel.getText().toString(); // 联系电话
														
		boolean isVertifyTextChange = isVertifyTextChange();
		boolean isBaseTextChange = isBaseTextChange();		

		// Either group of changed fields leads to the same confirmation dialog; both checks are
		// computed before the test.
		if (isVertifyTextChange
				|| isBaseTextChange) {
			showTipDialog(); // 需要验证

		} else { // 内容无变化
			// With nothing changed no request is sent; success is reported locally and the button
			// is hidden.
			setReadWrite(false);
			Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
			changeBtn.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 判断文本内容是否为空
	 * @return true 文本有空 ，false 文本内容都不为空
	 */
	private boolean isTextEmpty() {
		String name = etStoreName.getText().toString(); // 商家名称
		String linkMan = etConstacts.getText().toString(); // 联系人
		String linkPhone = etConstactTel.getText().toString(); // 联系电话
		String servicePhone = etServerTel.getText().toString(); // 服务电话
		String address = etAddress.getText().toString(); // 详细地址
		
		if ("".equals(name) || "".equals(linkMan) || "".equals(linkPhone)
				|| "".equals(servicePhone) || "".equals(address) ) {
			return true;
		}
		return false;
	}
	
	/**
	 * 验证文本内容是否变化
	 * @return true 文本有变化，false 文本无变化
	 */
	private boolean isVertifyTextChange() {
		String linkMan = etConstacts.getText().toString(); // 联系人
		String linkPhone = etConstactTel.getText().toString(); // 联系电话
		String address = etAddress.getText().toString(); // 详细地址
		
		// If the record never loaded, the baseline fields are null, so equals returns false and
		// any text counts as a change; for example "abc".equals(null) gives false, and the method
		// returns true.
		if (!linkMan.equals(this.linkMan) || !linkPhone.equals(this.linkPhone)
				|| !address.equals(this.bussinessAdress)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断基本文本内容是否变化
	 * @return true 文本有变化，false 文本无变化
	 */
	private boolean isBaseTextChange() {
		String name = etStoreName.getText().toString(); // 商家名称
		String servicePhone = etServerTel.getText().toString(); // 服务电话
		
		if (!name.equals(this.name)
				|| !servicePhone.equals(this.servicePhone) ) {
			return true;
		}
		return false;
	}

	/**
	 * 获取用户基本信息接口
	 */
	private void Base_GetRecordInter() {

		// The request runs off the main thread; results reach the UI only through handler
		// messages.
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
				String result ;
				if(HttpUrls.isNewServer){
					Map<String,String> map=new HashMap<String, String>();
					map.put("arg0", ConstantUtil.tel);
					result=HttpTools.postForResult(HttpUrls.GET_USER_BASEINFO_URL, map);
				}else{
					result = LoadData.loadData("Base_GetRecord", params);
				}
				
				LogHelper.e(GlobleData.TEST_TAG, "Base_GetRecord,result:"+result);
				// An empty reply returns without posting anything, so the loading dialog stays
				// open.
				if( "".equals(result) ) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);

					int iResult = jsonObject.getInt("iResult");
					if (iResult == 0) {
						JSONObject strResult = jsonObject
								.getJSONObject("strResult");
						name = strResult.getString("name");
						linkMan = strResult.getString("linkMan");
						linkPhone = strResult.getString("linkPhone");
						servicePhone = strResult.getString("servicePhone");
						bussinessAdress = strResult.getString("businessAdress");
						String string = strResult.getString("changeState");
						// A null or empty changeState leaves state at its earlier value, 0 on
						// first load.
						if(string!=null&&!"".equals(string)){
							state = Integer.parseInt(string);
						}
						Log.d("monster",state+"**");
						handler.sendEmptyMessage(1);

					} else if (iResult == -1) { // 请求错误
						String error = jsonObject.getString("strError");
						Message message = new Message();
						message.what = 2;
						message.obj = error;
						handler.sendMessage(message);
					} else if (iResult == 101) {// 需要重新登录
						if (ReLoginUtil.loginInter(BasicInfoChangeActiviy.this) == 0) {
							Base_GetRecordInter();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * 给服务器提交保存的数据
	 */
	private void SU_SetRecord() {
		// The inputs are read here, on the calling thread, and captured as finals so the worker
		// thread uses a snapshot of the form.
		final String name = etStoreName.getText().toString(); // 商家名称
		final String linkMan = etConstacts.getText().toString(); // 联系人
		final String linkPhone = etConstactTel.getText().toString(); // 联系电话
		final String servicePhone = etServerTel.getText().toString(); // 服务电话
		final String bussinessAdress = etAddress.getText().toString(); // 详细地址

		new Thread() {
			public void run() {
				try {
					String result ;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
					JSONObject obj = new JSONObject();
					obj.put("name", name);
					obj.put("linkMan", linkMan);
					obj.put("linkPhone", linkPhone);
					obj.put("servicePhone", servicePhone);
					obj.put("bussinessAdress", bussinessAdress);
					// The older interface takes the record as one JSON string in arg1. The newer
					// one gets flat keys under other names, with the provider code as id.
					params.add(new BasicNameValuePair("arg1", obj.toString()));
					if(HttpUrls.isNewServer){
						Map<String,String> map=new HashMap<String, String>();
						map.put("id", ConstantUtil.providerCode);
						map.put("shopName", name);
						map.put("shopManager", linkMan);
						map.put("linkPhone", linkPhone);
						map.put("servicePhone", servicePhone);
						map.put("bussinessAdress", bussinessAdress);
						result=HttpTools.postForResult(HttpUrls.MODIFY_SHOPER_INFO_URL, map);
					}else{
						result = LoadData.loadData("Base_SetRecord", params);
					}
					if (!"".equals(result)) {
						JSONObject object = new JSONObject(result);
						int iResult = object.getInt("iResult");
						if (iResult == 0) {
							handler.sendEmptyMessage(0);
						} else if (iResult == -1) { // 请求错误
							String error = object.getString("strError");
							Message message = new Message();
							message.what = 2;
							message.obj = error;
							handler.sendMessage(message);
						} else if (iResult == 101) {// 需要重新登录
							if (ReLoginUtil.loginInter(BasicInfoChangeActiviy.this) == 0) {
								SU_SetRecord();
							}
						}
					} else {
						// An empty reply is reported as a network error with the message that the
						// handler shows.
						Message message = new Message();
						message.what = 2;
						message.obj = "网络异常";
						handler.sendMessage(message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	/**
	 * 显示提示对话框
	 */
	private void showTipDialog() {
		// The save only starts from this dialog's button, so closing the dialog by other means
		// sends nothing.
		final Dialog dialog = showDialogFrame(R.layout.dialog_tip);
		Button btnTip = (Button) dialog.findViewById(R.id.btn_tip_dialog);
		btnTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SU_SetRecord();
			}
		});
	}

	/**
	 * 显示对话框布局
	 * 
	 * @param layoutId 对话框布局
	 * @return 已显示的对话框
	 */
	private Dialog showDialogFrame(int layoutId) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutId);
		// The dialog does not close on an outside touch, so the user has to answer it.
		dialog.setCanceledOnTouchOutside(false); // 设置点击外侧不消失
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER); // 居中

		Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// The size is a fraction of the display, truncated to int; a 1080 by 1920 screen gives a
		// width of 918 and a height of 576.
		p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
		p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
		window.setAttributes(p);
		dialog.show();
		return dialog;
	}
}
