/*
 * Runs a screen that either creates a new promotion record (intent extra type 0) or shows an
 * existing one (type 1) and lets the user edit it. The record has a title, a start and end date,
 * before and after prices, intro text, and up to five pictures in a grid. Saving checks the
 * fields, then posts the base record on a worker thread and uploads each picture whose submit
 * state is 2 through either the set-picture call or the replace-picture call. Worker threads
 * report back through handler messages 0 to 6, which update the list, the upload counters, the
 * flag and the UI on the main thread. The picture list, the counters and saleId are shared between
 * the UI thread, the handler and these worker threads.
 */
package com.dorvaza.helper96156business.ui;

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
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.PictureEntity;
import com.dorvaza.helper96156business.bean.SaleInfoEntity;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.DateUtil;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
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

	private ImageView ivBack;
	private GridView gridView;
	private EditText etName,etStartTime,etEndTime,etBeforePrice,etAfterPrice,etIntro;
	private MyAdapter adapter;
	private TextView tvSave;
	/**
	 * Grid items in display order; when isExitAddPic is true, the last entry is the add-picture
	 * placeholder rather than a real picture.
	 */
	private List<PictureEntity> list;
	/**
	 * 0 creates a new record; 1 shows the record passed in the "entity" extra.
	 */
	private int type;
	/**
	 * Tells addPic whether the next cropped image becomes a new tile (true) or replaces the tile
	 * at editPicPos (false).
	 */
	private boolean isAddPic;
	private int editPicPos = -1;
	/**
	 * True while the placeholder sits at the end of list; getView, picLimit and the handler rely
	 * on this to tell it apart from real pictures.
	 */
	private boolean isExitAddPic=false;
	/**
	 * Request codes for the gallery and camera activities; onActivityResult also uses 2 for the
	 * intro editor and PHOTO_RESULT for the crop step.
	 */
	private final int PHOTO_ADD_NATIVE=0;
	private final int PHOTO_ADD_TAKE_PIC=1;
	private String IMAGE_UNSPECIFIED = "image/*";
	public static final int PHOTO_RESULT = 3;
	/**
	 * Stays empty for a new record until the create reply supplies strResult; picture upload and
	 * delete calls send this id.
	 */
	private String saleId = "";
	private Handler handler;
	/**
	 * Record state from the entity; 1 blocks grid edits, makes the intro read-only and suppresses
	 * the placeholder, and a successful save sets it to 1.
	 */
	private int state = 0;
	/**
	 * Outcome of the latest base-record post, read by handler case 0; it starts true, so a save
	 * that only uploads pictures can still succeed.
	 */
	private boolean uploadInfo = true;
	/**
	 * editPicCounts is the number of pictures in state 2 at save time. uploadPicSucc counts
	 * successful set or replace replies. uploadPicCounts counts only non-empty set-picture
	 * replies.
	 */
	private int editPicCounts = 0;
	private int uploadPicSucc = 0;
	private int uploadPicCounts=0 ;
	private SaleInfoEntity entity;
	/**
	 * When true, the adapter shows a delete icon on every real picture tile.
	 */
	private boolean isShowDelPic=false;
	/**
	 * Current intro text; it is edited in SaleGoodsIntroActivity and shown only as the hint of
	 * etIntro.
	 */
	private String saleInfo="";
	private String lastSaleInfo="";
	/**
	 * Bare file name of the camera capture and crop target, joined to a storage root by each user.
	 */
	private String imageDir;
	private Thread addInfoThread=null,editInfoThread=null;
	/**
	 * Blocks a second create request while one is outstanding. The handler resets it on a -1
	 * reply (what 0) or an empty reply (what 6); a re-login reply resets it before retrying.
	 */
	private boolean flag=true;
	/**
	 * For type 1, true means view mode, with the button reading "编辑"; pressing the button clears
	 * it so the next press saves.
	 */
	private boolean isEdit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_detail_info);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		list = new ArrayList<PictureEntity>();
		getIntentData();
		initView();
		initHandler();
		addListener();
	}

	/**
	 * Message codes: 0 save progress, 1 generic failure, 2 tile submit state, 3 grid refresh, 4
	 * tile removed, 5 delete failed, 6 empty create reply.
	 */
	private void initHandler() {
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					// Only the create path sends arg1 = -1; resetting flag lets the user press
					// save again after the server rejects the record.
					if(msg.arg1==-1){
						flag=true;
					}
					// Every successful picture upload also sends message 0, so this check passes
					// on the last reply. With two edited pictures, the first reply gives 1 != 2
					// and the second gives 2 == 2, which triggers success. With no edited
					// pictures, the base-record reply alone succeeds.
					if(uploadInfo&&uploadPicSucc==editPicCounts){
						Toast.makeText(SaleDetailInfoActivity.this, "保存成功",
								Toast.LENGTH_SHORT).show();
						state = 1;
						if(isExitAddPic){
							// The saved record is locked (state 1), so the placeholder is dropped
							// to stop further additions.
							list.remove(list.size()-1);
						}
						isExitAddPic=false;
						isShowDelPic=false;
						isEdit = true;
						adapter.notifyDataSetChanged();
						setEditable(false);
						setResult(RESULT_OK);
						tvSave.setClickable(false);
					}
					if(!uploadInfo){
						Toast.makeText(SaleDetailInfoActivity.this, "保存信息失败",
							Toast.LENGTH_SHORT).show();
					}
					// Set-picture replies are counted, so this shows once every one of them has
					// arrived and at least one of them was not a success.
					if(uploadPicCounts==editPicCounts&&uploadPicSucc<editPicCounts){
						Toast.makeText(SaleDetailInfoActivity.this, "保存图片失败",
								Toast.LENGTH_SHORT).show();
					};
					break;
				case 1:
					Toast.makeText(SaleDetailInfoActivity.this, "保存失败",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					// arg1 is the list position and arg2 the server's iResult, 0 or -1. Storing it
					// as the submit state makes the tile show the yes or no icon.
					int pos = msg.arg1;
					int stage = msg.arg2;
					list.get(pos).setSubmitSate(stage);
					adapter.notifyDataSetChanged();
					break;
				case 3:
					adapter.notifyDataSetChanged();
					break;
				case 4:
					int pos2 = msg.arg1;
					// arg1 is the position of the deleted tile. A placeholder is appended again if
					// there is room and none is present.
					list.remove(pos2);
					if(list.size()<5&&!isExitAddPic){
						showAddBit();
					}
					adapter.notifyDataSetChanged();
					Toast.makeText(SaleDetailInfoActivity.this, "删除图片成功", Toast.LENGTH_SHORT).show();
					break;
				case 5:
					// There is no break here, so a failed delete also falls into case 6 and resets
					// flag.
					Toast.makeText(SaleDetailInfoActivity.this, "删除图片失败", Toast.LENGTH_SHORT).show();
				case 6:
					flag=true;
					break;
				default:
					break;
				}
			}
		};
	}

	private void addListener() {

		// Clicks do nothing on a locked record and only show a toast in type-1 view mode.
		// Otherwise the placeholder starts an add, and a real tile is remembered in editPicPos for
		// replacement.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(state!=1){
					if(type==1&&isEdit){
						Toast.makeText(SaleDetailInfoActivity.this, "不可编辑", Toast.LENGTH_SHORT).show();
						return;
					}
					if(list.get(position).isAddPic()){
						isAddPic = true;
						showWayDialog();
					}else{
						editPicPos=position;
						isAddPic = false;
						showWayDialog();
					}
				}
			}
		});
		
		// A long press switches the whole grid into delete mode. Returning true consumes the
		// gesture, so no click follows.
		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(state!=1){
					if(type==1&&isEdit){
						Toast.makeText(SaleDetailInfoActivity.this, "不可编辑", Toast.LENGTH_SHORT).show();
						return true;
					}
					if(!list.get(position).isAddPic()){
						isShowDelPic=true;
						adapter.notifyDataSetChanged();
					}
				}
				return true;
			}
		});
		
		// Type 0 saves on every press. For type 1, the first press (isEdit true) unlocks the
		// fields and relabels the button, and the next press saves.
		tvSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(type==0){
					Promotion_SetRecordInter();
				}else if(isEdit){
					if(state==1){
						Toast.makeText(SaleDetailInfoActivity.this, "审核中", Toast.LENGTH_SHORT).show();
						return;
					}
					setEditable(true);
					tvSave.setText("保存");
					isEdit = false;
				}else{
					Promotion_SetRecordInter();
				}
			}
		});
		
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The intro field is never typed into. Lifting the finger opens the intro editor (request
		// 2), read-only when the record is locked or in view mode. Returning true keeps the touch
		// from reaching the field.
		etIntro.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					Intent intent = new Intent(SaleDetailInfoActivity.this,SaleGoodsIntroActivity.class);
					intent.putExtra("intro", saleInfo);
					boolean isRead = type==1&&isEdit;
					intent.putExtra("isRead", state==1?true:isRead);
					startActivityForResult(intent, 2);
				}
				return true;
			}
		});
		
		etStartTime.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					// Reads the text as yyyy-MM-dd by fixed offsets, so it must be at least 10
					// characters. A leading zero is cut before parsing; for example, month "07"
					// becomes 7, then 6 for the zero-based DatePicker.
					String date = etStartTime.getText().toString();
					int year = Integer.parseInt(date
							.substring(0, 4));
					String month_ = date.substring(5, 7);
					int month = month_.startsWith("0")?Integer.parseInt(date.substring(6, 7)):Integer.parseInt(month_);
					String day_ = date.substring(8, 10);
					int day = day_.startsWith("0")?Integer.parseInt(date.substring(9, 10)):Integer.parseInt(day_);
					showPickerDialog(0, year, month-1, day);
				}
				return true;
			}
		});
		
		etEndTime.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					String date = etEndTime.getText().toString();
					int year = Integer.parseInt(date
							.substring(0, 4));
					String month_ = date.substring(5, 7);
					int month = month_.startsWith("0")?Integer.parseInt(date.substring(6, 7)):Integer.parseInt(month_);
					String day_ = date.substring(8, 10);
					int day = day_.startsWith("0")?Integer.parseInt(date.substring(9, 10)):Integer.parseInt(day_);
					showPickerDialog(1, year, month-1, day);
				}
				return true;
			}
		});
		
	}

	/**
	 * The type parameter shadows the field: 0 writes the start date, anything else the end date.
	 */
	private void showPickerDialog(final int type, int year, int month, int day) {
		final Dialog dateDialog = showDateDialogFrame(R.layout.dailog_date_select);
		final DatePicker mDatePicker = (DatePicker)dateDialog.findViewById(R.id.datePick);
		Button btnOK = (Button)dateDialog.findViewById(R.id.btn_ok_date_dialog);
		mDatePicker.updateDate(year, month, day);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int year = mDatePicker.getYear();
				// DatePicker months are zero-based, hence the +1. Month and day are zero-padded,
				// so month 3 and day 9 give "-03-09". The padding keeps the string comparison in
				// Promotion_SetRecordInter in date order.
				int month = mDatePicker.getMonth()+1;
				int day = mDatePicker.getDayOfMonth();
				StringBuffer buff = new StringBuffer();
				buff.append(year+"-");
				if(month<10){
					buff.append("0"+month+"-");
				}else{
					buff.append(month+"-");
				}
				if(day<10){
					buff.append("0"+day);
				}else{
					buff.append(day);
				}
				if(type==0){
					etStartTime.setText(buff.toString());
				}else{
					etEndTime.setText(buff.toString());
				}
				dateDialog.dismiss();
			}
		});
	}
	
	/**
	 * Centred dialog, 85% of screen width and 50% of height, that closes on an outside touch.
	 */
	private Dialog showDateDialogFrame(int layoutId) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutId);
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);

		Display mScreenWidth = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.height = (int) (mScreenWidth.getHeight() * 0.5);
		p.width = (int) (mScreenWidth.getWidth() * 0.85);
		dialogWindow.setAttributes(p);
		dialog.show();
		return dialog;
	}
	

	/**
	 * Bottom sheet, full width and 30% of screen height, that ignores outside touches, so it
	 * closes only through its own buttons.
	 */
	private Dialog showDialogFrame(int layoutId) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutId);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);

		Display mScreenWidth = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.height = (int) (mScreenWidth.getHeight() * 0.3);
		p.width = (int) (mScreenWidth.getWidth());
		dialogWindow.setAttributes(p);
		dialogWindow.setWindowAnimations(R.style.mystyle);

		dialog.show();

		return dialog;
	}

	/**
	 * Type 1 requires a SaleInfoEntity under "entity"; its id, state and intro seed the fields
	 * used by save and by the touch handlers.
	 */
	private void getIntentData() {
		type = getIntent().getIntExtra("type", 0);
		if(type==1){
			entity = (SaleInfoEntity) getIntent().getSerializableExtra("entity");
			saleId = entity.getId();
			state = entity.getState();
			saleInfo = entity.getIntro();
		}
	}

	/**
	 * For type 1 the fields are filled from the entity and list becomes the entity's own picture
	 * list; the intro appears only as a hint. For type 0 both dates start at the current time. A
	 * placeholder is added when fewer than five pictures exist, and then background picture
	 * loading starts.
	 */
	private void initView() {
		etName = (EditText)findViewById(R.id.et_name_sdi);
		etStartTime = (EditText)findViewById(R.id.et_st_sdi);
		etEndTime = (EditText)findViewById(R.id.et_et_sdi);
		etBeforePrice = (EditText)findViewById(R.id.et_price_before_sdi);
		etAfterPrice = (EditText)findViewById(R.id.et_price_after_sdi);
		etIntro = (EditText)findViewById(R.id.et_intro_sdi);
		gridView = (GridView)findViewById(R.id.gridview_sdi);
		tvSave = (TextView)findViewById(R.id.tv_save_bic);
		ivBack = (ImageView)findViewById(R.id.iv_back_bi);
		if(type==1){
			etName.setText(entity.getTitle());
			etStartTime.setText(entity.getStartTime());
			etEndTime.setText(entity.getEndTime());
			etBeforePrice.setText(entity.getBeforePrice());
			etAfterPrice.setText(entity.getAfterPrice());
			etIntro.setHint(entity.getIntro());
			list = entity.getPicList();
			if(isEdit){
				tvSave.setText("编辑");
				setEditable(false);
			}else{
				tvSave.setText("保存");
			}
		}else{
			etStartTime.setText(DateUtil.getFormatDateTime(System.currentTimeMillis()));
			etEndTime.setText(DateUtil.getFormatDateTime(System.currentTimeMillis()));
			tvSave.setText("保存");
		}
		
		if(list.size()<5){
			showAddBit();
		}
		adapter = new MyAdapter(SaleDetailInfoActivity.this);
		gridView.setAdapter(adapter);
		loadPic();
	}
	/**
	 * etIntro is always kept unfocusable because it is edited elsewhere. Enabling gives each field
	 * focus in turn, ending on etName; disabling also removes focusability so the keyboard cannot
	 * open.
	 */
	public void setEditable(boolean b) {
		etIntro.setFocusable(false);
		etName.setEnabled(b);
		etStartTime.setEnabled(b);
		etEndTime.setEnabled(b);
		etBeforePrice.setEnabled(b);
		etAfterPrice.setEnabled(b);
		if(!b){
			etName.setFocusable(b);
			etStartTime.setFocusable(b);
			etEndTime.setFocusable(b);
			etBeforePrice.setFocusable(b);
			etAfterPrice.setFocusable(b);
		}else{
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
	
	/**
	 * Runs on a worker thread: each picture URL is loaded synchronously and stored as Base64 in
	 * its entity, which is the form getView decodes and the upload calls send. Message 3 refreshes
	 * the grid after each load.
	 */
	public void loadPic(){
		new Thread(){
			@Override
			public void run() {
				ImageLoader imageLoader = ImageLoaderUtil.getImageLoader(SaleDetailInfoActivity.this);
				for(int i=0;i<list.size();i++){
					PictureEntity entity = list.get(i);
					Bitmap bmp = imageLoader.loadImageSync(entity.getUrl());
					if(bmp!=null){
						entity.setPicContent(BitmapUtil.getBitmapStrBase64(bmp));
						handler.sendEmptyMessage(3);
					}
				}
			}
		}.start();
	}

	// Appends the placeholder tile that lets the user add another picture
	private void showAddBit(){
		// Skipped for a locked record. Submit state 3 gives the tile no overlay, and setting
		// isExitAddPic marks the last entry as the placeholder.
		if(state!=1){
			PictureEntity entity = new PictureEntity();
			entity.setPicContent("");
			entity.setUrl("");
			entity.setSubmitSate(3);
			entity.setAddPic(true);
			list.add(entity);
			isExitAddPic=true;
		}
	}
	
	
	/**
	 * Lets the user choose gallery or camera; both results return to onActivityResult, which
	 * routes them through photoZoom.
	 */
	public void showWayDialog(){
		final Dialog dialog = showDialogFrame(R.layout.dialog_select_pic);
		dialog.findViewById(R.id.pic_cancle_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.native_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSystemPicLibrary(PHOTO_ADD_NATIVE);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.take_photo_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSystemTakePic(PHOTO_ADD_TAKE_PIC);
				dialog.dismiss();
			}
		});
	}

	public void selectSystemPicLibrary(int type) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(IMAGE_UNSPECIFIED);
		Intent.createChooser(intent, null);
		startActivityForResult(intent, type);
	}

	/**
	 * Needs camera permission. The capture goes to temp.jpg under FileUtil.sdPath. From API 24 the
	 * file is shared through the FileProvider with a read grant; earlier versions pass a plain
	 * file Uri.
	 */
	public void selectSystemTakePic(int type) {
		
		if(!PermissionUtil.hasCameraPermission(this)) {
			Tips.instance.tipShort(R.string.no_camera_permission_tip);
			return;
		}
		imageDir = "temp.jpg";
		File f = new File(FileUtil.sdPath+"/"+imageDir);
        if(!f.getParentFile().exists()){
            f.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(f);
        } else {
            uri = FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, f);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, type);
	}

	/**
	 * Asks a crop activity for a 3:4 JPEG of 300x400, written to imageDir under external storage
	 * and returned as PHOTO_RESULT. On API 24 and above, a file-scheme input is converted to a
	 * FileProvider Uri, while the output stays a file Uri.
	 */
	public void photoZoom(Uri uri) {
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		File f = new File(Environment.getExternalStorageDirectory(), "/"+imageDir);  
	    if(!f.getParentFile().exists()){
	        f.getParentFile().mkdirs();
	    }
	    Uri path,inuri=uri;
        if (Build.VERSION.SDK_INT < 24) {
        	path = Uri.fromFile(f);
        } else {
        	path = Uri.fromFile(f);
        	if("file".equals(uri.getScheme())){
        		inuri=FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, new File(uri.getPath()));
        	}
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
	    intent.setDataAndType(inuri, "image/*")
        .putExtra("crop", "true")
        .putExtra("outputX", 300)
        .putExtra("outputY", 400)
        .putExtra("return-data", false)
        .putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
        .putExtra(MediaStore.EXTRA_OUTPUT, path)
        .putExtra("aspectX", 3)
        .putExtra("aspectY", 4);
        startActivityForResult(intent, PHOTO_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the grid and fields stay as they were.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case PHOTO_ADD_NATIVE:
				photoZoom(data.getData());
				break;
			case PHOTO_ADD_TAKE_PIC:
				// Rebuilds the capture location from imageDir and sends it through cropping like a
				// gallery pick.
				String path = Environment.getExternalStorageDirectory()+"/"+imageDir;
				photoZoom(Uri.fromFile(new File(path)));
				break;
			case PHOTO_RESULT:
				// Decodes the crop output from imageDir and passes it to addPic, which uses
				// isAddPic to decide between adding and replacing.
				Bitmap bmp = BitmapFactory.decodeFile(SdcardUtils.getSDCardPathWithFileSeparators()+"/"+imageDir);
				addPic(bmp);
				break;
			case 2:
				// The intro editor returns its text under "intro"; it is kept in saleInfo for
				// validation and upload.
				saleInfo = data.getStringExtra("intro");
				etIntro.setHint(saleInfo);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns null when the content resolver cannot open the Uri.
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
	/**
	 * New and replaced pictures both get submit state 2, which marks them for upload on the next
	 * save. A replaced entry keeps its picid, so save sends it through the replace call instead of
	 * the set call.
	 */
	public void addPic(Bitmap bmp) {
		if (isAddPic) {
			PictureEntity entity = new PictureEntity();
			entity.setPicContent(BitmapUtil.getBitmapStrBase64(bmp));
			entity.setSubmitSate(2);
			entity.setAddPic(false);		
			picLimit(entity);
		}else{
			PictureEntity entity = list.get(editPicPos);
			entity.setPicContent(BitmapUtil.getBitmapStrBase64(bmp));
			entity.setSubmitSate(2);
			entity.setAddPic(false);
			adapter.notifyDataSetChanged();
		}
		isShowDelPic=false;
	}

	// Inserts before the add tile; at six entries the add tile is dropped
	public void picLimit(PictureEntity entity) {
		// Inserts just before the last entry (the placeholder). For example, [a,b,c,d,+] becomes
		// [a,b,c,d,e,+]; at size 6 the placeholder is removed, leaving five pictures.
		if(list.size()>0){
			list.add(list.size() - 1, entity);
			adapter.notifyDataSetChanged();
		}
		if (list.size() == 6) {
			list.remove(list.size() - 1);
			isExitAddPic = false;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Looks up the file path in the MediaStore DATA column; if the query fails for any reason, it
	 * falls back to the Uri's own path.
	 */
	public String getPath(Uri uri) {
		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			return uri.getPath();
		}
	}
	private void Promotion_DelPicInter(final String saleId, final String strPicId,final int pos) {
		// A picture never uploaded (picid "-1") or a record with no id yet exists only locally, so
		// it is removed through message 4 without a network call.
		if(saleId.equals("")||strPicId.equals("-1")){
			Message msg = new Message();
			msg.arg1 = pos;
			msg.what = 4;
			handler.sendMessage(msg);
			return;
		}
		new Thread() {
			public void run() {
				List<NameValuePair> parm = new ArrayList<NameValuePair>();
				parm.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
				parm.add(new BasicNameValuePair("arg1", saleId));
				parm.add(new BasicNameValuePair("arg2", strPicId+""));
				String result = "";
				// The new server takes providerCode in a map; the older path sends tel with
				// positional arg parameters. The same split appears in every server call below.
				if (HttpUrls.isNewServer) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("arg0", ConstantUtil.providerCode);
					map.put("arg1", saleId);
					map.put("arg2", strPicId);
					result = HttpTools.postForResult(HttpUrls.PROMOTION_DEL_PIC_URL, map);
				} else {
					result = LoadData.loadData("Promotion_DelPic", parm);
				}
				LogHelper.e(GlobleData.TEST_TAG, "Promotion_DelPic,result:" + result);
				if(!"".equals(result)){
					try {
						JSONObject obj = new JSONObject(result);
						int iResult = obj.getInt("iResult");
						if(iResult==0){
							Message msg = new Message();
							msg.arg1 = pos;
							msg.what = 4;
							handler.sendMessage(msg);
						}
						if(iResult==-1){
							handler.sendEmptyMessage(5);
						}
						// 101 triggers a re-login; if it returns 0, the same delete is retried on
						// a fresh thread. An empty reply leaves the tile in place with no message.
						if(iResult==101){
							int r = ReLoginUtil.loginInter(SaleDetailInfoActivity.this);
							if(r==0){
								Promotion_DelPicInter(saleId, strPicId,pos);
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
	 * Replaces the picture picStrId of sale saleId and reports by position. Unlike
	 * Promotion_SetPicInter, it does not increment uploadPicCounts.
	 */
	private void Promotion_ReplacePicPicInter(final String saleId,final String strPicId,final String strBase64,final int pos) {
		new Thread() {
			public void run() {
				List<NameValuePair> parm = new ArrayList<NameValuePair>();
				parm.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
				parm.add(new BasicNameValuePair("arg1", saleId));
				parm.add(new BasicNameValuePair("arg2", strPicId));
				parm.add(new BasicNameValuePair("arg3", strBase64));
				String result = "";
				if (HttpUrls.isNewServer) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("arg0", ConstantUtil.providerCode);
					map.put("arg1", saleId);
					map.put("arg2", strPicId);
					// A '+' in Base64 is escaped as %2B for the new server only, so it survives
					// form encoding.
					map.put("arg3", strBase64.replace("+", "%2B"));
					result = HttpTools.postForResult(HttpUrls.PROMOTION_MODIFY_PIC_URL, map);
				} else {
					result = LoadData.loadData("Promotion_ReplacePic", parm);
				}
				LogHelper.e(GlobleData.TEST_TAG, "Promotion_ReplacePic,result:" + result);
				if(!"".equals(result)){
					try {
						JSONObject obj = new JSONObject(result);
						int iResult = obj.getInt("iResult");
						// Both 0 and -1 update the tile's icon through message 2; only 0 counts as
						// a success and sends message 0 for the completion check.
						if(iResult==0||iResult==-1){
							if(iResult==0){
								uploadPicSucc++;
								handler.sendEmptyMessage(0);
							}
							Message msg = new Message();
							msg.arg1 = pos;
							msg.arg2 = iResult;
							msg.what = 2;
							handler.sendMessage(msg);
						}
						if(iResult==101){
							int r = ReLoginUtil.loginInter(SaleDetailInfoActivity.this);
							if(r==0){
								Promotion_ReplacePicPicInter(saleId, strPicId, strBase64, pos);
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
	 * Fields are checked in a fixed order, and the first failure shows a toast and stops.
	 */
	private void Promotion_SetRecordInter() {
		final String title = etName.getText().toString();
		final String startTime = etStartTime.getText().toString();
		final String endTime = etEndTime.getText().toString();
		final String beforePrice = etBeforePrice.getText().toString();
		final String afterPrice = etAfterPrice.getText().toString();
		if("".equals(title)){
			Toast.makeText(SaleDetailInfoActivity.this, "请输入商品名称", Toast.LENGTH_SHORT).show();
			return;
		}
		if("".equals(beforePrice)){
			Toast.makeText(SaleDetailInfoActivity.this, "请输入打折前价格", Toast.LENGTH_SHORT).show();
			return;
		}
		if("".equals(afterPrice)){
			Toast.makeText(SaleDetailInfoActivity.this, "请输入打折后价格", Toast.LENGTH_SHORT).show();
			return;
		}
		if("".equals(saleInfo)){
			Toast.makeText(SaleDetailInfoActivity.this, "请输入商品介绍", Toast.LENGTH_SHORT).show();
			return;
		}
		// A list of one entry is treated as the placeholder alone, meaning no picture has been
		// added.
		if(list!=null&&list.size()==1){
			Toast.makeText(SaleDetailInfoActivity.this, "请添加促销商品图片", Toast.LENGTH_SHORT).show();
			return;
		}
		// A lexical comparison is enough because both dates are zero-padded yyyy-MM-dd strings.
		if(startTime.compareTo(endTime)>0){
			Toast.makeText(SaleDetailInfoActivity.this, "请选择正确促销时间", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both prices must parse as doubles, and the before price must not be lower than the after
		// price; equal prices pass.
		if(Double.parseDouble(beforePrice)<Double.parseDouble(afterPrice)){
			Toast.makeText(SaleDetailInfoActivity.this, "请输入正确打折前后的价格", Toast.LENGTH_SHORT).show();
			return;
		}
		// For type 1 with no field changes and editPicCounts at 0, the record is marked saved
		// locally without posting the base info. Any pictures still in state 2 are then counted
		// and uploaded.
		if(type==1&&editPicCounts==0&&title.equals(entity.getTitle())&&entity.getIntro().equals(saleInfo)&&entity.getStartTime().equals(startTime)
				&&entity.getEndTime().equals(endTime)&&entity.getBeforePrice().equals(beforePrice)&&entity.getAfterPrice().equals(afterPrice)){
			Toast.makeText(SaleDetailInfoActivity.this, "保存成功",
					Toast.LENGTH_SHORT).show();
			state = 1;
			if(isExitAddPic){
				list.remove(list.size()-1);
			}
			isExitAddPic=false;
			isShowDelPic=false;
			isEdit = true;
			adapter.notifyDataSetChanged();
			setEditable(false);
			tvSave.setClickable(false);

			editPicCounts=0 ;
			uploadPicSucc=0 ;
			uploadPicCounts=0 ;
			// The counters are reset and the total is counted before any upload starts, so the
			// handler's comparison always sees the final editPicCounts.
			for(int i=0;i<list.size();i++){
				PictureEntity entity = list.get(i);
				String content = entity.getPicContent();
				int state = entity.getSubmitSate();
				if("".equals(content))
					continue;
				if(state==2){
					editPicCounts++;
				}
			}
			for(int i=0;i<list.size();i++){
				PictureEntity entity = list.get(i);
				String content = entity.getPicContent();
				int state = entity.getSubmitSate();
				if("".equals(content))
					continue;
				if(state==2){
					entity.setSubmitSate(1);
					adapter.notifyDataSetChanged();
					String strPicId = entity.getPicid();
					if("-1".equals(strPicId)){
						Promotion_SetPicInter(content, i);
					}else{
						Promotion_ReplacePicPicInter(saleId, strPicId, content, i);
					}
				}
			}
			return;
		}
		// flag keeps a second create request from starting until the first is answered.
		if(type==0){
			if(flag){
				flag=false;
				new Thread() {
					public void run() {
						List<NameValuePair> parm = new ArrayList<NameValuePair>();
						parm.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
						JSONObject obj = new JSONObject();
						try {
							obj.put("title", title);
							obj.put("desc", saleInfo);
							obj.put("startTime",startTime);
							obj.put("endTime", endTime);
							obj.put("beforePrice",beforePrice);
							obj.put("afterPrice", afterPrice);
							parm.add(new BasicNameValuePair("arg1", obj.toString()));
							String result = "";
							if (HttpUrls.isNewServer) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("shopNumber", ConstantUtil.providerCode);
								map.put("title", title);
								map.put("describ", saleInfo);
								map.put("startTime",startTime);
								map.put("endTime", endTime);
								map.put("beforePrice",beforePrice);
								map.put("afterPrice", afterPrice);
								result = HttpTools.postForResult(HttpUrls.PROMOTION_SET_BASEINFO_URL, map);
							} else {
								result = LoadData.loadData("Promotion_SetRecord", parm);
							}
							LogHelper.e(GlobleData.TEST_TAG, "Promotion_SetRecord,result:" + result);
							if(!"".equals(result)){
								try {
									JSONObject obj2 = new JSONObject(result);
									int iResult = obj2.getInt("iResult");
									if(iResult==0){
										// strResult is the new record id. It has to be stored
										// before the picture uploads start, because each of them
										// sends saleId.
										saleId = obj2.getString("strResult");
										if(!"".equals(saleId)){
											editPicCounts=0 ;
											uploadPicSucc=0 ;
											uploadPicCounts=0 ;
											for(int i=0;i<list.size();i++){
												PictureEntity entity = list.get(i);
												String content = entity.getPicContent();
												int state = entity.getSubmitSate();
												if("".equals(content))
													continue;
												if(state==2){
													editPicCounts++;
												}
											}
											for(int i=0;i<list.size();i++){
												PictureEntity entity = list.get(i);
												String content = entity.getPicContent();
												int state = entity.getSubmitSate();
												if("".equals(content))
													continue;
												if(state==2){
													entity.setSubmitSate(1);
													// Message 3 is used here instead of calling the
													// adapter directly, because this code runs on a
													// worker thread.
													handler.sendEmptyMessage(3);
													Promotion_SetPicInter(content, i);
												}
											}
										}
										uploadInfo = true;
									}else if(iResult==-1){
										uploadInfo = false;
									}else if(iResult==101){
										// flag is reset before the retry so the recursive call
										// passes the guard; returning skips message 0 for the
										// rejected reply.
										flag=true;
										int r = ReLoginUtil.loginInter(SaleDetailInfoActivity.this);
										if(r==0){
											Promotion_SetRecordInter();
										}
										return;
									}
									// arg1 carries iResult, so the handler resets flag for -1 and
									// otherwise runs its completion check.
									Message msg = new Message();
									msg.what=0;
									msg.arg1=iResult;
									handler.sendMessage(msg);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								// An empty reply sends message 6, which only resets flag.
								handler.sendEmptyMessage(6);
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					};
				}.start();
			}
		}else if(entity!=null){
			// For type 1 the base record, including its id, is posted only when at least one field
			// differs from the entity. This path has no flag guard.
			if(!title.equals(entity.getTitle())||!entity.getIntro().equals(saleInfo)||!entity.getStartTime().equals(startTime)
					||!entity.getEndTime().equals(endTime)||!entity.getBeforePrice().equals(beforePrice)||!entity.getAfterPrice().equals(afterPrice)){
				new Thread() {
					public void run() {
						List<NameValuePair> parm = new ArrayList<NameValuePair>();
						parm.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
						JSONObject obj = new JSONObject();
						try {
							obj.put("id",entity.getId());
							obj.put("title", title);
							obj.put("desc", saleInfo);
							obj.put("startTime",startTime);
							obj.put("endTime", endTime);
							obj.put("beforePrice",beforePrice);
							obj.put("afterPrice", afterPrice);
							parm.add(new BasicNameValuePair("arg1", obj.toString()));
							String result = "";
							if (HttpUrls.isNewServer) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("shopNumber", ConstantUtil.providerCode);
								map.put("id",entity.getId());
								map.put("title", title);
								map.put("describ", saleInfo);
								map.put("startTime",startTime);
								map.put("endTime", endTime);
								map.put("beforePrice",beforePrice);
								map.put("afterPrice", afterPrice);
								result = HttpTools.postForResult(HttpUrls.PROMOTION_SET_BASEINFO_URL, map);
							} else {
								result = LoadData.loadData("Promotion_SetRecord", parm);
							}
							LogHelper.e(GlobleData.TEST_TAG, "Promotion_SetRecord,result:" + result);
							if(!"".equals(result)){
								try {
									JSONObject obj2 = new JSONObject(result);
									int iResult = obj2.getInt("iResult");
									if(iResult==0){
										uploadInfo = true;
									}
									if(iResult==-1){
										uploadInfo = false;
									}else if(iResult==101){
										int r = ReLoginUtil.loginInter(SaleDetailInfoActivity.this);
										if(r==0){
											Promotion_SetRecordInter();
										}
										return;
									}
									// An empty message 0 leaves arg1 at 0, so the handler skips
									// the flag reset and goes straight to its completion check.
									handler.sendEmptyMessage(0);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					};
				}.start();
			}
			// Picture uploads start right after the base-info thread, without waiting for it,
			// using the existing saleId. Pictures with picid "-1" are new and go through the set
			// call; the others are replaced.
			editPicCounts=0 ;
			uploadPicSucc=0 ;
			uploadPicCounts=0 ;
			for(int i=0;i<list.size();i++){
				PictureEntity entity = list.get(i);
				String content = entity.getPicContent();
				int state = entity.getSubmitSate();
				if("".equals(content))
					continue;
				if(state==2){
					editPicCounts++;
				}
			}
			for(int i=0;i<list.size();i++){
				PictureEntity entity = list.get(i);
				String content = entity.getPicContent();
				int state = entity.getSubmitSate();
				if("".equals(content))
					continue;
				if(state==2){
					entity.setSubmitSate(1);
					adapter.notifyDataSetChanged();
					String strPicId = entity.getPicid();
					if("-1".equals(strPicId)){
						Promotion_SetPicInter(content, i);
					}else{
						Promotion_ReplacePicPicInter(saleId, strPicId, content, i);
					}
				}
			}
		}
	}
	/**
	 * Uploads one Base64 picture for saleId and reports by list position. Message 2 sets the tile
	 * icon, and message 0 drives the save-completion check.
	 */
	private void Promotion_SetPicInter(final String strBase64,final int pos) {
		new Thread() {
			public void run() {
				List<NameValuePair> parm = new ArrayList<NameValuePair>();
				parm.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
				parm.add(new BasicNameValuePair("arg1", saleId));
				parm.add(new BasicNameValuePair("arg2", strBase64));
				String result = "";
				if (HttpUrls.isNewServer) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("arg0", ConstantUtil.providerCode);
					map.put("arg1", saleId);
					map.put("arg2", strBase64.replace("+", "%2B"));
					result = HttpTools.postForResult(HttpUrls.PROMOTION_SET_PIC_URL, map);
				} else {
					result = LoadData.loadData("Promotion_SetPic", parm);
				}
				LogHelper.e(GlobleData.TEST_TAG, "Promotion_SetPic,result:" + result);
				if(!"".equals(result)){
					try {
						// Incremented before parsing, so every non-empty reply counts, even one
						// that is not valid JSON.
						uploadPicCounts++;
						JSONObject obj = new JSONObject(result);
						int iResult = obj.getInt("iResult");
						if(iResult==0||iResult==-1){
							if(iResult==0){
								uploadPicSucc++;
								handler.sendEmptyMessage(0);
							}
							Message msg = new Message();
							msg.arg1 = pos;
							msg.arg2 = iResult;
							msg.what = 2;
							handler.sendMessage(msg);
						}
						if(iResult==101){
							int r = ReLoginUtil.loginInter(SaleDetailInfoActivity.this);
							if(r==0){
								Promotion_SetPicInter(strBase64, pos);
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
	 * Binds tiles directly to the outer list. getItem returns only the position, and the single
	 * holder field is reassigned on each getView call.
	 */
	private class MyAdapter extends BaseAdapter {
		private Context context ;
		private LayoutInflater inflater ;
		private ViewHolder holder ;
		
		public MyAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// Reuses the recycled view's holder when available, so views are inflated only for new
			// rows.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_image, null);
				holder.imgIv = (ImageView)convertView.findViewById(R.id.iv_pic);
				holder.loadingLayout = (LinearLayout)convertView.findViewById(R.id.ll_loading_pic);
				holder.resultIv = (ImageView)convertView.findViewById(R.id.iv_result_pic);
				holder.deleteIv = (ImageView)convertView.findViewById(R.id.iv_delete_pic);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			PictureEntity entity = list.get(pos);
			entity.getUrl();
			String picContent = entity.getPicContent();
			// The last position is drawn as the centred add icon only while isExitAddPic is set;
			// real pictures are stretched to fit.
			if(pos==list.size()-1&&isExitAddPic){
				holder.imgIv.setImageResource(R.drawable.add_pic);
				holder.imgIv.setScaleType(ScaleType.CENTER);
			}else{
				holder.imgIv.setScaleType(ScaleType.FIT_XY);
				if(!"".equals(picContent)){
					Bitmap bmp = BitmapUtil.getBitmap(picContent);
					holder.imgIv.setImageBitmap(bmp);
				}
			}
			// Submit state 3 (placeholder) and 2 (pending) show no overlay; 1 shows the loading
			// layout; 0 shows the yes icon and -1 the no icon.
			int state = entity.getSubmitSate();
			if(state==3||state==2){
				holder.loadingLayout.setVisibility(View.GONE);
				holder.resultIv.setVisibility(View.INVISIBLE);
			}else if(state==1){
				holder.loadingLayout.setVisibility(View.VISIBLE);
				holder.resultIv.setVisibility(View.INVISIBLE);
			}else if(state==0){
				holder.loadingLayout.setVisibility(View.GONE);
				holder.resultIv.setVisibility(View.VISIBLE);
				holder.resultIv.setImageResource(R.drawable.yes);
			}else if(state==-1){
				holder.loadingLayout.setVisibility(View.GONE);
				holder.resultIv.setVisibility(View.VISIBLE);
				holder.resultIv.setImageResource(R.drawable.no);
			}
			// Delete mode hides the result icon and shows a delete icon on every real picture, but
			// never on the placeholder.
			if(isShowDelPic){
				holder.resultIv.setVisibility(View.INVISIBLE);
				holder.deleteIv.setVisibility(View.VISIBLE);
				if(pos==list.size()-1&&isExitAddPic){
					holder.deleteIv.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.deleteIv.setVisibility(View.INVISIBLE);
			}
			
			// The listener is bound again on every call so it captures the current position for
			// the delete request.
			holder.deleteIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PictureEntity entity = list.get(pos);
					Promotion_DelPicInter(saleId,entity.getPicid(), pos);
				}
			});

			return convertView;
		}
	
		private class ViewHolder{
			private ImageView imgIv,resultIv,deleteIv;
			private LinearLayout loadingLayout;
		}
	}
	
}
