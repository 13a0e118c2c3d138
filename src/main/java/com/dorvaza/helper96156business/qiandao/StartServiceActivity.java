/*
 * Loads the details of a service recipient, takes the service worker's ID card through a scan
 * screen, tracks the device location and posts a new service record. onCreate reads the intent
 * extras, then requests the recipient by the card number or ID number it was given. A successful
 * reply fills the bean field and sends message 1 to the handler, which runs setValue to fill the
 * views. A location client keeps lon, lat and address current through the listener. The confirm
 * button needs a loaded bean, a location fix and a scanned ID number; it then posts on a
 * background thread, guarded by isRequesting, and routes on by service type.
 */
package com.dorvaza.helper96156business.qiandao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.PersonInfoBean;
import com.dorvaza.helper96156business.interfaces.DlalogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.qiandao.xstf.DoorTanFangQuestionReadActivity;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.PreferenceHelper;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 开始服务界面（通过2种方式过来界面
 */
public class StartServiceActivity extends Activity {
	private LinearLayout backLL;
	private TextView titleTV;
	private ImageView potraitIV;		//头像
	private TextView nameTV;		//姓名
	private TextView idcardNOTV;		//身份证号
	private TextView tongcardNOTV;		//统筹卡号
	private TextView addr1TV;		//地址1
	private EditText moneyET;		//金额
	/**
	 * Hidden unless the service type is one of the five self-service types checked in getData;
	 * when shown, startService requires a non-empty amount.
	 */
	private LinearLayout moneyLl;		//自助
	private TextView serviceTypeTV;		//服务类别
	private Button okBtn;
	private String serviceTypeName;		//服务类别名称
	private String idCardNO;
	private String tongcardNO;
	/**
	 * Read from the intent and compared with equals in getData and startService, so the intent has
	 * to carry SERVICE_TYPE.
	 */
	private String serviceType;
	/**
	 * Starts as the AREA_ID extra; startService replaces it with the "countryId" or "shinengid"
	 * preference when either is non-empty.
	 */
	private String countryId;
	/**
	 * name, sex, sexCode and age come back from the ID card screen; name and sexCode go into the
	 * upload, and all four are passed on when that person has no record.
	 */
	private String name;
	private String sex;
	private String sexCode;
	private String age;
	/**调身份证控件用到的参数*/
	private String idcard;
	private ImageView idcardIV;
	private FrameLayout addPicLL;
	/**
	 * Base64 of the cropped photo, with '+' already replaced by %2B.
	 */
	private String potraitBase64Str; //照片base64串
	/**照片相关设置start*/
	private String TAG = "StartServiceActivity";
	/**
	 * Request code for a camera capture; its result is handed to photoZoom for cropping.
	 */
	private final int PHOTO_ADD_TAKE_PIC = 2; //选择相机拍照
	/**
	 * Request code for the crop screen, whose bitmap arrives in the "data" extra.
	 */
	public static final int PHOTO_RESULT = 3; //结果处理
	private String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Used by both idcardIV and addPicLL to open the ID card screen.
	 */
	public static final int REQUEST_CODE_GETIDCARD = 5;  // 身份证
	/**
	 * File name under external storage, set by selectSystemTakePic and read again when the camera
	 * returns.
	 */
	private String imageDir; //图片名
	/**照片相关设置end*/
	private PersonInfoBean bean;
	/**
	 * Created during construction on the main thread, so setValue runs there even when the HTTP
	 * callback posts from elsewhere.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
				setValue();
			}
		};
	};
	private LatLng ll;
	private LocationClient mLocationClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * address, lon and lat are overwritten by each location callback; lon and lat both at 0 means
	 * no fix has arrived yet.
	 */
	private String address = "";
	private double lon = 0;
	private double lat = 0;
	/**
	 * Card-number row, hidden by setValue when the lookup was by ID number and the record has no
	 * card number.
	 */
	private LinearLayout bjtLL;
	/**
	 * True when the screen was opened with an ID number; it selects cardOrBjt "1" rather than "2"
	 * in the upload.
	 */
	private boolean isIdCard = false;
	private boolean isRequesting = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.na_start_tangfang_act);
		initView();
		getData();
		LogHelper.e("HttpTools", "tongcardNO:"+tongcardNO+", idCardNO:"+idCardNO);
		// With both extras present both requests go out; whichever reply arrives last replaces
		// bean, and isIdCard is true.
		if(!TextUtils.isEmpty(tongcardNO)){
			getPersonInfo(tongcardNO, "");
		}
		if(!TextUtils.isEmpty(idCardNO)){
			isIdCard = true;
			getPersonInfo("", idCardNO);
		}
		// 定位初始化
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fresh fix every 5000 ms, so the start coordinates are at most one interval
		// old when the user confirms.
		option.setScanSpan(5000);
		// Needed so that BDLocation.getAddrStr supplies the startAddress sent with the record.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	
	/**
	 * 获取传来的数据
	 */
	private void getData() {
		Intent intent = getIntent();
		if(intent.hasExtra(GlobleData.TONG_CARD_NO)){
			tongcardNO = intent.getStringExtra(GlobleData.TONG_CARD_NO);
		}
		if(intent.hasExtra(GlobleData.ID_CARD_NO)){
			idCardNO = intent.getStringExtra(GlobleData.ID_CARD_NO);
		}
		if(intent.hasExtra(GlobleData.SERVICE_TYPE)){
			serviceType = intent.getStringExtra(GlobleData.SERVICE_TYPE);
		}
		if(intent.hasExtra(GlobleData.SERVICE_TYPE_NAME)){
			serviceTypeName = intent.getStringExtra(GlobleData.SERVICE_TYPE_NAME);
		}
		if (intent.hasExtra(GlobleData.AREA_ID)) {
			countryId = intent.getStringExtra(GlobleData.AREA_ID);
		}
		// The five self-service types; startService repeats this list for the amount check and
		// again when choosing where to go after success.
		if(serviceType.equals(GlobleData.SERVICE_TYPE_YLJGFX_BUFFET)
				|| serviceType.equals(GlobleData.SERVICE_TYPE_LNCZ)
				|| serviceType.equals(GlobleData.SERVICE_TYPE_YZYY_BUFFET)
				|| serviceType.equals(GlobleData.SERVICE_TYPE_JJZH_SCFBT)
				|| serviceType.equals(GlobleData.SERVICE_TYPE_SJ_ZC)){
			//自助服务
			moneyLl.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void setValue() {
		//加载头像
		ImageLoaderUtil.getImageLoader(StartServiceActivity.this).displayImage(bean.getPicUrl(), potraitIV);
		nameTV.setText(bean.getName());
		// Masks the middle of the ID number: characters 0–7 are kept, six asterisks follow, then
		// everything from index 14 on. An 18-character number keeps 8 + 4 characters. The ID needs
		// at least 14 characters.
		String idcardText = bean.getIdcard().substring(0, 8) + "******" + bean.getIdcard().substring(14, bean.getIdcard().length());
		idcardNOTV.setText(idcardText);
		// A card number passed in the intent takes priority over the one returned in the record.
		if(TextUtils.isEmpty(tongcardNO)){
			tongcardNOTV.setText(bean.getTongcard());
		}else{
			tongcardNOTV.setText(tongcardNO);
		}
		addr1TV.setText(bean.getAddress());
		serviceTypeTV.setText(serviceTypeName);
		// Hides the card-number row only when the lookup used an ID number and the record has no
		// card number.
		if(TextUtils.isEmpty(bean.getTongcard()) && isIdCard){
			bjtLL.setVisibility(View.GONE);
		}
	}

	private void initView() {
		backLL = (LinearLayout) findViewById(R.id.ll_back);
		backLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StartServiceActivity.this.finish();
			}
		});
		titleTV = (TextView) findViewById(R.id.tv_title);
		titleTV.setText("新建服务记录");
		potraitIV = (ImageView) findViewById(R.id.iv_potrait);		//头像
		nameTV = (TextView) findViewById(R.id.tv_name);		//姓名
		idcardNOTV = (TextView) findViewById(R.id.tv_idcard_no);		//身份证号
		tongcardNOTV = (TextView) findViewById(R.id.tv_tongcard_no);		//统筹卡号
		addr1TV = (TextView) findViewById(R.id.tv_addr1);		//地址1
		moneyLl = (LinearLayout) findViewById(R.id.ll_money);
		moneyET = (EditText) findViewById(R.id.et_money);		//金额
		serviceTypeTV = (TextView) findViewById(R.id.tv_service_type);		//服务类别
		okBtn = (Button) findViewById(R.id.btn_jiandang);
		idcardIV = (ImageView) findViewById(R.id.iv_idcard);
		addPicLL = (FrameLayout) findViewById(R.id.ll_add_pic);
		bjtLL = (LinearLayout) findViewById(R.id.ll_bjt);
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignores taps until the recipient record has loaded.
				if(bean == null){
					return;
				}
				// Disabled before starting so a second tap cannot start another request; only the
				// amount, ID and failure paths of startService turn it back on.
				okBtn.setEnabled(false);
				startService();
			}
		});
		idcardIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**先检测权限*/
				if(!PermissionUtil.hasCameraPermission(StartServiceActivity.this)){
					Tips.instance.tipShort(R.string.no_camera_permission_tip);
					return;
				}
				Intent i = new Intent(StartServiceActivity.this, IdCardResultActivity.class);
				// The type marks the scan as coming from start-service, and IS_NEED_CHECK asks the
				// scan screen to run its check; onActivityResult reads IDCARD_RESULT to see the
				// outcome.
				i.putExtra(GlobleData.IDCARD_TYPE, GlobleData.IDCARD_TYPE_START_SERVICE);
				i.putExtra(GlobleData.IS_NEED_CHECK, true);
				startActivityForResult(i, REQUEST_CODE_GETIDCARD);
			}
		});
		// Same action as tapping idcardIV, so both the empty placeholder and the shown picture
		// reopen the scan.
		addPicLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**先检测权限*/
				if(!PermissionUtil.hasCameraPermission(StartServiceActivity.this)){
					Tips.instance.tipShort(R.string.no_camera_permission_tip);
					return;
				}
				Intent i = new Intent(StartServiceActivity.this, IdCardResultActivity.class);
				i.putExtra(GlobleData.IDCARD_TYPE, GlobleData.IDCARD_TYPE_START_SERVICE);
				i.putExtra(GlobleData.IS_NEED_CHECK, true);
				startActivityForResult(i, REQUEST_CODE_GETIDCARD);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped here.
		if(RESULT_OK != resultCode)
			return;
		// The camera wrote to imageDir under external storage; that file is cropped next, and the
		// crop result comes back as PHOTO_RESULT.
		if(PHOTO_ADD_TAKE_PIC == requestCode){
	    	//拍照结果返回时要进行的处理
			photoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + imageDir)));
	    }
		else if(PHOTO_RESULT == requestCode){
			// 截取图片完成的回调
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photoBm = extras.getParcelable("data");
				// Encodes the bitmap and replaces '+' with %2B so the string survives form
				// encoding unchanged.
				potraitBase64Str = BitmapUtil.getBitmapStrBase64(photoBm).replace("+", "%2B");
				idcardIV.setImageBitmap(photoBm);
				idcardIV.setVisibility(View.VISIBLE);
				addPicLL.setVisibility(View.GONE);
			}
		}else if(REQUEST_CODE_GETIDCARD == requestCode){
			idcard = data.getStringExtra("idcard");
			String idcardstr = data.getStringExtra("idcard");
			name = data.getStringExtra("name");
			sex = data.getStringExtra("sex");
			sexCode = data.getStringExtra("sexCode");
			age = data.getStringExtra("age");
			
			String statusCode = "";
			if(data.hasExtra(GlobleData.IDCARD_RESULT)){
				statusCode = data.getStringExtra(GlobleData.IDCARD_RESULT);
			}
			// On success the number is cleared here and the person is looked up and shown on
			// another screen; otherwise the scanned bitmap in GlobleData is shown in place of the
			// placeholder.
			if(!TextUtils.isEmpty(statusCode) && GlobleData.IDCARD_RESULT_SUCCESS.equals(statusCode)){
				idcard = "";
				getRenyuanInfoByIdcard(idcardstr);
			}else{
				// 显示身份证照片
				if(null != GlobleData.idcardBM){
					idcardIV.setImageBitmap(GlobleData.idcardBM);
					idcardIV.setVisibility(View.VISIBLE);
					addPicLL.setVisibility(View.GONE);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 根据身份证号获取信息
	 * @param idcardstr
	 */
	private void getRenyuanInfoByIdcard(final String idcardstr) {
		// Looks up the service worker by ID number. A result of "0" opens the screen for a person
		// without a record, carrying the scanned details. Any other result is parsed into a new
		// PersonInfoBean and shown on the second result screen. The bean field is not touched.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("card", idcardstr);
		HttpTools.post(StartServiceActivity.this, HttpUrls.RENYUAN_INFO_BY_IDCARD_URL,
				map, true, new HttpRequestCallBack() {
					
			@Override
			public void onSuccess(String result, String msg, int respcode) {
				if(!TextUtils.isEmpty(result)){
					if("0".equals(result)){
						//跳转至服务人员界面
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Intent intent = new Intent(StartServiceActivity.this, FuwurenyuanResultActivity.class);
								intent.putExtra("idcard", idcardstr);
								intent.putExtra("name", name);
								intent.putExtra("sex", sex);
								intent.putExtra("sexCode", sexCode);
								intent.putExtra("age", age);
								startActivity(intent);
							}
						});
					}else{
						//跳转至服务人员信息界面
						final JSONObject json = JsonUtil.transStringToJsonobject(result);
						final PersonInfoBean bean = new PersonInfoBean();
						if(json.has("id")){
							bean.setId(JsonUtil.getStringFromJson(json, "id"));
						}
						if(json.has("name")){
							bean.setName(JsonUtil.getStringFromJson(json, "name"));
						}
						if(json.has("sex")){
							String sexStr = JsonUtil.getStringFromJson(json, "sex");
							bean.setSexCode(sexStr);
							// Sex code "1" maps to SEX_MAN and any other value, including an empty
							// one, maps to SEX_WOMAN; the raw code is kept as sexCode.
							if("1".equals(sexStr)){
								bean.setSex(PersonInfoBean.SEX_MAN);
							}else{
								bean.setSex(PersonInfoBean.SEX_WOMAN);
							}
						}
						// Note the key mapping: "ages" fills age, while "age" fills birth.
						if(json.has("ages")){
							bean.setAge(JsonUtil.getStringFromJson(json, "ages"));
						}
						if(json.has("card")){
							bean.setIdcard(JsonUtil.getStringFromJson(json, "card"));
						}
						if(json.has("age")){
							bean.setBirth(JsonUtil.getStringFromJson(json, "age"));
						}
						if(json.has("phone")){
							bean.setPhone(JsonUtil.getStringFromJson(json, "phone"));
						}
						if(json.has("portrait")){
							bean.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(json, "portrait"));
						}
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Intent intent = new Intent(StartServiceActivity.this, FuwuRenyuanResult2Activity.class);
								intent.putExtra(GlobleData.PERSON_OBJ, bean);
								startActivity(intent);
							}
						});
					}
					
				}
			}
			
			@Override
			public void onFailed(int respcode, String msg) {
				//获取服务人员信息失败
				if(GlobleData.isShowHttpResultCode){
					Tips.instance.tipShort("获取服务人员信息失败," + respcode + "-" + msg);
				}else{
					Tips.instance.tipShort("获取服务人员信息失败," + msg);
				}
			}
			
			@Override
			public void onConnectFailed() {
				Tips.instance.tipShort("获取服务人员信息失败,请检查您的网络");
			}
		});
	}
	
	/**
	 * 获取个人信息
	 */
	private void getPersonInfo(String tongCard, String idCard) {
		// Chooses the endpoint by which key is non-empty: "bjtcard" uses the recipient detail URL
		// and "card" uses the ID-number URL. When both are given, both parameters are sent and the
		// ID-number URL wins, because it is assigned last.
		HashMap<String, String> map = new HashMap<String, String>();
		String url = "";
		if(!TextUtils.isEmpty(tongCard)){
			map.put("bjtcard", tongCard);
			url = HttpUrls.FUWUDUIXIANG_DETAIL_URL;
		}
		if(!TextUtils.isEmpty(idCard)){
			map.put("card", idCard);
			url = HttpUrls.IDCARD_JIANDANG_INFO_URL;
		}
		
		// The operator's phone number is sent with every lookup.
		map.put("createTel", ConstantUtil.tel);
		HttpTools.post(StartServiceActivity.this, url,
				map, true, new HttpRequestCallBack() {
					
		@Override
		public void onSuccess(String result, String msg, int respcode) {
			// Replies of five characters or fewer are dropped without a tip, leaving bean as it
			// was and the views unfilled.
			if(!TextUtils.isEmpty(result) && result.length() > 5){
				JSONObject json = JsonUtil.transStringToJsonobject(result);
				// Replaces the shared recipient record and marks it as TYPE_FWDX before any field
				// is copied in.
				bean = new PersonInfoBean();
				bean.setType(PersonInfoBean.TYPE_FWDX);	//服务对象
				if(json.has("id")){
					bean.setId(JsonUtil.getStringFromJson(json, "id"));
				}
				if(json.has("name")){
					bean.setName(JsonUtil.getStringFromJson(json, "name"));
				}
				if(json.has("birth")){
					// The "birth" value is stored as the age.
					bean.setAge(JsonUtil.getStringFromJson(json, "birth"));
				}
				if(json.has("address")){
					bean.setAddress(JsonUtil.getStringFromJson(json, "address"));
				}
				if(json.has("domicile")){
					bean.setDomicile(JsonUtil.getStringFromJson(json, "domicile"));
				}
				if(json.has("sex")){
					String sexStr = JsonUtil.getStringFromJson(json, "sex");
					bean.setSexCode(sexStr);
					if("1".equals(sexStr)){
						bean.setSex(PersonInfoBean.SEX_MAN);
					}else{
						bean.setSex(PersonInfoBean.SEX_WOMAN);
					}
				}
				if(json.has("card")){
					bean.setIdcard(JsonUtil.getStringFromJson(json, "card"));
				}
				if(json.has("bjtcard")){
					bean.setTongcard(JsonUtil.getStringFromJson(json, "bjtcard"));
				}
				if(json.has("culture")){
					bean.setEdu(JsonUtil.getStringFromJson(json, "culture"));
				}
				if(json.has("live")){
					bean.setLive(JsonUtil.getStringFromJson(json, "live"));
				}
				if(json.has("urgent")){
					bean.setUrgent(JsonUtil.getStringFromJson(json, "urgent"));
				}
				if(json.has("care")){
					bean.setCare(JsonUtil.getStringFromJson(json, "care"));
				}
				// Relative picture paths are prefixed with IMAGE_PATH_PREFIX_2 so the image loader
				// in setValue gets a full URL.
				if(json.has("picture")){
					/**拼接图片路径*/
					bean.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(json, "picture"));
				}
				if(json.has("times")){
					bean.setNum(JsonUtil.getStringFromJson(json, "times"));
				}
				if(json.has("economicsources")){
					bean.setEconomicsources(JsonUtil.getStringFromJson(json, "economicsources"));
				}
				if(json.has("incomelevel")){
					bean.setIncomelevel(JsonUtil.getStringFromJson(json, "incomelevel"));
				}
				if(json.has("medicaretype")){
					bean.setMedicaretype(JsonUtil.getStringFromJson(json, "medicaretype"));
				}
				if(json.has("phone")){
					bean.setPhone(JsonUtil.getStringFromJson(json, "phone"));
				}
				// The views are filled through the handler rather than directly, so setValue runs
				// on the main thread.
				Message msg2 = Message.obtain();
				msg2.what = 1;
				handler.sendMessage(msg2);
			}
		}

		@Override
		public void onFailed(int respcode, String msg) {
			if(GlobleData.isShowHttpResultCode){
				Tips.instance.tipShort("获取信息失败," + respcode + "-" + msg);
			}else{
				Tips.instance.tipShort("获取信息失败," + msg);
			}
		}
		
		@Override
		public void onConnectFailed() {
			Tips.instance.tipShort("获取信息失败,请检查您的网络");
		}
	});
	}
	
	/**
	 * 调用系统相机拍照
	 */
	public void selectSystemTakePic(int requestCode){
        // Uses a fixed name, so each capture overwrites the last temp.jpg; onActivityResult
        // rebuilds the same path from imageDir.
        imageDir = "temp.jpg";                         
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);     
        intent.putExtra(MediaStore.EXTRA_OUTPUT,   
              Uri.fromFile(new File(Environment.getExternalStorageDirectory(),   
              		imageDir)));
        // Only PHOTO_ADD_TAKE_PIC is handled as a camera result in onActivityResult, so callers
        // must pass that code for the crop step to follow.
        startActivityForResult(intent, requestCode);                         
    }
    
    /**
     * 调用系统的裁剪功能
     * @param uri
     */
   public void photoZoom(Uri uri){
     // Asks the system crop activity for a 4:3 crop scaled to 400×300. With return-data set, the
     // bitmap comes back in the "data" extra that onActivityResult reads.
     Intent intent = new Intent("com.android.camera.action.CROP");
     intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
     // crop为true是设置在开启的intent中设置显示的view可以剪裁
     intent.putExtra("crop", "true");
     // aspectX aspectY 是宽高的比例
     intent.putExtra("aspectX", 4);
     intent.putExtra("aspectY", 3);
     // outputX outputY 是裁剪图片宽高
     intent.putExtra("outputX", 400);
     intent.putExtra("outputY", 300);
     intent.putExtra("scale", true);
     intent.putExtra("return-data", true);
     startActivityForResult(intent, PHOTO_RESULT);
   }
   

	/**
	 * 开始服务记录
	 */
	private void startService() {
		// Both coordinates at 0 (no callback yet) or both at Double.MIN_VALUE count as no
		// location; the screen shows a tip and closes rather than re-enabling the button.
		if((lon == 0 && lat == 0) || (lon == Double.MIN_VALUE && lat == Double.MIN_VALUE)){
			//当前位置为空
			Tips.instance.tipShort(R.string.no_location_tip);
			finish();
			return;
		}
		if(serviceType.equals(GlobleData.SERVICE_TYPE_YLJGFX_BUFFET)
				|| serviceType.equals(GlobleData.SERVICE_TYPE_LNCZ)
				|| serviceType.equals(GlobleData.SERVICE_TYPE_YZYY_BUFFET)
				|| serviceType.equals(GlobleData.SERVICE_TYPE_JJZH_SCFBT)
				|| serviceType.equals(GlobleData.SERVICE_TYPE_SJ_ZC)){
			// The amount is only required for the self-service types; other types send whatever
			// the hidden field holds, normally an empty string.
			if(TextUtils.isEmpty(moneyET.getText().toString().trim())){
				Tips.instance.tipShort("请输入金额");
				okBtn.setEnabled(true);
				return;
			}
		}
		if(TextUtils.isEmpty(idcard)){
			Tips.instance.tipShort("请扫描服务人员身份证");
			okBtn.setEnabled(true);
			return;
		}
		// Stops a second upload while one is running. Only the failure branches reset this
		// flag; the success branch closes the screen.
		if(isRequesting){	//避免重复请求
			return;
		}
		isRequesting = true;
		// postForResult returns the response text directly, so the request runs on its own thread
		// and every view change is posted back with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", bean.getId());	//服务对象id
				map.put("serviceType", serviceType);	//服务项目类别
				map.put("createTel", ConstantUtil.tel);	//操作人
				map.put("startLat", "" + lat);	//纬度
				map.put("startLon", "" + lon);	//经度
				map.put("card", idcard);	//服务人员身份证号
				// Name and address are URL-encoded before sending; the other values go as they
				// are.
				map.put("visitors", Tools.urlEncode(name, ""));	//服务人员姓名
				map.put("sex", sexCode);	// 服务人员性别
				map.put("startAddress", Tools.urlEncode(address, ""));	//开始位置
				map.put("money", moneyET.getText().toString().trim());	//金额
				// Area precedence: the "countryId" preference, then the "shinengid" preference,
				// otherwise the AREA_ID intent extra read in getData.
				if(!TextUtils.isEmpty(PreferenceHelper.getString("countryId", ""))){
					countryId = PreferenceHelper.getString("countryId", "");
				}else if(!TextUtils.isEmpty(PreferenceHelper.getString("shinengid", ""))){
					countryId = PreferenceHelper.getString("shinengid", "");
				}
				map.put("serviceArea", countryId);	//区域标识
				//cardOrBjt为1，则为身份证开始服务，2则为统筹卡开始服务，传入START_SERVICE_TYPE时为4
				if(isIdCard){
					map.put("cardOrBjt", "1");
				}else{
					map.put("cardOrBjt", "2");
				}
				if(getIntent().hasExtra(GlobleData.START_SERVICE_TYPE)){
					map.put("cardOrBjt", "4");
				}
				String jsonStr = HttpTools.postForResult(HttpUrls.ADD_SERVICE_RECORD_URL, map);
				
				// An empty response is treated as a network failure.
				if(!TextUtils.isEmpty(jsonStr)){
					JSONObject json = JsonUtil.transStringToJsonobject(jsonStr);
					final String serviceId = JsonUtil.getStringFromJson(json, "id");
					String result = JsonUtil.getStringFromJson(json, "result");
					final String msg = JsonUtil.getStringFromJson(json, "msg");
					// Only result "1" counts as success; any other value shows the server's msg in
					// a dialog.
					if("1".equals(result)){		//请求成功
						/**
						 * 根据不同类型的服务做不同的跳转
						 */
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Tips.instance.tipShort("开始服务成功");
								// Set before any branch calls finish, so the result reaches the caller.
								setResult(Activity.RESULT_OK);
								// Self-service types wait for the user to confirm the dialog, then
								// open the full record list and close. XSTF_SMTF opens the
								// questionnaire with the new record id and the recipient. Every
								// other type just closes.
								if(serviceType.equals(GlobleData.SERVICE_TYPE_YLJGFX_BUFFET)
										|| serviceType.equals(GlobleData.SERVICE_TYPE_LNCZ)
										|| serviceType.equals(GlobleData.SERVICE_TYPE_YZYY_BUFFET)
										|| serviceType.equals(GlobleData.SERVICE_TYPE_JJZH_SCFBT)
										|| serviceType.equals(GlobleData.SERVICE_TYPE_SJ_ZC)){
									//自助服务
									DialogUtil.showTipDialog(StartServiceActivity.this, msg, false, new DlalogCallback() {
										
										@Override
										public void onOk() {
											DialogUtil.dismissDialog();
											//跳转至服务记录列表界面
											Intent intent = new Intent(StartServiceActivity.this, RecordListActivity.class);
											intent.putExtra(GlobleData.QUERY_TYPE, RecordListActivity.QUERYTYPE_ALL);
											startActivity(intent);
											finish();
										}
										
										@Override
										public void onCancel() {
											
										}
									});
								}else if(serviceType.equals(GlobleData.SERVICE_TYPE_XSTF_SMTF)){
									//上门谈防项目
									Intent intent = new Intent(StartServiceActivity.this, DoorTanFangQuestionReadActivity.class);
									intent.putExtra(GlobleData.SERVICE_ID, serviceId);
									intent.putExtra(GlobleData.PERSON_OBJ, bean);
									startActivity(intent);
									finish();
								}else{
									//其它的走的都是签到项目
									finish();
								}
							}
						});
					}else{		//失败回调
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Clears the guard and re-enables the button so the user could
								// retry, but confirming the dialog closes the screen.
								isRequesting = false;
								okBtn.setEnabled(true);
								DialogUtil.showTipDialog(StartServiceActivity.this, msg, false, new DlalogCallback() {
									
									@Override
									public void onOk() {
										DialogUtil.dismissDialog();
										finish();
									}
									
									@Override
									public void onCancel() {
									}
								});
							}
						});
					}
					
				}else{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Here the screen stays open, so the user can tap again once the
							// network is back.
							isRequesting = false;
							okBtn.setEnabled(true);
							Tips.instance.tipShort("开始服务失败,请检查您的网络");
						}
					});
				}
			}
		}).start();
		
	}
	
	@Override
	protected void onDestroy() {
		//退出时销毁定位
		mLocationClient.stop();
		super.onDestroy();
	}
	
	/**
	 * 定位回调监听
	 */
	public class MyLocationListenner implements BDLocationListener {

        @Override
		public void onReceiveLocation(BDLocation location) {
			// Each fix overwrites all three fields, so startService always sends the most recent
			// position and address.
			address = location.getAddrStr();
			lon = location.getLongitude();
			lat = location.getLatitude();
			LogHelper.e(GlobleData.TEST_TAG, "localtion222,"+"lon:"+lon+", lat:"+lat + ",address:" + address);
			
		}

		public void onReceivePoi(BDLocation location) {
		}
	}
	
}
