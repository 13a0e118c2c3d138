/*
 * Shows one merchant project passed in by the caller and lets the merchant apply to join it or
 * resubmit a refused application. onCreate reads the project, a position string and the earlier
 * join records from the launching Intent. The join button opens a form dialog, prefilled either
 * from the matching earlier record or from a background profile request. Submitting posts the form
 * on a worker thread; the handler then dismisses the dialog, a second worker rereads the join list
 * for the project's state, and the activity returns that state and the position to the caller and
 * finishes. Worker threads and the handler share the form fields and joinState, and signal each
 * other only through handler message codes 0 to 3.
 */
package com.dorvaza.helper96156business.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.AgencyEntity;
import com.dorvaza.helper96156business.bean.JoinInfoEntity;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.ReLoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商加项目详情
 */
public class AgencyInfoActivity extends Activity {

	private ImageView ivBack, ivPic;
	private TextView tvName, tvIntro, tvPrice, tvRequire, tvProduct;
	private Button joinBtn;
	/**
	 * Project shown here; its id is sent as arg0 of the join request and matched against
	 * merchantsProjectId in the join list and in jlist.
	 */
	private AgencyEntity entity;

	/**
	 * Created on the main thread in onCreate, so messages sent from worker threads are handled on
	 * the UI thread.
	 */
	private Handler handler;
	/**
	 * Form values written by the profile worker thread and by the OK button, then read by the join
	 * request thread and by handler message 2.
	 */
	protected String state, Adress;
	protected String ShopeName;
	protected String ServiceType;
	protected String LinkMan, LinkPhone;
	private Dialog dialog;
	private EditText etName, etLinkMan, etTel, etadress, etServiceid;
	private Spinner etType;
	private int id;
	/**
	 * Join state of this project; set by Agents_Join, possibly replaced by agents_GetLinkInfoByID,
	 * and returned to the caller under the key state.
	 */
	protected String joinState;
	private String name, phone; //申请人信息
	/**
	 * Position string from the caller, handed back unchanged in the result Intent.
	 */
	private String pos;
	private String isJoin;
	/**
	 * Earlier join records from the caller; read only when the project's isjoin is 未通过, to prefill
	 * the form.
	 */
	private ArrayList<JoinInfoEntity> jlist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency_info);
		
		entity = (AgencyEntity) getIntent().getSerializableExtra("entity");
		pos = getIntent().getStringExtra("pos");
		jlist = (ArrayList<JoinInfoEntity>) getIntent().getSerializableExtra("list");
		initView();

		addListener();

		initHandler();
		
		// setOnClickListener makes a view clickable, so disabling the button must happen after
		// addListener or it would be enabled again. 通过 and 待审批 lock the button, 未通过 keeps it
		// active with a new label, and any other value leaves the layout's label.
		isJoin = entity.getIsjoin();
		if("通过".equals(isJoin)){
			joinBtn.setText("已加盟");
			joinBtn.setClickable(false);
		}else if("待审批".equals(isJoin)){
			joinBtn.setText("审核中");
			joinBtn.setClickable(false);
		}else if("未通过".equals(isJoin)){
			joinBtn.setText("修改");
		}
	}

	/**
	 * 获取商家信息
	 */
	private void Base_GetRecordInter() {
		// Fetches the merchant profile for the phone in ConstantUtil.tel on a worker thread; an
		// empty result is ignored and a JSON error is only printed, so the form stays blank in
		// those cases.
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("arg0",
						ConstantUtil.tel));
				String result="";
				// The new server takes a form map posted to a URL; the older service takes a
				// method name and the NameValuePair list built above.
				if(HttpUrls.isNewServer){
					HashMap<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("arg0", ConstantUtil.tel);
					result = HttpTools.postForResult(HttpUrls.GET_USER_BASEINFO_URL, paramsMap);
				}else{
					result = LoadData.loadData("Base_GetRecord",
							params);
				}
				LogHelper.e(GlobleData.TEST_TAG, "Base_GetRecord,result:" + result);
				if (!"".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						int code = object.getInt("iResult");
						if (code == 0) {
							JSONObject strResult = object
									.getJSONObject("strResult");
							ShopeName = strResult.getString("name");

							LinkMan = strResult.getString("linkMan");
							LinkPhone = strResult.getString("linkPhone");
							Adress = strResult.getString("businessAdress");
							// Message 2 copies these fields into the dialog's EditTexts, which
							// showInfoDialog has already bound.
							handler.sendEmptyMessage(2);
						} else if (code == -1) {
							String err = object.getString("strError");
							Message m = new Message();
							m.what = 3;
							m.obj = err;
							handler.sendMessage(m);
						} else if (code == 101) {
							int i = ReLoginUtil.loginInter(AgencyInfoActivity.this);
							if (i == 0) {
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
	 * 获取加盟列表并更新申请状态
	 */
	private void agents_GetLinkInfoByID() {
		// Runs after a successful join request to read the project's current state back from the
		// join list.
		new Thread() {
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("arg0", ShopeName));
					params.add(new BasicNameValuePair("arg1", ServiceType));
					params.add(new BasicNameValuePair("arg2", LinkPhone));
					params.add(new BasicNameValuePair("arg3", joinState));
					params.add(new BasicNameValuePair("arg4", Adress));

					String result="";
					// With the new server all five arguments are sent empty; only the older
					// service receives the form values.
					if(HttpUrls.isNewServer){
						HashMap<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("arg0", "");
						paramsMap.put("arg1", "");
						paramsMap.put("arg2", "");
						paramsMap.put("arg3", "");
						paramsMap.put("arg4", "");
						result =HttpTools.postForResult(HttpUrls.AGENT_JOIN_LIST_URL, paramsMap);
					}else{
						result = LoadData.loadData("Agents_JoinList", params);
					}

					LogHelper.e(GlobleData.TEST_TAG, "Agents_JoinList,result:" + result);
					if (!"".equals(result)) {
						JSONObject object = new JSONObject(result);
						int code = object.getInt("iResult");
						if (code == 0) {
							JSONObject strResult = object
									.getJSONObject("strResult");
							JSONArray array = strResult.getJSONArray("JoinProvider");
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								// If several entries match the project id, the last one's state is
								// kept.
								if (entity.getId().equals(json.getString("merchantsProjectId"))) {
									joinState = json.getString("state");
								}
							}
							// Message 0 goes out only on code 0. If no JoinProvider entry is for
							// this project, joinState keeps the value set by Agents_Join.
							handler.sendEmptyMessage(0);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	private void agents_GetLinkInfo() {
		new Thread() {
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("arg0",
							ConstantUtil.tel));
					String result = LoadData.loadData("Agents_GetLinkInfo",
							params);
					if (!"".equals(result)) {
						JSONObject object = new JSONObject(result);
						int code = object.getInt("iResult");
						if (code == 0) {
							JSONObject strResult = object
									.getJSONObject("strResult");
							if (strResult != null) {
								
								name = strResult.getString("linkMan");

								phone = strResult.getString("linkPhone");
								
							}
						} else if (code == -1) {
							String err = object.getString("strError");
						} 

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	
	
	/**
	 * Message codes: 0 returns the result and finishes, 1 follows a successful join, 2 fills the
	 * form from the profile, 3 shows a server error text.
	 */
	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:	//加盟申请已提交审核
					Toast.makeText(AgencyInfoActivity.this, "加盟申请已提交审核", Toast.LENGTH_LONG).show();
					// RESULT_OK carries pos and joinState back to the caller before the activity
					// closes.
					Intent intent = new Intent(AgencyInfoActivity.this, AgencyActivity.class);
					intent.putExtra("pos", pos);
					intent.putExtra("state", joinState);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 1:
					// The join list is reread only while the dialog is still showing; if the user
					// closed it before the join reply arrived, no result is set and the activity
					// stays open.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						agents_GetLinkInfoByID();
				}
					break;
				case 2:
					etName.setText(ShopeName);
					etLinkMan.setText(LinkMan);
					etTel.setText(LinkPhone);
					etServiceid.setText(ConstantUtil.providerCode);
					etadress.setText(Adress);
					break;
				case 3:
					if (dialog.isShowing() && dialog != null) {
						dialog.dismiss();
					}
					// obj holds the strError text from the profile request.
					String result = (String) msg.obj;
					Toast.makeText(AgencyInfoActivity.this, result, 500).show();
					break;
				default:
					break;
				}
			};
		};
	}

	/**
	 * 绑定监听事件
	 */
	private void addListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		joinBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				showInfoDialog();
				
			}
		});
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back_ai);
		ivPic = (ImageView) findViewById(R.id.iv_pic_ai);
		tvName = (TextView) findViewById(R.id.tv_name_ai);
		tvIntro = (TextView) findViewById(R.id.tv_intro_ai);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvRequire = (TextView) findViewById(R.id.tv_require);
		tvProduct = (TextView) findViewById(R.id.tv_product);

		joinBtn = (Button) findViewById(R.id.btn_join_ai);

		tvName.setText(entity.getName());
		tvIntro.setText(entity.getDesc());
		tvPrice.setText(entity.getPrice()+"元");
		// A null price shows 面议, a numeric string gets 元 appended (50 becomes 50元), and any other
		// text is shown as is; this replaces the text set just above.
		String price = entity.getPrice();
		if(price!=null){
			if(DataUtil.isNumber(price)){
				tvPrice.setText(price+"元");
			}else{
				tvPrice.setText(price);
			}
		}else{
			tvPrice.setText("面议");
		}
		tvRequire.setText(entity.getRequire());
		tvProduct.setText(entity.getProduct());

		// Shows the project's picurl2 image in ivPic through ImageLoaderUtil's loader.
		ImageLoaderUtil.getImageLoader(this).displayImage(
				entity.getPicurl2(), ivPic);
	}

	/**
	 * 加盟信息对话框
	 */
	private void showInfoDialog() {
		// A new dialog is created on every tap and is already showing on return; the field
		// references below point at this dialog's views, which message 2 and getBeforeInfo then
		// fill.
		dialog = showDialogFrame(R.layout.dialog_agency, 0.88f, 1f);
		etName = (EditText) dialog.findViewById(R.id.et_name_da);
		etTel = (EditText) dialog.findViewById(R.id.et_tel_da);
		etType = (Spinner) dialog.findViewById(R.id.sp_type);
		etServiceid = (EditText) dialog.findViewById(R.id.et_id_da);
		etLinkMan = (EditText) dialog.findViewById(R.id.et_contact);
		etadress = (EditText) dialog.findViewById(R.id.et_adreess);
		Button btOk = (Button) dialog.findViewById(R.id.bt_ok_da);
		Button btCancel = (Button) dialog.findViewById(R.id.bt_cancel_da);

		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// A refused application is prefilled from its earlier record in jlist; any other state
		// loads the merchant profile from the server.
		if("未通过".equals(isJoin)){
			getBeforeInfo();
		}else{
			Base_GetRecordInter();
		}
		
		

		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are stored in the shared fields before validation, so they change even
				// when a check below rejects the form.
				ShopeName = etName.getText().toString();
				
				ServiceType = etType.getSelectedItem().toString();
				LinkPhone = etTel.getText().toString();
				LinkMan = etLinkMan.getText().toString();
				Adress = etadress.getText().toString();

				if ("".equals(ShopeName)) {
					Toast.makeText(AgencyInfoActivity.this, "请填写店面名称", Toast.LENGTH_LONG).show();
					return;
				}
				if ("".equals(LinkPhone)) {
					Toast.makeText(AgencyInfoActivity.this, "请填写电话号码", Toast.LENGTH_LONG).show();
					return;
				}
				// Only a minimum length of 11 characters is checked: 12345678901 passes, while the
				// 10-digit 1380013800 is refused.
				if(etTel.getText().toString().length()<11){
					Toast.makeText(AgencyInfoActivity.this, "请填写正确电话号", Toast.LENGTH_LONG).show();
					return;
				}
				if ("".equals(LinkMan)) {
					Toast.makeText(AgencyInfoActivity.this, "请填写联系人姓名", Toast.LENGTH_LONG).show();
					return;
				}
				if ("".equals(Adress)) {
					Toast.makeText(AgencyInfoActivity.this, "请填写通讯地址", Toast.LENGTH_LONG).show();
					return;
				}
				
				// The dialog stays open while the request runs; message 1 closes it on success,
				// and on any other code no message is sent, so it stays open.
				Agents_Join();
			}

			
		});

		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void getBeforeInfo(){
		// Fills the form from the first jlist record whose merchantsProjectId equals this
		// project's id, then stops; the local entity shadows the field, so the project is reached
		// through this.entity.
		for(int n=0;n<jlist.size();n++){
			JoinInfoEntity entity = jlist.get(n);
			if(entity.getMerchantsProjectId()
					.equals(this.entity.getId())){
			etName.setText(entity.getShopName());
			etadress.setText(entity.getAddress());
			etLinkMan.setText(entity.getLinkman());
			etServiceid.setText(ConstantUtil.providerCode);
			etTel.setText(entity.getLinkPhone());
			// Service type names map to spinner positions 0 to 8, which must match the order of
			// the spinner's entries; an unknown name leaves the current selection.
			String typeName = entity.getServiceTypeName();
			if("百货购物（超市/商场）".equals(typeName)){
				etType.setSelection(0);
			}else if("餐饮（老年餐桌）".equals(typeName)){
				etType.setSelection(1);
			}else if("家政服务".equals(typeName)){
				etType.setSelection(2);
			}else if("生活照料（理发/维修/其他）".equals(typeName)){
				etType.setSelection(3);
			}else if("医药医疗".equals(typeName)){
				etType.setSelection(4);
			}else if("日间照料".equals(typeName)){
				etType.setSelection(5);
			}else if("养老机构".equals(typeName)){
				etType.setSelection(6);
			}else if("文化娱乐".equals(typeName)){
				etType.setSelection(7);
			}else if("社区便利店（小超市/小卖部/食品烟酒类）".equals(typeName)){
				etType.setSelection(8);
			}
			break;
		}
	}
	}
	
	/**
	 * 商家加盟申请
	 */
	protected void Agents_Join() {
		// Posts the project id and form on a worker thread; arg6 with the provider code is sent
		// only to the new server.
		new Thread() {
			public void run() {
				List<NameValuePair> params;
				try {
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("arg0",
							entity.getId()));
					params.add(new BasicNameValuePair("arg1", ShopeName));
					params.add(new BasicNameValuePair("arg2", ServiceType));
					params.add(new BasicNameValuePair("arg3", LinkMan));
					params.add(new BasicNameValuePair("arg4",
							LinkPhone));
					params.add(new BasicNameValuePair("arg5", Adress));

					String result="";
					if(HttpUrls.isNewServer){
						HashMap<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("arg0", entity.getId());
						paramsMap.put("arg1", ShopeName);
						paramsMap.put("arg2", ServiceType);
						paramsMap.put("arg3", LinkMan);
						paramsMap.put("arg4", LinkPhone);
						paramsMap.put("arg5", Adress);
						paramsMap.put("arg6", ConstantUtil.providerCode);
						result = HttpTools.postForResult(HttpUrls.JIAMENG_APPLY_URL,paramsMap);

					}else{
						result = LoadData.loadData("Agents_Join",
								params);
					}

					if (!"".equals(result)) {
						JSONObject object = new JSONObject(result);
						int code = object.getInt("iResult");
						if (code == 0) {
							// The new server's reply is not parsed and a successful application
							// counts as 待审批; for the older service the JoinProvider list is read
							// and the last entry's state is kept.
							if(HttpUrls.isNewServer){
								joinState = "待审批";	
							}else{
								JSONObject strResult = object
										.getJSONObject("strResult");
								JSONArray array = strResult.getJSONArray("JoinProvider");
								
								for (int i = 0; i < array.length(); i++) {
									JSONObject json = array.getJSONObject(i);
									joinState = json.getString("state");
								}
							}
							
							
							// Message 1 dismisses the dialog and starts agents_GetLinkInfoByID.
							handler.sendEmptyMessage(1);
						} 

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 获取Dialog的实例------用于加载对应的布局
	 * 
	 * @param layoutId
	 *            从XML获取布局的id
	 */
	private Dialog showDialogFrame(int layoutId, float hh, float wh) {
		// hh and wh are fractions of the screen height and width; with 0.88 and 1 on a 1080x1920
		// screen the window becomes 1080 wide and 1689 high (1920 × 0.88 = 1689.6, truncated by
		// the int cast).
		final Dialog dialog = new Dialog(AgencyInfoActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置自定义Dialog布局
		dialog.setContentView(layoutId);
		// 设置点击Dialog外部任意区域可关闭Dialog
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);

		Display display = getWindowManager().getDefaultDisplay();
		// 获取对话框当前的参数值
		android.view.WindowManager.LayoutParams p = window.getAttributes(); 
		p.height = (int) (display.getHeight() * hh); // 高度按屏幕高度的hh倍设置
		p.width = (int) (display.getWidth() * wh); // 宽度按屏幕宽度的wh倍设置
		window.setAttributes(p);

		// The dialog is shown before returning, so callers can look up its views at once.
		dialog.show();

		return dialog;
	}
	

}
