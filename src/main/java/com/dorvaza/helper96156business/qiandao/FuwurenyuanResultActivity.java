/*
 * Collects a service worker's record, sends it to the server and, on success, finishes with
 * RESULT_OK for the caller. Name, sex, age and ID number come from intent extras or from a
 * serialized PersonInfoBean and are shown read-only. Company, phone, verification code and work
 * content are typed in. The portrait takes two activity round trips: the camera writes a temp
 * file, onActivityResult passes that file to the crop intent, and the crop result is decoded and
 * kept as a Base64 string. Submission needs that string and an 18-character ID in idcardNO, and
 * only the "idcard" extra sets idcardNO.
 */
package com.dorvaza.helper96156business.qiandao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.PersonInfoBean;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LoadingDailogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class FuwurenyuanResultActivity extends Activity {

	private LinearLayout backLL;
	private TextView titleTV;
	private ImageView potraitIV;
	private FrameLayout addPicLL;
	/**
	 * Request code for the camera capture; its result starts the crop step.
	 */
	private final int PHOTO_ADD_TAKE_PIC = 2;
	/**
	 * Request code for the crop step; its result means the final portrait file is ready.
	 */
	public static final int PHOTO_RESULT = 3;
	private TextView nameET;
	private EditText companyET;
	private EditText phoneET;
	private TextView idcardET;
	private EditText contentET;
	private TextView ageET;
	private TextView sexET;
	private TextView okTV;
	private PersonInfoBean bean;
	/**
	 * Base64 of the cropped portrait with plus signs escaped. It stays empty until a crop
	 * completes, and jiandang refuses to submit while it is empty.
	 */
	private String potraitBase64Str;
	/**
	 * Full unmasked ID number, sent to the server; the view only shows a masked copy.
	 */
	private String idcardNO;
	/**
	 * Raw "age" extra, sent unchanged as the "age" field; the displayed age is derived from its
	 * first four characters.
	 */
	private String birth;
	private EditText checkCodeET;
	private TextView getCheckCodeTV;
	private String IMAGE_UNSPECIFIED = "image/*";
	private Dialog dialog;
	/**
	 * Blocks overlapping code requests: cleared before the request thread starts, and set back on
	 * the UI thread on every outcome path.
	 */
	private boolean isCanGetCheckCode = true;
	/**
	 * File name relative to the storage root. selectSystemTakePic sets it, and photoZoom and both
	 * onActivityResult branches read it, so a capture must start before either result arrives.
	 */
	private String imageDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.na_fwry_result_act);
		initView();
		getData();
		dialog = LoadingDailogUtil.loadingDialog(this);
	}

	/**
	 * Fills the read-only fields from the launching intent. The bean is applied first, so a later
	 * name, sex, age or idcard extra overwrites the bean's value.
	 */
	private void getData() {
		Intent intent = getIntent();
		if (intent.hasExtra(GlobleData.PERSON_OBJ)) {
			bean = (PersonInfoBean) intent.getSerializableExtra(GlobleData.PERSON_OBJ);
			setValue();
		}
		if (intent.hasExtra("name")) {
			String name = intent.getStringExtra("name");
			nameET.setText(name);
		}
		if (intent.hasExtra("sex")) {
			String sex = intent.getStringExtra("sex");
			sexET.setText(sex);
		}
		if (intent.hasExtra("age")) {
			birth = intent.getStringExtra("age");
			int nowYear = Calendar.getInstance().get(Calendar.YEAR);
			// Age is the current calendar year minus the integer parsed from the first four
			// characters, with no adjustment for month or day.
			int age = nowYear - Integer.valueOf(birth.substring(0, 4));
			ageET.setText(age + "");
		}
		if (intent.hasExtra("idcard")) {
			idcardNO = intent.getStringExtra("idcard");
			String tmpStr = intent.getStringExtra("idcard");
			// Masks characters 8 to 13: an 18-character number shows its first eight characters,
			// six asterisks and its last four characters, so the length stays 18.
			String idcard = tmpStr.substring(0, 8) + "******" + tmpStr.substring(14, tmpStr.length());
			idcardET.setText(idcard);
		}
	}

	/**
	 * Shows the bean's values but does not set idcardNO or birth, so an ID that came only from the
	 * bean is rejected by jiandang.
	 */
	private void setValue() {
		nameET.setText(bean.getName());
		idcardET.setText(bean.getIdcard());
		sexET.setText(bean.getSex());
		ageET.setText(bean.getAge());
	}

	private void initView() {
		backLL = (LinearLayout) findViewById(R.id.ll_back);
		titleTV = (TextView) findViewById(R.id.tv_title);
		titleTV.setText("服务人员建档");
		potraitIV = (ImageView) findViewById(R.id.iv_potrait);
		addPicLL = (FrameLayout) findViewById(R.id.ll_add_pic);
		nameET = (TextView) findViewById(R.id.et_name);
		idcardET = (TextView) findViewById(R.id.et_idcard);
		sexET = (TextView) findViewById(R.id.et_sex);
		ageET = (TextView) findViewById(R.id.et_age);
		companyET = (EditText) findViewById(R.id.et_company);
		phoneET = (EditText) findViewById(R.id.et_phone);
		checkCodeET = (EditText) findViewById(R.id.et_checkcode);
		contentET = (EditText) findViewById(R.id.et_content);
		okTV = (TextView) findViewById(R.id.tv_jiandang);
		getCheckCodeTV = (TextView) findViewById(R.id.tv_get_checkcode);
		backLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addPicLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only camera permission is checked; without it the user sees a tip and no capture
				// starts.
				if (!PermissionUtil.hasCameraPermission(FuwurenyuanResultActivity.this)) {
					Tips.instance.tipShort(R.string.no_camera_permission_tip);
					return;
				}
				selectSystemTakePic(PHOTO_ADD_TAKE_PIC);
			}
		});
		okTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jiandang();
			}
		});
		getCheckCodeTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getCheckCode();
			}
		});
	}

	/**
	 * Asks the server for a verification code for the typed phone and the stored ID number.
	 * postForResult returns the response string directly, so the call runs on its own thread and
	 * every outcome goes back to the UI thread.
	 */
	private void getCheckCode() {
		final String phone = phoneET.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Tips.instance.tipShort("请输入手机号码");
			return;
		}
		if (!Tools.isMobileRight(phone)) {
			Tips.instance.tipShort("请输入正确的手机号码");
			return;
		}
		// While a request is in flight, further taps do nothing.
		if (!isCanGetCheckCode) {
			return;
		}
		isCanGetCheckCode = false;
		dialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<>();
				map.put("phone", phone);
				map.put("card", idcardNO);
				String result = HttpTools.postForResult(HttpUrls.CHECKCODE_RENYUAN_JIANDANG_URL, map);
				LogHelper.e(GlobleData.TEST_TAG, "result:" + result);
				JSONObject json = JsonUtil.transStringToJsonobject(result);
				// An "iResult" of "0" counts as success. Any other value shows the server's
				// strResult text in a dialog. A null reply or one without iResult only closes the
				// loading dialog.
				if (json != null && json.has("iResult")) {
					String iResult = JsonUtil.getStringFromJson(json, "iResult");
					if ("0".equals(iResult)) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
								isCanGetCheckCode = true;
								Tips.instance.tipShort("获取验证码成功");
							}
						});
					} else {
						final String errorMsg = JsonUtil.getStringFromJson(json, "strResult");
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
								isCanGetCheckCode = true;
								DialogUtil.showTipDialog(FuwurenyuanResultActivity.this, errorMsg, false, null);
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							isCanGetCheckCode = true;
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Validates fields in screen order and stops at the first missing or bad one, so each tap
	 * reports at most one problem.
	 */
	private void jiandang() {
		if (TextUtils.isEmpty(potraitBase64Str)) {
			Tips.instance.tipShort("请添加照片");
			return;
		}
		String name = nameET.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Tips.instance.tipShort("请输入姓名");
			return;
		}

		if (TextUtils.isEmpty(idcardNO)) {
			Tips.instance.tipShort("请输入身份证号");
			return;
		}
		// The length check runs on idcardNO, not on the masked text in the view.
		if (idcardNO.length() != 18) {
			Tips.instance.tipShort("请输入18位的身份证号");
			return;
		}

		String sex = sexET.getText().toString();
		if (TextUtils.isEmpty(sex)) {
			Tips.instance.tipShort("请输入性别");
			return;
		}

		String age = ageET.getText().toString();
		if (TextUtils.isEmpty(age)) {
			Tips.instance.tipShort("请输入年龄");
			return;
		}

		String company = companyET.getText().toString();
		if (TextUtils.isEmpty(company)) {
			Tips.instance.tipShort("请输入工作单位");
			return;
		}

		String phone = phoneET.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Tips.instance.tipShort("请输入手机号码");
			return;
		}
		if (!Tools.isMobileRight(phone)) {
			Tips.instance.tipShort("请输入正确的手机号码");
			return;
		}

		String checkCode = checkCodeET.getText().toString();
		if (TextUtils.isEmpty(checkCode)) {
			Tips.instance.tipShort("请输入验证码");
			return;
		}

		String content = contentET.getText().toString();
		if (TextUtils.isEmpty(content)) {
			Tips.instance.tipShort("请输入工作内容");
			return;
		}
		// Any sex text other than exactly 男 is coded as "2".
		String sexCode = "男".equals(sex) ? "1" : "2";

		HashMap<String, String> map = new HashMap<>();
		// Text fields are URL-encoded. age (the raw birth extra) and the already escaped portrait
		// go in unchanged.
		map.put("name", Tools.urlEncode(name, ""));
		map.put("sex", Tools.urlEncode(sexCode, ""));
		map.put("age", birth);
		map.put("company", Tools.urlEncode(company, ""));
		map.put("phone", Tools.urlEncode(phone, ""));
		map.put("content", Tools.urlEncode(content, ""));
		map.put("card", Tools.urlEncode(idcardNO, ""));
		// The typed phone is sent twice, as phone and tels; tel carries ConstantUtil.tel.
		map.put("tels", Tools.urlEncode(phone, ""));
		map.put("tel", Tools.urlEncode(ConstantUtil.tel, ""));
		map.put("encode", Tools.urlEncode(checkCode, ""));
		map.put("portrait", potraitBase64Str);
		// On success the screen finishes with RESULT_OK from the UI thread. The failure callbacks
		// show tips, and they include the error number only when GlobleData.isShowHttpResultCode
		// is set.
		HttpTools.post(FuwurenyuanResultActivity.this, HttpUrls.FWRY_JIANDANG_URL, map, true, new HttpRequestCallBack() {

			@Override
			public void onSuccess(String t, String action, int countPage) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Tips.instance.tipShort("建档成功");
						setResult(RESULT_OK);
						finish();
					}
				});
			}

			@Override
			public void onFailed(int errorNo, String strMsg) {
				if (GlobleData.isShowHttpResultCode) {
					Tips.instance.tipShort("建档失败," + errorNo + "-" + strMsg);
				} else {
					Tips.instance.tipShort("建档失败," + strMsg);
				}
			}

			@Override
			public void onConnectFailed() {
				Tips.instance.tipShort("建档失败,请检查您的网络");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed step returns early, which leaves any earlier portrait in place.
		if (RESULT_OK != resultCode) {
			return;
		}

		switch (requestCode) {
		case PHOTO_ADD_TAKE_PIC:
			// Passes the captured file to the crop step, which writes its output back to the same
			// file name.
			photoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + imageDir)));
			break;
		case PHOTO_RESULT:
			Bitmap bitmap = BitmapFactory.decodeFile(SdcardUtils.getSDCardPathWithFileSeparators() + "/" + imageDir);
			// Plus signs become %2B, the form-encoded spelling of a plus, so they are not read as
			// spaces.
			potraitBase64Str = BitmapUtil.getBitmapStrBase64(bitmap).replace("+", "%2B");
			potraitIV.setImageBitmap(bitmap);
			potraitIV.setVisibility(View.VISIBLE);
			// Once a portrait exists, the preview replaces the add-photo button.
			addPicLL.setVisibility(View.GONE);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Always uses the fixed name temp.jpg, so each capture overwrites the previous one. On Android
	 * N and later the camera gets a FileProvider content URI with read permission; older versions
	 * get a plain file URI.
	 */
	public void selectSystemTakePic(int requestCode) {
		imageDir = "temp" + ".jpg";
		File f = new File(FileUtil.sdPath + "/" + imageDir);
		if (!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 根据版本号不同使用不同的Uri构造器
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, f);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(f);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Starts the system crop action on the given image and asks for a 300x400 JPEG (aspect 3:4),
	 * written to the temp file rather than returned in the intent. On N and later the input URI is
	 * replaced by a FileProvider URI for that file, while the output stays a file URI.
	 */
	@SuppressWarnings("deprecation")
	public void photoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		File file = new File(Environment.getExternalStorageDirectory(), "/" + imageDir);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		// 根据版本号使用不同的Uri构造器
		Uri myUri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			myUri = Uri.fromFile(file);
			uri = FileProvider.getUriForFile(FuwurenyuanResultActivity.this, GlobleData.FILE_PROVIDER, file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			myUri = Uri.fromFile(file);
		}

		// 裁剪尺寸设置3:4
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED).putExtra("crop", "true").putExtra("outputX", 300)
				.putExtra("outputY", 400).putExtra("return-data", false).putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
				.putExtra(MediaStore.EXTRA_OUTPUT, myUri).putExtra("aspectX", 3).putExtra("aspectY", 4);
		startActivityForResult(intent, PHOTO_RESULT);
	}

}
