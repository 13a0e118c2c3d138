/*
 * Shows one person's record and files it with the server, or completes an existing one. onCreate()
 * reads intent extras to pick the mode: a filing type, a read-only detail view or completion. It
 * also starts a location client that keeps `lon` and `lat` current, and looks the person up by ID
 * card and/or tong card number. When a lookup gets a usable answer, it builds a new PersonInfoBean
 * and posts message 1 to `handler`, which fills the views through setValue(). Tapping the OK view
 * runs judge(), which validates the form and location, then calls jiandang() directly or first
 * uploads the captured photos one at a time through uploadImages() and message 2. The county,
 * street and community pickers are chained by parent ID, and a 60-second countdown thread drives
 * the verification code button through `codeHandler`.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.adapter.TakePhotoAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.CountryBean;
import com.dorvaza.helper96156business.ec_monitor.bean.PersonInfoBean;
import com.dorvaza.helper96156business.ec_monitor.bean.RYFLBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.RYFLDialogCallback;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.IntentUtils;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.StringUtil;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;
import com.dorvaza.helper96156business.views.datepicker.MyCenterPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the picker views, the OK view and the code button; onClick()
 * switches on the view ID to choose what to do.
 */
public class FuwuduixiangDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Person being shown; set from the PERSON_OBJ extra or replaced by each lookup response.
	 * judge() returns early while it is null, while setValue(), infoWriteTip() and jiandang() read
	 * it without a null check, so they must only run after it is set.
	 */
	private PersonInfoBean bean;

	private TextView titleTV;
	private LinearLayout ll_yz_choice;
	private LinearLayout ll_ylzc_choice;
	private LinearLayout backLL;
	private LinearLayout sexAgeLL;
	private LinearLayout bjtLL;
	private LinearLayout idCardLL;
	private ImageView potraitIV;
	private TextView nameTV;
	private TextView sexTV;
	private TextView ageTV;

	private LinearLayout whcdLL;
	private LinearLayout zlcdLL;
	private LinearLayout jzztLL;
	private LinearLayout jjlyLL;
	private LinearLayout srspLl;
	private LinearLayout yblbLL;
	private LinearLayout jjlxrLL;
	private LinearLayout jjlxrdhLL;
	private LinearLayout flyjLl;
	private LinearLayout rylxjLl;

	private LinearLayout ll_ylzc_need_verify_phone;
	private LinearLayout ll_ylzc_verify_phone;
	private EditText edt_ylzc_verify_phone_num;
	private LinearLayout ll_call_encode;
	private EditText edt_call_encode;
	private Button getCodeBtn;

	private LinearLayout tanfangCountyLl;
	private LinearLayout tanfangStreetLl;
	private LinearLayout tanfangCommunityLl;
	private LinearLayout tanfangTelLl;
	private LinearLayout tanfangPhoneLl;
	private TextView idcardNOTV;
	private TextView tongcardNOTV;
	private EditText hujiAddrET;
	private TextView juzhuCountyTv;
	private TextView juzhuStreetTv;
	TextView juzhuShequTv;
	private TextView juzhuAddressTitleTv;
	private EditText juzhuAddrEt;
	private TextView eduTV;
	private TextView careTV;
	private TextView liveTV;
	private TextView incomeSRCTV;
	private TextView incomeLevelTV;
	private TextView yibaoTypeTV;
	private EditText urgentTV;
	private EditText selfPhoneTv;
	private EditText urgentPhoneTV;
	private TextView rylxTv;
	private EditText flyjEt;
	private TextView okTV;

	private EditText tanfangTelEt;
	private EditText tanfangPhoneEt;
	private TextView tanfangCountyTv;
	private TextView tanfangStreetTv;
	TextView tanfangCommunityTv;
	private LinearLayout objectPhotoLl;
	private RecyclerView rv;
	/**
	 * Request codes that route onActivityResult(): 1 for the camera capture, which leads on to the
	 * crop, and 2 for the cropped result, which is decoded and added to the photo grid.
	 */
	private final int REQUEST_CODE_CAPTURE_CAMERA = 1;
	private final int PHOTO_RESULT = 2;
	/**
	 * Last cropped photo as Base64 with each '+' replaced by %2B, the form in which it is added to
	 * the adapter and later sent as the upload body.
	 */
	private String base64Str;
	private TakePhotoAdapter adapter;

	private RadioGroup rg;
	private RadioGroup rg_ylzc;
	private RadioGroup rg_ylzc_need_verify_phone;

	/**
	 * Filing type sent as 'type' by the ID card lookup and by filing; taken from the jiandang_type
	 * extra, or from the DUIXIANG_INFO_TYPE extra in the one getData() branch that handles detail
	 * type 3.
	 */
	private String type;
	private String tongCardNO;
	private String idCard;

	private Handler codeHandler;

	/**
	 * Cleared when a code request thread starts and set again only when the countdown thread
	 * reaches zero, so further taps within those 60 seconds send no new request.
	 */
	private boolean isCanGetCode = true;

	/**
	 * Fixed choice lists for the select dialogs; the chosen label itself is written to the view
	 * and later sent as text, so no index is kept.
	 */
	private String[] edus = { "小学", "初中", "高中", "技校", "职高", "中专", "大专", "本科", "硕士", "博士", "博士后", "其它" };
	private String[] incomeSrcs = { "城镇职工养老保险金", "机关事业单位离退休费", "农村养老保险金", "城乡无保障居民养老金",
			"社会救济", "配偶供养", "子女供养", "其它" };
	private String[] incomeLevels = { "500元以下", "500-2000元", "2001-3000元", "3001-5000元",
			"5000元以上" };
	private String[] yibaoTypes = { "城镇职工医疗保险", "机关事业单位公费医疗", "城镇居民大病医疗保险",
			"农村新型合作医疗", "征地超转人员医疗报销", "其它" };

	private String[] ziliStatus = { "完全自理", "半自理", "不能自理" };
	private String[] juzhuStatus = { "仅与父母同住", "仅与配偶同住", "与成年子女同住",
			"仅与未成年(14岁以下)亲属同住", "仅与保姆同住", "独居", "居于社会养老机构", "其它" };
	private String bankCardNo;
	/**
	 * Region IDs for the residence (juzhu) and visit (tanfang) pickers. Choosing a county clears
	 * the street and community IDs under it, and choosing a street clears the community ID, so a
	 * lower level does not keep an ID from an old parent.
	 */
	private String juzhuCountyId = "";
	private String juzhuStreetId = "";
	String juzhuCommunityId = "";
	private String tanfangCountyId = "";
	private String tanfangStreetId = "";
	String tanfangCommunityId = "";
	/**
	 * Value of the chosen person category, sent as subsidymethodType; set by the picker or from
	 * subsidymethodTypeId in a lookup response.
	 */
	private String ryflId = "";
	private String jd_type;
	String type_id;
	String type_name;

	/**
	 * Last fix from the location listener; both stay 0 until the first callback, and judge()
	 * closes the screen while they are both 0 or both Double.MIN_VALUE.
	 */
	private double lon = 0;
	private double lat = 0;

	/**
	 * True when the intent carries the isManualWrite extra, whatever its value; jiandang() then
	 * adds dataSources 3 and the uploaded photo paths.
	 */
	private boolean isManualWrite = false;
	/**
	 * Set true by either lookup when the record has no picture; nothing in this class clears it,
	 * so once set, judge() requires at least one captured photo before filing.
	 */
	private boolean needObjectImg;
	/**
	 * Timestamp-based base name shared by the capture, crop and decode steps; a new name is made
	 * on each tap of the plus cell, so every photo gets its own file.
	 */
	private String picName = "";

	private boolean isObjectPhotos = false;

	/**
	 * Index in adapter.getDatas() of the photo being uploaded; handler message 2 advances it until
	 * the last photo, then filing starts.
	 */
	private int currentIndex = 0;

	/**
	 * Upload results, each with a '|' in front; e.g. two uploads returning a and b give "|a|b".
	 * Sent as fieldPhoto in manual mode.
	 */
	private String objectPicUrl = "";

	/**
	 * Option lists for the region dialogs, cleared before each request and refilled in the
	 * response; `sorters` is filled by getRyfl() and only appended to.
	 */
	private ArrayList<CountryBean> counties = new ArrayList<CountryBean>();
	private ArrayList<CountryBean> streets = new ArrayList<CountryBean>();
	ArrayList<CountryBean> communities = new ArrayList<CountryBean>();
	private List<RYFLBean> sorters = new ArrayList<RYFLBean>();

	private LocationClient mLocationClient;
	public MyLocationListener myListener = new MyLocationListener();
	/**
	 * Radio choices sent as isBasic and isMealaidBasic, plus the switch for phone verification;
	 * each starts at 1 and is set to 0 or 1 by its radio group, and the first two also by the tong
	 * card lookup.
	 */
	private int isBasic = 1;
	private int isMealaidBasic = 1;
	private int needVerifyPhoneNum = 1;
	MyCenterPopup popupView;

	/**
	 * Main-thread handler shared by the lookups, the photo uploads and the code request. Message 1
	 * with a String shows that text; message 1 without one means `bean` was replaced, so the views
	 * are refilled. Message 2 means one upload finished.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (msg.obj instanceof String) {
					// 获取验证码失败的提示
					Tips.instance.tipShort((String) msg.obj);
				} else {
					setValue();
					// The photo row is shown only when the refilled record has no portrait URL,
					// the same case in which the lookup set needObjectImg.
					if(StringUtil.isNullOrEmpty(bean.getPicUrl())){
						objectPhotoLl.setVisibility(View.VISIBLE);
					}
				}
			} else if (msg.what == 2) {
				// Example with three photos: uploads run for index 0, 1 and 2; after the third
				// message 2 the index equals size - 1, so filing starts instead of another upload.
				if (currentIndex < adapter.getDatas().size() - 1) {
					currentIndex++;
					uploadImages();
				} else {
					jiandang();
				}
			}
		}
	};

	/**
	 * Order matters: initView() must run before getData(), which sets visibility and text on those
	 * views, and getData() must run before the lookups, since it reads idCard, tongCardNO and type
	 * from the extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.na_tanfang_detail_act);

		// These three extras are kept in fields here; the rest of the screen reads jiandang_type
		// again from the intent where it needs it.
		jd_type = getIntent().getStringExtra("jiandang_type");
		type_id = getIntent().getStringExtra("type_id");
		type_name = getIntent().getStringExtra("type_name");

		initPop();

		// 定位
		startLocation();

		initView();

		initCodeHanlder();

		getData();
		// Both lookups run when both numbers are given; each replaces `bean` when its answer
		// comes, so the one that answers last is what the form shows.
		if (!TextUtils.isEmpty(idCard)) {
			getPersonInfoByIdCard();
		}
		if (!TextUtils.isEmpty(tongCardNO)) {
			getPersonInfoByTongCard();
		}

		 // Loads the person category list in the background so the picker has options when tapped.
		 getRyfl();

	}

	private void initPop() {

		popupView = new MyCenterPopup(FuwuduixiangDetailActivity.this);
	}

	/**
	 * Asks for a fix every 5000 ms in bd09ll coordinates with address data; the listener only
	 * copies longitude and latitude. The client is stopped in onDestroy().
	 */
	private void startLocation() {
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开GPS
		option.setCoorType("bd09ll");// 返回bd09ll坐标
		option.setScanSpan(5000);// 定位请求间隔，单位ms
		option.setIsNeedAddress(true);// 需要地址信息

		mLocationClient.setLocOption(option);

		mLocationClient.start();
	}

	/**
	 * Binds the views and wires their listeners. Views that register the activity itself route
	 * through onClick(); the back row, the three radio groups and the photo adapter have their own
	 * listeners.
	 */
	private void initView() {
		backLL = (LinearLayout) this.findViewById(R.id.ll_back);
		ll_yz_choice = (LinearLayout) this.findViewById(R.id.ll_yz_choice);
		ll_ylzc_choice = (LinearLayout) this.findViewById(R.id.ll_ylzc_choice);
		backLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleTV = (TextView) this.findViewById(R.id.tv_title);
		potraitIV = (ImageView) this.findViewById(R.id.iv_potrait);
		nameTV = (TextView) this.findViewById(R.id.tv_name);
		sexTV = (TextView) this.findViewById(R.id.tv_sex);
		ageTV = (TextView) this.findViewById(R.id.tv_age);

		idcardNOTV = (TextView) this.findViewById(R.id.tv_idcard_no);
		tongcardNOTV = (TextView) this.findViewById(R.id.tv_tongcard_no);
		hujiAddrET = (EditText) this.findViewById(R.id.et_huji_addr);

		juzhuCountyTv = (TextView) this.findViewById(R.id.tv_juzhu_county);
		juzhuStreetTv = (TextView) this.findViewById(R.id.tv_juzhu_street);
		juzhuShequTv = (TextView) this.findViewById(R.id.tv_juzhu_shequ);
		juzhuAddressTitleTv = (TextView)this.findViewById(R.id.tv_juzhu_address_title);
		juzhuAddrEt=(EditText)this.findViewById(R.id.tv_juzhu_addr);

		eduTV = (TextView) this.findViewById(R.id.tv_edu);
		careTV = (TextView) this.findViewById(R.id.tv_care);
		liveTV = (TextView) this.findViewById(R.id.tv_live);
		incomeSRCTV = (TextView) this.findViewById(R.id.tv_economicsources);
		incomeLevelTV = (TextView) this.findViewById(R.id.tv_incomelevel);
		yibaoTypeTV = (TextView) this.findViewById(R.id.tv_medicaretype);
		urgentTV = (EditText) this.findViewById(R.id.tv_urgent);
		selfPhoneTv = (EditText) this.findViewById(R.id.tv_self_phone);
		urgentPhoneTV = (EditText) this.findViewById(R.id.tv_urgent_phone);
		okTV = (TextView) this.findViewById(R.id.tv_jiandang);

		sexAgeLL = (LinearLayout) this.findViewById(R.id.ll_sex_age);
		bjtLL = (LinearLayout) this.findViewById(R.id.ll_bjt);
		idCardLL = (LinearLayout) this.findViewById(R.id.ll_idcard);

		whcdLL = (LinearLayout) this.findViewById(R.id.ll_whcd);
		zlcdLL = (LinearLayout) this.findViewById(R.id.ll_zlcd);
		jzztLL = (LinearLayout) this.findViewById(R.id.ll_jzzt);
		jjlyLL = (LinearLayout) this.findViewById(R.id.ll_jjly);
		srspLl = (LinearLayout) this.findViewById(R.id.ll_srsp);
		yblbLL = (LinearLayout) this.findViewById(R.id.ll_yblb);
		jjlxrLL = (LinearLayout) this.findViewById(R.id.ll_jjlxr);
		jjlxrdhLL = (LinearLayout) this.findViewById(R.id.ll_jjlxrdh);
		flyjLl = (LinearLayout) this.findViewById(R.id.ll_flyj);
		rylxjLl = (LinearLayout) this.findViewById(R.id.ll_rylx);

		ll_ylzc_need_verify_phone = (LinearLayout) findViewById(R.id.ll_ylzc_need_verify_phone);
		ll_ylzc_verify_phone = (LinearLayout) findViewById(R.id.ll_ylzc_verify_phone);
		edt_ylzc_verify_phone_num = (EditText) findViewById(R.id.edt_ylzc_verify_phone_num);

		ll_call_encode = (LinearLayout) findViewById(R.id.ll_call_encode);
		edt_call_encode = (EditText) findViewById(R.id.tv_call_encode);
		getCodeBtn = (Button) findViewById(R.id.btn_get_code);

		tanfangCountyLl = (LinearLayout) this.findViewById(R.id.ll_county);
		tanfangStreetLl = (LinearLayout) this.findViewById(R.id.ll_street);
		tanfangCommunityLl = (LinearLayout) this.findViewById(R.id.ll_community);
		tanfangTelLl = (LinearLayout) this.findViewById(R.id.ll_tel);
		tanfangPhoneLl = (LinearLayout) this.findViewById(R.id.ll_phone);

		tanfangCountyTv = (TextView) this.findViewById(R.id.tv_county);
		tanfangStreetTv = (TextView) this.findViewById(R.id.tv_street);
		tanfangCommunityTv = (TextView) this.findViewById(R.id.tv_community);
		rylxTv = (TextView) this.findViewById(R.id.tv_rylx);

		tanfangTelEt = (EditText) this.findViewById(R.id.et_tel);
		tanfangPhoneEt = (EditText) this.findViewById(R.id.et_phone);
		flyjEt=(EditText)this.findViewById(R.id.et_flyj);

		objectPhotoLl = (LinearLayout) this.findViewById(R.id.ll_object_photo);
		rg = (RadioGroup) this.findViewById(R.id.rg);
		// Maps the yes and no buttons to isBasic 1 and 0; any other checked ID leaves the value as
		// it was.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_yes:
					isBasic = 1;
					break;
				case R.id.rb_no:
					isBasic = 0;
					break;

				default:
					break;
				}
			}
		});

		rg_ylzc = (RadioGroup) this.findViewById(R.id.rg_ylzc);
		rg_ylzc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_ylzc_yes:
						isMealaidBasic = 1;
						break;
					case R.id.rb_ylzc_no:
						isMealaidBasic = 0;
						break;

					default:
						break;
				}
			}
		});

		rg_ylzc_need_verify_phone = (RadioGroup) this.findViewById(R.id.rg_ylzc_need_verify_phone);
		// Both answers clear the phone and code fields, so entries start empty after each switch;
		// only the yes answer shows the input row and turns verification on for judge() and
		// jiandang().
		rg_ylzc_need_verify_phone.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_ylzc_need_verify_phone_no:
						ll_ylzc_verify_phone.setVisibility(View.GONE);
						needVerifyPhoneNum = 0;
						edt_call_encode.setText("");
						edt_ylzc_verify_phone_num.setText("");
						break;
					case R.id.rb_ylzc_need_verify_phone_yes:
						ll_ylzc_verify_phone.setVisibility(View.VISIBLE);
						needVerifyPhoneNum = 1;
						edt_call_encode.setText("");
						edt_ylzc_verify_phone_num.setText("");
						break;

					default:
						break;
				}
			}
		});

		rv = (RecyclerView) this.findViewById(R.id.rv);
		// Photos show in a three-column grid. The adapter's data list holds the Base64 photos that
		// uploadImages() sends in order, and it calls plus() to add and delete() to remove at a
		// position.
		rv.setLayoutManager(new GridLayoutManager(this, 3));
		adapter = new TakePhotoAdapter(this, true, "服务对象照片");
		rv.setAdapter(adapter);
		adapter.setOnItemClickListener(new TakePhotoAdapter.OnItemClickListener() {
			@Override
			public void plus(List<String> datas, int position) {
				isObjectPhotos = true;
				// Each new photo gets a fresh timestamp name, which the crop and decode steps
				// later reuse through picName.
				picName = "" + TimeUtil.getTimesTamp();
				checkPermission();
			}

			@Override
			public void delete(List<String> datas, int position) {
				adapter.removeData(position);
			}
		});
		tanfangCountyTv.setOnClickListener(this);
		tanfangStreetTv.setOnClickListener(this);
		tanfangCommunityTv.setOnClickListener(this);
		juzhuCountyTv.setOnClickListener(this);
		juzhuStreetTv.setOnClickListener(this);
		juzhuShequTv.setOnClickListener(this);
		eduTV.setOnClickListener(this);
		careTV.setOnClickListener(this);
		liveTV.setOnClickListener(this);
		incomeSRCTV.setOnClickListener(this);
		incomeLevelTV.setOnClickListener(this);
		yibaoTypeTV.setOnClickListener(this);
		rylxTv.setOnClickListener(this);
		okTV.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);

	}

	/**
	 * Only checks whether the camera permission is held and shows a tip when it is not; it does
	 * not request it. With the permission it launches the camera with an output location.
	 */
	private void checkPermission() {
		if (!PermissionUtil.hasCameraPermission(this)) {
			Tips.instance.tipShort(R.string.no_camera_permission_tip);
		} else {
			Uri imageUri = null;
			// The parent directory is created first, so the FileUtil file can be written by the
			// camera or the crop.
			File file = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				imageUri = FileProvider.getUriForFile(FuwuduixiangDetailActivity.this,
						GlobalData.FILE_PROVIDER, file);// 通过FileProvider创建一个content类型的Uri
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 添加这一句表示对目标应用临时授权该Uri所代表的文件

			} else {
				// Below API 24 the camera writes to picName in the external storage root, which is
				// where onActivityResult() looks for the capture.
				imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picName));
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMERA);
		}
	}
	/**
	 * Cancelled or failed results are dropped. The camera result goes on to the crop, and the crop
	 * result is decoded from the picture file, Base64-encoded and added to the adapter together
	 * with its path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK != resultCode) {
			return;
		}
		if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) {
			// Crop input is the capture file named picName in the external storage root, with no
			// extension added.
			photoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + picName)));

		} else		if (PHOTO_RESULT == requestCode) {
			// Path built from the SD card root, FILE_ROOT_NAME, picName and PICTURE_TYPE; the
			// decode below reads the cropped image from here.
			String localPath = SdcardUtils.getSDCardPathWithFileSeparators() + GlobalData.FILE_ROOT_NAME + File.separator + picName
					+ GlobalData.PICTURE_TYPE;
			// Each '+' is replaced by %2B because in form encoding a plain '+' is read back as a
			// space, which would corrupt the Base64 text.
			base64Str = BitmapUtil.getBitmapStrBase64(BitmapFactory.decodeFile(localPath)).replace("+","%2B");
			adapter.addData(base64Str);
			adapter.addPath(localPath);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts the system crop action on an image, asking for a 300 by 400 JPEG at aspect 3:4,
	 * written to the FileUtil picture file rather than returned in the intent.
	 */
	public void photoZoom(Uri uri) {
		Intent intent1 = new Intent("com.android.camera.action.CROP");
		Uri imageUri = null;
		File file = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		// From API 24 on, the input Uri is replaced by a FileProvider Uri for the output file
		// itself, so on those versions the crop reads from that file and not from the uri
		// argument.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			imageUri = Uri.fromFile(file);
			uri = FileProvider.getUriForFile(FuwuduixiangDetailActivity.this,
					GlobalData.FILE_PROVIDER, file);
			intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			imageUri = Uri.fromFile(file);
		}

		intent1.setDataAndType(uri, "image/*");
		intent1.putExtra("crop", "true"); // crop=true 有这句才能出来最后的裁
		// 剪页面.
		intent1.putExtra("outputX", 300); // 裁剪框宽
		intent1.putExtra("outputY", 400); // 裁剪框高
		// With return-data false the bitmap is not put in the result intent; onActivityResult()
		// reads the image back from the output file.
		intent1.putExtra("return-data", false);
		intent1.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG); // 图片格式
		intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 输出文件
		intent1.putExtra("aspectX", 3);
		intent1.putExtra("aspectY", 4);
		startActivityForResult(intent1, PHOTO_RESULT);

	}

	/**
	 * Dispatches by view ID. The plain choice fields open a select dialog over a fixed array and
	 * write the chosen label; region fields first check that the parent level was chosen and then
	 * fetch options; tv_jiandang runs validation and filing.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_get_code:
			getValidateCodeInter();
			break;
		case R.id.tv_care:
			DialogUtil.showSelectDialogFrame(FuwuduixiangDetailActivity.this, "自理程度", ziliStatus, new SelectDialogCallback() {

				@Override
				public void onSelect(String name, String id) {
					careTV.setText(name);
				}
			});
			break;
		case R.id.tv_community:
			// The visit-side checks test the stored IDs, whereas the residence checks below test
			// the text shown in the county and street views.
			if(TextUtils.isEmpty(tanfangCountyId)){
				Tips.instance.tipShort("请先选择探访区");
				return;
			}
			if(TextUtils.isEmpty(tanfangStreetId)){
				Tips.instance.tipShort("请先选择探访街道");
				return;
			}
			getCommunity(false);
			break;
		case R.id.tv_county:
			getCounties(false);
			break;
		case R.id.tv_economicsources:
			DialogUtil.showSelectDialogFrame(FuwuduixiangDetailActivity.this, "经济来源", incomeSrcs, new SelectDialogCallback() {

				@Override
				public void onSelect(String name, String id) {
					incomeSRCTV.setText(name);
				}
			});
			break;
		case R.id.tv_edu:
			DialogUtil.showSelectDialogFrame(FuwuduixiangDetailActivity.this, "文化程度", edus, new SelectDialogCallback() {

				@Override
				public void onSelect(String name, String id) {
					eduTV.setText(name);
				}
			});
			break;
		case R.id.tv_incomelevel:
			DialogUtil.showSelectDialogFrame(FuwuduixiangDetailActivity.this, "收入水平", incomeLevels, new SelectDialogCallback() {

				@Override
				public void onSelect(String name, String id) {
					incomeLevelTV.setText(name);
				}
			});
			break;
		case R.id.tv_jiandang:
			judge();
			break;
		case R.id.tv_juzhu_county:
			getCounties(true);
			break;
		case R.id.tv_juzhu_shequ:
			// Residence checks look at the shown text, which setValue() fills from a lookup, so a
			// prefilled county passes even before its picker is used; getCommunity() then sends
			// juzhuStreetId.
			if (TextUtils.isEmpty(juzhuCountyTv.getText().toString().trim())) {
				Tips.instance.tipShort("请先选择居住地所在区");
				return;
			}
			if (TextUtils.isEmpty(juzhuStreetTv.getText().toString().trim())) {
				Tips.instance.tipShort("请先选择居住地所在街道");
				return;
			}
			getCommunity(true);
			break;
		case R.id.tv_juzhu_street:
			if (TextUtils.isEmpty(juzhuCountyTv.getText().toString().trim())) {
				Tips.instance.tipShort("请先选择居住地所在区");
				return;
			}
			getStreets(true);
			break;
		case R.id.tv_live:
			DialogUtil.showSelectDialogFrame(FuwuduixiangDetailActivity.this, "居住状态", juzhuStatus, new SelectDialogCallback() {

				@Override
				public void onSelect(String name, String id) {
					liveTV.setText(name);
				}
			});
			break;
		case R.id.tv_medicaretype:
			DialogUtil.showSelectDialogFrame(FuwuduixiangDetailActivity.this, "医保类别", yibaoTypes, new SelectDialogCallback() {

				@Override
				public void onSelect(String name, String id) {
					yibaoTypeTV.setText(name);
				}
			});
			break;

		case R.id.tv_rylx:
			DialogUtil.showSelectPeopleTypeDialog(FuwuduixiangDetailActivity.this, "选择人员分类",
					sorters, new RYFLDialogCallback() {
						@Override
						public void onSelected(List<RYFLBean> list, int index) {

							// Shows the label but keeps the value as ryflId, which is what
							// jiandang() sends.
							rylxTv.setText(list.get(index).getLabel());
							ryflId = list.get(index).getValue();
						}
					});

			break;
		case R.id.tv_street:
			if(TextUtils.isEmpty(tanfangCountyId)){
				Tips.instance.tipShort("请先选择探访区");
				return;
			}
			getStreets(false);
			break;

		default:
			break;
		}

	}

	/**
	 * Checks in a fixed order and stops at the first failure with a tip. Only when every check
	 * passes does it start the photo upload chain or filing.
	 */
	private void judge() {
		if (bean == null) {
			return;
		}

		// 0 and 0 are the start values of lon and lat before any fix; with no fix the screen is
		// closed, not just warned.
		if ((lon == 0 && lat == 0) || (lon == Double.MIN_VALUE && lat == Double.MIN_VALUE)) {
			Tips.instance.tipShort(R.string.no_location_tip);
			finish();
			return;
		}

		String selfPhone = selfPhoneTv.getText().toString().trim();
		String urgentPhone = urgentPhoneTV.getText().toString().trim();

		// For type 005 with verification on, an 11-character phone and a non-empty code are
		// needed; the length is the only format check on the phone here.
		if ("005".equals(getIntent().getStringExtra("jiandang_type"))) {
			if (needVerifyPhoneNum == 1) {
				String phonenum = edt_ylzc_verify_phone_num.getText().toString().trim();
				if (TextUtils.isEmpty(phonenum)) {
					Tips.instance.tipShort("请输入身份信息验证手机号,获取验证码");
					return;
				}
				if (11 != phonenum.length()) {
					Tips.instance.tipShort("请输入身份信息验证手机号，获取验证码");
					return;
				}
				if (TextUtils.isEmpty(edt_call_encode.getText().toString().trim())) {
					Tips.instance.tipShort("请输入验证码");
					return;
				}
			}
		}

		// At least one phone is needed. A given self phone must have 8 or 11 characters; e.g. a
		// 10-character entry is refused. The urgent phone has no length check.
		if (TextUtils.isEmpty(selfPhone) && TextUtils.isEmpty(urgentPhone)) {
			Tips.instance.tipShort("请至少输入联系电话或紧急联系人电话");
			return;
		}

		if (!TextUtils.isEmpty(selfPhone) && selfPhone.length() != 8 && selfPhone.length() != 11) {
			Tips.instance.tipShort("请输入正确的联系电话");
			return;
		}

		String tel = tanfangTelEt.getText().toString().trim();
		String phone = tanfangPhoneEt.getText().toString().trim();

		if("07".equals(getIntent().getStringExtra("jiandang_type")) && isBasic == -1){
			Tips.instance.tipShort("请选择是否为基本养老服务对象");
			return;
		}
		// For visit filing or visit completion, all three visit region IDs and at least one visit
		// number are required; Tools.isPhone and Tools.isMobileRight decide whether a given number
		// is accepted.
		if ("3".equals(getIntent().getStringExtra("jiandang_type"))
				|| "3".equals(getIntent().getStringExtra(GlobalData.BUQUAN_INFO_TYPE))) {
			if (TextUtils.isEmpty(tanfangCountyId)) {
				Tips.instance.tipShort("请选择探访区");
				return;
			}
			if (TextUtils.isEmpty(tanfangStreetId)) {
				Tips.instance.tipShort("请选择探访街道");
				return;
			}
			if (TextUtils.isEmpty(tanfangCommunityId)) {
				Tips.instance.tipShort("请选择探访社区");
				return;
			}
			if (TextUtils.isEmpty(tel) && TextUtils.isEmpty(phone)) {
				Tips.instance.tipShort("请至少输入探访对象座机号或探访对象手机号");
				return;
			}
			if (!TextUtils.isEmpty(tel) && !Tools.isPhone(tel)) {
				Tips.instance.tipShort("请输入正确的探访对象座机号");
				return;
			}
			if (!TextUtils.isEmpty(phone) && !Tools.isMobileRight(phone)) {
				Tips.instance.tipShort("请输入正确的探访对象手机号");
				return;
			}
		}
		// needObjectImg is set only by the lookups, when the record has no portrait. The upload
		// chain then starts at currentIndex, which is reset to 0 here with objectPicUrl.
		currentIndex = 0;
		objectPicUrl = "";
		if (needObjectImg) {
			// uploadImages() reads the entry at currentIndex, so an empty list is stopped here
			// with a request to take a photo first.
			if(adapter.getDatas().size() == 0){
				Tips.instance.tipShort("请拍摄服务对象照片");
				return;
			}
			uploadImages();
		} else {
			jiandang();
		}

	}

	/**
	 * Reads the intent extras that pick the screen mode. jiandang_type chooses which option rows
	 * show and the filing title, DUIXIANG_INFO_TYPE turns the OK view into a close button for a
	 * read-only detail view, and BUQUAN_INFO_TYPE marks completion of an existing record.
	 */
	private void getData() {
		Intent intent = getIntent();

		if ("07".equals(intent.getStringExtra("jiandang_type"))) {
			ll_yz_choice.setVisibility(View.VISIBLE);
		} else {
			ll_yz_choice.setVisibility(View.GONE);
		}

		// Type 005 shows the verification choice, the phone row and the meal choice; every other
		// type hides all three.
		if ("005".equals(intent.getStringExtra("jiandang_type"))) {
			ll_ylzc_need_verify_phone.setVisibility(View.VISIBLE);
			ll_ylzc_verify_phone.setVisibility(View.VISIBLE);
			ll_ylzc_choice.setVisibility(View.VISIBLE);
		} else {
			ll_ylzc_choice.setVisibility(View.GONE);
			ll_ylzc_verify_phone.setVisibility(View.GONE);
			ll_ylzc_need_verify_phone.setVisibility(View.GONE);
		}

		if (intent.hasExtra("tong_card_no")) {
			tongCardNO = intent.getStringExtra("tong_card_no");
		}
		if (intent.hasExtra("bank_card_no")) {
			bankCardNo = intent.getStringExtra("bank_card_no");
		}
		if (intent.hasExtra("id_card_no")) {
			idCard = intent.getStringExtra("id_card_no");
		}
		if (intent.hasExtra("jiandang_type")) {
			type = intent.getStringExtra("jiandang_type");
		}
		Log.e("monster", "建档页--->身份证：" + idCard + "  一卡通号：" + tongCardNO);
		Log.e("monster", "建档页--->建档类型:" + intent.getStringExtra("jiandang_type"));
		Log.e("monster", "详情页--->详情类型:" + intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE));
		// A passed bean fills the views at once; a lookup started later in onCreate() can replace
		// it.
		if (intent.hasExtra(GlobalData.PERSON_OBJ)) {
			bean = (PersonInfoBean) intent.getSerializableExtra(GlobalData.PERSON_OBJ);
			setValue();
		}
		// Only the presence of the extra matters; its value is not read.
		if (intent.hasExtra("isManualWrite")) {
			isManualWrite = true;
		}
		if (intent.hasExtra(GlobalData.DUIXIANG_INFO_TYPE)) {
			okTV.setText("关   闭");
			// Replaces the activity as the OK view's listener, so in detail mode a tap closes the
			// screen and judge() is not reached.
			okTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
		// In visit modes the visit rows are shown and the rows below them are recoloured with two
		// alternating backgrounds.
		if ("3".equals(getIntent().getStringExtra("jiandang_type")) || "3".equals(intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE)) || "3".equals(getIntent().getStringExtra(GlobalData.BUQUAN_INFO_TYPE))) {
			tanfangCountyLl.setVisibility(View.VISIBLE);
			tanfangStreetLl.setVisibility(View.VISIBLE);
			tanfangCommunityLl.setVisibility(View.VISIBLE);
			tanfangTelLl.setVisibility(View.VISIBLE);
			tanfangPhoneLl.setVisibility(View.VISIBLE);
			whcdLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
			zlcdLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
			jzztLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
			jjlyLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
			srspLl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
			yblbLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
			jjlxrLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
			jjlxrdhLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
			rylxjLl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
			flyjLl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
		}
		// The title chain is if/else, so the first match wins and filing types 1 and 3 are tested
		// before the detail types; e.g. jiandang_type 1 with DUIXIANG_INFO_TYPE 3 takes the first
		// branch, and type is not overwritten from the detail extra.
		if ("1".equals(intent.getStringExtra("jiandang_type"))) {
			// 服务对象
			titleTV.setText("服务对象建档");
			rylxTv.setEnabled(true);
			flyjEt.setEnabled(true);
		} else if ("3".equals(intent.getStringExtra("jiandang_type"))) {
			// 探访对象
			titleTV.setText("探访对象建档");
			juzhuAddressTitleTv.setBackground(getResources().getDrawable(R.drawable.tanfang_jiandang_info_bg));
			juzhuAddrEt.setEnabled(true);
			rylxTv.setEnabled(true);
			flyjEt.setEnabled(true);
		} else if ( GlobalData.SERVICE_TYPE_SLHGZ.equals(intent.getStringExtra("jiandang_type"))) {
			// 适老化对象
			titleTV.setText("适老化对象建档");
			juzhuAddressTitleTv.setBackground(getResources().getDrawable(R.drawable.tanfang_jiandang_info_bg));
			juzhuAddrEt.setEnabled(true);
			rylxTv.setEnabled(true);
			flyjEt.setEnabled(true);
		} else if ( GlobalData.SERVICE_TYPE_BED.equals(intent.getStringExtra("jiandang_type"))) {
			// 家庭养老床位对象
			titleTV.setText("家庭养老床位对象建档");
			juzhuAddressTitleTv.setBackground(getResources().getDrawable(R.drawable.tanfang_jiandang_info_bg));
			juzhuAddrEt.setEnabled(true);
			rylxTv.setEnabled(true);
			flyjEt.setEnabled(true);
		} else if ("1".equals(intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE))) {
			// 服务对象
			titleTV.setText("服务对象信息");
		} else if ("05".equals(intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE))) {
			// 失能评估对象
			titleTV.setText("失能评估对象详情");
		} else if ("06".equals(intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE))) {
			// 失能服务对象
			titleTV.setText("失能服务对象详情");
		} else if ("07".equals(intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE))) {
			// 驿站扶持
			titleTV.setText("驿站扶持服务对象详情");
		}else if ("05".equals(intent.getStringExtra("jiandang_type"))) {
			// 失能评估对象
			titleTV.setText("失能评估对象建档");
		}
		else if ("07".equals(intent.getStringExtra("jiandang_type"))) {
			// 驿站扶持
			titleTV.setText("驿站扶持服务对象建档");
		}
		else if ("005".equals(intent.getStringExtra("jiandang_type"))) {
			// 养老助餐点
			titleTV.setText("养老助餐点服务对象建档");
			juzhuCountyTv.setEnabled(true);
			juzhuStreetTv.setEnabled(true);
			juzhuShequTv.setEnabled(true);
			juzhuAddrEt.setEnabled(true);
		}
		else if ("06".equals(intent.getStringExtra("jiandang_type"))) {
			// 失能服务对象
			titleTV.setText("失能服务对象建档");
		} else if ("3".equals(intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE))) {
			// Only in this branch is type taken from the detail extra; the visit fields are locked
			// and their hints removed for viewing.
			type = intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE);
			titleTV.setText("探访对象信息");
			tanfangTelEt.setHint("");
			tanfangPhoneEt.setHint("");
			tanfangCountyTv.setEnabled(false);
			tanfangStreetTv.setEnabled(false);
			tanfangCommunityTv.setEnabled(false);
			tanfangTelEt.setEnabled(false);
			tanfangPhoneEt.setEnabled(false);
		} else if ("01".equals(intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE))) {
			titleTV.setText("适老化对象信息");
		} else if ("04".equals(intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE))) {
			titleTV.setText("家庭养老床位对象信息");
		} else if ("08".equals(intent.getStringExtra(GlobalData.DUIXIANG_INFO_TYPE))) {
			titleTV.setText("老干部对象信息");
		} else if (intent.hasExtra(GlobalData.BUQUAN_INFO_TYPE)) {
			titleTV.setText("对象信息补全");
			okTV.setText("提   交");
		}else if ("08".equals(intent.getStringExtra("jiandang_type"))) {
			titleTV.setText("老干部对象建档");
		}
	}

	/**
	 * Posts with no parameters and parses a JSON array of objects with id, label and value into
	 * `sorters`. Each call appends, and onCreate() is the only caller shown.
	 */
	private void getRyfl() {
		HttpTools.post(FuwuduixiangDetailActivity.this, HttpUrls.RYFL_URL, null,
				true, new HttpRequestCallBack() {
					@Override
					public void onSuccess(String result, String nextUrl, final int nextLevel) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Parsing and the appends run on the UI thread, the same thread on
								// which the picker dialog reads `sorters`.
								JSONArray array = JsonUtil.transStringToJsonArray(result);
								for (int i = 0; i < array.length(); i++) {
									RYFLBean bean = new RYFLBean();
									JSONObject object = JsonUtil.getJsonObjFromJsonArray(array, i);
									bean.setId(JsonUtil.getStringFromJson(object, "id"));
									bean.setLabel(JsonUtil.getStringFromJson(object, "label"));
									bean.setValue(JsonUtil.getStringFromJson(object, "value"));
									sorters.add(bean);
								}
							}
						});

					}

					@Override
					public void onFailed(int errorCode, String desc) {
						if (GlobalData.isShowHttpResultCode) {
							Tips.instance.tipShort("获取人员分类失败," + errorCode + "-" + desc);
						} else {
							Tips.instance.tipShort("获取人员分类失败," + desc);
						}
					}

					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("获取人员分类失败,请检查您的网络");
					}
				});
	}

	/**
	 * Sends the photo at currentIndex as the imges field. A result longer than 3 characters is
	 * taken as the stored path, appended to objectPicUrl, and message 2 moves on; any other
	 * success result sends no message, so the chain goes no further.
	 */
	private void uploadImages() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imges", adapter.getDatas().get(currentIndex));
		HttpTools.post(FuwuduixiangDetailActivity.this,
				HttpUrls.END_SERVICE_UPLOAD_FILE_URL, params, true,
				new HttpRequestCallBack() {

					@Override
					public void onSuccess(String result, String nextUrl, int nextLevel) {
						if (result != null && result.length() > 3) {
							objectPicUrl += "|" + result;

							Message message = Message.obtain();
							message.what = 2;
							handler.sendMessage(message);

						}
					}

					@Override
					public void onFailed(int errorCode, String desc) {
						Tips.instance.tipShort("上传照片失败," + desc);

					}

					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("上传照片失败,请检查您的网络");

					}
				});

	}

	/**
	 * Collects the form fields as trimmed text into one map and posts it to the filing URL. The
	 * base set is sent for every type; extra keys depend on type: 005 adds the meal choice and
	 * verification, 07 adds isBasic, 05 and 06 add none, and any other type adds the visit region
	 * IDs and numbers.
	 */
	private void jiandang() {
		String hujiAddr = hujiAddrET.getText().toString().trim();
		String juzhuCounty = juzhuCountyTv.getText().toString().trim();
		String juzhuStreet = juzhuStreetTv.getText().toString().trim();
		String juzhuSHequ = juzhuShequTv.getText().toString().trim();
		String juzhuAddr=juzhuAddrEt.getText().toString().trim();
		String edu = eduTV.getText().toString().trim();
		String care = careTV.getText().toString().trim();
		String live = liveTV.getText().toString().trim();
		String incomeSRC = incomeSRCTV.getText().toString().trim();
		String incomeLeve = incomeLevelTV.getText().toString().trim();
		String yibaoType = yibaoTypeTV.getText().toString().trim();
		String urgent = urgentTV.getText().toString().trim();
		String urgentPhone = urgentPhoneTV.getText().toString().trim();
		String selfPhone = selfPhoneTv.getText().toString().trim();
		String flyj=flyjEt.getText().toString().trim();
		String phoneVerifyCode = edt_call_encode.getText().toString().trim();

		String tanfangTel = tanfangTelEt.getText().toString().trim();
		String tanfangPhone = tanfangPhoneEt.getText().toString().trim();

		String url = HttpUrls.SERVICE_OBJECT_BOOKBUILDING_URL;
		HashMap<String, String> params = new HashMap<String, String>();
		// In completion mode the existing record's id is sent along.
		if (getIntent().hasExtra(GlobalData.BUQUAN_INFO_TYPE)) {
			params.put("id", bean.getId());
		}
		if (!StringUtil.isNullOrEmpty(bankCardNo)) {
			params.put("bankCard", bankCardNo);
		}
		params.put("createTel", ConstantUtil.tel);
		// Values taken from `bean` go through Tools.urlEncode with "" as its second argument,
		// while the typed fields below are put in unchanged.
		params.put("picture", Tools.urlEncode(bean.getPicUrl(), ""));
		params.put("name", Tools.urlEncode(bean.getName(), ""));
		params.put("sex", Tools.urlEncode(bean.getSexCode(), ""));
		params.put("birth", Tools.urlEncode(bean.getAge(), ""));
		params.put("card", Tools.urlEncode(bean.getIdcard(), ""));
		params.put("bjtcard", Tools.urlEncode(bean.getTongcard(), ""));
		params.put("county", juzhuCounty);
		params.put("street", juzhuStreet);
		params.put("community", juzhuSHequ);
		params.put("address", juzhuAddr);
		params.put("domicile", hujiAddr);
		params.put("culture", edu);
		params.put("care", care);
		params.put("live", live);
		params.put("economicsources", incomeSRC);
		params.put("incomelevel", incomeLeve);
		params.put("medicaretype", yibaoType);
		params.put("elderlyCall", selfPhone);
		params.put("urgent", urgent);
		params.put("phone", urgentPhone);
		params.put("subsidymethodType", ryflId);
		params.put("classificationBasis", flyj);
		params.put("type", type);
		params.put("providerCode",ConstantUtil.providerCode);
		// Example: type 3 is none of 06, 05, 005 or 07, so it reaches the last branch and sends
		// the visit region IDs and numbers.
		if(!type.equals("06") && !type.equals("05")){
			if(type.equals("005")){
				params.put("isMealaidBasic",""+isMealaidBasic);
				// With verification off, both keys are still sent, with empty values.
				if(needVerifyPhoneNum == 1) {
					params.put("verifyPhone", edt_ylzc_verify_phone_num.getText().toString().trim());
					params.put("encode", "" + phoneVerifyCode);
				}else {
					params.put("verifyPhone", "");
					params.put("encode", "");
				}
			}else if(type.equals("07")){
				params.put("isBasic",""+isBasic);
			}else{
				params.put("btDistrictcounty", tanfangCountyId);
				params.put("btStreet", tanfangStreetId);
				params.put("btCommunity", tanfangCommunityId);
				params.put("visitsLandline", tanfangTel);
				params.put("visitsPhone", tanfangPhone);
			}
		}
		// Coordinates are sent as their default string forms, e.g. 116.4 becomes "116.4".
		params.put("longitude",lon+"");
		params.put("latitude", lat+"");
		// The uploaded photo paths are sent only in manual mode; otherwise they are not part of
		// the filing.
		if (isManualWrite) {
			params.put("dataSources", "3");
			params.put("fieldPhoto", objectPicUrl);
		}

		HttpTools.post(FuwuduixiangDetailActivity.this, url, params, true, new HttpRequestCallBack() {

			@Override
			public void onSuccess(final String result, String nextUrl, int nextLevel) {
				String message = "暂无信息";
				JSONObject object = null;
				try {
					object = new JSONObject(result);

					// Only iResult 0 leads to skipActivity(). For 0, 1, 2 and -1 the text comes
					// from strError; for any other value it comes from strData. A missing key
					// throws JSONException and the catch block runs instead.
					int iResult = object.getInt("iResult");
					if (iResult == 0) {
						message = object.getString("strError");
					} else if (iResult == 1) {
						message = object.getString("strError");
					} else if (iResult == 2) {
						message = object.getString("strError");
					} else if (iResult == -1) {
						message = object.getString("strError");
					} else if (iResult == 10) {
						message = object.getString("strData");
					} else {
						message = object.getString("strData");
					}
					// Only 0 is a filed record. Any other code shows its message and keeps the
					// form open, so the entries can be corrected and sent again.
					if (iResult != 0) {
						Tips.instance.tipShort(message);
						return;
					}
				} catch (final JSONException e) {
					Tips.instance.tipShort("建档失败,返回结果解析失败," + result);
					if (!GlobalData.isFormalEnv) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								DialogUtil.showAlertDialog(FuwuduixiangDetailActivity.this, "建档失败,返回结果解析失败",
										result + "\n" + e.toString(), "确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}, null, null);
							}
						});
					}
					return;
				}
				skipActivity(message);
			}

			@Override
			public void onFailed(int errorCode, String desc) {
				// A desc of 5 characters or fewer is replaced by a fixed empty-error text; e.g. ""
				// or "null" gives that text, while longer text is shown. The error code is added
				// only when isShowHttpResultCode is set.
				if (GlobalData.isShowHttpResultCode) {
					if (desc.length() > 5) {
						Tips.instance.tipShort("建档失败," + errorCode + "-" + desc);
					} else {
						Tips.instance.tipShort("建档失败," + errorCode + "-" + "返回错误为空");
					}
				} else {
					if (desc.length() > 5) {
						Tips.instance.tipShort("建档失败," + desc);
					} else {
						Tips.instance.tipShort("建档失败,返回错误为空");
					}
				}
			}

			@Override
			public void onConnectFailed() {
				Tips.instance.tipShort("建档失败,请检查您的网络");
			}
		});

	}

	/**
	 * Sets RESULT_OK and closes once the record is filed (iResult 0).
	 */
	final void skipActivity(String message) {
		setResult(RESULT_OK);
		// In completion mode a fixed success text replaces the server's message.
		if (getIntent().hasExtra(GlobalData.BUQUAN_INFO_TYPE)) {
			Tips.instance.tipShort("提交信息成功!");
		} else {
			Tips.instance.tipShort(message);
		}
		finish();
	}

	/**
	 * Looks the person up by tong card. On a usable answer it builds a fresh PersonInfoBean,
	 * copies each key present, sets the matching region and category IDs and radio choices, then
	 * posts message 1 so setValue() runs on the main thread.
	 */
	private void getPersonInfoByTongCard() {
		HashMap<String, String> params = new HashMap<String, String>();
		String realUrl;
		// 占位卡号时改按银行卡号查询
		if (tongCardNO.equals("999999999999")) {
			realUrl = HttpUrls.QUERY_TONGCARD_STATE_URL_NEW;
			params.put("bankCard", bankCardNo);

		} else {
			realUrl = HttpUrls.QUERY_TONGCARD_STATE_URL;
			params.put("bjtCard", tongCardNO);
		}

		HttpTools.post(FuwuduixiangDetailActivity.this, realUrl, params, true,
				new HttpRequestCallBack() {

					@Override
					public void onSuccess(String result, String nextUrl, int nextLevel) {
						Log.e("monster", "根据北京通获取个人信息" + result);
						// Results of 5 characters or fewer count as no record; `bean` and the form
						// stay as they were.
						if (TextUtils.isEmpty(result) || result.length() <= 5) {
							return;
						}
						JSONObject object = JsonUtil.transStringToJsonobject(result);
						// A new bean replaces the old one, so keys missing from this answer leave
						// their fields unset rather than keeping earlier values.
						bean = new PersonInfoBean();
						bean.setType(PersonInfoBean.TYPE_FWDX);

						if (object.has("id")) {
							bean.setId(JsonUtil.getStringFromJson(object, "id"));
						}
						// An empty isBasic counts as 1; otherwise only "1" gives 1 and anything
						// else gives 0, e.g. "true" gives 0. Checking the radio button can also
						// fire the group listener, which sets the same value.
						if (object.has("isBasic")) {
							bean.setIsBasic(JsonUtil.getStringFromJson(object, "isBasic"));
							if (StringUtil.isNullOrEmpty(bean.getIsBasic())) {
								isBasic = 1;
								rg.check(R.id.rb_yes);
							} else {
								isBasic = bean.getIsBasic().equals("1") ? 1 : 0;
								rg.check(isBasic == 1 ? R.id.rb_yes : R.id.rb_no);
							}
						}
						if (object.has("isMealaidBasic")) {
							bean.setIsMealaidBasic(JsonUtil.getStringFromJson(object, "isMealaidBasic"));
							if (StringUtil.isNullOrEmpty(bean.getIsMealaidBasic())) {
								isMealaidBasic = 1;
								rg_ylzc.check(R.id.rb_ylzc_yes);
							} else {
								isMealaidBasic = bean.getIsMealaidBasic().equals("1") ? 1 : 0;
								rg_ylzc.check(isMealaidBasic == 1 ? R.id.rb_ylzc_yes : R.id.rb_ylzc_no);
							}
						}

						if (object.has("name")) {
							bean.setName(JsonUtil.getStringFromJson(object, "name"));
						}

						if (object.has("birth")) {
							bean.setAge(JsonUtil.getStringFromJson(object, "birth"));
						}
						if (object.has("address")) {
							bean.setAddress(JsonUtil.getStringFromJson(object, "address"));
						}
						if (object.has("domicile")) {
							bean.setDomicile(JsonUtil.getStringFromJson(object, "domicile"));
						}

						// Only "1" maps to the male label; any other code, including an empty one,
						// maps to the female label. The raw code is kept as sexCode for filing.
						if (object.has("sex")) {
							String sex = JsonUtil.getStringFromJson(object, "sex");
							bean.setSexCode(sex);
							if ("1".equals(sex)) {
								bean.setSex(PersonInfoBean.SEX_MAN);
							} else {
								bean.setSex(PersonInfoBean.SEX_WOMAN);
							}
						}
						if (object.has("card")) {
							bean.setIdcard(JsonUtil.getStringFromJson(object, "card"));
						}
						if (object.has("bjtcard")) {
							bean.setTongcard(JsonUtil.getStringFromJson(object, "bjtcard"));
						}
						if (object.has("culture")) {
							bean.setEdu(JsonUtil.getStringFromJson(object, "culture"));
						}
						if (object.has("live")) {
							bean.setLive(JsonUtil.getStringFromJson(object, "live"));
						}
						if (object.has("urgent")) {
							bean.setUrgent(JsonUtil.getStringFromJson(object, "urgent"));
						}
						if (object.has("care")) {
							bean.setCare(JsonUtil.getStringFromJson(object, "care"));
						}
						if (object.has("picture")) {
							bean.setPicUrl(JsonUtil.getStringFromJson(object, "picture"));
						}
						// The missing-portrait flag is raised whether the picture key was absent
						// or present but empty.
						if (StringUtil.isNullOrEmpty(bean.getPicUrl())) {
							needObjectImg = true;
						}
						if (object.has("times")) {
							bean.setNum(JsonUtil.getStringFromJson(object, "times"));
						}
						if (object.has("economicsources")) {
							bean.setEconomicsources(JsonUtil.getStringFromJson(object, "economicsources"));
						}
						if (object.has("incomelevel")) {
							bean.setIncomelevel(JsonUtil.getStringFromJson(object, "incomelevel"));
						}
						if (object.has("medicaretype")) {
							bean.setMedicaretype(JsonUtil.getStringFromJson(object, "medicaretype"));
						}
						if (object.has("phone")) {
							bean.setPhone(JsonUtil.getStringFromJson(object, "phone"));
						}
						// Residence and visit region IDs are copied to the picker state, so the
						// street and community pickers can query under them without the county
						// being chosen again.
						if (object.has("countyId")) {
							bean.setCountyId(JsonUtil.getStringFromJson(object, "countyId"));
							juzhuCountyId = bean.getCountyId();
						}
						if (object.has("streetId")) {
							bean.setStreetId(JsonUtil.getStringFromJson(object, "streetId"));
							juzhuStreetId = bean.getStreetId();
						}
						if (object.has("communityId")) {
							bean.setCommunityId(JsonUtil.getStringFromJson(object, "communityId"));
							juzhuCommunityId = bean.getCommunityId();
						}

						if (object.has("county")) {
							bean.setCounty(JsonUtil.getStringFromJson(object, "county"));
						}
						if (object.has("street")) {
							bean.setStreet(JsonUtil.getStringFromJson(object, "street"));
						}
						if (object.has("community")) {
							bean.setCommunity(JsonUtil.getStringFromJson(object, "community"));
						}

						if (object.has("btDistrictcounty")) {
							bean.setBtDistrictcounty(JsonUtil.getStringFromJson(object, "btDistrictcounty"));
							tanfangCountyId = bean.getBtDistrictcounty();
						}
						if (object.has("btStreet")) {
							bean.setBtStreet(JsonUtil.getStringFromJson(object, "btStreet"));
							tanfangStreetId = bean.getBtStreet();
						}
						if (object.has("btCommunity")) {
							bean.setBtCommunity(JsonUtil.getStringFromJson(object, "btCommunity"));
							tanfangCommunityId = bean.getBtCommunity();
						}
						if (object.has("btDistrictcountyName")) {
							bean.setBtDistrictcountyName(JsonUtil.getStringFromJson(object, "btDistrictcountyName"));
						}
						if (object.has("btStreetName")) {
							bean.setBtStreetName(JsonUtil.getStringFromJson(object, "btStreetName"));
						}
						if (object.has("btCommunityName")) {
							bean.setBtCommunityName(JsonUtil.getStringFromJson(object, "btCommunityName"));
						}
						if (object.has("visitsLandline")) {
							bean.setVisitsLandline(JsonUtil.getStringFromJson(object, "visitsLandline"));
						}
						if (object.has("visitsPhone")) {
							bean.setVisitsPhone(JsonUtil.getStringFromJson(object, "visitsPhone"));
						}
						if (object.has("classificationBasis")) {
							bean.setClassificationBasis(JsonUtil.getStringFromJson(object, "classificationBasis"));
						}
						if (object.has("subsidymethodType")) {
							bean.setSubsidymethodType(JsonUtil.getStringFromJson(object, "subsidymethodType"));
						}
						if (object.has("elderlyCall")) {
							bean.setElderlyCall(JsonUtil.getStringFromJson(object, "elderlyCall"));
						}
						// The category ID feeds ryflId for filing, while subsidymethodType is the
						// text shown in the picker field.
						if (object.has("subsidymethodTypeId")) {
							bean.setSubsidymethodTypeId(JsonUtil.getStringFromJson(object, "subsidymethodTypeId"));
							ryflId = bean.getSubsidymethodTypeId();
						}
						// Message 1 without an obj tells the handler to refill the views from the
						// new bean.
						Message message = Message.obtain();
						message.what = 1;
						handler.sendMessage(message);
					}

					@Override
					public void onFailed(int errorCode, String desc) {
						if (GlobalData.isShowHttpResultCode) {
							Tips.instance.tipShort("获取信息失败," + errorCode + "-" + desc);
						} else {
							Tips.instance.tipShort("获取信息失败," + desc);
						}

					}

					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("获取信息失败,请检查您的网络");

					}
				});
	}

	/**
	 * Parses like the tong card lookup, with two differences: it sends the ID card, creator phone
	 * and filing type, and it does not read isBasic or isMealaidBasic, so the radio groups keep
	 * their state.
	 */
	private void getPersonInfoByIdCard() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("card", idCard);
		params.put("createTel", ConstantUtil.tel);
		params.put("type", type);
		HttpTools.post(FuwuduixiangDetailActivity.this, HttpUrls.IDCARD_JIANDANG_INFO_URL, params, true, new HttpRequestCallBack() {

			@Override
			public void onSuccess(String result, String nextUrl, int nextLevel) {
				Log.e("monster", "根据身份证号获取个人信息: " + result);
				// Same short-answer rule as the tong card lookup: 5 characters or fewer leaves
				// everything as it was.
				if (TextUtils.isEmpty(result) || result.length() <= 5) {
					return;
				}
				JSONObject object = JsonUtil.transStringToJsonobject(result);
				bean = new PersonInfoBean();
				bean.setType(PersonInfoBean.TYPE_FWDX);

				if (object.has("id")) {
					bean.setId(JsonUtil.getStringFromJson(object, "id"));
				}
				if (object.has("name")) {
					bean.setName(JsonUtil.getStringFromJson(object, "name"));
				}

				if (object.has("birth")) {
					bean.setAge(JsonUtil.getStringFromJson(object, "birth"));
				}
				if (object.has("address")) {
					bean.setAddress(JsonUtil.getStringFromJson(object, "address"));
				}
				if (object.has("domicile")) {
					bean.setDomicile(JsonUtil.getStringFromJson(object, "domicile"));
				}

				if (object.has("sex")) {
					String sex = JsonUtil.getStringFromJson(object, "sex");
					bean.setSexCode(sex);
					if ("1".equals(sex)) {
						bean.setSex(PersonInfoBean.SEX_MAN);
					} else {
						bean.setSex(PersonInfoBean.SEX_WOMAN);
					}
				}
				if (object.has("card")) {
					bean.setIdcard(JsonUtil.getStringFromJson(object, "card"));
				}
				if (object.has("bjtcard")) {
					bean.setTongcard(JsonUtil.getStringFromJson(object, "bjtcard"));
				}
				if (object.has("culture")) {
					bean.setEdu(JsonUtil.getStringFromJson(object, "culture"));
				}
				if (object.has("live")) {
					bean.setLive(JsonUtil.getStringFromJson(object, "live"));
				}
				if (object.has("urgent")) {
					bean.setUrgent(JsonUtil.getStringFromJson(object, "urgent"));
				}
				if (object.has("care")) {
					bean.setCare(JsonUtil.getStringFromJson(object, "care"));
				}
				if (object.has("picture")) {
					bean.setPicUrl(JsonUtil.getStringFromJson(object, "picture"));
				}
				if (StringUtil.isNullOrEmpty(bean.getPicUrl())) {
					needObjectImg = true;
				}
				if (object.has("times")) {
					bean.setNum(JsonUtil.getStringFromJson(object, "times"));
				}
				if (object.has("economicsources")) {
					bean.setEconomicsources(JsonUtil.getStringFromJson(object, "economicsources"));
				}
				if (object.has("incomelevel")) {
					bean.setIncomelevel(JsonUtil.getStringFromJson(object, "incomelevel"));
				}
				if (object.has("medicaretype")) {
					bean.setMedicaretype(JsonUtil.getStringFromJson(object, "medicaretype"));
				}
				if (object.has("phone")) {
					bean.setPhone(JsonUtil.getStringFromJson(object, "phone"));
				}
				if (object.has("countyId")) {
					bean.setCountyId(JsonUtil.getStringFromJson(object, "countyId"));
					juzhuCountyId = bean.getCountyId();
				}
				if (object.has("streetId")) {
					bean.setStreetId(JsonUtil.getStringFromJson(object, "streetId"));
					juzhuStreetId = bean.getStreetId();
				}
				if (object.has("communityId")) {
					bean.setCommunityId(JsonUtil.getStringFromJson(object, "communityId"));
					juzhuCommunityId = bean.getCommunityId();
				}

				if (object.has("county")) {
					bean.setCounty(JsonUtil.getStringFromJson(object, "county"));
				}
				if (object.has("street")) {
					bean.setStreet(JsonUtil.getStringFromJson(object, "street"));
				}
				if (object.has("community")) {
					bean.setCommunity(JsonUtil.getStringFromJson(object, "community"));
				}

				if (object.has("btDistrictcounty")) {
					bean.setBtDistrictcounty(JsonUtil.getStringFromJson(object, "btDistrictcounty"));
					tanfangCountyId = bean.getBtDistrictcounty();
				}
				if (object.has("btStreet")) {
					bean.setBtStreet(JsonUtil.getStringFromJson(object, "btStreet"));
					tanfangStreetId = bean.getBtStreet();
				}
				if (object.has("btCommunity")) {
					bean.setBtCommunity(JsonUtil.getStringFromJson(object, "btCommunity"));
					tanfangCommunityId = bean.getBtCommunity();
				}
				if (object.has("btDistrictcountyName")) {
					bean.setBtDistrictcountyName(JsonUtil.getStringFromJson(object, "btDistrictcountyName"));
				}
				if (object.has("btStreetName")) {
					bean.setBtStreetName(JsonUtil.getStringFromJson(object, "btStreetName"));
				}
				if (object.has("btCommunityName")) {
					bean.setBtCommunityName(JsonUtil.getStringFromJson(object, "btCommunityName"));
				}
				if (object.has("visitsLandline")) {
					bean.setVisitsLandline(JsonUtil.getStringFromJson(object, "visitsLandline"));
				}
				if (object.has("visitsPhone")) {
					bean.setVisitsPhone(JsonUtil.getStringFromJson(object, "visitsPhone"));
				}
				if (object.has("classificationBasis")) {
					bean.setClassificationBasis(JsonUtil.getStringFromJson(object, "classificationBasis"));
				}
				if (object.has("subsidymethodType")) {
					bean.setSubsidymethodType(JsonUtil.getStringFromJson(object, "subsidymethodType"));
				}
				if (object.has("elderlyCall")) {
					bean.setElderlyCall(JsonUtil.getStringFromJson(object, "elderlyCall"));
				}
				if (object.has("subsidymethodTypeId")) {
					bean.setSubsidymethodTypeId(JsonUtil.getStringFromJson(object, "subsidymethodTypeId"));
					ryflId = bean.getSubsidymethodTypeId();
				}
				// Posting through the handler moves the view refill to the main thread.
				Message message = Message.obtain();
				message.what = 1;
				handler.sendMessage(message);

			}

			@Override
			public void onFailed(int errorCode, String desc) {
				if (GlobalData.isShowHttpResultCode) {
					Tips.instance.tipShort("获取信息失败," + errorCode + "-" + desc);
				} else {
					Tips.instance.tipShort("获取信息失败," + desc);
				}

			}

			@Override
			public void onConnectFailed() {
				Tips.instance.tipShort("获取信息失败,请检查您的网络");

			}
		});
	}

	/**
	 * Copies `bean` into the views and then unlocks any empty fields in completion mode. It needs
	 * a non-null `bean`.
	 */
	private void setValue() {

		// With a tong card number, the picture value gets IMAGE_PATH_PREFIX_2 in front; otherwise
		// it is loaded as given.
		if (TextUtils.isEmpty(tongCardNO)) {
			Glide.with(this).load(bean.getPicUrl()).into(potraitIV);
		} else {
			Glide.with(this).load(HttpUrls.IMAGE_PATH_PREFIX_2 + bean.getPicUrl())
					.into(potraitIV);
		}
		// The suffix after the name depends only on whether the household address starts with 北京;
		// an empty address gets the other suffix.
		if (!TextUtils.isEmpty(bean.getDomicile()) && bean.getDomicile().startsWith("北京")) {
			nameTV.setText(bean.getName() + "(京藉)");
		} else {
			nameTV.setText(bean.getName() + "(外埠)");
		}

		String idcard = bean.getIdcard();
		// IDs of 18 or more characters go through DataUtil.fileterID(). Shorter ones have 4 middle
		// characters hidden. Example for 15: index = (15-4)/2 = 5, which keeps characters 0-4,
		// then "****", then from 9 on. A missing ID or one of fewer than 4 characters is shown
		// as it is.
		if (idcard != null && bean.getIdcard().length() >=18) {
			idcard = DataUtil.fileterID(bean.getIdcard());
		}
		if (idcard != null && bean.getIdcard().length() >= 4 && bean.getIdcard().length() < 18) {
			// 隐藏中间四位
			int index = (bean.getIdcard().length() - 4) / 2;
			idcard = bean.getIdcard().substring(0, index) + "****" + bean.getIdcard().substring(index + 4);
		}

		idcardNOTV.setText(idcard);
		// With no tong card the card row is hidden, and the ID row and the sex/age row switch
		// background colors.
		if (!TextUtils.isEmpty(bean.getTongcard())) {
			tongcardNOTV.setText(bean.getTongcard());
		} else {
			bjtLL.setVisibility(View.GONE);
			idCardLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
			sexAgeLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
		}
		sexTV.setText(bean.getSex());
		ageTV.setText(bean.getAge());

		hujiAddrET.setText(bean.getDomicile());

		juzhuCountyTv.setText(bean.getCounty());
		juzhuStreetTv.setText(bean.getStreet());
		juzhuShequTv.setText(bean.getCommunity());
		juzhuAddrEt.setText(bean.getAddress());
		// Puts the cursor at the end of the prefilled address.
		juzhuAddrEt.setSelection(juzhuAddrEt.getText().length());

		eduTV.setText(bean.getEdu());
		careTV.setText(bean.getCare());
		liveTV.setText(bean.getLive());
		incomeSRCTV.setText(bean.getEconomicsources());
		incomeLevelTV.setText(bean.getIncomelevel());
		yibaoTypeTV.setText(bean.getMedicaretype());
		selfPhoneTv.setText(bean.getElderlyCall());
		urgentTV.setText(bean.getUrgent());
		urgentPhoneTV.setText(bean.getPhone());

		// Category and basis are written only when present, so an empty value leaves the field as
		// it was.
		if(!TextUtils.isEmpty(bean.getSubsidymethodType())){
			rylxTv.setText(bean.getSubsidymethodType());
		}
		if(!TextUtils.isEmpty(bean.getClassificationBasis())){
			flyjEt.setText(bean.getClassificationBasis());
		}

		// Visit region names and numbers are filled only for detail or completion type 3.
		if ( "3".equals(getIntent().getStringExtra(GlobalData.DUIXIANG_INFO_TYPE))
				|| "3".equals(getIntent().getStringExtra(GlobalData.BUQUAN_INFO_TYPE))) {
			tanfangCountyTv.setText(bean.getBtDistrictcountyName());
			tanfangStreetTv.setText(bean.getBtStreetName());
			tanfangCommunityTv.setText(bean.getBtCommunityName());
			if (!TextUtils.isEmpty(bean.getVisitsLandline())) {
				tanfangTelEt.setText(bean.getVisitsLandline());
			}
			if (!TextUtils.isEmpty(bean.getVisitsPhone())) {
				tanfangPhoneEt.setText(bean.getVisitsPhone());
			}

		}
		// Must come after the fill, since it decides from `bean` which fields are still empty.
		infoWriteTip();
	}

	/**
	 * In completion mode each field whose bean value is empty gets a hint and is enabled for
	 * input; fields with a value keep the state the layout or getData() gave them. Outside
	 * completion mode it does nothing.
	 */
	private void infoWriteTip() {
		if (getIntent().hasExtra(GlobalData.BUQUAN_INFO_TYPE)) {

			if (TextUtils.isEmpty(bean.getDomicile())) {
				hujiAddrET.setHint("填写户籍地址");
				hujiAddrET.setEnabled(true);
			}
			if (TextUtils.isEmpty(bean.getCounty())) {
				juzhuCountyTv.setHint("选择所在区");
				juzhuCountyTv.setEnabled(true);
			}
			if (TextUtils.isEmpty(bean.getStreet())) {
				juzhuStreetTv.setHint("选择所在街道");
				juzhuStreetTv.setEnabled(true);
			}
			if (TextUtils.isEmpty(bean.getCommunity())) {
				juzhuShequTv.setHint("选择所在社区");
				juzhuShequTv.setEnabled(true);
			}
			if (TextUtils.isEmpty(bean.getAddress())) {
				juzhuAddrEt.setHint("填写居住地址");
				juzhuAddrEt.setEnabled(true);
			}
			if (TextUtils.isEmpty(bean.getEdu())) {
				eduTV.setHint("点击选择文化程度");
				eduTV.setEnabled(true);
			}
			if (TextUtils.isEmpty(bean.getCare())) {
				careTV.setHint("点击选择自理程度");
				careTV.setEnabled(true);
			}
			if (TextUtils.isEmpty(bean.getLive())) {
				liveTV.setHint("点击选择居住状态");
				liveTV.setEnabled(true);
			}
			if (TextUtils.isEmpty(bean.getEconomicsources())) {
				incomeSRCTV.setHint("点击选择经济来源");
				incomeSRCTV.setEnabled(true);
			}
			if (TextUtils.isEmpty(bean.getIncomelevel())) {
				incomeLevelTV.setHint("点击选择收入水平");
				incomeLevelTV.setEnabled(true);
			}
			if (TextUtils.isEmpty(bean.getMedicaretype())) {
				yibaoTypeTV.setHint("点击选择医保类别");
				yibaoTypeTV.setEnabled(true);
			}
			if (TextUtils.isEmpty(bean.getUrgent())) {
				urgentTV.setHint("填写紧急联系人");
				urgentTV.setEnabled(true);
			}
			if (TextUtils.isEmpty(bean.getPhone())) {
				urgentPhoneTV.setHint("填写联系人电话");
				urgentPhoneTV.setEnabled(true);
			}

			if(TextUtils.isEmpty(bean.getSubsidymethodType())){
				rylxTv.setHint("选择人员分类");
				rylxTv.setEnabled(true);
			}
			if(TextUtils.isEmpty(bean.getClassificationBasis())){
				flyjEt.setHint("填写分类依据");
				flyjEt.setEnabled(true);
			}

		}
	}

	/**
	 * Fetches the top level with no parentId, fills `counties` and opens the picker; isLive
	 * chooses whether the residence or the visit side takes the pick. A pick clears that side's
	 * street and community, both IDs and texts.
	 */
	private void getCounties(final boolean isLive) {
		counties.clear();
		final HashMap<String, String> params = new HashMap<String, String>();
		HttpTools.post(FuwuduixiangDetailActivity.this, HttpUrls.COUNTRY_INFO_URL,
				params, true, new HttpRequestCallBack() {

					@Override
					public void onSuccess(String result, String nextUrl, int nextLevel) {
						// Answers of 5 characters or fewer open no dialog and show no tip.
						if (result != null && result.length() > 5) {
							JSONArray array = JsonUtil.transStringToJsonArray(result);
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = JsonUtil.getJsonObjFromJsonArray(array, i);
								CountryBean bean = new CountryBean();
								if (object.has("id")) {
									bean.setId(JsonUtil.getStringFromJson(object, "id"));
								}
								if (object.has("parentId")) {
									bean.setParentId(JsonUtil.getStringFromJson(object,
											"parentId"));
								}
								if (object.has("name")) {
									bean.setName(JsonUtil.getStringFromJson(object, "name"));
								}
								counties.add(bean);
							}
							// The list is built in the callback; only the dialog is shown through
							// the UI thread.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									DialogUtil.showSelectCountryDialog(
											FuwuduixiangDetailActivity.this, "选择区", counties,
											new SelectDialogCallback() {

												@Override
												public void onSelect(String name, String id) {

													if (isLive) {
														juzhuCountyId = id;
														juzhuStreetId = "";
														juzhuCommunityId = "";
														juzhuCountyTv.setText(name);
														juzhuStreetTv.setText("");
														juzhuShequTv.setText("");
													}else{
														tanfangCountyId = id;
														tanfangStreetId = "";
														tanfangCommunityId = "";
														tanfangCountyTv.setText(name);
														tanfangStreetTv.setText("");
														tanfangCommunityTv.setText("");
													}
												}
											});
								}
							});

						}
					}

					@Override
					public void onFailed(int errorCode, String desc) {
						Tips.instance.tipShort("获取区失败," + desc);

					}

					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("获取区失败,请检查您的网络");

					}
				});
	}

	/**
	 * Like getCounties(), but sends the side's county ID as parentId, and a pick resets only the
	 * community below it.
	 */
	private void getStreets(final boolean isLive) {
		streets.clear();
		HashMap<String, String> params = new HashMap<String, String>();
		if (isLive) {
			params.put("parentId", juzhuCountyId);
		}else{
			params.put("parentId", tanfangCountyId);
		}

		HttpTools.post(FuwuduixiangDetailActivity.this, HttpUrls.COUNTRY_INFO_URL,
				params, true, new HttpRequestCallBack() {

					@Override
					public void onSuccess(String result, String nextUrl, int nextLevel) {
						if (result != null && result.length() > 5) {
							JSONArray array = JsonUtil.transStringToJsonArray(result);
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = JsonUtil.getJsonObjFromJsonArray(array, i);
								CountryBean bean = new CountryBean();
								if (object.has("id")) {
									bean.setId(JsonUtil.getStringFromJson(object, "id"));
								}
								if (object.has("parentId")) {
									bean.setParentId(JsonUtil.getStringFromJson(object,
											"parentId"));
								}
								if (object.has("name")) {
									bean.setName(JsonUtil.getStringFromJson(object, "name"));
								}
								streets.add(bean);
							}
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									DialogUtil.showSelectCountryDialog(
											FuwuduixiangDetailActivity.this, "选择街道", streets,
											new SelectDialogCallback() {

												@Override
												public void onSelect(String name, String id) {

													if (isLive) {
														juzhuStreetId = id;
														juzhuCommunityId = "";
														juzhuStreetTv.setText(name);
														juzhuShequTv.setText("");
													}else{
														tanfangStreetId = id;
														tanfangCommunityId = "";
														tanfangStreetTv.setText(name);
														tanfangCommunityTv.setText("");
													}
												}
											});
								}
							});
						}
					}

					@Override
					public void onFailed(int errorCode, String desc) {
						Tips.instance.tipShort("获取街道失败," + desc);
					}

					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("获取街道失败,请检查您的网络");

					}
				});
	}

	/**
	 * Third level: sends the side's street ID as parentId; a pick sets only the community ID and
	 * text.
	 */
	private void getCommunity(final boolean isLive) {
		communities.clear();
		HashMap<String, String> params = new HashMap<String, String>();
		if (isLive) {
			params.put("parentId", juzhuStreetId);
		} else {
			params.put("parentId", tanfangStreetId);
		}

		HttpTools.post(FuwuduixiangDetailActivity.this, HttpUrls.COUNTRY_INFO_URL,
				params, true, new HttpRequestCallBack() {

					@Override
					public void onSuccess(String result, String nextUrl, int nextLevel) {
						if (result != null && result.length() > 5) {
							JSONArray array = JsonUtil.transStringToJsonArray(result);
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = JsonUtil.getJsonObjFromJsonArray(array, i);
								CountryBean bean = new CountryBean();
								if (object.has("id")) {
									bean.setId(JsonUtil.getStringFromJson(object, "id"));
								}
								if (object.has("parentId")) {
									bean.setParentId(JsonUtil.getStringFromJson(object,
											"parentId"));
								}
								if (object.has("name")) {
									bean.setName(JsonUtil.getStringFromJson(object, "name"));
								}
								communities.add(bean);
							}

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									DialogUtil.showSelectCountryDialog(
											FuwuduixiangDetailActivity.this, "选择社区", communities,
											new SelectDialogCallback() {

												@Override
												public void onSelect(String name, String id) {

													if (isLive) {
														juzhuCommunityId = id;
														juzhuShequTv.setText(name);
													}else{
														tanfangCommunityId = id;
														tanfangCommunityTv.setText(name);
													}
												}
											});
								}
							});
						}
					}

					@Override
					public void onFailed(int errorCode, String desc) {
						Tips.instance.tipShort("获取社区失败," + desc);
					}

					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("获取社区失败,请检查您的网络");

					}
				});
	}

	/**
	 * Builds the handler the countdown thread talks to: message 2 disables the code button, greys
	 * it and shows the seconds left from arg1; message 3 makes it clickable again with its normal
	 * look and label.
	 */
	private void initCodeHanlder() {
		codeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					getCodeBtn.setClickable(false);
					getCodeBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.no_click_shape));
					int i = msg.arg1;
					getCodeBtn.setText("" + i);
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

	/**
	 * Checks that the phone has 11 characters, starts the countdown, then sends the request on a
	 * new thread. Only an iResult of -1 or an empty result is reported, through handler message 1
	 * with the text in obj; a success shows nothing beyond the countdown.
	 */
	public void getValidateCodeInter() {
		String strPhone = edt_ylzc_verify_phone_num.getText().toString();
		if(TextUtils.isEmpty(strPhone)){
			Tips.instance.tipShort("请输入身份信息验证手机号,获取验证码");
			return;
		}
		if (11 != strPhone.length()) {
			Tips.instance.tipShort("请输入身份信息验证手机号，获取验证码");
			return;
		}

		// The countdown thread starts before the request thread and keeps isCanGetCode false until
		// it ends.
		timeListener();

		new Thread() {
			@Override
			public void run() {
				// The flag is set false by this thread and set back to true only by the countdown.
				if (isCanGetCode) {
					isCanGetCode = false;
					String strPhone = edt_ylzc_verify_phone_num.getText().toString();
					try {
						List<BasicNameValuePair> parmas = new ArrayList<BasicNameValuePair>();
						parmas.add(new BasicNameValuePair("arg0", strPhone + ""));

						HashMap<String, String> params = new HashMap<String, String>();
						params.put("phone", strPhone);
						String result = HttpTools.postForResult(HttpUrls.GET_BUILD_CHECK_CODE_URL, params);
						// postForResult blocks this worker thread; an empty string is treated as a
						// network failure.
						if (!"".equals(result)) {
							JSONObject JsonResult = new JSONObject(result);
							// Only iResult -1 is reported; other codes send no message.
							if (JsonResult.getInt("iResult") == -1) {
								String sss=JsonResult.getString("strError");
								Message message = new Message();
								message.obj = sss;
								message.what = 1;
								handler.sendMessage(message);
							}
						} else {
							Message message = new Message();
							message.obj = "网络异常";
							message.what = 1;
							handler.sendMessage(message);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}.start();
	}

	/**
	 * Counts down from 60 on its own thread, sending message 2 each second with the value (60, 59,
	 * down to 1), then sets isCanGetCode and sends message 3. That makes 60 sends and about 60
	 * seconds of sleep.
	 */
	public void timeListener() {
		new Thread() {
			@Override
			public void run() {
				int i = 60;
				while (i != 0) {
					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = i;
					codeHandler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					i--;
				}
				isCanGetCode = true;
				codeHandler.sendEmptyMessage(3);
			}
		}.start();

	}

	/**
	 * Stops the periodic location requests started in onCreate().
	 */
	@Override
	protected void onDestroy() {
		mLocationClient.stop(); // 停止客户端
		super.onDestroy();
	}

	/**
	 * Copies each fix's longitude and latitude into the activity, where judge() checks them and
	 * jiandang() sends them; it runs for every fix until the client stops.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			lon = location.getLongitude();
			lat = location.getLatitude();

		}

	}

	/**
	 * Starts the given activity with extras added to the intent by IntentUtils.fillIntent from the
	 * pairs.
	 */
	protected void launchActivity(Class<?> cls, Pair<String, Object>... extras) {
		Intent it = new Intent(this, cls);
		IntentUtils.fillIntent(it, extras);
		startActivity(it);
	}

}
