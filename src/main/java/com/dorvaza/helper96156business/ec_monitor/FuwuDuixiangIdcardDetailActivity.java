/*
 * Collects and submits a service recipient's record, starting from identity data handed over in
 * the launching Intent and topped up with any record the server already holds. onCreate binds the
 * views, reads the extras, then fires the person lookup and the person-category list at the same
 * time; their replies fill fields and lock the ones the server already has values for. Address
 * pickers fetch one level at a time, and choosing a higher level clears the ids and labels below
 * it. Submitting runs judge, then a chain: a portrait upload when no record was found, each object
 * photo in turn through handler, and finally jiandang posts the form. Type "3" adds visit-area and
 * visit-phone fields; type "005" adds the medical-aid choice and SMS verification.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.app.Activity;
import android.app.Dialog;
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
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.activity.ServiceTypeSecondActivity;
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
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.StringUtil;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务对象建档用刷二代证获取的身份信息
 *
 */
public class FuwuDuixiangIdcardDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the portrait capture, the
	 * crop result and the object-photo capture apart only by these values, so they must stay
	 * distinct from each other.
	 */
	private final int PHOTO_ADD_TAKE_PIC = 2;// 拍照获取头像（系统相机）
	private final int PHOTO_RESULT = 3;// 结果
	private final int REQUEST_CODE_CAPTURE_CAMERA = 4;// 拍照获取服务对象照片（系统相机）

	/**
	 * Level codes passed to getPlaceId as its type and switched on in the picker callback; the two
	 * district codes are the only ones sent without a parentId.
	 */
	private final int ADDRESS_DISTRICT = 1;// 地址 区
	private final int ADDRESS_STREET = 2;// 地址 街道
	private final int ADDRESS_COMMUNITY = 3;// 地址 社区
	private final int VISIT_DISTRICT = 4;// 探访 区
	private final int VISIT_STREET = 5;// 探访 街道
	private final int VISIT_COMMUNITY = 6;// 探访 社区

	/**
	 * Filled only inside judge when type is "3"; for every other type they stay "" and jiandang
	 * sends empty visit phones.
	 */
	private String tel = "";// 座机
	private String phone = "";// 手机

	// 界面控件
	private LinearLayout backLL;
	private TextView titleTV;
	private ImageView portraitIV;// 头像
	private FrameLayout addPicLL;
	private EditText nameTV;// 姓名
	private TextView ageTV;// 年龄
	private TextView sexTV;// 性别
	private TextView idCardNOTV;// 身份证号码
	private EditText hujiAddrTV;// 户籍地址
	/**
	 * Comes only from the "sex_code" extra and is sent as "sex"; the lookup stores the server's
	 * code in bean, not here, so without the extra the form sends null.
	 */
	private String sexCode;// 性别代码
	/**
	 * Raw number from the Intent; the key for the lookup, the portrait upload and the check-code
	 * request, and sent as "card". The label shows a DataUtil-filtered form of it instead.
	 */
	private String idCardNO;// 身份证号码

	private LinearLayout jjlyLL;// 经济来源

	/**
	 * Set when the "isManualWrite" extra is present at all, whatever its value; it shows the
	 * object-photo grid, makes at least one object photo mandatory and adds the data-source and
	 * field-photo keys to the form.
	 */
	private boolean isManualWrite;// 是否手动填写
	private LinearLayout objectPhotoLl;// 服务对象照片页面
	private EditText selfPhoneEt, telEt, phoneEt;//联系电话,座机,手机
	private TextView countryTV;// 居住地所在区
	private TextView streetTV;// 街道
	private TextView shequTV;// 社区
	private LinearLayout srspLL;// 收入水平
	private RecyclerView rv;
	/**
	 * Server path of the portrait: taken raw from the lookup's "picture" key or from the portrait
	 * upload reply, and sent as "picture".
	 */
	private String picUrl;
	private String base64Str;
	/**
	 * Always "temp.jpg" once a portrait capture starts; the capture, the crop target and the
	 * decode in onActivityResult all build their paths from it.
	 */
	private String imageDir;
	/**
	 * Non-null only after the lookup returned a reply longer than five characters; judge uses it
	 * to decide whether a new portrait has to be uploaded.
	 */
	private PersonInfoBean bean;
	/**
	 * Created on the main thread by initCodeHanlder, so messages posted from the countdown and
	 * verification threads run their view changes there.
	 */
	private Handler codeHandler;
	private Dialog dialog;
	private Button getCodeBtn;

	private LinearLayout tanfangCountyLl, tanfangStreetLl, tanfangCommunityLl;//探访区，街道，社区
	private TextView tanfangCountyTv, tanfangStreetTv, tanfangCommunityTv;//探访区，街道，社区
	private EditText juzhuAddrET, flyjEt;// 居住地址,服务对象分类依据
	private LinearLayout jjlxrLL;// 紧急联系人
	private LinearLayout jjlxrdhLL;// 紧急联系人电话
	private LinearLayout whcdLL;// 文化程度
	private LinearLayout zlcdLL;// 自理程度
	private LinearLayout jzztLL;// 居住状态
	private LinearLayout yblbLL;// 医疗保险类别
	private LinearLayout flyjLl, rylxLl;
	private RadioGroup rg_ylzc,rg_ylzc_need_verify_phone;// 是否是医疗救助，是否需要实名验证
	private TextView eduTV, ziliTV, jingjiSrcTV;// 文化程度，自理程度，经济来源
	private TextView ryflTv, juzhuStatusTV, incomeLevelTV, yibaoTypeTV;// 人员分类，居住状态,收入水平,医保类别
	private EditText urgentET, urgentPhoneET;// 紧急联系人，紧急联系电话
	private LinearLayout selfPhoneLl, phoneLl, telLl;
	private TextView jiandangTV;
	private String type; //建档类型
	private TakePhotoAdapter adapter;
	private int takePicType;// 拍照类型
	private LinearLayout ll_ylzc_need_verify_phone;//是否需要实名验证Linearlayout
	private EditText edt_ylzc_verify_phone_num,edt_call_encode;//验证手机号，验证码
	private LinearLayout ll_ylzc_verify_phone,ll_call_encode,ll_ylzc_choice;// 身份信息验证手机号容器，验证码容器，是否是医疗救助容器
	/**
	 * Guards the SMS verification request. The request thread clears it and only the countdown
	 * thread sets it back, after its 60 ticks, not when the reply arrives.
	 */
	private boolean isCanGetCode = true;
	/**
	 * Sent only for type "005"; the radio group and the lookup reply both write it. 1 means yes, 0
	 * means no.
	 */
	private int isMealaidBasic = 1;// 是否是城乡医疗救助公共基础上覆盖商业补充保险的救助对象 1，是；0，否
	/**
	 * 1 makes judge require the verification phone and code and makes jiandang send them; 0 sends
	 * both keys as empty strings.
	 */
	private int needVerifyPhoneNum = 1;// 1 身份信息验证手机号
	/**
	 * Picker choices. The chosen text itself, not its index, is shown and later URL-encoded into
	 * the form, so editing a wording changes the stored value.
	 */
	private String[] edus = { "小学", "初中", "高中", "技校", "职高", "中专", "大专", "本科", "硕士", "博士", "博士后", "其它" };
	private String[] incomeSrcs = { "城镇职工养老保险金", "机关事业单位离退休费", "农村养老保险金", "城乡无保障居民养老金", "社会救济", "配偶供养", "子女供养", "其它" };
	private String[] incomeLevels = { "500元以下", "500-2000元", "2001-3000元", "3001-5000元", "5000元以上" };
	private String[] yibaoTypes = { "城镇职工医疗保险", "机关事业单位公费医疗", "城镇居民大病医疗保险", "农村新型合作医疗", "征地超转人员医疗报销", "其它" };
	private String[] ziliStatus = { "完全自理", "半自理", "不能自理" };
	private String[] juzhuStatus = { "仅与父母同住", "仅与配偶同住", "与成年子女同住", "仅与未成年(14岁以下)亲属同住", "仅与保姆同住", "独居", "居于社会养老机构", "其它" };

	private boolean isCanGetCheckCode = true;
	/**
	 * name starts as the bare "name" extra, is replaced by the server's name when the lookup has
	 * one, and in manual mode by the typed text if the field is enabled. birth holds the "age"
	 * extra, whose first four characters are read as the birth year.
	 */
	private String name, birth;
	/**
	 * The address ids only serve as parent ids for the next picker level; the form sends the label
	 * texts of district, street and community instead.
	 */
	private String addressDistrictId = "";// 地址-区id
	private String addressStreetId = "";// 地址-街道id
	private String addressCommunityId = "";// 地址-社区id
	/**
	 * Sent as the visit area ids for type "3"; prefilled by the lookup so an existing record
	 * passes judge without picking again.
	 */
	private String visitDistrictId = "";// 探访-区id
	private String visitStreetId = "";// 探访--街道id
	private String visitCommunityId = "";// 探访-社区id
	private String minzu;//民族
	/**
	 * Picks the path the camera and crop results take: true for an object photo saved under a
	 * timestamped name, false for the portrait saved as temp.jpg.
	 */
	private boolean isObjectPhotos;// 是否是服务对象照片
	/**
	 * Index into the adapter's Base64 list of the photo being uploaded now.
	 */
	private int currentIndex = 0;
	/**
	 * Uploaded photo paths, each prefixed with "|"; two replies "a.jpg" and "b.jpg" give
	 * "|a.jpg|b.jpg", which is sent as fieldPhoto.
	 */
	private String objectPicUrl = "";
	/**
	 * Must be non-empty before uploadPic sends anything; set only after a portrait crop succeeds.
	 */
	private String potraitBase64Str;//头像照片的base64
	/**
	 * Reset to a fresh timestamp on each "plus" tap, so every object photo gets its own file and
	 * earlier shots are not overwritten.
	 */
	private String picName = "";
	// 姓名只允许输入汉字
	InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Rejects the whole inserted chunk if any character fails Tools.isChinese: returning
			// "" drops the inserted range, while null keeps it unchanged. Typing or pasting "张a"
			// inserts nothing, "张三" is kept.
			for (int i = start; i < end; i++) {
				if (!Tools.isChinese(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};

	/**
	 * One shared list reused by every picker request: getPlaceId clears it first and the reply
	 * refills it before the dialog is shown.
	 */
	private ArrayList<CountryBean> positionBean = new ArrayList<CountryBean>();// 区，街道，社区
	/**
	 * Holds the category's value, not its id; the picker, the lookup and showRyflLabel all match
	 * on value, and it is sent as subsidymethodType.
	 */
	private String ryflId = "";
	/**
	 * Filled by getRyfl's reply; each successful reply appends, and getRyfl runs once from
	 * onCreate.
	 */
	private List<RYFLBean> lists = new ArrayList<>();
	/**
	 * Current year minus birth year, or the server's value when the Intent gave none.
	 */
	private int age;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.na_activity_idcard_duixiang_jiandang);
		initView();
		initCodeHanlder();
		// getData must run after initView because it writes into the views, and before
		// getPersonInfo because it sets idCardNO. The lookup and the category request run
		// concurrently; both replies call showRyflLabel, so the category label resolves whichever
		// reply comes last.
		getData();
		getPersonInfo(idCardNO);
		getRyfl();
	}

	private void initView() {
		backLL = (LinearLayout) findViewById(R.id.ll_back);
		titleTV = (TextView) findViewById(R.id.tv_title);
		titleTV.setText("信息采集");
		portraitIV = (ImageView) findViewById(R.id.iv_potrait);
		addPicLL = (FrameLayout) findViewById(R.id.ll_add_pic);
		nameTV = (EditText) findViewById(R.id.tv_name);
		ageTV = (TextView) findViewById(R.id.tv_age);
		sexTV = (TextView) findViewById(R.id.tv_sex);
		idCardNOTV = (TextView) findViewById(R.id.tv_id_card_no);
		hujiAddrTV = (EditText) findViewById(R.id.tv_addr_idcard);
		juzhuAddrET = (EditText) findViewById(R.id.et_addr1);
		eduTV = (TextView) findViewById(R.id.tv_edu);
		ziliTV = (TextView) findViewById(R.id.tv_zili);
		juzhuStatusTV = (TextView) findViewById(R.id.tv_juzhu);
		jingjiSrcTV = (TextView) findViewById(R.id.tv_jinji_src);
		incomeLevelTV = (TextView) findViewById(R.id.tv_level);
		yibaoTypeTV = (TextView) findViewById(R.id.tv_yibao_type);

		countryTV = (TextView) findViewById(R.id.tv_country);
		streetTV = (TextView) findViewById(R.id.tv_street);
		shequTV = (TextView) findViewById(R.id.tv_shequ);
		urgentET = (EditText) findViewById(R.id.et_urgent);
		urgentPhoneET = (EditText) findViewById(R.id.et_urgent_phone);

		selfPhoneLl = (LinearLayout) findViewById(R.id.ll_self_phone);
		selfPhoneEt = (EditText) findViewById(R.id.et_self_phone);

		jiandangTV = (TextView) findViewById(R.id.tv_jiandang);
		whcdLL = (LinearLayout) findViewById(R.id.ll_whcd);
		zlcdLL = (LinearLayout) findViewById(R.id.ll_zlcd);
		jzztLL = (LinearLayout) findViewById(R.id.ll_jzzt);
		jjlyLL = (LinearLayout) findViewById(R.id.ll_jjly);
		srspLL = (LinearLayout) findViewById(R.id.ll_srsp);
		yblbLL = (LinearLayout) findViewById(R.id.ll_yblb);
		jjlxrLL = (LinearLayout) findViewById(R.id.ll_jjlxr);
		jjlxrdhLL = (LinearLayout) findViewById(R.id.ll_jjlxrdh);
		flyjLl = (LinearLayout) findViewById(R.id.ll_flyj);
		rylxLl = (LinearLayout) findViewById(R.id.ll_rylx);
		objectPhotoLl = (LinearLayout) findViewById(R.id.ll_object_photo);

		tanfangCountyLl = (LinearLayout) findViewById(R.id.ll_county);
		tanfangStreetLl = (LinearLayout) findViewById(R.id.ll_street);
		tanfangCommunityLl = (LinearLayout) findViewById(R.id.ll_community);
		telLl = (LinearLayout) findViewById(R.id.ll_tel);
		phoneLl = (LinearLayout) findViewById(R.id.ll_phone);

		tanfangCountyTv = (TextView) findViewById(R.id.tv_county);
		tanfangStreetTv = (TextView) findViewById(R.id.tv_tanfang_street);
		tanfangCommunityTv = (TextView) findViewById(R.id.tv_community);
		telEt = (EditText) findViewById(R.id.et_tel);
		phoneEt = (EditText) findViewById(R.id.et_phone);
		flyjEt = (EditText) findViewById(R.id.et_flyj);
		ryflTv = (TextView) findViewById(R.id.tv_rylx);

		ll_ylzc_need_verify_phone = (LinearLayout) findViewById(R.id.ll_ylzc_need_verify_phone);
		ll_ylzc_verify_phone = (LinearLayout) findViewById(R.id.ll_ylzc_verify_phone);
		edt_ylzc_verify_phone_num = (EditText) findViewById(R.id.edt_ylzc_verify_phone_num);
		ll_ylzc_choice = (LinearLayout) findViewById(R.id.ll_ylzc_choice);
		ll_call_encode = (LinearLayout) findViewById(R.id.ll_call_encode);
		edt_call_encode = (EditText) findViewById(R.id.tv_call_encode);
		getCodeBtn = (Button) findViewById(R.id.btn_get_code);

		rg_ylzc = (RadioGroup) findViewById(R.id.rg_ylzc);
		// The field starts at 1 whatever the initial check state is; RadioGroup.check from the
		// lookup reply also lands here when the selection changes.
		rg_ylzc.setOnCheckedChangeListener((group, checkedId) -> {
			switch (checkedId) {
				case R.id.rb_ylzc_no:
					isMealaidBasic = 0;
					break;
				case R.id.rb_ylzc_yes:
					isMealaidBasic = 1;
					break;
			}
		});
		rg_ylzc_need_verify_phone = (RadioGroup) findViewById(R.id.rg_ylzc_need_verify_phone);
		// Both branches clear the phone and the code, so a code requested under one choice is not
		// carried over to the other; choosing no also hides the inputs.
		rg_ylzc_need_verify_phone.setOnCheckedChangeListener((group, checkedId) -> {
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
			}
		});
		// The Chinese-only filter runs before the 15-character cap.
		nameTV.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(15)});

		rv = (RecyclerView) findViewById(R.id.rv);
		// 为recyclerView选择布局样式
		rv.setLayoutManager(new GridLayoutManager(this, 3));
		// The adapter keeps the Base64 strings (getDatas) that the upload chain walks and,
		// separately, the file paths added with addPath.
		adapter = new TakePhotoAdapter(this, true, "服务对象照片");

		rv.setAdapter(adapter);
		adapter.setOnItemClickListener(new TakePhotoAdapter.OnItemClickListener() {

			@Override
			public void plus(List<String> datas, int position) {
				// Marks the object-photo path and takes a new timestamp name before
				// checkPermission creates the file and starts the camera.
				isObjectPhotos = true;
				picName = TimeUtil.getTimesTamp() + "";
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
		backLL.setOnClickListener(this);
		addPicLL.setOnClickListener(this);
		rylxLl.setOnClickListener(this);
		eduTV.setOnClickListener(this);
		ziliTV.setOnClickListener(this);
		juzhuStatusTV.setOnClickListener(this);
		jingjiSrcTV.setOnClickListener(this);
		incomeLevelTV.setOnClickListener(this);
		yibaoTypeTV.setOnClickListener(this);
		countryTV.setOnClickListener(this);
		streetTV.setOnClickListener(this);
		shequTV.setOnClickListener(this);
		jiandangTV.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);

		// The loading dialog is shown only by getCheckCode and dismissed by every one of its
		// outcomes.
		dialog = LoadingDialogUtil.loadingDialog(this);

	}

	private void getData() {
		Intent intent = getIntent();
		// The label shows the number filtered through DataUtil.fileterID, while requests use the
		// unfiltered idCardNO.
		if (intent.hasExtra("id_card_no")) {
			idCardNO = intent.getStringExtra("id_card_no");
			String newCardNo = DataUtil.fileterID(idCardNO);
			idCardNOTV.setText(newCardNo);
		}
		// type picks the optional sections: "3" for the visit area and phones, "005" for the
		// medical-aid and verification block.
		type = intent.getStringExtra("jiandang_type");
		if (intent.hasExtra("name")) {
			name = intent.getStringExtra("name");
			nameTV.setText(name);
		}
		if (intent.hasExtra("sex")) {
			sexTV.setText(intent.getStringExtra("sex"));
		}
		if (intent.hasExtra("sex_code")) {
			sexCode = intent.getStringExtra("sex_code");
		}
		if (intent.hasExtra("address")) {
			String address = intent.getStringExtra("address");
			hujiAddrTV.setText(address);
			// The suffix is chosen by whether the household address starts with "北京". It is only
			// shown: name keeps the bare extra, unless judge copies the field back in manual mode.
			if (address.startsWith("北京")) {
				nameTV.setText(nameTV.getText().toString() + "（京藉）");
			} else {
				nameTV.setText(nameTV.getText().toString() + "（外埠）");
			}
		}

		if (intent.hasExtra("nation")) {
			minzu = intent.getStringExtra("nation");
		}

		if (intent.hasExtra("age")) {
			birth = intent.getStringExtra("age");
			// birth must start with four digits, or substring or Integer.valueOf throws. The age
			// is the current calendar year minus that year, with no adjustment for whether the
			// birthday has passed yet.
			int year = Integer.valueOf(birth.substring(0, 4));
			age = Calendar.getInstance().get(Calendar.YEAR) - year;
			ageTV.setText(age+"");
		}
		// The extra's presence alone switches manual mode on; its value is never read.
		if (intent.hasExtra("isManualWrite")) {
			isManualWrite = true;
			objectPhotoLl.setVisibility(View.VISIBLE);
		}
		// Type "3" swaps the self-phone row for visit landline and mobile rows and recolours the
		// rows so na_item_bg_1 and na_item_bg_2 keep alternating around the visit rows.
		if (type.equals("3")) {
			tanfangCountyLl.setVisibility(View.VISIBLE);
			tanfangStreetLl.setVisibility(View.VISIBLE);
			tanfangCommunityLl.setVisibility(View.VISIBLE);

			telLl.setVisibility(View.VISIBLE);
			phoneLl.setVisibility(View.VISIBLE);
			selfPhoneLl.setVisibility(View.GONE);

			whcdLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
			zlcdLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
			jzztLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
			jjlyLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
			srspLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
			yblbLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
			jjlxrLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
			jjlxrdhLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
			rylxLl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
			flyjLl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
			flyjEt.setBackground(getResources().getDrawable(R.drawable.na_input_bg_2));

			tanfangCountyTv.setHint("点击选择探访区");
			tanfangStreetTv.setHint("点击选择探访街道");
			tanfangCommunityTv.setHint("点击选择探访社区");
		}

		// Only "005" shows the medical-aid choice and the verification inputs; every other type
		// hides all three containers.
		if (type.equals("005")) {
			ll_ylzc_need_verify_phone.setVisibility(View.VISIBLE);
			ll_ylzc_verify_phone.setVisibility(View.VISIBLE);
			ll_ylzc_choice.setVisibility(View.VISIBLE);
		} else {
			ll_ylzc_need_verify_phone.setVisibility(View.GONE);
			ll_ylzc_verify_phone.setVisibility(View.GONE);
			ll_ylzc_choice.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取人员分类
	 */
	private void getRyfl() {
		HttpTools.post(this, HttpUrls.RYFL_URL, null, true, new HttpRequestCallBack() {
			@Override
			public void onSuccess(String backData, String msg, int code) {
				// The reply is parsed on the UI thread because the loop ends by setting ryflTv
				// through showRyflLabel.
				FuwuDuixiangIdcardDetailActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Each item supplies id, label and value; the picker shows label and the
						// code stores value.
						JSONArray jsonArray = JsonUtil.transStringToJsonArray(backData);
						for (int i = 0; i < jsonArray.length(); i++) {
							RYFLBean bean = new RYFLBean();
							JSONObject jsonObj = JsonUtil.getJsonObjFromJsonArray(jsonArray, i);
							bean.setId(JsonUtil.getStringFromJson(jsonObj, "id"));
							bean.setLabel(JsonUtil.getStringFromJson(jsonObj, "label"));
							bean.setValue(JsonUtil.getStringFromJson(jsonObj, "value"));
							lists.add(bean);
						}
						showRyflLabel();
					}
				});
			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				if (GlobalData.isShowHttpResultCode) {
					Tips.instance.tipShort("获取人员分类失败," + errCode + "-" + errMsg);
				} else {
					Tips.instance.tipShort("获取人员分类失败," + errMsg);
				}
			}

			@Override
			public void onConnectFailed() {
				Tips.instance.tipShort("获取人员分类失败,请检查您的网络");
			}
		});
	}

	// 按人员分类id显示对应名称
	private void showRyflLabel() {
		// Scans every item, so the last match wins. An empty ryflId or a list that is not loaded
		// yet leaves the label as it is; the other reply calls this again.
		for (RYFLBean item : lists) {
			if (!TextUtils.isEmpty(ryflId) && ryflId.equals(item.getValue())) {
				ryflTv.setText(item.getLabel());
			}
		}
	}

	// 创建文件夹并启动系统相机拍摄服务对象照片
	private void checkPermission() {
		// The object photo's target is FILE_ROOT_NAME/picName plus PICTURE_TYPE, created through
		// FileUtil; its folder is made first so the camera can write there.
		File imageFile = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
		if (!imageFile.getParentFile().exists()) {
			imageFile.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uritempFile = null;

		if (Build.VERSION.SDK_INT >= 24) {
			uritempFile = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, imageFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uritempFile = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picName));
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMERA);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.btn_get_code:
				getValidateCodeInter();
				break;
			case R.id.ll_add_pic:
				// Cleared so the crop result is handled as the portrait, not as an object photo.
				isObjectPhotos = false;
				// 判断权限
				if (PermissionUtil.hasCameraPermission(this)) {
					selectSystemTakePic(PHOTO_ADD_TAKE_PIC);
				} else {
					Tips.instance.tipShort(R.string.no_camera_permission_tip);
				}
				break;
			// District, street and community of the residence open without checking that the
			// parent level is picked; the request carries whatever parent id is current, which may
			// be "".
			case R.id.tv_country:
				getPlaceId(ADDRESS_DISTRICT, "居住地所在区", "");
				break;
			case R.id.tv_street:
				getPlaceId(ADDRESS_STREET, "居住地所在街道", addressDistrictId);
				break;
			case R.id.tv_shequ:
				getPlaceId(ADDRESS_COMMUNITY, "居住地所在社区", addressStreetId);
				break;
			case R.id.tv_jiandang:
				judge();
				break;
			case R.id.tv_get_checkcode:
				getCheckCode();
				break;
			case R.id.tv_edu:
				DialogUtil.showSelectDialogFrame(this, "选择文化程度", edus, new SelectDialogCallback() {

					@Override
					public void onSelect(String selectStr, String selectId) {
						eduTV.setText(selectStr);
					}
				});
				break;
			case R.id.tv_zili:
				DialogUtil.showSelectDialogFrame(this, "选择自理程度", ziliStatus, new SelectDialogCallback() {

					@Override
					public void onSelect(String selectStr, String selectId) {
						ziliTV.setText(selectStr);
					}
				});
				break;
			case R.id.tv_juzhu:
				DialogUtil.showSelectDialogFrame(this, "选择居住状态", juzhuStatus, new SelectDialogCallback() {

					@Override
					public void onSelect(String selectStr, String selectId) {
						juzhuStatusTV.setText(selectStr);
					}
				});
				break;
			case R.id.tv_jinji_src:
				DialogUtil.showSelectDialogFrame(this, "选择经济来源", incomeSrcs, new SelectDialogCallback() {

					@Override
					public void onSelect(String selectStr, String selectId) {
						jingjiSrcTV.setText(selectStr);
					}
				});
				break;
			case R.id.tv_level:
				DialogUtil.showSelectDialogFrame(this, "选择收入水平", incomeLevels, new SelectDialogCallback() {

					@Override
					public void onSelect(String selectStr, String selectId) {
						incomeLevelTV.setText(selectStr);
					}
				});
				break;
			case R.id.tv_yibao_type:
				DialogUtil.showSelectDialogFrame(this, "选择医保类别", yibaoTypes, new SelectDialogCallback() {

					@Override
					public void onSelect(String selectStr, String selectId) {
						yibaoTypeTV.setText(selectStr);
					}
				});
				break;

			case R.id.ll_rylx:
				// The callback gets the list and the chosen index; the label goes on screen and
				// the value into ryflId for submission.
				DialogUtil.showSelectPeopleTypeDialog(this, "选择人员分类", lists, new RYFLDialogCallback() {
					@Override
					public void onSelected(List<RYFLBean> datas, int currentIndex) {
						ryflTv.setText(datas.get(currentIndex).getLabel());
						ryflId = datas.get(currentIndex).getValue();
					}
				});
				break;
			case R.id.tv_county://探访-区县
				getPlaceId(VISIT_DISTRICT, "探访区", "");
				break;
			case R.id.tv_tanfang_street://探访-街道
				// Visit street and community need their parent ids first; the tip is shown and no
				// request is made.
				if (TextUtils.isEmpty(visitDistrictId)) {
					Tips.instance.tipShort("请先选择探访区");
					return;
				}
				getPlaceId(VISIT_STREET, "探访街道", visitDistrictId);
				break;
			case R.id.tv_community://探访-社区
				if (TextUtils.isEmpty(visitDistrictId)) {
					Tips.instance.tipShort("请先选择探访区");
					return;
				}
				if (TextUtils.isEmpty(visitStreetId)) {
					Tips.instance.tipShort("请先选择探访街道");
					return;
				}
				getPlaceId(VISIT_COMMUNITY, "探访社区", visitStreetId);
				break;
			default:
				break;
		}
	}

	/**
	 * 系统相机
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed capture or crop returns here with no state change; super is
		// reached only for RESULT_OK.
		if (RESULT_OK != resultCode) {
			return;
		}
		if (PHOTO_ADD_TAKE_PIC == requestCode) {// 拍照获取
			// On API 24 and later photoZoom replaces this Uri with a FileProvider Uri of its own
			// target file, so this path only matters on older versions.
			Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + imageDir));
			photoZoom(uri);
		} else if (PHOTO_RESULT == requestCode) {// 裁剪结果
			if (!isObjectPhotos) {
				Bitmap bm = BitmapFactory.decodeFile(SdcardUtils.getSDCardPathWithFileSeparators() + "/" + imageDir);
				// Only '+' is escaped as "%2B"; '/' and '=' from the Base64 alphabet are left as
				// they are.
				potraitBase64Str = BitmapUtil.getBitmapStrBase64(bm).replace("+","%2B");//转base64的时候替换
				portraitIV.setImageBitmap(bm);
				portraitIV.setVisibility(View.VISIBLE);
				addPicLL.setVisibility(View.GONE);
			} else {
				// Decodes the same file photoZoom used as crop output for this picName, then adds
				// its Base64 and its path to the adapter together so the two lists grow in step.
				String imageUrl = SdcardUtils.getSDCardPathWithFileSeparators() + GlobalData.FILE_ROOT_NAME + File.separator + picName + GlobalData.PICTURE_TYPE;
				Bitmap bm = BitmapFactory.decodeFile(imageUrl);
				base64Str = BitmapUtil.getBitmapStrBase64(bm).replace("+","%2B");
				adapter.addData(base64Str);
				adapter.addPath(imageUrl);
			}
		} else if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) {// 系统相机拍照完成后
			// Below API 24 the camera wrote to picName in the external storage root, which this
			// Uri names; photoZoom then crops it into the FileUtil file. From API 24 the camera
			// wrote the FileUtil file directly and photoZoom crops that file in place.
			Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + picName));
			photoZoom(uri);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 启动系统相机拍照
	 *
	 */
	public void selectSystemTakePic(int takePicType) {
		// Every portrait capture reuses temp.jpg, so a new shot overwrites the previous one.
		imageDir = "temp.jpg";
		File imageFile = new File(FileUtil.sdPath + "/" + imageDir);// 创建放大后裁剪图片的文件夹
		if (!imageFile.getParentFile().exists()) {
			imageFile.getParentFile().mkdirs();
		}

		Uri imageUri;
		Intent intent = null;
		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= 24) {
			imageUri = FileProvider.getUriForFile(FuwuDuixiangIdcardDetailActivity.this, GlobalData.FILE_PROVIDER, imageFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 添加这一句表示对目标应用临时授权该Uri所代表的文件
		} else {
			imageUri = Uri.fromFile(imageFile);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, takePicType);
	}

	/*
	 * 剪切图片
	 */
	public void photoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		Uri outputUri = null;
		File imageFile = null;
		// The crop target follows isObjectPhotos: the timestamped FileUtil file for object photos,
		// temp.jpg in the external storage root for the portrait.
		if (isObjectPhotos) {
			imageFile = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
		} else {
			imageFile = new File(Environment.getExternalStorageDirectory(), "/" + imageDir);// 创建放大后裁剪图片的文件夹
		}
		if (!imageFile.getParentFile().exists()) {
			imageFile.getParentFile().mkdirs();
		}
		// Only the input Uri becomes a content Uri here; the output is still given as a file Uri
		// of the same target, so on API 24 and later input and output are the same file.
		if (Build.VERSION.SDK_INT >= 24) {
			outputUri = Uri.fromFile(imageFile);
			uri = FileProvider.getUriForFile(FuwuDuixiangIdcardDetailActivity.this, GlobalData.FILE_PROVIDER, imageFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 添加这一句表示对目标应用临时授权该Uri所代表的文件
		} else {
			outputUri = Uri.fromFile(imageFile);
		}
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 300 by 400 output at a 3:4 aspect; return-data false means the picture is read back from
		// the output file, and onActivityResult never looks at the returned Intent.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 400);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);// 输出格式
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 4);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	/**
	 * 全部检查完才可以进行建档
	 */
	private void judge() {
		// Each check shows one tip and returns at the first failure, so the user fixes fields one
		// at a time in the order they appear on screen.
		String hujiAddr = hujiAddrTV.getText().toString().trim();
		String age = ageTV.getText().toString().trim();
		String addr = juzhuAddrET.getText().toString().trim();
		String edu = eduTV.getText().toString().trim();
		String zili = ziliTV.getText().toString().trim();
		String juzhu = juzhuStatusTV.getText().toString().trim();
		String jingjisrc = jingjiSrcTV.getText().toString().trim();
		String level = incomeLevelTV.getText().toString().trim();
		String yibao = yibaoTypeTV.getText().toString().trim();
		String county = countryTV.getText().toString().trim();
		String street = streetTV.getText().toString().trim();
		String shequ = shequTV.getText().toString().trim();
		String selfPhone = selfPhoneEt.getText().toString().trim();
		String urgent = urgentET.getText().toString().trim();
		String urgentPhone = urgentPhoneET.getText().toString().trim();



		// In manual mode a name is required; the typed text replaces name only while the field is
		// enabled, so a locked field keeps the value from the Intent or the lookup.
		if (isManualWrite) {
			if (TextUtils.isEmpty(nameTV.getText().toString().trim())) {
				Tips.instance.tipShort("请输入姓名");
				return;
			}
			if (nameTV.isEnabled()) {
				name = nameTV.getText().toString().trim();
			}
		}

		if (TextUtils.isEmpty(county)) {
			Tips.instance.tipShort("请选择居住地所在区");
			return;
		}

		if (TextUtils.isEmpty(street)) {
			Tips.instance.tipShort("请选择居住地所在街道");
			return;
		}

		if (TextUtils.isEmpty(shequ)) {
			Tips.instance.tipShort("请选择居住地所在社区");
			return;
		}

		if (TextUtils.isEmpty(addr)) {
			Tips.instance.tipShort("请输入居住地址");
			return;
		}

		if (TextUtils.isEmpty(edu)) {
			Tips.instance.tipShort("请选择文化程度");
			return;
		}

		if (TextUtils.isEmpty(zili)) {
			Tips.instance.tipShort("请选择自理程度");
			return;
		}

		if (TextUtils.isEmpty(juzhu)) {
			Tips.instance.tipShort("请选择居住状态");
			return;
		}

		if (TextUtils.isEmpty(jingjisrc)) {
			Tips.instance.tipShort("请选择经济来源");
			return;
		}

		if (TextUtils.isEmpty(level)) {
			Tips.instance.tipShort("请选择收入水平");
			return;
		}

		if (TextUtils.isEmpty(yibao)) {
			Tips.instance.tipShort("请选择医保类别");
			return;
		}

		if (TextUtils.isEmpty(urgent)) {
			Tips.instance.tipShort("请填写紧急联系人姓名");
			return;
		}

		// At least one of the self phone and the urgent phone is required, and each one that is
		// filled must be exactly 8 or 11 characters long. Only the length is checked: "1234567"
		// fails, any 8 characters pass.
		if (TextUtils.isEmpty(selfPhone) && TextUtils.isEmpty(urgentPhone)) {
			Tips.instance.tipShort("请至少输入联系电话或紧急联系人电话");
			return;
		} else if (!TextUtils.isEmpty(selfPhone) && selfPhone.length() != 8 && selfPhone.length() != 11) {
			Tips.instance.tipShort("请输入正确的联系电话");
			return;
		} else if (!TextUtils.isEmpty(urgentPhone) && urgentPhone.length() != 8 && urgentPhone.length() != 11) {
			Tips.instance.tipShort("请输入正确的紧急联系人电话");
			return;
		}

		// For type "3" the visit phones are read into the tel and phone fields here, and jiandang
		// later sends those fields; at least one is required and each filled one must pass its
		// Tools check.
		if (type.equals("3")) {
			tel = telEt.getText().toString().trim();
			phone = phoneEt.getText().toString().trim();

			if (TextUtils.isEmpty(visitDistrictId)) {
				Tips.instance.tipShort("请选择探访区");
				return;
			}

			if (TextUtils.isEmpty(visitStreetId)) {
				Tips.instance.tipShort("请选择探访街道");
				return;
			}

			if (TextUtils.isEmpty(visitCommunityId)) {
				Tips.instance.tipShort("请选择探访社区");
				return;
			}

			if (TextUtils.isEmpty(tel) && TextUtils.isEmpty(phone)) {
				Tips.instance.tipShort("请至少输入探访对象座机号或探访对象手机号");
				return;
			} else if (!TextUtils.isEmpty(tel) && !Tools.isPhone(tel)) {
				Tips.instance.tipShort("请输入正确的探访对象座机号");
				return;
			} else if (!TextUtils.isEmpty(phone) && !Tools.isMobileRight(phone)) {
				Tips.instance.tipShort("请输入正确的探访对象手机号");
				return;
			}

		}
		// The verification phone must be exactly 11 characters and the code non-empty; the code
		// itself is checked only by the server.
		if ("005".equals(getIntent().getStringExtra("jiandang_type")) && needVerifyPhoneNum==1) {
			String verifyPhoneNum = edt_ylzc_verify_phone_num.getText().toString().trim();
			if(TextUtils.isEmpty(verifyPhoneNum)){
				Tips.instance.tipShort("请输入身份信息验证手机号,获取验证码");
				return;
			}
			if(verifyPhoneNum.length() != 11){
				Tips.instance.tipShort("请输入身份信息验证手机号，获取验证码");
				return;
			}
			if(TextUtils.isEmpty(edt_call_encode.getText().toString().trim())){
				Tips.instance.tipShort("请输入验证码");
				return;
			}
		}

		// Reset before each submission so a retry after a failed upload starts at the first photo
		// and does not keep paths from the earlier run.
		currentIndex = 0;
		objectPicUrl = "";
		// Four routes. No record and manual: photos required, portrait upload, photo chain, then
		// jiandang. No record and not manual: portrait upload, then jiandang. Record and manual:
		// photos required, photo chain, then jiandang with the lookup's picUrl. Record and not
		// manual: jiandang at once.
		if (bean == null) {
			if (isManualWrite) {
				if (adapter.getDatas().size() == 0) {
					Tips.instance.tipShort("请拍摄服务对象照片");
					return;
				}
			}
			uploadPic();
		} else {
			if(isManualWrite){
				if(adapter.getDatas().size()==0){
					Tips.instance.tipShort("请拍摄服务对象照片");
					return;
				}
				uploadImages();
			}else{
				jiandang();
			}
		}
	}

	// 建档
	private void jiandang() {
		String hujiAddr = hujiAddrTV.getText().toString().trim();
		String age = ageTV.getText().toString().trim();
		String addr = juzhuAddrET.getText().toString().trim();
		String edu = eduTV.getText().toString().trim();
		String zili = ziliTV.getText().toString().trim();
		String juzhu = juzhuStatusTV.getText().toString().trim();
		String jingjisrc = jingjiSrcTV.getText().toString().trim();
		String level = incomeLevelTV.getText().toString().trim();
		String yibao = yibaoTypeTV.getText().toString().trim();
		String county = countryTV.getText().toString().trim();
		String street = streetTV.getText().toString().trim();
		String shequ = shequTV.getText().toString().trim();
		String selfPhone = selfPhoneEt.getText().toString().trim();
		String urgent = urgentET.getText().toString().trim();
		String urgentPhone = urgentPhoneET.getText().toString().trim();
		String flyj = flyjEt.getText().toString().trim();
		String call_encode = edt_call_encode.getText().toString().trim();

		HashMap<String, String> params = new HashMap<String, String>();
		// Free-text and label fields go through Tools.urlEncode; name, card, ids, the visit and
		// self phones, the classification text and the codes are put in as they are.
		params.put("name", name);
		params.put("card", idCardNO);
		params.put("domicile", Tools.urlEncode(hujiAddr, ""));// 户籍
		// The "birth" key carries the age text shown on screen, such as "70", not the birth
		// string.
		params.put("birth", age);
		params.put("sex", sexCode);
		params.put("address", Tools.urlEncode(addr, ""));
		params.put("culture", Tools.urlEncode(edu, ""));
		params.put("care", Tools.urlEncode(zili, ""));
		params.put("live", Tools.urlEncode(juzhu, ""));
		params.put("economicsources", Tools.urlEncode(jingjisrc, ""));
		params.put("incomelevel", Tools.urlEncode(level, ""));
		params.put("medicaretype", Tools.urlEncode(yibao, ""));
		params.put("urgent", Tools.urlEncode(urgent, ""));
		params.put("phone", Tools.urlEncode(urgentPhone, ""));
		params.put("createTel", ConstantUtil.tel);// 建档电话
		params.put("county", Tools.urlEncode(county, ""));
		params.put("street", Tools.urlEncode(street, ""));
		params.put("community", Tools.urlEncode(shequ, ""));
		params.put("picture", Tools.urlEncode(picUrl, ""));
		params.put("familyName", Tools.urlEncode(minzu, ""));//民族

		params.put("type", type);
		params.put("btDistrictcounty", visitDistrictId);// 探访-区县
		params.put("btStreet", visitStreetId);// 探访-镇/地区/街道
		params.put("btCommunity", visitCommunityId);// 探访-社区id
		params.put("visitsLandline", tel);// 探访-座机号码
		params.put("visitsPhone", phone);// 探访-探访手机号
		params.put("classificationBasis", flyj);// 分类依据
		params.put("subsidymethodType", ryflId);// 人员分类
		params.put("elderlyCall", selfPhone);
		params.put("providerCode", ConstantUtil.providerCode);

		// Manual entries carry data source "3" and the "|"-joined photo paths collected by the
		// upload chain.
		if (isManualWrite) {
			params.put("dataSources", "3");// 数据来源
			params.put("fieldPhoto", objectPicUrl);
		}
		// For "005", a verification choice of no still sends both verification keys, as empty
		// strings.
		if(type.equals("005")){
			params.put("isMealaidBasic", isMealaidBasic + "");// 是否是城乡医疗救助公共基础上覆盖商业补充保险的救助对象
			if(needVerifyPhoneNum==1){
				params.put("verifyPhone", edt_ylzc_verify_phone_num.getText().toString().trim());//身份信息验证手机号
				params.put("encode", call_encode+"");//短信验证码
			}else{
				params.put("verifyPhone", "");
				params.put("encode", "");//短信验证码
			}

		}
		HttpTools.post(this, HttpUrls.SERVICE_OBJECT_BOOKBUILDING_URL, params, true, new HttpRequestCallBack() {
			@Override
			public void onSuccess(final String backData, final String msg, int code) {
				FuwuDuixiangIdcardDetailActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A "005" record moves on to the service-type screen with a fixed name and
						// closes without setResult; every other type shows the server message and
						// returns RESULT_OK.
						if(type.equals("005")){
							Intent intent = new Intent(FuwuDuixiangIdcardDetailActivity.this, ServiceTypeSecondActivity.class);
							intent.putExtra(GlobalData.SERVICE_TYPE_NAME , "养老助餐点");
							intent.putExtra(GlobalData.SERVICE_TYPE , type);
							startActivity(intent);
							FuwuDuixiangIdcardDetailActivity.this.finish();
						}else{
							Tips.instance.tipShort(msg);
							setResult(RESULT_OK);
							finish();
						}
					}
				});

			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				// Nothing is retried; tapping submit again runs judge and the whole upload chain
				// again.
				Tips.instance.tipShort("建档失败," + errMsg);
			}

			@Override
			public void onConnectFailed() {
				Tips.instance.tipShort("建档失败,请检查您的网络");
			}
		});
	}

	/**
	 * 上传档案的图片
	 */
	private void uploadImages() {
		HashMap<String, String> params = new HashMap<>();
		// Sends one photo, the one at currentIndex, under "imges".
		params.put("imges", adapter.getDatas().get(currentIndex));

		HttpTools.post(FuwuDuixiangIdcardDetailActivity.this, HttpUrls.END_SERVICE_UPLOAD_FILE_URL, params, true, new HttpRequestCallBack() {

			@Override
			public void onSuccess(final String backData, String msg, int code) {
				// A reply longer than three characters counts as the photo's path and moves the
				// chain on; a shorter reply, a failure or a lost connection ends the chain and
				// jiandang is not called.
				if (backData != null && backData.length() > 3) {
					objectPicUrl = objectPicUrl + "|" + backData;
					Message message = Message.obtain();
					message.what = 1;
					handler.sendMessage(message);
				}
			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				Tips.instance.tipShort("上传照片失败," + errMsg);
			}

			@Override
			public void onConnectFailed() {
				Tips.instance.tipShort("上传照片失败,请检查您的网络");
			}
		});
	}

	// 逐张上传服务对象照片，全部上传后建档
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Created in a field initializer, so it runs on the main thread. With three photos the
			// chain uploads index 0, 1 and 2, and at index 2, the last one, jiandang is called
			// instead of another upload.
			if (1 == msg.what) {
				// currentIndex only moves forward during one run. judge resets it before each
				// submission starts.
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
	 * 上传图片
	 */
	private void uploadPic() {
		// The portrait must have been taken and cropped before a record can be created for someone
		// the server does not know.
		if(TextUtils.isEmpty(potraitBase64Str)){
			Tips.instance.tipShort("请添加照片");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("card", idCardNO);
		params.put("imges", potraitBase64Str);
		HttpTools.post(this, HttpUrls.IDCARD_JIANDANG_UPLOAD_PIC_URL, params, false, new HttpRequestCallBack() {
			@Override
			public void onSuccess(String backData, String msg, int code) {
				// A reply longer than three characters is taken as the portrait's path and the
				// next step runs on the UI thread; anything shorter ends the submission without a
				// message.
				if (backData != null && backData.length() > 3) {
					picUrl = backData;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(isManualWrite){
								uploadImages();
							}else{
								jiandang();
							}
						}
					});
				}
			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				Tips.instance.tipShort("上传照片失败," + errMsg);
			}

			@Override
			public void onConnectFailed() {
				Tips.instance.tipShort("上传照片失败,请检查您的网络");
			}
		});
	}

	/**
	 * 获取验证码
	 */
	private void getCheckCode() {
		// The check code is requested for the urgent-contact phone, which must pass
		// Tools.isMobileRight.
		final String phone = urgentPhoneET.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Tips.instance.tipShort("请输入手机号码");
			return;
		}
		if (!Tools.isMobileRight(phone)) {
			Tips.instance.tipShort("请输入正确的手机号码");
			return;
		}
		// This flag blocks a second request while one is running. Every reply, with or without
		// iResult, resets it and closes the dialog.
		if (!isCanGetCheckCode)
			return;
		isCanGetCheckCode = false;
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("phone", phone);
				map.put("card", idCardNO);
				// A blocking call made on this worker thread. An "iResult" of "0" is success; any
				// other value shows "strResult" in a dialog, and a missing or empty reply only
				// closes the loading dialog.
				String result = HttpTools.postForResult(HttpUrls.CHECKCODE_DUIXIAN_IDCARD_JIANDANG_URL, map);
				LogHelper.e(GlobalData.TEST_TAG, "result:" + result);
				if (!TextUtils.isEmpty(result)) {
					final JSONObject json = JsonUtil.transStringToJsonobject(result);
					if (json != null && json.has("iResult")) {
						if ("0".equals(JsonUtil.getStringFromJson(json, "iResult"))) {
							FuwuDuixiangIdcardDetailActivity.this.runOnUiThread(() -> {
								dialog.dismiss();
								isCanGetCheckCode = true;
								Tips.instance.tipShort("获取验证码成功");
							});
						} else {
							final String error = JsonUtil.getStringFromJson(json, "strResult");
							FuwuDuixiangIdcardDetailActivity.this.runOnUiThread(() -> {
								dialog.dismiss();
								isCanGetCheckCode = true;
								DialogUtil.showTipDialog(FuwuDuixiangIdcardDetailActivity.this, error, false, null);
							});
						}
						return;
					}
				}
				// 无有效返回时关闭加载框并允许重新获取
				FuwuDuixiangIdcardDetailActivity.this.runOnUiThread(() -> {
					dialog.dismiss();
					isCanGetCheckCode = true;
				});
			}
		}).start();
	}

	/**
	 * 获取服务对象建档信息
	 *
	 * @param idCard 身份证号码
	 */
	private void getPersonInfo(String idCard) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("card", idCard);
		HttpTools.post(this, HttpUrls.IDCARD_JIANDANG_INFO_URL, params, true, new HttpRequestCallBack() {
			@Override
			public void onSuccess(String backData, String msg, int code) {
				// A reply longer than five characters is treated as an existing record; anything
				// shorter leaves bean null, so judge later requires a new portrait. Parsing runs
				// on the callback's thread and only view updates are posted to the UI.
				if (!TextUtils.isEmpty(backData) && backData.length() > 5) {
					JSONObject obj = JsonUtil.transStringToJsonobject(backData);
					bean = new PersonInfoBean();
					bean.setType(PersonInfoBean.TYPE_FWDX);
					if (obj.has("id")) {
						bean.setId(JsonUtil.getStringFromJson(obj, "id"));
					}
					if (obj.has("name")) {
						bean.setName(JsonUtil.getStringFromJson(obj, "name"));
						// The submitted name becomes the server's name, replacing the Intent's.
						name = bean.getName();
					}
					if (obj.has("birth")) {
						bean.setAge(JsonUtil.getStringFromJson(obj, "birth"));
					}
					if (obj.has("address")) {
						bean.setAddress(JsonUtil.getStringFromJson(obj, "address"));
					}
					if (obj.has("domicile")) {
						bean.setDomicile(JsonUtil.getStringFromJson(obj, "domicile"));
					}
					if (obj.has("sex")) {
						String sex = JsonUtil.getStringFromJson(obj, "sex");
						bean.setSexCode(sex);
						// "1" maps to man; any other value, including "", maps to woman.
						if ("1".equals(sex)) {
							bean.setSex(PersonInfoBean.SEX_MAN);
						} else {
							bean.setSex(PersonInfoBean.SEX_WOMAN);
						}
					}
					if (obj.has("card")) {
						bean.setIdcard(JsonUtil.getStringFromJson(obj, "card"));
					}
					if (obj.has("bjtcard")) {
						bean.setTongcard(JsonUtil.getStringFromJson(obj, "bjtcard"));
					}
					if (obj.has("culture")) {
						bean.setEdu(JsonUtil.getStringFromJson(obj, "culture"));
					}
					if (obj.has("live")) {
						bean.setLive(JsonUtil.getStringFromJson(obj, "live"));
					}
					if (obj.has("urgent")) {
						bean.setUrgent(JsonUtil.getStringFromJson(obj, "urgent"));
					}
					if (obj.has("care")) {
						bean.setCare(JsonUtil.getStringFromJson(obj, "care"));
					}
					if (obj.has("picture")) {
						// picUrl keeps the raw path for resubmission, while bean gets the prefixed
						// form used only to load the image.
						picUrl = JsonUtil.getStringFromJson(obj, "picture");
						bean.setPicUrl(HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(obj, "picture"));
					}
					if (obj.has("times")) {
						bean.setNum(JsonUtil.getStringFromJson(obj, "times"));
					}
					if (obj.has("economicsources")) {
						bean.setEconomicsources(JsonUtil.getStringFromJson(obj, "economicsources"));
					}
					if (obj.has("incomelevel")) {
						bean.setIncomelevel(JsonUtil.getStringFromJson(obj, "incomelevel"));
					}
					if (obj.has("medicaretype")) {
						bean.setMedicaretype(JsonUtil.getStringFromJson(obj, "medicaretype"));
					}
					if (obj.has("phone")) {
						bean.setPhone(JsonUtil.getStringFromJson(obj, "phone"));
					}
					if (obj.has("county")) {
						bean.setCounty(JsonUtil.getStringFromJson(obj, "county"));
					}
					if (obj.has("street")) {
						bean.setStreet(JsonUtil.getStringFromJson(obj, "street"));
					}
					if (obj.has("community")) {
						bean.setCommunity(JsonUtil.getStringFromJson(obj, "community"));
					}

					if (obj.has("familyName")) {
						// Replaces the "nation" extra whenever the server has a value.
						minzu = JsonUtil.getStringFromJson(obj, "familyName");
					}
					if (obj.has("outside")) {
						bean.setOutside(JsonUtil.getStringFromJson(obj, "outside"));
					}
					if (obj.has("btDistrictcounty")) {
						bean.setBtDistrictcounty(JsonUtil.getStringFromJson(obj, "btDistrictcounty"));
						// The visit ids are copied into the fields that judge checks and jiandang
						// sends, so the type "3" checks pass without picking again.
						visitDistrictId = bean.getBtDistrictcounty();
					}
					if (obj.has("btDistrictcountyName")) {
						bean.setBtDistrictcountyName(JsonUtil.getStringFromJson(obj, "btDistrictcountyName"));
					}
					if (obj.has("btStreet")) {
						bean.setBtStreet(JsonUtil.getStringFromJson(obj, "btStreet"));
						visitStreetId = bean.getBtStreet();
					}
					if (obj.has("btStreetName")) {
						bean.setBtStreetName(JsonUtil.getStringFromJson(obj, "btStreetName"));
					}
					if (obj.has("btCommunity")) {
						bean.setBtCommunity(JsonUtil.getStringFromJson(obj, "btCommunity"));
						visitCommunityId = bean.getBtCommunity();
					}
					if (obj.has("btCommunityName")) {
						bean.setBtCommunityName(JsonUtil.getStringFromJson(obj, "btCommunityName"));
					}
					if (obj.has("visitsPhone")) {
						bean.setVisitsPhone(JsonUtil.getStringFromJson(obj, "visitsPhone"));
					}
					if (obj.has("visitsLandline")) {
						bean.setVisitsLandline(JsonUtil.getStringFromJson(obj, "visitsLandline"));
					}
					if (obj.has("subsidymethodType")) {
						bean.setSubsidymethodType(JsonUtil.getStringFromJson(obj, "subsidymethodType"));
					}
					if (obj.has("classificationBasis")) {
						bean.setClassificationBasis(JsonUtil.getStringFromJson(obj, "classificationBasis"));
					}
					if (obj.has("elderlyCall")) {
						bean.setElderlyCall(JsonUtil.getStringFromJson(obj, "elderlyCall"));
					}
					if (obj.has("isMealaidBasic")) {
						bean.setIsMealaidBasic(JsonUtil.getStringFromJson(obj, "isMealaidBasic"));
					}

					FuwuDuixiangIdcardDetailActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							portraitIV.setVisibility(View.VISIBLE);
							addPicLL.setVisibility(View.GONE);
							Glide.with(FuwuDuixiangIdcardDetailActivity.this).load(bean.getPicUrl()).into(portraitIV);
							// Sex, age and household address are filled only when still empty, so
							// card data from the Intent takes precedence. The later fields
							// overwrite and are locked with setEnabled(false) or
							// setClickable(false), keeping stored values unchanged here.
							if (TextUtils.isEmpty(sexTV.getText().toString().trim()) && !TextUtils.isEmpty(bean.getSex())) {
								sexTV.setText(bean.getSex());
							}
							if (TextUtils.isEmpty(ageTV.getText().toString().trim()) && !TextUtils.isEmpty(bean.getAge())) {
								// The server's birth value is parsed as a whole number and shown
								// directly as the age.
								age = Integer.valueOf(bean.getAge());
								ageTV.setText(age+"");
							}
							if (TextUtils.isEmpty(hujiAddrTV.getText().toString().trim()) && !TextUtils.isEmpty(bean.getDomicile())) {
								hujiAddrTV.setText(bean.getDomicile());
							}
							if (!TextUtils.isEmpty(bean.getAddress())) {
								juzhuAddrET.setText(bean.getAddress());
								juzhuAddrET.setEnabled(false);
							}
							if (!TextUtils.isEmpty(bean.getEdu())) {
								eduTV.setText(bean.getEdu());
								eduTV.setClickable(false);
							}
							if (!TextUtils.isEmpty(bean.getCare())) {
								ziliTV.setText(bean.getCare());
								ziliTV.setClickable(false);
							}
							if (!TextUtils.isEmpty(bean.getLive())) {
								juzhuStatusTV.setText(bean.getLive());
								juzhuStatusTV.setClickable(false);
							}
							if (!TextUtils.isEmpty(bean.getEconomicsources())) {
								jingjiSrcTV.setText(bean.getEconomicsources());
								jingjiSrcTV.setClickable(false);
							}
							if (!TextUtils.isEmpty(bean.getIncomelevel())) {
								incomeLevelTV.setText(bean.getIncomelevel());
								incomeLevelTV.setClickable(false);
							}
							if (!TextUtils.isEmpty(bean.getMedicaretype())) {
								yibaoTypeTV.setText(bean.getMedicaretype());
								yibaoTypeTV.setClickable(false);
							}
							if (!TextUtils.isEmpty(bean.getCounty())) {
								countryTV.setText(bean.getCounty());
								countryTV.setClickable(false);
							}
							if (!TextUtils.isEmpty(bean.getStreet())) {
								streetTV.setText(bean.getStreet());
								streetTV.setClickable(false);
							}
							if (!TextUtils.isEmpty(bean.getCommunity())) {
								shequTV.setText(bean.getCommunity());
								shequTV.setClickable(false);
							}
							if (!TextUtils.isEmpty(bean.getUrgent())) {
								urgentET.setText(bean.getUrgent());
								urgentET.setEnabled(false);
							}
							if (!TextUtils.isEmpty(bean.getPhone())) {
								// The urgent phone is prefilled but left editable, unlike the
								// urgent contact's name.
								urgentPhoneET.setText(bean.getPhone());
							}
							if (!TextUtils.isEmpty(bean.getName())) {
								nameTV.setText(bean.getName());

								if (!TextUtils.isEmpty(bean.getOutside())) {
									// A non-empty outside value is appended in full-width
									// brackets, so a name N with outside value "外埠" shows as
									// "N（外埠）", replacing the suffix chosen in getData.
									nameTV.setText(bean.getName() + "（" + bean.getOutside() + "）");
								}
							}

							if (!TextUtils.isEmpty(bean.getBtDistrictcountyName())) {
								tanfangCountyTv.setText(bean.getBtDistrictcountyName());
							}
							if (!TextUtils.isEmpty(bean.getBtStreetName())) {
								tanfangStreetTv.setText(bean.getBtStreetName());
							}
							if (!TextUtils.isEmpty(bean.getVisitsLandline())) {
								telEt.setText(bean.getVisitsLandline());
							}
							if (!TextUtils.isEmpty(bean.getVisitsPhone())) {
								phoneEt.setText(bean.getVisitsPhone());
							}
							if (!TextUtils.isEmpty(bean.getBtCommunityName())) {
								tanfangCommunityTv.setText(bean.getBtCommunityName());
							}
							if (!TextUtils.isEmpty(bean.getSubsidymethodType())) {
								ryflId = bean.getSubsidymethodType();
								// The raw value is shown first; showRyflLabel swaps in the label
								// if the category list has arrived, otherwise getRyfl's reply does
								// it.
								ryflTv.setText(bean.getSubsidymethodType());
								showRyflLabel();
							}
							if (!TextUtils.isEmpty(bean.getClassificationBasis())) {
								flyjEt.setText(bean.getClassificationBasis());
							}
							if (!TextUtils.isEmpty(bean.getElderlyCall())) {
								selfPhoneEt.setText(bean.getElderlyCall());
							}
							// A field still empty after the prefill is unlocked so it can be typed
							// in.
							if (TextUtils.isEmpty(nameTV.getText().toString().trim())) {
								nameTV.setEnabled(true);
							}
							if (TextUtils.isEmpty(hujiAddrTV.getText().toString().trim())) {
								hujiAddrTV.setEnabled(true);
							}
							// Empty means yes (1); "1" means yes; any other value means no (0).
							if(StringUtil.isNullOrEmpty(bean.getIsMealaidBasic())){
								isMealaidBasic = 1;
								rg_ylzc.check(R.id.rb_ylzc_yes);
							}else{
								isMealaidBasic =  bean.getIsMealaidBasic().equals("1")?1:0;
								rg_ylzc.check(isMealaidBasic==1?R.id.rb_ylzc_yes:R.id.rb_ylzc_no);
							}
						}
					});
				}
			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				// A failed lookup is treated like a new person. Empty name and address fields are
				// unlocked so they can be typed in (on the UI thread: this runs on the request's).
				runOnUiThread(() -> {
					if (TextUtils.isEmpty(nameTV.getText().toString().trim())) {
						nameTV.setEnabled(true);
					}
					if (TextUtils.isEmpty(hujiAddrTV.getText().toString().trim())) {
						hujiAddrTV.setEnabled(true);
					}
				});
			}

			@Override
			public void onConnectFailed() {
				Tips.instance.tipShort("获取信息失败,请检查您的网络");
			}
		});
	}

	/**
	 * 获取地区id
	 *
	 * @param type 地区类型
	 */
	private void getPlaceId(final int type, final String typeName, String parentId) {
		// Cleared before the request because the same list backs every picker; district requests
		// send no parentId, lower levels send the given parent.
		positionBean.clear();
		HashMap<String, String> params = new HashMap<String, String>();
		if (type != ADDRESS_DISTRICT && type != VISIT_DISTRICT) {
			params.put("parentId", parentId);
		}
		HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL, params, true, new HttpRequestCallBack() {
			@Override
			public void onSuccess(String backData, String msg, int code) {
				// Only a reply longer than five characters opens the dialog; a shorter one shows
				// nothing.
				if (backData != null && backData.length() > 5) {
					JSONArray array = JsonUtil.transStringToJsonArray(backData);
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = JsonUtil.getJsonObjFromJsonArray(array, i);
						CountryBean bean = new CountryBean();
						if (obj.has("id")) {
							bean.setId(JsonUtil.getStringFromJson(obj, "id"));
						}
						if (obj.has("parentId")) {
							bean.setParentId(JsonUtil.getStringFromJson(obj, "parentId"));
						}
						if (obj.has("name")) {
							bean.setName(JsonUtil.getStringFromJson(obj, "name"));
						}
						positionBean.add(bean);
					}

					FuwuDuixiangIdcardDetailActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							DialogUtil.showSelectCountryDialog(FuwuDuixiangIdcardDetailActivity.this, "选择" + typeName, positionBean, new SelectDialogCallback() {

								@Override
								public void onSelect(String selectStr, String selectId) {
									// Choosing a level clears the ids and labels below it in the
									// same hierarchy; picking a new district empties street and
									// community so a street from the previous district cannot be
									// submitted with it.
									switch (type) {
										case ADDRESS_DISTRICT:
											addressDistrictId = selectId;
											addressStreetId = "";
											addressCommunityId = "";
											countryTV.setText(selectStr);
											streetTV.setText("");
											shequTV.setText("");
											break;
										case ADDRESS_STREET:
											addressStreetId = selectId;
											addressCommunityId = "";
											streetTV.setText(selectStr);
											shequTV.setText("");
											break;
										case ADDRESS_COMMUNITY:
											addressCommunityId = selectId;
											shequTV.setText(selectStr);
											break;
										case VISIT_DISTRICT:
											visitDistrictId = selectId;
											visitStreetId = "";
											visitCommunityId = "";
											tanfangCountyTv.setText(selectStr);
											tanfangStreetTv.setText("");
											tanfangCommunityTv.setText("");
											break;
										case VISIT_STREET:
											visitStreetId = selectId;
											visitCommunityId = "";
											tanfangStreetTv.setText(selectStr);
											tanfangCommunityTv.setText("");
											break;
										case VISIT_COMMUNITY:
											visitCommunityId = selectId;
											tanfangCommunityTv.setText(selectStr);
											break;
									}
								}
							});
						}
					});
				}
			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				Tips.instance.tipShort("获取" + typeName + "失败," + errMsg);
			}

			@Override
			public void onConnectFailed() {
				Tips.instance.tipShort("获取" + typeName + "失败,请检查您的网络");
			}
		});
	}

	private void initCodeHanlder() {
		codeHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// 1 shows msg.obj as a tip; 2 disables the button and shows the seconds left from
				// arg1; 3 re-enables it and restores its label.
				switch (msg.what) {
					case 1:
						Tips.instance.tipShort((String) msg.obj);
						break;
					case 2:
						getCodeBtn.setClickable(false);
						getCodeBtn.setBackgroundDrawable(
								getResources().getDrawable(R.drawable.no_click_shape));
						int t = msg.arg1;
						getCodeBtn.setText(t + "");
						break;
					case 3:
						getCodeBtn.setClickable(true);
						getCodeBtn.setBackgroundDrawable(
								getResources().getDrawable(R.drawable.select_shape));
						getCodeBtn.setText(getResources().getString(R.string.register_click_get));
						break;
				}
			}
		};
	}

	public void getValidateCodeInter() {
		String phoneNum = edt_ylzc_verify_phone_num.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			Tips.instance.tipShort("请输入身份信息验证手机号,获取验证码");
			return;
		}
		if(phoneNum.length() != 11){
			Tips.instance.tipShort("请输入身份信息验证手机号，获取验证码");
			return;
		}
		// The countdown starts before the request is made, and its first tick disables the button.
		timeListener();
		new Thread() {
			@Override
			public void run() {
				// Only one request per countdown: the flag is cleared here on this worker thread
				// and set back only when timeListener finishes.
				if (isCanGetCode) {
					isCanGetCode = false;
					String phoneNum = edt_ylzc_verify_phone_num.getText().toString();

					// 调用接口获取验证码
					try {
						List<NameValuePair> data = new ArrayList<NameValuePair>();
						data.add(new BasicNameValuePair("arg0", "" + phoneNum));

						HashMap<String, String> param = new HashMap<String, String>();
						param.put("phone", phoneNum);
						String ret = HttpTools.postForResult(HttpUrls.GET_BUILD_CHECK_CODE_URL, param);
						// An empty reply shows a network tip; an iResult of -1 shows "strError";
						// any other iResult shows nothing. A reply that is not JSON or has no
						// iResult is caught and only logged.
						if (!"".equals(ret)) {
							JSONObject messageJson = new JSONObject(ret);
							int iResult = messageJson.getInt("iResult");
							if (iResult == -1) {
								String errorMess = messageJson.getString("strError");
								Message message = new Message();
								message.obj = errorMess;
								message.what = 1;
								codeHandler.sendMessage(message);
							}
						} else {
							Message message = new Message();
							message.obj = "网络异常";
							message.what = 1;
							codeHandler.sendMessage(message);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}.start();
	}

	// 验证码按钮60秒倒计时
	public void timeListener() {
		new Thread() {
			@Override
			public void run() {
				// Sends 60 ticks one second apart, showing 60 down to 1, then frees the flag and
				// sends 3 so the button is usable again about 60 seconds after the tap.
				for (int i = 60; i > 0; i--) {
					Message message = new Message();
					message.what = 2;
					message.arg1 = i;
					codeHandler.sendMessage(message);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				isCanGetCode = true;
				codeHandler.sendEmptyMessage(3);
			}
		}.start();

	}

}
