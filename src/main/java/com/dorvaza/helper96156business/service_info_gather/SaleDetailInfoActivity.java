/*
 * Shows a form for creating or editing a sale promotion: title, start and end dates, prices before
 * and after discount, an introduction edited in a separate activity, and a grid of pictures. The
 * intent extra "type" picks new (0) or edit (1) mode. In edit mode a SaleInfoEntity fills the
 * fields and the picture list, and the form opens read-only until the edit button is tapped.
 * Saving posts the basic info on a worker thread and sends each picture in submit state 2 as
 * Base64 through add or replace calls. Those threads report to a Handler, whose message codes
 * update the list, the adapter and the shared upload counters. Pictures come from the gallery or
 * the camera, pass through a crop activity into a temp file, and are decoded into the list.
 */
package com.dorvaza.helper96156business.service_info_gather;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.dorvaza.helper96156business.other.bean.PictureEntity;
import com.dorvaza.helper96156business.other.bean.SaleInfoEntity;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.DateUtil;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.ReLoginUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.Tips;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleDetailInfoActivity extends Activity {

	private EditText etName, etStartTime, etEndTime, etBeforePrice, etAfterPrice, etIntro;

	private ImageView ivBack;
	private GridView gridView;
	private TextView tvSave;
	private MyAdapter adapter;
	/**
	 * Picture entries shown in the grid. While isExitAddPic is true, the last element is a
	 * placeholder add tile (isAddPic true, empty content, submit state 3), so real pictures occupy
	 * indices 0 to size-2.
	 */
	private List<PictureEntity> list;

	/**
	 * True while the add tile sits at the end of list. showAddBit sets it; picLimit and the save
	 * paths clear it when they remove the tile.
	 */
	private boolean isExitAddPic = false;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. Code 2 is
	 * used separately for the introduction editor.
	 */
	private final int PHOTO_ADD_NATIVE = 0;
	private final int PHOTO_ADD_TAKE_PIC = 1;
	public static final int PHOTO_RESULT = 3;
	private String IMAGE_UNSPECIFIED = "image/*";// 无指定
	/**
	 * Name of the temporary image file shared by the capture, crop and decode steps.
	 * selectSystemTakePic sets it, and so does selectSystemPicLibrary on Android N and later.
	 */
	private String imageDir;
	/**
	 * Tells addPic whether the cropped picture is appended (the add tile was tapped) or replaces
	 * the entry at editPicPos.
	 */
	private boolean isAddPic;
	private int editPicPos = -1;// 修改第几张图片
	private String saleId = "";

	/**
	 * Record state taken from the entity. A value of 1 is treated as under review: it blocks grid
	 * taps, long presses and editing, and showAddBit adds no tile.
	 */
	private int state = 0;

	/**
	 * Upload bookkeeping read by handler case 0. editPicCounts is how many pictures a save sends,
	 * uploadPicSucc counts successful picture replies, and uploadPicCounts counts replies from
	 * Promotion_SetPicInter. A save counts as complete only when uploadInfo is true and
	 * uploadPicSucc equals editPicCounts.
	 */
	private boolean uploadInfo = true;// 基本信息是否上传成功
	private int  editPicCounts = 0;//需要上次几张图片
	private int uploadPicSucc =0;//上传图片成功 次数
	private int  uploadPicCounts = 0;//上传图片:完成的次数
	/**
	 * When true, the adapter shows delete icons on every picture except the add tile. A long press
	 * sets it; a save or a newly added picture clears it.
	 */
	private boolean isShowDelPic = false;// 是否显示删除某张图片

	private int type;// 跳转过来 0---》新增，1---》编辑
	private SaleInfoEntity entity;
	/**
	 * Introduction text exchanged with SaleGoodsIntroActivity. It is displayed only as the hint of
	 * etIntro, so the field's own text stays empty and validation checks this string instead.
	 */
	private String saleInfo = "";// 商品介绍
	private String lastSaleInfo = "";

	private Thread addInfoThread = null;
	private Thread editInfoThread = null;
	/**
	 * Lets only one new-record save run at a time. It is cleared before the worker thread starts
	 * and set back by handler case 0 with arg1 -1, by case 6, or on a 101 relogin reply.
	 */
	private boolean flag = true;
	/**
	 * Created in initHandler on the main thread. Worker threads send messages here rather than
	 * touching list views directly.
	 */
	private Handler handler;
	/**
	 * 编辑，默认为点击编辑
	 */
	private boolean isEdit = true;




	/**
	 * getIntentData must run before initView, because initView reads type, entity and state to
	 * fill the form. In edit mode initView then replaces the empty list created here with the
	 * entity's picture list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_detail_info);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		list = new ArrayList<PictureEntity>();

		getIntentData();
		initView();
		initHandler();
		addListener();

	}

	/**
	 * Message codes used by the worker threads: 0 save reply, 1 generic failure, 2 upload result
	 * for index arg1 with result arg2, 3 redraw, 4 remove picture at arg1, 5 delete failure, 6
	 * empty save reply.
	 */
	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
					// Case 0 is sent after the basic-info reply and after each successful picture
					// upload. The success branch runs on any of these messages for which
					// uploadInfo holds and every counted picture has succeeded.
					case 0:
						// An arg1 of -1 means the basic-info call was rejected, so the new-record
						// guard is released and the user can retry.
						if(msg.arg1==-1){
							flag = true;
						}
						//保存基本信息成功的前提是我要有图片
						if(uploadInfo&&uploadPicSucc==editPicCounts){

							Toast.makeText(SaleDetailInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
							state = 1;//审核中
							// Drops the trailing add tile so the saved record shows only its
							// pictures.
							if(isExitAddPic){
								list.remove(list.size()-1);
							}
							isExitAddPic = false;
							isShowDelPic = false;
							isEdit = true;
							adapter.notifyDataSetChanged();
							setEditable(false);// 不可编辑
							// Reports to the calling activity that the record changed.
							setResult(RESULT_OK);
							// The button stops responding, so a record under review cannot be
							// edited or saved again from this screen.
							tvSave.setClickable(false);

						}
						if(!uploadInfo) {
							Toast.makeText(SaleDetailInfoActivity.this, "保存信息失败", Toast.LENGTH_SHORT).show();
						}
						// Successes are compared only once uploadPicCounts has reached
						// editPicCounts, meaning every counted picture has answered.
						if(uploadPicCounts==editPicCounts){
							if(uploadPicSucc < editPicCounts) {
								Toast.makeText(SaleDetailInfoActivity.this, "保存图片失败", Toast.LENGTH_SHORT).show();
							}
						}

						break;

					case 1:
						Toast.makeText(SaleDetailInfoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						// arg1 is the list index captured when the upload started. arg2 is the
						// server result, 0 or -1, which getView draws as a tick or a cross.
						int position = msg.arg1;
						int submitState = msg.arg2;
						PictureEntity e2 = list.get(position);
						e2.setSubmitSate(submitState);
						adapter.notifyDataSetChanged();
						break;
					// Sent after a worker thread has changed entries in place (loaded content, or
					// submit state set to 1), so only a redraw is needed.
					case 3:
						adapter.notifyDataSetChanged();
						break;
					case 4:
						// Removes the entry and re-adds the add tile when there is room. For
						// example, with five pictures and no tile, deleting one leaves four and
						// showAddBit appends the tile, giving five cells.
						int pos = msg.arg1;
						list.remove(pos);
						if (list.size() < 5 && !isExitAddPic) {
							showAddBit();
						}
						adapter.notifyDataSetChanged();
						Toast.makeText(SaleDetailInfoActivity.this, "删除图片成功", Toast.LENGTH_SHORT).show();
						break;
					case 5:
						Toast.makeText(SaleDetailInfoActivity.this, "删除图片失败", Toast.LENGTH_SHORT).show();
					case 6:
						flag = true;
						break;

					default:
						break;

				}

			}
		};
	}

	/**
	 * Wires up grid taps and long presses, the save/edit button, back, the introduction field and
	 * both date fields. Grid actions are ignored while state is 1, and in edit mode while the form
	 * is still read-only (isEdit true).
	 */
	private void addListener() {

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

					if(state == 1){
						return;
					}
					if(type ==1&& isEdit){
						Toast.makeText(SaleDetailInfoActivity.this, "不可编辑", Toast.LENGTH_SHORT).show();
						return;
					}

					// The add tile and real pictures open the same source dialog. isAddPic and
					// editPicPos are stored here so addPic can later decide whether to append or
					// to replace this position.
					PictureEntity entity = list.get(position);
					boolean isAddPic = entity.isAddPic();
					if (isAddPic) {// 点击的是最后一项---》添加图片
						SaleDetailInfoActivity.this.isAddPic = true;
						showWayDialog();

					} else {// 点的是图片---》修改图片
						editPicPos = position;
						SaleDetailInfoActivity.this.isAddPic = false;
						showWayDialog();
					}


			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {

				if(state == 1){
					return true;
				}
				if(type == 1&& isEdit){
					Toast.makeText(SaleDetailInfoActivity.this, "不可编辑", Toast.LENGTH_SHORT).show();
					return true;
				}

				// A long press on a real picture only switches the grid into delete mode. The
				// actual delete happens when the delete icon set up in getView is tapped.
				PictureEntity entity = list.get(position);
				boolean isAddPic = entity.isAddPic();
				if (!isAddPic) {// 点的是图片---》删除
					isShowDelPic = true;
					adapter.notifyDataSetChanged();

				}

				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});

		tvSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// In edit mode the button does two jobs: the first tap unlocks the fields and
				// relabels the button, and the next tap saves.
				if(type ==0){//新增保存信息
					Promotion_SetRecordInter();
				}else{
						if(isEdit){//点击的是编辑按钮
							if(state ==1){//审核中，不允许编辑
								Toast.makeText(SaleDetailInfoActivity.this, "审核中", Toast.LENGTH_SHORT).show();
								return;
							}

							setEditable(true);
							tvSave.setText("保存");
							isEdit = false;

						}else{//点击是保存按钮，编辑时调用保存
							Promotion_SetRecordInter();
						}
				}

			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//点击跳转到编辑商品介绍界面
		etIntro.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				// Reacts on ACTION_UP and always returns true, so the touch never reaches the
				// EditText itself. The text is edited in SaleGoodsIntroActivity, which receives
				// the current text and a read-only flag and replies under request code 2.
				if(motionEvent.getAction() == MotionEvent.ACTION_UP){
					Intent i = new Intent(SaleDetailInfoActivity.this, SaleGoodsIntroActivity.class);
					i.putExtra("intro",saleInfo);
					boolean isRead = false;
					if(type ==1&& isEdit){
						isRead = true;
					}
					if(state ==1){//审核中不可编辑
						isRead = true;
					}
					i.putExtra("isRead",isRead);
					startActivityForResult(i,2);
				}
				return true;
			}
		});
		//弹出日期选择对话框
		etStartTime.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				if(motionEvent.getAction() == MotionEvent.ACTION_UP){
					String startTime = etStartTime.getText().toString();
					// Expects yyyy-MM-dd text as written by the picker: characters 0-3 are the
					// year, 5-6 the month, 8-9 the day. For example, a month of 03 parses from its
					// second character to 3 and is passed as 2, because DatePicker months start at
					// 0.
					int sYear = Integer.parseInt(startTime.substring(0,4));
					String monthStr = startTime.substring(5, 7);
					int sMonth = monthStr.startsWith("0")?
							Integer.parseInt(startTime.substring(6,7)):Integer.parseInt(monthStr);
					String dayStr = startTime.substring(8, 10);
					int sDay = dayStr.startsWith("0")?
							Integer.parseInt(startTime.substring(9,10)):Integer.parseInt(dayStr);
					showPickerDialog(0,sYear,sMonth-1,sDay);
				}
				return true;
			}
		});
		etEndTime.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				if(motionEvent.getAction() == MotionEvent.ACTION_UP){
					// Same parsing as the start field. Picker type 1 sends the chosen date back to
					// the end field.
					String startTime = etEndTime.getText().toString();
					int sYear = Integer.parseInt(startTime.substring(0,4));
					String monthStr = startTime.substring(5, 7);
					int sMonth = monthStr.startsWith("0")?
							Integer.parseInt(startTime.substring(6,7)):Integer.parseInt(monthStr);
					String dayStr = startTime.substring(8, 10);
					int sDay = dayStr.startsWith("0")?
							Integer.parseInt(startTime.substring(9,10)):Integer.parseInt(dayStr);
					showPickerDialog(1,sYear,sMonth-1,sDay);
				}
				return true;
			}
		});



	}
	//根据类型展示选择日期的对话框
	private void showPickerDialog(final int type, int sYear, int sMonth, int sDay) {
		// type 0 writes the result to the start field and any other value to the end field. sMonth
		// arrives zero-based, as updateDate expects.
		final Dialog dateDialog = showDateDialogFrame(R.layout.dailog_date_select);
		final DatePicker mDatePicker = (DatePicker) dateDialog.findViewById(R.id.datePick);
		Button btnOk =(Button) dateDialog.findViewById(R.id.btn_ok_date_dialog);
		//初始化日期控件
		mDatePicker.updateDate(sYear, sMonth, sDay);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int year = mDatePicker.getYear();
				// The month is converted back to 1-12, and month and day are zero-padded. For
				// example, month 3 and day 7 become 03 and 07, keeping the yyyy-MM-dd form that
				// the touch handlers parse and that the save check compares as strings.
				int month = mDatePicker.getMonth()+1;//sub 1
				int day = mDatePicker.getDayOfMonth();
				StringBuffer sb = new StringBuffer();
				sb.append(year+"-");
				if(month <10){
					sb.append("0"+month+"-");
				}else{
					sb.append(month+"-");
				}
				if(day<10){
					sb.append("0"+day);
				}else{
					sb.append(day);
				}
				if(type ==0){
					etStartTime.setText(sb.toString());
				}else{
					etEndTime.setText(sb.toString());
				}
				dateDialog.dismiss();
			}
		});

	}

	//根据屏幕分辨率设置控件展示范围--日期对话框
	private Dialog showDateDialogFrame(int layoutId) {
		// Builds a centred, untitled dialog at half the screen height and 85% of its width. The
		// dialog is already showing when returned, so callers only look up views and attach
		// listeners.
		Dialog dateDialog = new Dialog(this);
		dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dateDialog.setContentView(layoutId);
		//点击对话框外可关闭
		dateDialog.setCanceledOnTouchOutside(true);
		Window window = dateDialog.getWindow();
		window.setGravity(Gravity.CENTER);

		Display d = getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
		WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值

		p.height = (int) (d.getHeight() * 0.5);   //高度设置为屏幕的0.5
		p.width = (int) (d.getWidth() * 0.85);    //宽度设置为屏幕的0.85
		window.setAttributes(p);

		dateDialog.show();
		return dateDialog;
	}

	/**
	 * 根据屏幕分辨率设置控件展示范围-----选择方式对话框
	 * 选择方式有：拍照/本地选择
	 * @param layoutID
	 */
	private Dialog showDialogFrame(int layoutID) {
		// Like the date dialog, but pinned to the bottom at full width and 30% of the height, with
		// the mystyle animation. Touching outside does not close it, so it closes through its
		// buttons or back.
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutID);
		dialog.setCanceledOnTouchOutside(false);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);

		Display d = getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
		WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值

		p.height = (int) (d.getHeight() * 0.3);   //高度设置为屏幕的0.3
		p.width = (int) d.getWidth();    //宽度设置为屏幕宽度


		window.setAttributes(p);     //设置生效
		window.setWindowAnimations(R.style.mystyle);//使用动画

		dialog.show();
		return dialog;
	}

	// 跳转过来，传递过来的原始数据
	private void getIntentData() {
		// In edit mode the serialized entity supplies the record id, review state and original
		// introduction. The save logic later compares the form against this same entity to detect
		// changes.
		Intent i = getIntent();
		type = i.getIntExtra("type",  0);
		if(type ==1){
			entity = (SaleInfoEntity)i.getSerializableExtra("entity");
			saleId = entity.getId();
			state = entity.getState();
			//原始介绍
			saleInfo = entity.getIntro();
		}

	}

	private void initView() {

		etName = (EditText) findViewById(R.id.et_name_sdi);
		etStartTime = (EditText) findViewById(R.id.et_st_sdi);
		etEndTime = (EditText) findViewById(R.id.et_et_sdi);
		etBeforePrice = (EditText) findViewById(R.id.et_price_before_sdi);
		etAfterPrice = (EditText) findViewById(R.id.et_price_after_sdi);
		etIntro = (EditText) findViewById(R.id.et_intro_sdi);

		gridView = (GridView) findViewById(R.id.gridview_sdi);

		tvSave = (TextView) findViewById(R.id.tv_save_bic);
		ivBack = (ImageView) findViewById(R.id.iv_back_bi);

		if (type == 1) {//编辑
			etName.setText(entity.getTitle());
			etStartTime.setText(entity.getStartTime());
			etEndTime.setText(entity.getEndTime());
			etBeforePrice.setText(entity.getBeforePrice());
			etAfterPrice.setText(entity.getAfterPrice());
			// The introduction is shown as a hint, the same way onActivityResult shows edited
			// text.
			etIntro.setHint(entity.getIntro());
			// The entity's own picture list object becomes list, so later additions and removals
			// change that object.
			list = entity.getPicList();
			//编辑
			if(isEdit){
				// isEdit starts true, so an existing record opens read-only with the edit label.
				tvSave.setText("编辑");
				setEditable(false);// 不可编辑
			}else{
				tvSave.setText("保存");
			}

		} else {
			// A new record starts with both dates set to the current time as formatted by
			// DateUtil.
			etStartTime.setText(DateUtil.getFormatDateTime(System.currentTimeMillis()));
			etEndTime.setText(DateUtil.getFormatDateTime(System.currentTimeMillis()));
			tvSave.setText("保存");
		}

		// 加前判断，用于gridview添加图片
		if (list != null && list.size() < 5) {
			// The add tile is appended only when fewer than five entries exist. For example, a
			// record with three pictures shows four cells, and one with five shows five cells and
			// no tile.
			showAddBit();
		}

		adapter = new MyAdapter(SaleDetailInfoActivity.this);
		gridView.setAdapter(adapter);

		// Existing entries carry URLs, and loadPic fills in the Base64 content that the adapter
		// decodes.
		if (list != null && list.size() > 0) {
			loadPic();
		}

	}

	public void setEditable(boolean isEditable) {

		// The introduction field never takes focus, because taps on it open another screen.
		etIntro.setFocusable(false);// 商品介绍点击跳转

		etName.setEnabled(isEditable);
		etStartTime.setEnabled(isEditable);
		etEndTime.setEnabled(isEditable);
		etBeforePrice.setEnabled(isEditable);
		etAfterPrice.setEnabled(isEditable);

		if (isEditable == false) {// 不可编辑-->保存后
			etName.setFocusable(isEditable);
			etStartTime.setFocusable(isEditable);
			etEndTime.setFocusable(isEditable);
			etBeforePrice.setFocusable(isEditable);
			etAfterPrice.setFocusable(isEditable);
		} else {// 可编辑-->点击编辑
			// Each field is made focusable and requests focus in turn, from etAfterPrice up to
			// etName, so etName ends up holding focus.
			showFoucus(etAfterPrice);
			showFoucus(etBeforePrice);
			showFoucus(etEndTime);
			showFoucus(etStartTime);
			showFoucus(etName);
		}
	}

	public void showFoucus(EditText et) {
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
	}

	public void loadPic(){

		new Thread() {
			public void run() {
				// Runs on a plain thread because loadImageSync blocks. For each entry whose image
				// loads, it stores the Base64 text and posts message 3 so the grid redraws on the
				// main thread. Entries that return null keep their current content.
				ImageLoader imageLoader = ImageLoaderUtil
						.getImageLoader(SaleDetailInfoActivity.this);
				for (int i = 0; i < list.size(); i++) {
					PictureEntity entity = list.get(i);
					Bitmap bitmap = imageLoader.loadImageSync(entity
							.getUrl());
					if (bitmap != null) {
						String load = BitmapUtil.getBitmapStrBase64(bitmap);
						entity.setPicContent(load);
						handler.sendEmptyMessage(3);
					}
				}
			}

		}.start();
	}

	/**
	 * 给gridview是否添加图片
	 */
	private void showAddBit() {
		// Appends the placeholder tile: empty content and url, submit state 3 (not submitted),
		// isAddPic true. Nothing is added while state is 1. Callers check the size and
		// isExitAddPic before calling.
		if(state != 1){
			PictureEntity entity = new PictureEntity();
			entity.setPicContent("");
			entity.setUrl("");
			entity.setSubmitSate(3);
			entity.setAddPic(true);
			list.add(entity);
			isExitAddPic = true;
		}

	}

	/**
	 * 添加图片方式
	 */
	public void showWayDialog() {

		// Offers the gallery or the camera. Each button starts the matching activity with its
		// request code and then closes the dialog.
		final Dialog wayDialog = showDialogFrame(R.layout.dialog_select_pic);

		View bn = wayDialog.findViewById(R.id.pic_cancle_btn);
		bn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wayDialog.dismiss();
			}
		});

		View pic_way_native = wayDialog
				.findViewById(R.id.native_btn);
		pic_way_native.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				selectSystemPicLibrary(PHOTO_ADD_NATIVE);
				wayDialog.dismiss();
			}
		});

		View pic_take_phone = wayDialog
				.findViewById(R.id.take_photo_btn);
		pic_take_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectSystemTakePic(PHOTO_ADD_TAKE_PIC);
				wayDialog.dismiss();
			}
		});
	}

	/**
	 * 从系统相册拿
	 *
	 * @param requestCode
	 */
	public void selectSystemPicLibrary(int requestCode) {
		// On Android N and later, it also passes a FileProvider uri for temp.jpg with read and
		// write grants. On older versions imageDir is left unchanged.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			imageDir = "temp.jpg";
			File f = new File(FileUtil.sdPath + File.separator + imageDir);
			if (!f.getParentFile().exists()) {
				f.getParentFile().mkdirs();
			}

			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider
					.getUriForFile(this, GlobalData.FILE_PROVIDER, f));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 拍照获得
	 *
	 * @param requestCode
	 */
	public void selectSystemTakePic(int requestCode) {

		// 没有相机权限时提示
		if (!PermissionUtil.hasCameraPermission(this)) {
			Tips.instance.tipShort(R.string.no_camera_permission_tip);
			return;
		}

		// The photo is written to temp.jpg under FileUtil.sdPath, but onActivityResult rebuilds
		// the path from the external storage directory plus imageDir. Both roots must therefore
		// name the same folder for the crop to find the shot.
		imageDir = "temp.jpg";
		File f = new File(FileUtil.sdPath + File.separator + imageDir);
		if (!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri imageUri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			imageUri = FileProvider.getUriForFile(
					this, GlobalData.FILE_PROVIDER, f);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			imageUri = Uri.fromFile(f);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 初步剪切
	 */
	public void photoZoom(Uri uri, boolean isTakePhoto) {


			// Starts the crop action on the image. It asks for a 3:4 region scaled to 300x400
			// JPEG, written to the temp file instead of returned in the intent, with the reply
			// arriving as PHOTO_RESULT.
			Intent intent = new Intent("com.android.camera.action.CROP");
			File img = new File(
					(android.os.Environment.getExternalStorageDirectory()), "/"
					+ imageDir);
			if (!img.getParentFile().exists()) {
				img.getParentFile().mkdirs();
			}

			// Only a camera shot on Android N and later has its input swapped to a FileProvider
			// uri of the temp file with both grants. A gallery pick keeps the content uri it came
			// with.
			if (isTakePhoto && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, img);

				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			}
			// The output is a file uri of the same temp file, so for a camera shot the crop reads
			// and writes one file.
			Uri outputUri = Uri.fromFile(img);
			intent.setDataAndType(uri, "image/*").putExtra("crop", "true")
					.putExtra("outputX", 300).putExtra("outputY", 400)
					.putExtra("return-data", false)
					.putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
					.putExtra("output", outputUri).putExtra("aspectX", 3)
					.putExtra("aspectY", 4);

			startActivityForResult(intent, PHOTO_RESULT);


	}

	/**
	 * 回调数据：裁剪之后
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK is acted on. A cancelled pick, shot or crop leaves the list unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case PHOTO_ADD_NATIVE:// 本地图库获得
					photoZoom(data.getData(), false);
					break;
				case PHOTO_ADD_TAKE_PIC:// 拍照
					// The camera has already written to the file named in EXTRA_OUTPUT, so data is
					// not read here and the path is rebuilt from imageDir.
					File f = new File(Environment.getExternalStorageDirectory() + "/"
							+ imageDir);
					Uri uri = Uri.fromFile(f);
					photoZoom(uri, true);

					break;
				case PHOTO_RESULT:// 开发者可以获得图片，做压缩
						// Decodes the cropped file from the SD card path plus imageDir and passes
						// the bitmap to addPic, which appends it or replaces the chosen entry.
						Bitmap mBitmap = (Bitmap) BitmapFactory.decodeFile(SdcardUtils.getSDCardPathWithFileSeparators()
								+ "/" + imageDir);
						addPic(mBitmap);

					break;

				case 2://编辑商品介绍回调
					// Request 2 is the introduction editor. Its text becomes saleInfo, which
					// validation and the save requests read.
					saleInfo = data.getStringExtra("intro");
					etIntro.setHint(saleInfo);

					break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 从本地获取bitmap
	 *
	 * @param uri
	 * @return
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	// 上传图片==1.点击添加图片 2.修改自己的图片
	public void addPic(Bitmap bitmap) {

		// Submit state 2 marks the picture as pending, and the save paths upload exactly those
		// entries. A replaced entry keeps its picid, which the save uses to choose between replace
		// and add.
		if (isAddPic) {
			PictureEntity entity = new PictureEntity();
			entity.setPicContent(BitmapUtil.getBitmapStrBase64(bitmap));
			entity.setSubmitSate(2);
			entity.setAddPic(false);
			picLimit(entity);
		} else {
			PictureEntity entity = list.get(editPicPos);
			entity.setPicContent(BitmapUtil.getBitmapStrBase64(bitmap));
			entity.setSubmitSate(2);
			entity.setAddPic(false);

			adapter.notifyDataSetChanged();
		}

		isShowDelPic = false;
	}

	/**
	 * 最后一张是+ 
	 * @param entity
	 */
	public void picLimit(PictureEntity entity) {
		// Inserts before the last element so the add tile stays last. For example, with two
		// pictures and the tile (size 3), the new entry goes to index 2 and the tile moves to
		// index 3.
		if(list.size()>0){
		list.add(list.size() - 1, entity);
		adapter.notifyDataSetChanged();
		}

		// Six entries means five pictures plus the tile, so the tile is dropped and no further
		// picture can be added until one is deleted.
		if (list.size() == 6) {
			list.remove(list.size() - 1);
			isExitAddPic = false;
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 根据路径获取图片路径
	 * @param uri
	 * @return
	 */
	public String getPath(Uri uri) {
		try {
			String[] projection = {MediaStore.Images.Media.DATA};
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			return uri.getPath();
		}
	}

	/**
	 * 删除某张图片
	 */
	private void Promotion_DelPicInter(final String saleId, final String strPicId, final int index) {

		// An entry with no record id or a picid of -1 exists only locally, so it is removed at
		// once through message 4 without a network call.
		if (saleId.equals("") || strPicId.equals("-1")) {

			Message msg = new Message();
			msg.arg1 = index;
			msg.what = 4;
			handler.sendMessage(msg);
			return;
		}

		new Thread() {
			public void run() {
				List<NameValuePair> requestData = new ArrayList<NameValuePair>();
				requestData.add(new BasicNameValuePair("arg0",
						ConstantUtil.tel));
				requestData.add(new BasicNameValuePair("arg1", saleId));
				requestData.add(new BasicNameValuePair("arg2", ""
						+ strPicId));
				String result;
				// The new server takes a parameter map with the provider code as arg0; the old one
				// takes name-value pairs with ConstantUtil.tel. Both replies are JSON objects
				// carrying iResult.
				if(HttpUrls.isNewServer){
					HashMap<String, String> params = new HashMap<>();
					params.put("arg0", ConstantUtil.providerCode);
					params.put("arg1", saleId);
					params.put("arg2", strPicId);

					result = HttpTools.postForResult(HttpUrls.PROMOTION_DEL_PIC_URL,
							params);
				}else{
					result = LoadData.loadData("Promotion_DelPic",
							requestData);
				}

				LogHelper.e(GlobalData.TEST_TAG, "Promotion_DelPic,result:"
						+ result);

				if (!"".equals(result)) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int ret = jsonObj.getInt("iResult");
						if (ret == 0) {
							Message msg = new Message();
							msg.arg1 = index;
							msg.what = 4;
							handler.sendMessage(msg);

						}

						if (ret == -1) {
							handler.sendEmptyMessage(5);
						}

						// After a successful relogin (0), the same deletion is started again on a
						// new thread.
						if (ret == 101) {
							if (ReLoginUtil.loginInter(SaleDetailInfoActivity.this) == 0) {

								Promotion_DelPicInter(saleId, strPicId, index);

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
	 * Replaces a stored picture by its id with new Base64 content and reports back through the
	 * handler. Only the new-server call rewrites '+' in the content as %2B.
	 */
	private void Promotion_ReplacePicPicInter(final String saleId, final String strPicId,
											  final String strBase64, final int index) {
		new Thread() {
			public void run() {
				List<NameValuePair> requestData = new ArrayList<>();
				requestData.add(new BasicNameValuePair("arg0",
						ConstantUtil.tel));
				requestData.add(new BasicNameValuePair("arg1", saleId));
				requestData.add(new BasicNameValuePair("arg2", strPicId));
				requestData.add(new BasicNameValuePair("arg3", strBase64));

				String result;
				if(HttpUrls.isNewServer){
					HashMap<String, String> params = new HashMap<>();
					params.put("arg0", ConstantUtil.providerCode);
					params.put("arg1", saleId);
					params.put("arg2", strPicId);
					params.put("arg3", strBase64.replace("+", "%2B"));

					result = HttpTools.postForResult(HttpUrls.PROMOTION_MODIFY_PIC_URL,
							params);
				}else{
					result = LoadData.loadData("Promotion_ReplacePic",
							requestData);
				}

				LogHelper.e(GlobalData.TEST_TAG, "Promotion_ReplacePic,result:"
						+ result);

				if (!"".equals(result)) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int ret = jsonObj.getInt("iResult");

						// Success raises uploadPicSucc and sends message 0 to re-check completion.
						// Both 0 and -1 send message 2 so the entry shows a tick or a cross. This
						// path does not change uploadPicCounts.
						if (ret == 0 || ret == -1) {
							if(ret ==0){
								uploadPicSucc++;
								handler.sendEmptyMessage(0);
							}
							Message msg = new Message();
							msg.arg1 = index;
							msg.arg2 = ret;
							msg.what = 2;
							handler.sendMessage(msg);

						}

						if (ret == 101) {
							if (ReLoginUtil.loginInter(SaleDetailInfoActivity.this) == 0) {
								Promotion_ReplacePicPicInter(saleId, strPicId, strBase64, index);

							}

						}

					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

			}

		}.start();

	}

	//点击保存，传递基本信息给服务器
	private void Promotion_SetRecordInter() {

		// Reads the form, validates it, then either finishes locally, creates a new record, or
		// updates an existing one and uploads its pending pictures.
		final String title = etName.getText().toString();
		final String startTime = etStartTime.getText().toString();
		final String endTime = etEndTime.getText().toString();
		final String beforePrice = etBeforePrice.getText().toString();
		final String afterPrice = etAfterPrice.getText().toString();

		// Checks run in a fixed order and stop at the first failure with its own toast: name, both
		// prices, introduction, pictures, dates, then price order.
		if ("".equals(title)) {
			Toast.makeText(this, "请输入商品名称", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(beforePrice)) {
			Toast.makeText(this, "请输入打折前价格", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(afterPrice)) {
			Toast.makeText(this, "请输入打折后价格", Toast.LENGTH_SHORT).show();
			return;
		}

		if ("".equals(saleInfo)) {
			Toast.makeText(this, "请输入商品介绍", Toast.LENGTH_SHORT).show();
			return;
		}
		// A size of 1 means only the add tile remains, so no picture exists. With five pictures
		// the tile is gone and the size is 5.
		if(list !=null &&list.size()==1){
			Toast.makeText(this, "请添加促销商品图片", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dates are compared as strings, which orders them correctly because both are
		// zero-padded yyyy-MM-dd. Equal start and end dates pass.
		if (startTime.compareTo(endTime) > 0) {
			Toast.makeText(this, "请选择正确促销时间", Toast.LENGTH_SHORT).show();
			return;
		}
		// Rejects a discounted price above the original; equal prices pass. Text that is not a
		// number makes parseDouble throw.
		if (Double.parseDouble(beforePrice) <Double.parseDouble(afterPrice)){
			Toast.makeText(this, "请输入正确打折前后的价格", Toast.LENGTH_SHORT).show();
			return;
		}

		// In edit mode, with editPicCounts still 0 and every field equal to the loaded entity, no
		// basic-info request is sent. The record is marked under review locally, and any entries
		// in state 2 are still counted and uploaded.
		if(type==1&&editPicCounts==0&&title.equals(entity.getTitle())&&
				entity.getIntro().equals(saleInfo)&&
				entity.getStartTime().equals(startTime)&&
				entity.getEndTime().equals(endTime)&&entity.getBeforePrice().equals(beforePrice)&&
				entity.getAfterPrice().equals(afterPrice)){
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			state = 1;//审核中
			if(isExitAddPic){
				list.remove(list.size()-1);
			}
			isExitAddPic = false;
			isShowDelPic = false;
			isEdit = true;
			adapter.notifyDataSetChanged();
			setEditable(false);// 不可编辑
			tvSave.setClickable(false);
			//此步骤是用于提醒
			editPicCounts = 0;//需要上次几张图片
			uploadPicSucc = 0;//上传图片成功 次数
			uploadPicCounts = 0;//上传图片:完成的次数
			//初始化要改变的图片个数
			for (int i = 0; i < list.size(); i++) {
				PictureEntity entity = list.get(i);
				String content = entity.getPicContent();
				int submitSate = entity.getSubmitSate();//状态
				if(!"".equals(content)&&submitSate ==2){
					editPicCounts++;//需要多少张第
				}
			}
			for (int i = 0; i < list.size(); i++) {
				PictureEntity entity = list.get(i);
				String content = entity.getPicContent();
				int submitSate = entity.getSubmitSate();//状态
				if(!"".equals(content)&&submitSate ==2){

					// State 1 shows the loading layout. A picid of -1 marks a picture not yet
					// stored on the server, so it is added; any other id is replaced.
					entity.setSubmitSate(1);
					adapter.notifyDataSetChanged();
					String picId =entity.getPicid();
					if("-1".equals(picId)){
						Promotion_SetPicInter(content,i);
					}else{
						Promotion_ReplacePicPicInter(saleId,picId,content,i);
					}

				}

			}


			return;
		}

		// New-record path: the flag guard lets only one request run until a handler message or a
		// relogin reply releases it.
		if (type == 0) {

			if(flag){//用于判断
				flag = false;
				// 开启线程
				new Thread() {
					public void run() {
						List<NameValuePair> requestData = new ArrayList<NameValuePair>();


						requestData.add(new BasicNameValuePair("arg0",
								ConstantUtil.tel));
						// This JSON body is used only by the old-server call. The new server
						// receives the same values as separate parameters, with the introduction
						// under describ.
						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.put("title", title);
							jsonObj.put("desc", saleInfo);
							jsonObj.put("startTime", startTime);
							jsonObj.put("endTime", endTime);
							jsonObj.put("beforePrice", beforePrice);
							jsonObj.put("afterPrice", afterPrice);
							requestData.add(new BasicNameValuePair("arg1", jsonObj
									.toString()));

							String result;
							if(HttpUrls.isNewServer){
								HashMap<String, String> params = new HashMap<>();
								params.put("shopNumber", ConstantUtil.providerCode);
								params.put("title", title);
								params.put("describ", saleInfo);
								params.put("startTime", startTime);
								params.put("endTime", endTime);
								params.put("beforePrice", beforePrice);
								params.put("afterPrice", afterPrice);

								result = HttpTools.postForResult(HttpUrls.PROMOTION_SET_BASE_INFO_URL,
										params);
							}else{
								result = LoadData.loadData("Promotion_SetRecord",
										requestData);
							}

							LogHelper.e(GlobalData.TEST_TAG,
									"Promotion_SetRecord,result:" + result);

							if (!"".equals(result)) {
								try {
									jsonObj = new JSONObject(result);
									int ret = jsonObj.getInt("iResult");

									if (ret == 0) {

										// strResult carries the new record id.
										// Promotion_SetPicInter reads it from saleId, so picture
										// uploads start only after it is set.
										saleId = jsonObj.getString("strResult");
										if (!"".equals(saleId)) {//开始上传图片
											editPicCounts = 0;
											uploadPicSucc = 0;
											uploadPicCounts = 0;
											// The counters are reset and editPicCounts is fully
											// computed in a first pass before any upload starts,
											// so no reply is compared against a partial count.
											for (int i = 0; i < list.size(); i++) {
												PictureEntity entity = list.get(i);
												String content = entity.getPicContent();
												int submitSate = entity.getSubmitSate();//状态
												if(!"".equals(content)&&submitSate ==2){
													editPicCounts++;//需要上次几张图片
												}
											}

											for (int i = 0; i < list.size(); i++) {
												PictureEntity entity = list.get(i);
												String content = entity.getPicContent();
												int submitSate = entity.getSubmitSate();//状态

												if(!"".equals(content)&&submitSate ==2){
													entity.setSubmitSate(1);
													handler.sendEmptyMessage(3);//显示正在上传
													Promotion_SetPicInter(content,i);
												}
											}
										}
										uploadInfo = true;

									}
									if(ret == -1){
										uploadInfo = false;
									}

									// Session expired: the guard is released and, on a good
									// relogin, the whole save reruns from the form. No message 0
									// is sent for this reply.
									if (ret == 101) {
										flag = true;
										if (ReLoginUtil.loginInter(SaleDetailInfoActivity.this) == 0) {
											Promotion_SetRecordInter();
										}
										return;
									}
									// arg1 carries iResult so handler case 0 can release the guard
									// on -1.
									Message msg = new Message();
									msg.what = 0;
									msg.arg1= ret;
									handler.sendMessage(msg);

								} catch (JSONException e1) {
									e1.printStackTrace();
								}

							}else{

								// An empty reply only releases the guard through message 6,
								// without any toast.
								handler.sendEmptyMessage(6);

							}

						} catch (JSONException e2) {
							e2.printStackTrace();
						}
					};
				}.start();
			}


		} else {
			// Edit path: basic info is sent only when some field differs from the entity, and its
			// reply reaches the handler as message 0 without an arg1.
			if(entity!=null){
			//1.首先修改基本信息
				if(!title.equals(entity.getTitle())||
						!entity.getIntro().equals(saleInfo)||
						!entity.getStartTime().equals(startTime)||
						!entity.getEndTime().equals(endTime)||!entity.getBeforePrice().equals(beforePrice)||
						!entity.getAfterPrice().equals(afterPrice)){


						// Same request as the new-record save, with the entity id added so the
						// server updates that record.
						new Thread() {
							public void run() {
								List<NameValuePair> requestData = new ArrayList<NameValuePair>();
								requestData.add(new BasicNameValuePair("arg0",
										ConstantUtil.tel));
								JSONObject jsonObj = new JSONObject();
								try {

									jsonObj.put("id", entity.getId());
									jsonObj.put("title", title);
									jsonObj.put("desc", saleInfo);
									jsonObj.put("startTime", startTime);
									jsonObj.put("endTime", endTime);
									jsonObj.put("beforePrice", beforePrice);
									jsonObj.put("afterPrice", afterPrice);
									requestData.add(new BasicNameValuePair("arg1", jsonObj
											.toString()));

									String result ;
									if(HttpUrls.isNewServer){
										HashMap<String, String> params = new HashMap<>();
										params.put("shopNumber", ConstantUtil.providerCode);
										params.put("id", entity.getId());
										params.put("title", title);
										params.put("describ", saleInfo);
										params.put("startTime", startTime);
										params.put("endTime", endTime);
										params.put("beforePrice", beforePrice);
										params.put("afterPrice", afterPrice);

										result = HttpTools.postForResult(HttpUrls.PROMOTION_SET_BASE_INFO_URL,
												params);

									}else{
										result = LoadData.loadData("Promotion_SetRecord",
												requestData);
									}

									LogHelper.e(GlobalData.TEST_TAG,
											"Promotion_SetRecord,result:" + result);

									if (!"".equals(result)) {
										try {
											jsonObj = new JSONObject(result);
											int ret = jsonObj.getInt("iResult");
											if (ret == 0) {
												uploadInfo = true;
											}
											if(ret == -1){
												uploadInfo = false;
											}

											if (ret == 101) {
												if (ReLoginUtil.loginInter(SaleDetailInfoActivity.this) == 0) {
													Promotion_SetRecordInter();
												}
												return;
											}
											// Sent for both 0 and -1, so case 0 shows either the
											// success result or the info failure toast.
											handler.sendEmptyMessage(0);

										} catch (JSONException e1) {
											e1.printStackTrace();
										}

									}

								} catch (JSONException e2) {
									e2.printStackTrace();
								}
							};
						}.start();


				}

				//2.遍历上传图片（1）编辑图片的上传原来那张 （2）上传的图片
				editPicCounts = 0;
				// The pictures are counted and sent on separate threads, independently of the
				// basic-info thread, so their replies and the info reply can reach the handler in
				// any order.
				uploadPicSucc = 0;
				uploadPicCounts = 0;
				if(list!=null&&list.size()>0) {
					//初始化要改变的图片个数
					for (int i = 0; i < list.size(); i++) {
						PictureEntity e2 = list.get(i);
						String content = e2.getPicContent();
						int submitSate = e2.getSubmitSate();//状态
						if (!"".equals(content) && submitSate == 2) {
							editPicCounts++;//需要上次几张图片
						}
					}
					for (int i = 0; i < list.size(); i++) {
						PictureEntity ee = list.get(i);
						String content = ee.getPicContent();
						int submitSate = ee.getSubmitSate();//状态
						if (!"".equals(content) && submitSate == 2) {

							ee.setSubmitSate(1);
							adapter.notifyDataSetChanged();
							String picId = ee.getPicid();
							if("-1".equals(picId)){//新增图片
								Promotion_SetPicInter(content, i);
							}else{
								Promotion_ReplacePicPicInter(saleId, picId, content, i);
							}

						}

					}
				}
			}

		}

	}

	/**
	 * Adds one Base64 picture to the record in saleId. uploadPicCounts rises for every non-empty
	 * reply before parsing. A 0 raises uploadPicSucc and sends message 0, and both 0 and -1 send
	 * message 2 with the list index. Only the new-server call rewrites '+' as %2B.
	 */
	private void Promotion_SetPicInter(final String strBase64, final int index) {
		new Thread() {
			public void run() {
				List<NameValuePair> requestData = new ArrayList<NameValuePair>();
				requestData.add(new BasicNameValuePair("arg0",
						ConstantUtil.tel));
				requestData.add(new BasicNameValuePair("arg1", saleId));
				requestData.add(new BasicNameValuePair("arg2", strBase64));

				String result;
				if(HttpUrls.isNewServer){
					HashMap<String, String> params = new HashMap<>();
					params.put("arg0", ConstantUtil.providerCode);
					params.put("arg1", saleId);
					params.put("arg2", strBase64.replace("+", "%2B"));

					result = HttpTools.postForResult(HttpUrls.PROMOTION_SET_PIC_URL,
							params);
				}else{
					result = LoadData.loadData("Promotion_SetPic",
							requestData);
				}

				LogHelper.e(GlobalData.TEST_TAG, "Promotion_SetPic,result:"
						+ result);

				if (!"".equals(result)) {
					try {
						uploadPicCounts++;
						JSONObject jsonObj = new JSONObject(result);
						int ret = jsonObj.getInt("iResult");

						if (ret == 0 || ret == -1) {
							if(ret ==0){
								uploadPicSucc++;
								handler.sendEmptyMessage(0);
							}

							Message msg = new Message();
							msg.arg1 = index;
							msg.arg2 = ret;
							msg.what = 2;
							handler.sendMessage(msg);

						}

						if (ret == 101) {
							if (ReLoginUtil.loginInter(SaleDetailInfoActivity.this) == 0) {
								Promotion_SetPicInter(strBase64, index);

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
	 * Draws list into the grid. getItem returns the position, not the entry, and getView reads
	 * list directly. Each cell shows its decoded picture, a loading layout or result icon by
	 * submit state, and a delete icon in delete mode.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ViewHolder holder;
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given one and keeps its views in a ViewHolder stored as the
		 * view's tag.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_image, null);
				holder.imgIv = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.loadingLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_loading_pic);

				holder.resultIv = (ImageView) convertView
						.findViewById(R.id.iv_result_pic);
				holder.deleteIv = (ImageView) convertView
						.findViewById(R.id.iv_delete_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PictureEntity tmpEntity = list.get(position);
			String url = tmpEntity.getUrl();
			String content = tmpEntity.getPicContent();
			// The last cell shows the add drawable only while isExitAddPic is true. After a save
			// removes the tile, the last cell is drawn as a normal picture.
			if (position == list.size() - 1 && isExitAddPic) {
				holder.imgIv.setImageResource(R.drawable.add_pic);
				holder.imgIv.setScaleType(ImageView.ScaleType.CENTER);
			} else {
				holder.imgIv.setScaleType(ImageView.ScaleType.FIT_XY);
				// Content is the Base64 string set by loadPic or addPic and is decoded again on
				// every draw.
				if(!"".equals(content)){
					Bitmap myBitmap = BitmapUtil.getBitmap(content);

					holder.imgIv.setImageBitmap(myBitmap);
				}

			}

			int submitSate = tmpEntity.getSubmitSate();

			// 3 is the add tile and 2 is picked but not yet sent. Both hide the loading layout and
			// the result icon.
			if (submitSate == 3||submitSate == 2) {// 尚未提交
				holder.loadingLayout.setVisibility(View.GONE);
				holder.resultIv.setVisibility(View.INVISIBLE);
			} else if (submitSate == 1) {// 正在上传图片
				holder.loadingLayout.setVisibility(View.VISIBLE);
				holder.resultIv.setVisibility(View.INVISIBLE);

			} else if (submitSate == 0) {// 上传成功
				holder.loadingLayout.setVisibility(View.GONE);
				holder.resultIv.setVisibility(View.VISIBLE);
				holder.resultIv.setImageResource(R.drawable.yes);
			} else if (submitSate == -1) {// 上传失败
				holder.loadingLayout.setVisibility(View.GONE);
				holder.resultIv.setVisibility(View.VISIBLE);
				holder.resultIv.setImageResource(R.drawable.no);
			}

			if (isShowDelPic) {// 长按后显示删除图标，添加项除外

				holder.resultIv.setVisibility(View.INVISIBLE);
				holder.deleteIv.setVisibility(View.VISIBLE);
				if (position == list.size() - 1 && isExitAddPic) {
					holder.deleteIv.setVisibility(View.INVISIBLE);
				}

			} else {
				holder.deleteIv.setVisibility(View.INVISIBLE);
			}

			// The listener is rebound on every draw so it captures this cell's position.
			// Promotion_DelPicInter then decides between a local removal and a server delete.
			holder.deleteIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PictureEntity entity = list.get(position);
					Promotion_DelPicInter(saleId, entity.getPicid(),position);

				}
			});

			return convertView;
		}

		/**
		 * Holds the cell's views in the convertView tag so recycled cells skip findViewById.
		 */
		private class ViewHolder {
			private ImageView imgIv, resultIv, deleteIv;
			private LinearLayout loadingLayout;

		}

	}

}
