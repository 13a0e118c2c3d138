/*
 * Lets a merchant view and edit their business record: the business licence name, an introduction,
 * whether reservations are accepted together with an agreement checkbox, and up to five licence
 * pictures. onCreate starts Base_GetRecordInter on a worker thread. The parsed BaseInfoEntity
 * reaches the UI through MyHandler message 0, which runs initData to fill the fields and grid and
 * then loadPic to fetch each picture as Base64. Saving sends only the changed text, the changed
 * reservation setting and the pictures whose submit state is 2, each on its own thread. MyHandler
 * then updates each picture's state and, on message 3, compares editPicCounts, uploadPicSucc and
 * uploadPicCounts to decide whether the save is finished. A picture is picked from the gallery or
 * the camera, passes through the crop activity and is placed into the grid by addPic.
 */
package com.dorvaza.helper96156business.service_info_gather;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.other.activity.SubscribeApplyActivity;
import com.dorvaza.helper96156business.other.bean.BaseInfoEntity;
import com.dorvaza.helper96156business.other.bean.PictureEntity;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.ReLoginUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.Tips;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采集服务信息
 * <p/>
 * Service info will be uploaded here
 */
public class BusinessInfoRegisterActivity extends Activity {

	private ImageView ivBack;
	private EditText etIntroduce, etName;
	private GridView gridView;
	/**
	 * MIME type given to the gallery intent in selectSystemPicLibrary; it matches any image.
	 */
	private String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes that onActivityResult switches on: gallery pick, camera capture, and
	 * PHOTO_RESULT for the cropped file.
	 */
	private final int PHOTO_ADD_NATIVE = 0;//相册
	private final int PHOTO_ADD_TAKE_PIC = 1;//拍照
	public static final int PHOTO_RESULT = 2;//结果
	/**
	 * Grid data that MyAdapter reads on every call. While isExitAddPic is true, its last entry is
	 * the placeholder add tile (submit state 3, addPic true), so real pictures sit at 0..size-2.
	 * Submit states as the code uses them: 3 loaded from the server or the tile, 2 picked but not
	 * yet sent, 1 sending, 0 sent successfully, -1 sending failed.
	 */
	private List<PictureEntity> list = new ArrayList<PictureEntity>();
	private MyAdapter adapter;

	/**
	 * true：添加图片；false：修改图片
	 */
	private boolean isAddPic;

	/**
	 * 修改图片的位置
	 */
	private int editPicPos = -1;

	/**
	 * Shown in onCreate and dismissed by handler message 0 (data loaded) or message 7 (server
	 * error).
	 */
	private Dialog loadingDialog;
	private TextView tvSave;
	/**
	 * Trimmed text captured by submitData and again inside Base_SetRecordInter1 just before
	 * posting.
	 */
	private String strIntroduce;// 简介
	private String strlicence;// 营业执照名称
	/**
	 * 图片保存地址
	 */
	private String imageDir;
	/**
	 * 商家基本信息（营业执照名称、简介、图片及审核状态）
	 */
	private BaseInfoEntity entity;
	/**
	 * 标记列表最后添加项是否存在 true:存在    false:不存在
	 */
	private boolean isExitAddPic = false;
	/**
	 * 标记营业执照名称或简介是否编辑成功 true:是    false：否
	 */
	private boolean uploadInfo = true;
	/**
	 * 标记服务协议是否编辑成功 true:是    false：否
	 */
	private boolean uploadApply = true;
	/**
	 * 需上传营业执照图片的张数
	 */
	private int editPicCounts = 0;
	/**
	 * 每次实际成功上传营业执照图片的张数
	 */
	private int uploadPicSucc = 0;
	/**
	 * 每次当前图片上传的张数
	 */
	private int uploadPicCounts = 0;
	/**
	 * 简介、营业执照名称审核状态：0：待审核；1:审核通过；2:审核未通过
	 */
	private int decState = 0;

	/**
	 * 预约类型是否审核通过  1:通过;0:未审核;2:审核未通过
	 */
	private int recState = 0;
	/**
	 * 是否是删除图片
	 */
	private boolean isShowDelPic = false;

	private TextView tvApplyTag;
	private ImageView ivApplayBox;
	private ImageView ivRadioYes, ivRadioNo;
	/**
	 * 是否已阅读服务承诺协议 0：否，1：是
	 * 是否接受预约 0：不接受；1：接受
	 */
	private int isAgree = 0, receiveType = -1, oldReceiveType = -1;
	/**
	 * Bridge from the worker threads back to the UI thread; every network thread reports through
	 * it by message code.
	 */
	private Handler handler;
	/**
	 * 总的审核状态: 0：尚有信息待审核;1:全部审核完毕;
	 */
	private int totalState = 1;

	/**
	 * The save button toggles this: the first press switches to edit mode, the next press
	 * validates and saves.
	 */
	private boolean isEditable = false;// 是否可以编辑

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_business_info_register);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The handler must exist before Base_GetRecordInter starts, because its thread posts
		// message 0 or 7 to it.
		handler = new MyHandler(this);
		initView();
		addListener();
		loadingDialog = LoadingDialogUtil.showLoadingDialog(this);
		// The page stays behind the loading dialog until this request answers through the handler.
		Base_GetRecordInter();
	}

	// 初始化主界面显示的数据
	protected void initData() {
		// Runs on the UI thread from message 0, after Base_GetRecordInter has set entity,
		// receiveType and isAgree, so the radio buttons and checkbox can be drawn from them first.
		refreshApplyView();// 刷新勾选状态
		decState = entity.getBaseState();
		etIntroduce.setText(entity.getDesc());// 简介
		etName.setText(entity.getLicence());// 营业执照名称
		// The list field is replaced by the server picture list; MyAdapter reads the field on each
		// call, so the grid follows without a new adapter. Base_GetRecordInter always stores a
		// non-null list.
		list = entity.getPicList();// 商家的营业执照图片
		if (list != null) {
			// Appends the add tile while there is room: for example, 3 server pictures give a list
			// of 4 with the tile at index 3, while 5 pictures leave no tile.
			if (list.size() < 5) //如果营业执照个数少于5就显示添加图标按钮
				showAddBit();
		} else {//没有图片时也显示添加图标
			showAddBit();
		}
		// initView already created the adapter, so normally only a refresh is needed here.
		if (adapter == null) {
			adapter = new MyAdapter();
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		//全部审核不同的状态值对应的弹窗显示
		if (decState == 0) {//简介和营业执照名称 审核状态 （待审核）
			etIntroduce.setFocusable(false);// 待审核时不可编辑
		} else if (decState == 2 && recState != 2) {//简介和营业执照名称 审核状态 （审核未通过）
			Toast.makeText(this, "营业执照名称或简介审核未通过", Toast.LENGTH_LONG).show();
		} else if (recState == 2 && decState != 2) {//预约审核状态 （未审核通过）
			Toast.makeText(this, "预约审核未通过", Toast.LENGTH_LONG).show();
		} else if (decState == 2 && recState == 2) {//全部未通过
			Toast.makeText(this, "审核未通过", Toast.LENGTH_LONG).show();
		}
		// Starts the Base64 download only after list points at the server pictures, because
		// loadPic walks that list.
		loadPic();
		// The page always starts read-only; editing begins only when the save button is pressed.
		setEditable(false);
	}

	/**
	 * Enables or disables every input together. Disabling also drops focusability from both text
	 * fields, so turning editing back on must go through showFoucus.
	 */
	private void setEditable(boolean isEdit) {
		etIntroduce.setFocusable(isEdit);
		ivRadioYes.setEnabled(isEdit);
		ivRadioNo.setEnabled(isEdit);
		ivApplayBox.setEnabled(isEdit);
		etName.setEnabled(isEdit);
		if (!isEdit) {
			etName.setFocusable(false);
			etIntroduce.setFocusable(false);
		} else {
			showFoucus(etIntroduce);
			showFoucus(etName);
		}
	}

	/**
	 * 在子线程中加载服务器上的图片并转为Base64内容
	 */
	public void loadPic() {
		// Downloads each picture synchronously on a worker thread through the shared ImageLoader.
		// It stores the Base64 text in picContent so that getView can decode it and a later save
		// can resend it. After each successful load it sends message 6 to refresh the grid. A
		// picture whose load returns null keeps empty content and shows no bitmap.
		new Thread() {
			@Override
			public void run() {
				ImageLoader loader = ImageLoaderUtil.getImageLoader(BusinessInfoRegisterActivity.this);
				for (int i = 0; i < list.size(); i++) {
					PictureEntity picture = list.get(i);
					Bitmap img = loader.loadImageSync(picture.getUrl());
					if (img != null) {
						picture.setPicContent(BitmapUtil.getBitmapStrBase64(img));
						handler.sendEmptyMessage(6);
					}
				}
			}
		}.start();
	}

	/**
	 * list的最后面显示添加的图标
	 */
	private void showAddBit() {
		// Builds the add tile: empty content and URL, submit state 3 and addPic true. Setting
		// isExitAddPic lets the adapter, the save path and message handling treat the last element
		// as a tile rather than a picture.
		PictureEntity entity = new PictureEntity();
		entity.setPicContent("");
		entity.setSubmitSate(3);
		entity.setAddPic(true);
		entity.setUrl("");
		list.add(entity);
		isExitAddPic = true;
	}

	private void addListener() {
		// Both the validation below and the upload bookkeeping depend on the order set by this
		// listener: first press, then edit, then second press.
		ivBack.setOnClickListener(v -> finish());
		// 编辑状态下，可以添加、替换、删除图片；保存时上传修改过的信息和图片
		tvSave.setOnClickListener(v -> {
			//尚有信息待审核时提示等待，否则进入编辑或保存
			if (totalState == 0) {
				// totalState 0 means something is still under review (see getTotalState), and the
				// whole page stays locked until that changes.
				Toast.makeText(BusinessInfoRegisterActivity.this, "请等待全部信息审核完毕再重新编辑", Toast.LENGTH_LONG).show();
				return;
			}
			// The first press only switches the label and enables the inputs; nothing is sent.
			if (!isEditable) {
				tvSave.setText("保存");
				setEditable(true);
				isEditable = true;
			} else {
				// Checks run in a fixed order — name, introduction, reservation choice, agreement,
				// then at least one picture — and the first failure stops the save with its own
				// toast.
				if ("".equals(etName.getText().toString())) {
					Toast.makeText(this, "请输入营业执照名称", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("".equals(etIntroduce.getText().toString())) {
					Toast.makeText(this, "请输入商品介绍", Toast.LENGTH_SHORT).show();
					return;
				}
				if (receiveType == -1) {
					Toast.makeText(this, "请选择是否接受预约", Toast.LENGTH_SHORT).show();
					return;
				} else if (isAgree == 0) {
					Toast.makeText(this, "请阅读《服务承诺协议》", Toast.LENGTH_SHORT).show();
					return;
				}
				// A size of 1 means only the add tile is left. With five pictures there is no
				// tile, the size is 5, and the check passes.
				if (list.size() == 1) {
					Toast.makeText(this, "请添加商品图片", Toast.LENGTH_SHORT).show();
					return;
				}
				if (entity != null) {//简介、营业执照名称和预约都未修改时，只上传待提交的图片
					String onceIntroduce = etIntroduce.getText().toString().trim();
					String onceName = etName.getText().toString().trim();

					// Short path for when the text and the reservation choice are unchanged.
					// editPicCounts here still holds the count from the previous save, or 0 before
					// any save. On this path the page leaves edit mode at once and only pending
					// pictures are sent; submitData is skipped.
					if (editPicCounts == 0 && onceIntroduce.equals(entity.getDesc())
							&& onceName.equals(entity.getLicence())
							&& receiveType == oldReceiveType) {
						setEditable(false);
						tvSave.setClickable(false);
						// The tile is removed before counting, so the indices passed to the upload
						// threads match positions in the final list that message 2 writes into.
						if (isExitAddPic) {
							list.remove(list.size() - 1);
						}
						isExitAddPic = false;
						isShowDelPic = false;
						isEditable = false;
						adapter.notifyDataSetChanged();
						editPicCounts = 0;
						uploadPicSucc = 0;
						uploadPicCounts = 0;
						// First pass: count the pictures with content and submit state 2. Message
						// 3 later compares uploadPicSucc against this number.
						for (int i = 0; i < list.size(); i++) {
							PictureEntity picture = list.get(i);
							String picStr = picture.getPicContent();
							int subState = picture.getSubmitSate();
							if (!"".equals(picStr) && subState == 2) {
								++editPicCounts;
							}
						}
						// 修改图片内容 已存在服务器上的图片不再重新上传
						for (int i = list.size() - 1; i >= 0; --i) {
							PictureEntity picture = list.get(i);
							String picStr = picture.getPicContent();
							int subState = picture.getSubmitSate();
							if (!"".equals(picStr) && subState == 2) {
								picture.setSubmitSate(1);
								adapter.notifyDataSetChanged();
								String picId = picture.getPicid();
								if ("-1".equals(picId)) {     // 新增图片，服务器未存，就重新上传
									Base_SetPicInter(picStr, i);
								} else {
									Base_ReplacePicInter(picId, picStr, i);// 替换
								}
							}
						}
						return;
					}
				}
				// Reached when there is no entity or when the text or reservation choice changed.
				submitData();
			}
		});
		// 可编辑时点击图片弹出选取图片框；添加或修改的图片在保存时上传
		gridView.setOnItemClickListener((parent, view, position, id) -> {
			// Taps do nothing while the page is locked or not in edit mode. Otherwise isAddPic and
			// editPicPos record what the tap means, because the chosen picture only arrives later
			// in addPic, after the gallery or camera and the crop.
			PictureEntity item = list.get(position);
			if (totalState == 0 || !isEditable) {
			} else {
				if (item.isAddPic()) {//添加图片
					isAddPic = true;
					showWayDialog();// 弹出选择从相册选取照片还是拍照获取照片
				} else {//修改图片
					editPicPos = position;
					isAddPic = false;
					showWayDialog();
				}
			}
		});
		// 长按出现删除键
		gridView.setOnItemLongClickListener((parent, view, position, id) -> {
			// The delete icons are switched on for every real picture at once through the shared
			// isShowDelPic flag; a long press on the tile does nothing. Returning true consumes
			// the long press, so no item click follows.
			PictureEntity item = list.get(position);
			if (totalState == 0 || !isEditable) {
			} else {
				if (!item.isAddPic()) {// 添加按钮不能显示删除
					isShowDelPic = true;
					adapter.notifyDataSetChanged();
				}
			}
			return true;
		});
		tvApplyTag.setOnClickListener(v -> startActivity(new Intent(this, SubscribeApplyActivity.class)));
		// Toggles isAgree between 0 and 1. The click only reaches here while setEditable has
		// enabled the box.
		ivApplayBox.setOnClickListener(v -> {
			if (isAgree == 0) {
				ivApplayBox.setImageResource(R.drawable.checkbox_select);
				isAgree = 1;
			} else {
				ivApplayBox.setImageResource(R.drawable.checkbox_no_select);
				isAgree = 0;
			}
		});
		// Acts only when "no" or nothing is selected, so pressing the already selected option
		// changes nothing; the "no" button mirrors this with receiveType 0.
		ivRadioYes.setOnClickListener(v -> {
			if (receiveType == 0 || receiveType == -1) {
				ivRadioYes.setImageResource(R.drawable.radio_btn_on);
				ivRadioNo.setImageResource(R.drawable.radio_btn_off);
				receiveType = 1;
			}
		});
		ivRadioNo.setOnClickListener(v -> {
			if (receiveType == 1 || receiveType == -1) {
				ivRadioYes.setImageResource(R.drawable.radio_btn_off);
				ivRadioNo.setImageResource(R.drawable.radio_btn_on);
				receiveType = 0;
			}
		});

		// While the base info is pending review (decState 0), tapping the introduction only
		// explains why it cannot be edited.
		etIntroduce.setOnClickListener(v -> {
			if (decState == 0)
				Toast.makeText(BusinessInfoRegisterActivity.this, "正在审核中", Toast.LENGTH_LONG).show();
		});
	}

	protected void submitData() {
		// The text is posted only when there is no loaded entity or the trimmed text differs from
		// it. The reservation setting is posted only when receiveType differs from the value
		// loaded into oldReceiveType.
		strIntroduce = etIntroduce.getText().toString().trim();
		strlicence = etName.getText().toString().trim();
		//简介修改后 没有该信息或该信息修改过，才会更正信息
		if (entity == null || (!strIntroduce.equals(entity.getDesc())) || (!strlicence.equals(entity.getLicence()))) {
			Base_SetRecordInter1();
		}
		//预约设置修改过，才会更正信息
		if (receiveType != oldReceiveType) {
			Base_SetRecordInter2();
		}

		// The counters are reset before any upload thread starts, because those threads increment
		// them as replies come in.
		editPicCounts = 0;
		uploadPicSucc = 0;
		uploadPicCounts = 0;

		// Same counting and sending as the short path, but the tile stays in place. Since it is
		// last, the indices sent still point at the same pictures when message 3 later removes it.
		// Edit mode ends only in message 3, once uploadInfo is true and every pending picture has
		// succeeded.
		for (int i = 0; i < list.size(); i++) {
			PictureEntity picture = list.get(i);
			String picStr = picture.getPicContent();
			int subState = picture.getSubmitSate();
			if (!"".equals(picStr) && subState == 2) {
				++editPicCounts;
			}
		}
		// 修改图片内容 已存在服务器上的图片不再重新上传
		for (int i = list.size() - 1; i >= 0; --i) {
			PictureEntity picture = list.get(i);
			String picStr = picture.getPicContent();
			int subState = picture.getSubmitSate();
			if (!"".equals(picStr) && subState == 2) {
				picture.setSubmitSate(1);
				adapter.notifyDataSetChanged();
				String picId = picture.getPicid();
				if ("-1".equals(picId)) {// 新增图片，服务器未存，就重新上传
					Base_SetPicInter(picStr, i);
				} else {
					Base_ReplacePicInter(picId, picStr, i);// 替换
				}
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ivBack = (ImageView) this.findViewById(R.id.iv_back_bi);
		etIntroduce = (EditText) this.findViewById(R.id.et_introduce_bi);
		etName = (EditText) this.findViewById(R.id.et_name_bi);
		gridView = (GridView) this.findViewById(R.id.gridview_bi);
		tvSave = (TextView) this.findViewById(R.id.tv_save_bic);
		tvApplyTag = (TextView) this.findViewById(R.id.tv_apply_tag_bi);
		ivApplayBox = (ImageView) this.findViewById(R.id.iv_apply_bi);
		ivRadioYes = (ImageView) this.findViewById(R.id.iv_redio_yes);
		ivRadioNo = (ImageView) this.findViewById(R.id.iv_redio_no);

		// The adapter is bound while list is still empty, so the grid exists before data arrives.
		adapter = new MyAdapter();
		gridView.setAdapter(adapter);
		// 带<<>>的文字下划线
		SpannableString spanString = new SpannableString("<<服务承诺协议>>");
		//下划线
		UnderlineSpan span = new UnderlineSpan();
		// The underline and the colour spans both cover the whole text, from 0 to its length.
		spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//字体颜色
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(90, 0, 0));
		spanString.setSpan(colorSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvApplyTag.setText(spanString);

		// Starting label; the save listener changes it when edit mode begins.
		tvSave.setText("编辑");
	}

	/**
	 * Draws the radio buttons from receiveType (-1 both off, 0 "no" on, anything else "yes" on)
	 * and the checkbox from isAgree. It is called from initData and from handler message 8.
	 */
	public void refreshApplyView() {
		if (receiveType == -1) {
			ivRadioYes.setImageResource(R.drawable.radio_btn_off);
			ivRadioNo.setImageResource(R.drawable.radio_btn_off);
		} else if (receiveType == 0) {
			ivRadioYes.setImageResource(R.drawable.radio_btn_off);
			ivRadioNo.setImageResource(R.drawable.radio_btn_on);
		} else {
			ivRadioYes.setImageResource(R.drawable.radio_btn_on);
			ivRadioNo.setImageResource(R.drawable.radio_btn_off);
		}
		if (isAgree == 1) {
			ivApplayBox.setImageResource(R.drawable.checkbox_select);
		} else {
			ivApplayBox.setImageResource(R.drawable.checkbox_no_select);
		}
	}

	/**
	 * setFocusableInTouchMode is needed as well, because setFocusable(false) in setEditable also
	 * clears touch-mode focusability, and without it the field could not take a tap.
	 */
	public void showFoucus(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
	}

	/**
	 * 图片网格适配器
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ViewHolder holder;

		@Override
		public int getCount() {
			// The count includes the add tile when present.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the entity; the listeners read list directly
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cached in the row's tag so that recycled rows skip the findViewById lookups.
		 */
		private class ViewHolder {
			private ImageView imgIv, resultIv, deleteIv, checkStateIv;
			private LinearLayout loadingLayout;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				// 根据自定义的Item布局加载布局
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, null);
				holder.imgIv = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.loadingLayout = (LinearLayout) convertView.findViewById(R.id.ll_loading_pic);
				holder.resultIv = (ImageView) convertView.findViewById(R.id.iv_result_pic);
				holder.deleteIv = (ImageView) convertView.findViewById(R.id.iv_delete_pic);
				holder.checkStateIv = (ImageView) convertView.findViewById(R.id.iv_state_pci);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PictureEntity picture = list.get(position);
			String picStr = picture.getPicContent();
			// The tile gets a different icon at position 0, that is, when no real picture exists
			// yet.
			if (position == list.size() - 1 && isExitAddPic) {
				if (position == 0) {
					holder.imgIv.setImageResource(R.drawable.add_pic1);// 营业执照添加按钮不一样
				} else {
					holder.imgIv.setImageResource(R.drawable.add_pic);// 营业执照添加按钮不一样
				}
				holder.imgIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				holder.imgIv.setScaleType(ImageView.ScaleType.FIT_XY);
				// Each bind decodes the stored Base64 string. A picture whose content is still
				// empty, such as one whose download has not finished, gets no new bitmap set.
				if (!"".equals(picStr)) {
					Bitmap bitmap = BitmapUtil.getBitmap(picStr);
					holder.imgIv.setImageBitmap(bitmap);
				}
			}
			// Overlay per submit state: 3 and 2 show nothing, 1 the loading spinner, 0 the yes
			// mark, -1 the no mark.
			int subState = picture.getSubmitSate();
			if (subState == 3 || subState == 2) {
				holder.loadingLayout.setVisibility(View.GONE);
				holder.resultIv.setVisibility(View.GONE);
			} else if (subState == 1) {
				holder.loadingLayout.setVisibility(View.VISIBLE);
				holder.resultIv.setVisibility(View.GONE);
			} else if (subState == 0) {
				holder.loadingLayout.setVisibility(View.GONE);
				holder.resultIv.setVisibility(View.VISIBLE);
				holder.resultIv.setImageResource(R.drawable.yes);
			} else if (subState == -1) {
				holder.loadingLayout.setVisibility(View.GONE);
				holder.resultIv.setVisibility(View.VISIBLE);
				holder.resultIv.setImageResource(R.drawable.no);
			}
			// The review badge appears only for server-loaded pictures (state 3): check state 1
			// pass, 2 fail, 0 checking.
			if (subState == 3) {
				holder.checkStateIv.setVisibility(View.VISIBLE);
				int state = picture.getCheckState();
				if (state == 1)
					holder.checkStateIv.setImageResource(R.drawable.pass);
				else if (state == 2)
					holder.checkStateIv.setImageResource(R.drawable.fail);
				else if (state == 0)
					holder.checkStateIv.setImageResource(R.drawable.checking);
			} else {
				holder.checkStateIv.setVisibility(View.GONE);
			}

			// Delete mode hides the result and review badges on every row and shows the delete
			// icon. Leaving delete mode brings the badge back for state-3 pictures.
			if (isShowDelPic) {
				holder.resultIv.setVisibility(View.INVISIBLE);
				holder.deleteIv.setVisibility(View.VISIBLE);
				holder.checkStateIv.setVisibility(View.GONE);
			} else {
				holder.deleteIv.setVisibility(View.INVISIBLE);
				if (subState == 3) {
					holder.checkStateIv.setVisibility(View.VISIBLE);
				}
			}

			// Applied last so that it overrides the branches above: the tile never shows a badge
			// or a delete icon.
			if (position == list.size() - 1 && isExitAddPic) {
				holder.checkStateIv.setVisibility(View.GONE);
				holder.deleteIv.setVisibility(View.INVISIBLE);
			}

			// The listener is set again on every bind because recycled rows change position. It
			// reads the entity when clicked, and Base_DelPicInter chooses between local and server
			// deletion from its picid.
			holder.deleteIv.setOnClickListener(v -> { //有删除按钮，调用删除接口
				PictureEntity picture1 = list.get(position);
				String picId = picture1.getPicid();
				Base_DelPicInter(picId, position);
			});
			return convertView;
		}
	}

	/**
	 * 显示弹出框  （"打开系统相册","拍一张图片","取消"）
	 */
	public void showWayDialog() {
		// A bottom-aligned dialog (gravity 0) at 30% of the screen height and full width. Each
		// option dismisses it after starting its intent.
		Dialog dialog = showDialogFrame(R.layout.dialog_select_pic, 0.3f, 1f, 0);
		dialog.findViewById(R.id.pic_cancle_btn).setOnClickListener(v -> dialog.dismiss());
		//系统相册
		dialog.findViewById(R.id.native_btn).setOnClickListener(v -> {
			selectSystemPicLibrary(PHOTO_ADD_NATIVE);
			dialog.dismiss();
		});
		//调用系统相机
		dialog.findViewById(R.id.take_photo_btn).setOnClickListener(v -> {
			selectSystemTakePic(PHOTO_ADD_TAKE_PIC);
			dialog.dismiss();
		});
	}

	/**
	 * 打开系统的相册选取图片
	 */
	public void selectSystemPicLibrary(int requestCode) {
		// The reply returns under PHOTO_ADD_NATIVE with the picked image URI in its data, and
		// onActivityResult passes it on to the crop step.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(IMAGE_UNSPECIFIED);
		Intent.createChooser(intent, null);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 拍照
	 */
	public void selectSystemTakePic(int requestCode) {
		// Without camera permission, only a tip is shown and no capture starts.
		if (!PermissionUtil.hasCameraPermission(this)) {
			Tips.instance.tipShort(R.string.no_camera_permission_tip);
			return;
		}
		// The capture always uses the same file name, so each new photo overwrites the previous
		// temporary file.
		imageDir = "temp.jpg";
		File imagePath = new File(FileUtil.sdPath + "/" + imageDir);
		if (!imagePath.getParentFile().exists()) {
			imagePath.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri imgUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android 7.0
			imgUri = FileProvider.getUriForFile(BusinessInfoRegisterActivity.this, GlobalData.FILE_PROVIDER, imagePath);// 这里传递的authority必须与manifest中provider的android:authorities的值相等
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			imgUri = Uri.fromFile(imagePath);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪图片
	 */
	public void photoZoom(Uri inputUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The cropped result is written to the file named by imageDir under external storage. With
		// return-data false, onActivityResult reads it back from that file and not from the
		// intent.
		File outimagePath = new File(Environment.getExternalStorageDirectory(), "/" + imageDir);
		if (!outimagePath.getParentFile().exists()) {
			outimagePath.getParentFile().mkdirs();
		}
		Uri outUri;
		// A captured image (a file URI) is read through a provider URI of the output file, so it
		// must already be in that file; a picked image's content URI is passed on as is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			outUri = Uri.fromFile(outimagePath);
			if ("file".equals(inputUri.getScheme())) {
				inputUri = FileProvider.getUriForFile(BusinessInfoRegisterActivity.this, GlobalData.FILE_PROVIDER, outimagePath);
			}
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			outUri = Uri.fromFile(outimagePath);
		}
		// The crop is fixed at 3:4 with a 300x400 output in JPEG.
		intent.setDataAndType(inputUri, "image/*")
				.putExtra("crop", "true")
				.putExtra("outputX", 300).putExtra("outputY", 400)
				.putExtra("return-data", false)
				.putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
				.putExtra(MediaStore.EXTRA_OUTPUT, outUri)
				.putExtra("aspectX", 3).putExtra("aspectY", 4);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored. Gallery and camera results go through the crop
		// step, and the crop result is decoded from the file and added.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case PHOTO_ADD_NATIVE:// 系统相册
					Uri uri = data.getData();
					photoZoom(uri);
					break;
				case PHOTO_ADD_TAKE_PIC://拍照
					Uri uri1 = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + imageDir));
					photoZoom(uri1);
					break;
				case PHOTO_RESULT:
					Bitmap bitmap = BitmapFactory.decodeFile(SdcardUtils
							.getSDCardPathWithFileSeparators() + "/" + imageDir);
					addPic(bitmap);
					break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void addPic(Bitmap bitmap) {
		// A new picture goes through picLimit to keep the tile last. A replacement overwrites the
		// entry at editPicPos and keeps its picid, which the save compares with "-1" to choose
		// between replacing and uploading. Both get state 2 so that the next save counts them.
		if (isAddPic) {
			PictureEntity picture = new PictureEntity();
			picture.setPicContent(BitmapUtil.getBitmapStrBase64(bitmap));//需要转成Base64码上传服务器
			picture.setSubmitSate(2);
			picture.setAddPic(false);
			picLimit(picture);//控制图片最多5张的限制
		} else {
			PictureEntity pictureEntity = list.get(editPicPos);
			pictureEntity.setPicContent(BitmapUtil.getBitmapStrBase64(bitmap));
			pictureEntity.setSubmitSate(2);
			pictureEntity.setAddPic(false);
			adapter.notifyDataSetChanged();
		}
		// Any pending delete mode ends once a picture has been placed.
		isShowDelPic = false;
	}

	/**
	 * 控制图片最多5张的限制
	 */
	public void picLimit(PictureEntity pictureEntity) {
		// 判断集合大小，为零无法添加图片
		if (list.size() > 0) {
			//将图片添加到集合的倒数第二个元素（这样添加图标Icon仍是list的最后一个元素）
			list.add(list.size() - 1, pictureEntity);
			// Inserting before the last index keeps the tile last: [A, B, tile] becomes [A, B,
			// new, tile].
			adapter.notifyDataSetChanged();
		}

		// Six entries means five pictures plus the tile, so the tile is dropped. No further add is
		// possible until a deletion brings it back through message 4.
		if (list.size() == 6) {
			list.remove(list.size() - 1);//移除最后的添加图标，使list.size() == 5
			isExitAddPic = false;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 提交营业执照名称或简介等信息
	 */
	private void Base_SetRecordInter1() {

		// Posts the licence name and introduction with arg1 "2": as separate form fields to the
		// new server, or as a JSON string in arg2 through LoadData on the old one. iResult 0 sets
		// uploadInfo true and -1 sets it false, and message 3 follows any parsed reply. 101
		// triggers a re-login and, if it returns 0, a full retry on a new thread. An empty reply
		// sends nothing to the handler.
		new Thread() {
			@Override
			public void run() {
				strIntroduce = etIntroduce.getText().toString().trim();
				strlicence = etName.getText().toString().trim();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("arg0", ConstantUtil.providerCode));
				params.add(new BasicNameValuePair("arg1", "2"));
				try {
					JSONObject object = new JSONObject();
					object.put("bussinessLicence", strlicence);//营业执照名称
					object.put("desc", strIntroduce);//简介
					String arg = object.toString();
					params.add(new BasicNameValuePair("arg2", arg));
					String result = "";
					// The params list is used only on the old-server branch; the map is built
					// separately for the new one.
					if (HttpUrls.isNewServer) {
						HashMap<String, String> paramsMap = new HashMap<>();
						paramsMap.put("arg0", ConstantUtil.providerCode);
						paramsMap.put("arg1", "2");
						paramsMap.put("bussinessLicence", strlicence);
						paramsMap.put("desc", strIntroduce);
						result = HttpTools.postForResult(HttpUrls.USER_BASE_INFO_MODIFY_URL, paramsMap);

					} else {
						result = LoadData.loadData("SU_SetRecord", params);
					}

					LogHelper.e(GlobalData.TEST_TAG, "SU_SetRecord,result:" + result);
					if (!"".equals(result)) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int iResult = jsonObject.getInt("iResult");
							if (iResult == 0) {
								uploadInfo = true;
							}
							if (iResult == -1) {
								uploadInfo = false;
							}
							handler.sendEmptyMessage(3);
							if (iResult == 101) {
								int reLogin = ReLoginUtil.loginInter(BusinessInfoRegisterActivity.this);
								if (reLogin == 0) {
									Base_SetRecordInter1();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 提交服务协议等信息
	 */
	private void Base_SetRecordInter2() {

		// Posts the reservation choice and the agreement flag as "true"/"false" strings with arg1
		// "3", after a 100 ms pause. On the old server the result stays empty, so nothing is sent
		// and no message follows. A parsed reply is written to uploadInfo, the same flag
		// Base_SetRecordInter1 sets, so message 3 reads whichever reply arrived last.
		new Thread() {
			@Override
			public void run() {
				// 稍作延迟再提交
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				strIntroduce = etIntroduce.getText().toString().trim();
				strlicence = etName.getText().toString().trim();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("arg0", ConstantUtil.providerCode));
				params.add(new BasicNameValuePair("arg1", "3"));
				params.add(new BasicNameValuePair("arg2", ""));
				String result = "";
				if (HttpUrls.isNewServer) {
					HashMap<String, String> paramsMap = new HashMap<>();
					paramsMap.put("arg0", ConstantUtil.providerCode);
					paramsMap.put("arg1", "3");
					if (receiveType == 1) {
						paramsMap.put("reserve", "true");
					} else {
						paramsMap.put("reserve", "false");
					}
					if (isAgree == 1) {
						paramsMap.put("reserveProtocol", "true");
					} else {
						paramsMap.put("reserveProtocol", "false");
					}
					result = HttpTools.postForResult(HttpUrls.USER_BASE_INFO_MODIFY_URL, paramsMap);
				} else {
					result = "";
				}

				LogHelper.e(GlobalData.TEST_TAG, "SU_SetRecord,result:" + result);
				if (!"".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int iResult = jsonObject.getInt("iResult");
						if (iResult == 0) {
							uploadInfo = true;
						}
						if (iResult == -1) {
							uploadInfo = false;
						}
						handler.sendEmptyMessage(3);
						if (iResult == 101) {
							int reLogin = ReLoginUtil.loginInter(BusinessInfoRegisterActivity.this);
							if (reLogin == 0) {
								Base_SetRecordInter2();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 上传图片
	 */
	private void Base_SetPicInter(final String strPic, final int pos) {

		// Uploads one new picture after a 1200 ms pause. Base64 '+' characters are written as %2B,
		// because a bare '+' in a form-encoded value reads as a space. arg3 "1" is added only for
		// the picture at index 0.
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(1200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("arg0", ConstantUtil.providerCode);
				String base64Format = strPic.replace("+", "%2B");
				params.put("arg1", base64Format);
				params.put("arg2", "");
				if (pos == 0) {
					params.put("arg3", "1");
				}

				String result = HttpTools.postForResult(HttpUrls.USER_BASE_INFO_UPLOAD_PIC_URL, params);
				LogHelper.e(GlobalData.TEST_TAG, "Base_SetPic,result:" + result);
				// uploadPicCounts rises for every non-empty reply, including 101, and for an empty
				// one. iResult 0 raises uploadPicSucc and sends message 3 before message 2 records
				// state 0. A -1 reply only sends message 2 with state -1. An empty reply sends
				// message 2 with -1 and then message 3.
				if (!"".equals(result)) {
					try {
						uploadPicCounts++;
						JSONObject jsonObject = new JSONObject(result);
						int iResult = jsonObject.getInt("iResult");
						if (iResult == 0 || iResult == -1) {
							if (iResult == 0) {
								uploadPicSucc++;
								handler.sendEmptyMessage(3);
							}
							Message msg = new Message();
							msg.arg1 = pos;
							msg.arg2 = iResult;
							msg.what = 2;
							handler.sendMessage(msg);
						} else if (iResult == 101) {
							int reLogin = ReLoginUtil.loginInter(BusinessInfoRegisterActivity.this);
							if (reLogin == 0) {
								Base_SetPicInter(strPic, pos);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					uploadPicCounts++;
					Message msg = new Message();
					msg.arg1 = pos;
					msg.arg2 = -1;
					msg.what = 2;
					handler.sendMessage(msg);
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

	class MyHandler extends Handler {
		/**
		 * The activity reference is used only as the Context for the toasts.
		 */
		WeakReference<BusinessInfoRegisterActivity> mActivity;

		public MyHandler(BusinessInfoRegisterActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes: 0 data loaded, 2 one picture result, 3 save completion check, 4
			// remove picture, 5 delete failed, 6 grid refresh, 7 server error text, 8 redraw the
			// reservation controls.
			switch (msg.what) {
				case 0:// 初始化数据
					if (loadingDialog != null && loadingDialog.isShowing())
						loadingDialog.dismiss();
					if (entity != null) {
						initData();
					}
					break;
				case 1:
					Toast.makeText(mActivity.get(), "提交介绍失败", Toast.LENGTH_LONG).show();
					break;
				case 2:// 图片上传结果
					int pos = msg.arg1;
					int iResult2 = msg.arg2;
					// arg1 is the list index handed to the upload thread, and arg2 becomes the
					// submit state (0 or -1), which getView shows as the yes or no mark.
					PictureEntity picture = list.get(pos);
					picture.setSubmitSate(iResult2);
					adapter.notifyDataSetChanged();
					break;
				case 3:
					// The save finishes when uploadInfo is true and successes equal the pending
					// count. For example, with no pending pictures, the first accepted text reply
					// completes it; with two pictures, it completes on the message where
					// uploadPicSucc reaches 2. Finishing removes the tile, ends delete and edit
					// modes, and sets decState to 1.
					if (uploadInfo) {
						if (uploadPicSucc == editPicCounts) {
							decState = 1;
							if (isExitAddPic) {
								list.remove(list.size() - 1);
							}
							isExitAddPic = false;
							isShowDelPic = false;
							isEditable = false;
							adapter.notifyDataSetChanged();
							setEditable(false);
							if (uploadApply) {
								Toast.makeText(mActivity.get(), "保存成功", Toast.LENGTH_LONG).show();
								tvSave.setClickable(false);
								tvSave.setText("保存");
							}
						}
					}
					// These failure toasts repeat on every message 3 while their flag stays false.
					if (!uploadApply) {
						Toast.makeText(mActivity.get(), "提交协议失败", Toast.LENGTH_LONG).show();
					}
					if (!uploadInfo) {
						Toast.makeText(mActivity.get(), "保存信息失败", Toast.LENGTH_LONG).show();
					}
					// The picture failure toast waits until every pending picture has answered.
					// For example, with 2 pending, 2 counted and 1 success, it appears.
					if (uploadPicCounts == editPicCounts) {
						if (uploadPicSucc < editPicCounts) {
							Toast.makeText(mActivity.get(), "保存图片失败", Toast.LENGTH_LONG).show();
						}
					}
					break;
				case 4:
					int position2 = msg.arg1;
					// Deleting from a full list restores the tile: [A, B, C, D, E] with index 1
					// removed becomes [A, C, D, E, tile].
					list.remove(position2);
					// 若少于5张，则再添加添加图标
					if (list.size() < 5 && !isExitAddPic) {
						showAddBit();
					}
					adapter.notifyDataSetChanged();
					Toast.makeText(mActivity.get(), "删除图片成功", Toast.LENGTH_LONG).show();
					break;
				case 5:
					Toast.makeText(mActivity.get(), "删除图片失败", Toast.LENGTH_LONG).show();
					break;
				case 6:
					adapter.notifyDataSetChanged();
					break;
				case 7: {
					if (loadingDialog != null && loadingDialog.isShowing())
						loadingDialog.dismiss();
					// obj carries the strError text from Base_GetRecordInter.
					String msgStr = msg.obj.toString();
					Toast.makeText(mActivity.get(), msgStr, Toast.LENGTH_SHORT).show();
				}
				break;
				case 8:
					refreshApplyView();
					break;
			}
		}
	}

	/**
	 * 删除一张图片
	 */
	private void Base_DelPicInter(final String picId, final int pos) {
		// 未上传到服务器的图片不需调用接口，直接将图片显示移除即可
		if (picId.equals("-1")) {
			// The local case still goes through the handler, so the removal runs on the UI thread
			// as message 4, exactly like a server deletion.
			Message message = new Message();
			message.arg1 = pos;
			message.what = 4;// 删除图片
			handler.sendMessage(message);
		} else {
			// Deletes by picid on the server: through the new URL, or through LoadData on the old
			// one. Only iResult 0 removes the picture on screen (message 4). -1 shows the failure
			// toast (message 5), and 101 re-logs in and retries. An empty reply changes nothing.
			new Thread() {
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("arg0", picId));
					String result = "";
					if (HttpUrls.isNewServer) {
						HashMap<String, String> paramMap = new HashMap<>();
						paramMap.put("arg0", picId);
						result = HttpTools.postForResult(HttpUrls.USER_BASE_INFO_DEL_PIC_URL, paramMap);
					} else {
						result = LoadData.loadData("DeletePic", params);
					}

					LogHelper.e(GlobalData.TEST_TAG, "DeletePic,result:" + result);
					if (!"".equals(result)) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int iResult = jsonObject.getInt("iResult");
							if (iResult == 0) {// 删除成功后 才移除页面图片
								Message message = new Message();
								message.arg1 = pos;
								message.what = 4;
								handler.sendMessage(message);
							}
							if (iResult == -1) {
								handler.sendEmptyMessage(5);
							}
							if (iResult == 101) {
								int reLogin = ReLoginUtil.loginInter(BusinessInfoRegisterActivity.this);
								if (reLogin == 0) {
									Base_DelPicInter(picId, pos);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}

	}

	/**
	 * 替换图片
	 *
	 * @param picId  原来图片ID
	 * @param strPic new Base64图片
	 */
	private void Base_ReplacePicInter(final String picId, final String strPic, final int pos) {
		// Same flow as Base_SetPicInter: a 1200 ms pause, %2B escaping, and the same counter and
		// message rules. The difference is that arg1 names the server picture to replace and the
		// modify URL is used.
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(1200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("arg0", ConstantUtil.providerCode);
				params.put("arg1", picId);
				String base64Format = strPic.replace("+", "%2B");
				params.put("arg2", base64Format);

				String result = HttpTools.postForResult(HttpUrls.USER_BASE_INFO_MODIFY_PIC_URL, params);
				LogHelper.e(GlobalData.TEST_TAG, "Base_ReplacePic,result:" + result);
				if (!"".equals(result)) {
					try {
						uploadPicCounts++;
						JSONObject jsonObject = new JSONObject(result);
						int iResult = jsonObject.getInt("iResult");
						if (iResult == 0 || iResult == -1) {
							if (iResult == 0) {
								uploadPicSucc++;
								handler.sendEmptyMessage(3);
							}
							Message msg = new Message();
							msg.arg1 = pos;
							msg.arg2 = iResult;
							msg.what = 2;
							handler.sendMessage(msg);
						} else if (iResult == 101) {
							int reLogin = ReLoginUtil.loginInter(BusinessInfoRegisterActivity.this);
							if (reLogin == 0) {
								Base_ReplacePicInter(picId, strPic, pos);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					uploadPicCounts++;
					Message msg = new Message();
					msg.arg1 = pos;
					msg.arg2 = -1;
					msg.what = 2;
					handler.sendMessage(msg);
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

	/**
	 * 获取商家相关综合信息
	 */
	private void Base_GetRecordInter() {
		// Loads the merchant record by phone number. iResult 0 builds entity and sets recState,
		// isAgree, receiveType and oldReceiveType, the last being what submitData compares against
		// to detect a reservation change. A blank baseState or reserveConfirmation defaults to 1.
		// getTotalState runs before message 0, so initData and the click listeners already see the
		// lock. -1 sends strError as message 7, and 101 re-logs in and retries.
		new Thread() {
			@Override
			public void run() {
				//商家相关综合信息
				HashMap<String, String> params = new HashMap<>();
				params.put("arg0", ConstantUtil.tel);

				String url = HttpUrls.USER_BASE_INFO_GATHER_URL;
				String result = HttpTools.postForResult(url, params);
				LogHelper.e(GlobalData.TEST_TAG, "Base_GetRecord,result:" + result);
				if (!"".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						int iresult = object.getInt("iResult");
						if (iresult == 0) {
							JSONObject jsonObject = object.getJSONObject("strResult");
							entity = new BaseInfoEntity();
							String base = jsonObject.getString("baseState");
							if (base != null && !"".equals(base)) {
								int baseState = Integer.parseInt(base);
								entity.setBaseState(baseState);
							} else {
								entity.setBaseState(1);// 无信息 默认成功状态
							}
							//	预约审核
							String reserveConfirmation = jsonObject.getString("reserveConfirmation");
							if (reserveConfirmation != null && !"".equals(reserveConfirmation)) {
								recState = Integer.parseInt(reserveConfirmation);
							} else {
								recState = 1;// 无信息 默认成功状态
							}
							//	简介
							entity.setDesc((jsonObject.getString("desc")));
							//	营业执照名称
							entity.setLicence((jsonObject.getString("bussinessLicence")));
							String isAgreen = jsonObject.getString("reserveProtocol");
							if (isAgreen != null && !"".equals(isAgreen)) {
								if ("true".equals(isAgreen)) {
									isAgree = 1;
								} else {
									isAgree = 0;
								}
							}
							String isReserve = jsonObject.getString("reserve");
							if (isReserve != null && !"".equals(isReserve)) {
								if ("true".equals(isReserve)) {
									receiveType = 1;
									oldReceiveType = receiveType;
								} else {
									receiveType = 0;
									oldReceiveType = receiveType;
								}
							}
							// picurl is first read as text, and only when that text is longer than
							// 10 characters is it parsed as an array. Server pictures start with
							// empty content (filled later by loadPic), submit state 3, and their
							// review state in checkState.
							String picurl = jsonObject.getString("picurl");
							List<PictureEntity> list1 = new ArrayList<PictureEntity>();
							if (picurl != null && picurl.length() > 10) {
								JSONArray array2 = jsonObject.getJSONArray("picurl");
								if (array2 != null && array2.length() > 0) {
									for (int j = 0; j < array2.length(); j++) {
										JSONObject object2 = array2.getJSONObject(j);
										PictureEntity picture = new PictureEntity();
										picture.setPicid(object2.getString("picid"));
										// On the new server, the thumbnail path is relative and
										// needs the image prefix.
										if (HttpUrls.isNewServer) {
											picture.setUrl(HttpUrls.IMAGE_PATH_PREFIX_2 +
													object2.getString("thumbnailUrl"));
										} else {
											picture.setUrl(object2.getString("thumbnailUrl"));
										}
										picture.setCheckState(object2.getInt("state"));//商家的图片审核状态 0：审核中 1：审核通过   2：审核未通过
										picture.setPicContent(""); //服务器端的图片内容先置为“”
										picture.setSubmitSate(3);
										picture.setAddPic(false);
										list1.add(picture);
									}
								}
							}
							entity.setPicList(list1);
							getTotalState();
							handler.sendEmptyMessage(0);
						} else if (iresult == -1) {
							String error = object.getString("strError");
							Message msg = new Message();
							msg.obj = error;
							msg.what = 7;
							handler.sendMessage(msg);
						} else if (iresult == 101) {
							int reLogin = ReLoginUtil.loginInter(BusinessInfoRegisterActivity.this);
							if (reLogin == 0) {
								Base_GetRecordInter();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/*
	* 总的审核状态:有一项仍在审核中，就全部不能编辑
	*/
	protected void getTotalState() {
		// Base info still under review (base state 0) locks the whole page, like a picture under
		// review; otherwise picture check states and recState decide totalState.
		if (this.entity.getBaseState() == 0) {
			totalState = 0;
			return;
		}
		// Any server picture with check state 0 locks the page. Otherwise a pending reservation
		// review (recState 0) does. For example, check states [1, 2] with recState 1 give
		// totalState 1.
		List<PictureEntity> uploadList = this.entity.getPicList();
		if (uploadList != null && uploadList.size() > 0) {
			for (int i = 0; i < uploadList.size(); i++) {
				PictureEntity pictureEntity = uploadList.get(i);
				if (pictureEntity.getCheckState() == 0) {
					totalState = 0;
					return;
				}
			}
		}
		if (recState == 0)
			totalState = 0;
		else
			totalState = 1;
	}

	/**
	 * 自定义对话框 (从底部导入dialog)
	 * dialogHeightpercent 对话框物理屏幕高度占比
	 */
	private Dialog showDialogFrame(int layoutRes, float dialogHeightPercent, float dialogWidthPercent, int gravity) {
		// Gravity 0 anchors the dialog at the bottom, and any other value centres it. The size is
		// a share of the display: a 1920-pixel-high screen with 0.3 gives a 576-pixel-high dialog.
		// The dialog is shown before it is returned, so callers can look up its views right away.
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutRes);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (gravity == 0)
			window.setGravity(Gravity.BOTTOM);
		else
			window.setGravity(Gravity.CENTER);
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
		lp.height = (int) (d.getHeight() * dialogHeightPercent); // 高度设置为屏幕的占比
		lp.width = (int) (d.getWidth() * dialogWidthPercent); // 宽度设置为屏幕占比
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}

}
