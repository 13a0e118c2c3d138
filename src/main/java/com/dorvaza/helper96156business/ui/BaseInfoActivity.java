/*
 * Shows and edits a merchant's base record: business licence name, introduction, whether
 * appointments are accepted, the service-agreement checkbox, and a grid of up to five pictures. On
 * create, a worker thread fetches the record, fills a BaseInfoEntity and picture list, works out
 * the overall review state and posts message 0. The handler then fills the views and starts
 * thumbnail loading. Saving runs worker threads that send the changed text, the appointment
 * setting and any new or replaced pictures. Each thread reports back through the main-thread
 * Handler. That handler updates the shared list, flags and counters and decides when the save has
 * finished.
 */
package com.dorvaza.helper96156business.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.support.v4.content.FileProvider;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.BaseInfoEntity;
import com.dorvaza.helper96156business.bean.PictureEntity;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.LoadingDailogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.ReLoginUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.Tips;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本信息
 */
public class BaseInfoActivity extends Activity{
	private ImageView ivBack,ivApplayBox,ivRadioYes,ivRadioNo;
	private TextView tvSave,tvApplyTag;
	private GridView gridView;
	private EditText etIntroduce,etName;
	/**
	 * MIME type for the gallery picker in selectSystemPicLibrary.
	 */
	private String IMAGE_UNSPECIFIED="image/*";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
	 * gallery pick from a camera capture.
	 */
	private final int PHOTO_ADD_NATIVE = 0,PHOTO_ADD_TAKE_PIC = 1;
	/**
	 * Request code for the crop step started by photoZoom; its result is read back from the file
	 * named by imageDir.
	 */
	public static final int PHOTO_RESULT = 2;// 结果 
	private ContentResolver resolver;
	/**
	 * File name for the captured and cropped image. It is set to "temp.jpg" by selectSystemTakePic
	 * and read by photoZoom and onActivityResult to build paths.
	 */
	private String imageDir;
	private MyAdapter adapter;
	
	/**
	 * True when the tapped grid cell was the plus placeholder. addPic then inserts a new entity;
	 * when false, addPic overwrites the entity at editPicPos.
	 */
	private boolean isAddPic;
	/**
	 * Backing list for the grid, read directly by MyAdapter. While isExitAddPic is true, its last
	 * element is the plus placeholder.
	 */
	private List<PictureEntity> list;//商家图片
	private int editPicPos = -1;
	private boolean isExitAddPic = false;//判断最后一项照片是否为空，true--有加号标识,false--无加号标识
	private boolean uploadInfo = true;//上传信息
	private boolean uploadApply = true;//上传协议
	/**
	 * Compared in handler case 3. The save counts as finished when uploadPicSucc equals
	 * editPicCounts. A failure toast shows when uploadPicCounts reaches editPicCounts with fewer
	 * successes. For example, with 3 uploads where 2 succeed, counts 3 and succ 2 give "保存图片失败".
	 */
	private int editPicCounts = 0;//需要修改图片的个数
	private int uploadPicSucc = 0;//上传成功的图片的个数
	private int uploadPicCounts = 0;//上传图片的总个数
	
	private String strIntroduce,strlicence;
	private Handler handler;
	private String agreekey;
	private String receivekey;
	private Dialog loadingDialog;
	private int decState=0;//审核状态(0正在审核 1通过  2不通过)
	private int recState=0;//审核状态(0正在审核 1通过  2不通过)
	private boolean isShowDelPic = false;//是否显示删除图片按钮
	boolean flag = false;
	private boolean isSubmitApply = false;//是否提交协议
	private int  isAgree = 0; //是否签协议(0未签协议   1 签协议)
	private boolean oldIsArgee = false;//初始化的是否签协议
	/**
	 * -1 turns both radio icons off in refleshApplyView, and the save button refuses to submit
	 * while it holds.
	 */
	private int receiveType = -1;//是否接受预约(0不接受    1接受) -1未设置
	/**
	 * Set together with receiveType from the fetched record. Save compares against it to decide
	 * whether to send the appointment request.
	 */
	private int oldReceiveType = -1;//初始化的是否接受预约类型 0不接受  1接受
	/**
	 * Set by getTotalState after fetching. While it is 0, the save button and grid clicks do
	 * nothing.
	 */
	private int totalState = 1;//总的审核状态(0正在审核 1通过  2不通过), 0--正在审核，不允许修改; 1--通过，可以修改
	
	/**
	 * Filled on the fetch worker thread and read by initData and the save button to detect whether
	 * text changed.
	 */
	private BaseInfoEntity entity;
	/**
	 * Toggled by the save button. Grid clicks and long clicks are ignored while it is false.
	 */
	private boolean isEditable = false;//是否可编辑
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitity_base_info);
		//弹出键盘时平移界面
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The list must exist before initView, because the adapter created there reads list.size()
		// in getCount.
		list = new ArrayList<PictureEntity>();
		resolver = getContentResolver();
		initView();
		initHandler();
		addListener();
		// Shown before the fetch starts; handler case 0 or 7 dismisses it.
		loadingDialog = LoadingDailogUtil.showLoadingDialog(this,handler);
		//基本信息的请求
		Base_GetRecordInter();
	}
	/**
	 * 数据加载的Handler
	 */
	private void initHandler(){
		// Created on the main thread, so handleMessage runs on the UI thread for messages posted
		// by the worker threads below. Each what code is one event: 0 fetched, 2 picture upload
		// result, 3 save progress, 4/5 delete result, 6 thumbnail ready, 7 server error, 8
		// agreement state ready.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0://数据加载成功
					if(loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					if(entity != null){
						initData();
					}
					break;
				case 1://信息提交
					Toast.makeText(BaseInfoActivity.this, "提交介绍失败", 2000).show();
					break;
				// arg1 is a list index and arg2 the upload result (0 success, -1 failure). It is
				// stored as the submit state, and getView then shows the yes or no icon.
				case 2:
					int pos = msg.arg1;
					int state = msg.arg2;
					PictureEntity entity = list.get(pos);
					entity.setSubmitSate(state);
					adapter.notifyDataSetChanged();
					break;
				// Can arrive several times per save: from each info request, each successful
				// picture, and each picture with an empty reply. It finalizes only when uploadInfo
				// is true and every counted picture has succeeded. For example, with editPicCounts
				// 2, the first success leaves succ at 1 and nothing happens; the second finalizes.
				// With no pictures, the info reply alone finalizes.
				case 3://所有的图片上传完成回调
					//上传信息成功(上传一个标识为1，2个标识为2)
					if(uploadInfo && uploadPicSucc == editPicCounts){
						decState = 1;
						// Drops the plus placeholder so the grid returns to read-only form.
						if(isExitAddPic){//去掉多余的添加图片位
							list.remove(list.size()-1);
						}
						isExitAddPic = false;
						isShowDelPic = false;
						isEditable = false;
						adapter.notifyDataSetChanged();
						//设置界面不可编辑
						setEditable(false);
						//协议上传成功
						if(uploadApply){
							Toast.makeText(BaseInfoActivity.this,"保存成功", 2000).show();
							tvSave.setClickable(false);
							tvSave.setText("保存");
						}
					}
					if(!uploadApply){
						Toast.makeText(BaseInfoActivity.this, "提交协议失败", 2000).show();
					}
					
					if(!uploadInfo){
						Toast.makeText(BaseInfoActivity.this, "保存信息失败", 2000).show();
					}
					// Waits until every upload has answered before judging picture failures.
					if(uploadPicCounts == editPicCounts){
						if(uploadPicSucc < editPicCounts){
							//图片上传失败
							Toast.makeText(BaseInfoActivity.this, "保存图片失败", 2000).show();
						}
					}
					
					break;
				// arg1 is the index to remove. Removing a picture can bring the count under five,
				// so the plus placeholder is re-added if it is missing.
				case 4:
					int delpos = msg.arg1;
					list.remove(delpos);
					if(list.size() < 5 && !isExitAddPic){//加号
						showAddBit();
					}
					adapter.notifyDataSetChanged();
					Toast.makeText(BaseInfoActivity.this, "删除图片成功", 2000).show();
					break;
				case 5:
					Toast.makeText(BaseInfoActivity.this, "删除图片失败", 2000).show();
					break;
				case 6:
					adapter.notifyDataSetChanged();
					break;
				// msg.obj carries the server's strError text.
				case 7://数据加载失败
					if(loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					String strError = (String)msg.obj;
					Toast.makeText(BaseInfoActivity.this, strError, 500).show();
					break;
				case 8://初始化协议
					refleshApplyView();
					break;
				case 100:
					//数据加载失败
					Toast.makeText(BaseInfoActivity.this, "加载数据失败", 2000).show();
					break;
				}
				
			}
		};
	}
	/**
	 * Runs on the UI thread after the fetch. receiveType and isAgree were already set by the fetch
	 * thread, so refleshApplyView runs first to draw them.
	 */
	protected void initData() {
		//设置介绍显示
		refleshApplyView();
		decState = entity.getBaseState();
		etIntroduce.setText(entity.getDesc());
		etName.setText(entity.getLicence());
		// Replaces the list field with the fetched pictures; the adapter reads the field, so the
		// next notify shows them. A plus placeholder is appended when fewer than five pictures
		// exist.
		list = entity.getPicList();
		if(list != null ){
			if(list.size() < 5){
				showAddBit();
			}
		}else{
			showAddBit();
		}
		
		// initView already created the adapter, so normally only the notify branch runs.
		if(adapter == null){
			adapter = new MyAdapter(this);
			gridView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
		// A decState of 0 locks the introduction. Otherwise a toast names which review failed. For
		// example, decState 2 with recState 1 shows the licence/introduction message.
		if(decState == 0){
			etIntroduce.setFocusable(false);
		}else if(decState == 2 && recState != 2){
			Toast.makeText(BaseInfoActivity.this, "营业执照名称或简介审核未通过",2000).show();
		}else if(recState == 2 && decState != 2){
			Toast.makeText(BaseInfoActivity.this, "预约审核未通过",2000).show();
		}else if(decState == 2 && recState == 2){
			Toast.makeText(BaseInfoActivity.this, "审核未通过",2000).show();
		}
		
		// Thumbnail loading reads the list, so it must start after the list is replaced.
		loadPic();
		setEditable(false);
	}
	/**
	 * 设置是否可编辑
	 */
	private void setEditable(boolean isFlag){
		// Locks or unlocks the text fields, radios and checkbox together. When unlocking, both
		// fields get touch-mode focusability; etName requests focus last and ends up holding it.
		etIntroduce.setFocusable(isFlag);
		ivRadioYes.setEnabled(isFlag);
		ivRadioNo.setEnabled(isFlag);
		ivApplayBox.setEnabled(isFlag);
		etName.setEnabled(isFlag);
		if(!isFlag){
			etName.setFocusable(false);
			etIntroduce.setFocusable(false);
		}else{
			showFoucus(etIntroduce);
			showFoucus(etName);
		}
	}
	
	//显示焦点,获得焦点
	public void showFoucus(EditText et) {
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
	}
	
	/**
	 * 设置商家是否签约协议，是否预约接收
	 */
	private void getAgreeReceiverState(){
		// On a worker thread, sets both the appointment and agreement values to 1 and records them
		// as the initial values. It then posts message 8 so the icons are redrawn on the UI
		// thread.
		new Thread(){
			public void run() {
				receiveType = 1;
				oldReceiveType = receiveType;
				isAgree = 1;
				if(isAgree == 0){
					oldIsArgee = false;
				}else{
					oldIsArgee = true;
				}
			
				handler.sendEmptyMessage(8);
			};
			
		}.start();
	}
	
	/**
	 * 
	 * 请求网络数据
	 * 1)加载图片
	 */
	public void loadPic(){
		// Walks the list on a worker thread using Universal Image Loader's synchronous load. Each
		// loaded bitmap is stored as Base64 in picContent, because getView only draws from
		// picContent. Message 6 is posted per picture. When a load returns null, picContent stays
		// as it was.
		new Thread() {
			public void run() {
				ImageLoader loader = ImageLoaderUtil.getImageLoader(BaseInfoActivity.this);
				for(int i=0;i<list.size();i++){
					PictureEntity entity = list.get(i);
					Bitmap res = loader.loadImageSync(entity.getUrl());
					if(res != null){
						String strBase64 = BitmapUtil.getBitmapStrBase64(res);
						entity.setPicContent(strBase64);
						handler.sendEmptyMessage(6);
					}
				}
			};
		}.start();
		
	}
	/**
	 * 显示加号图片
	 */
	private void showAddBit() {
		// Builds the plus placeholder: empty content, submit state 3, addPic true, empty url. It
		// is appended at the end and isExitAddPic is set. Callers check the size is below five
		// first.
		PictureEntity entity = new PictureEntity();
		entity.setPicContent("");
		entity.setSubmitSate(3);
		entity.setAddPic(true);
		entity.setUrl("");
		list.add(entity);
		isExitAddPic = true;
	}
	
	private void addListener(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While anything is under review (totalState 0), editing is refused.
				if(totalState == 0){
					Toast.makeText(BaseInfoActivity.this, "请等待全部信息审核完毕再重新编辑", 2000).show();
					return;
				}
				
				// The first press only enters edit mode; the second press validates and saves.
				if(!isEditable){//不可编辑，有编辑标识
					tvSave.setText("保存");
					setEditable(true);
					isEditable = true;
				}else{
					if("".equals(etName.getText().toString())){
						Toast.makeText(BaseInfoActivity.this, "请输入营业执照名称", 500).show();
						return;
					}else if("".equals(etIntroduce.getText().toString())){
						Toast.makeText(BaseInfoActivity.this, "请输入商品介绍", 500).show();
						return;
					}
					else if(receiveType == -1){
						Toast.makeText(BaseInfoActivity.this, "请选择是否接受预约", 500).show();
						return;
					}else if(isAgree == 0){
						Toast.makeText(BaseInfoActivity.this, "请阅读《服务承诺协议》", 500).show();
						return;
					}else if(list.size() == 1){
						Toast.makeText(BaseInfoActivity.this, "请添加商品图片", 500).show();
						return;
					}
					
					if(entity != null){
						String strIntro = etIntroduce.getText().toString().trim();
						String strLicence = etName.getText().toString().trim();
						//简介,营业执照无修改,预约类型无变化,图片无次修改
						if(editPicCounts == 0 && strIntro.equals(entity.getDesc()) && strLicence.equals(entity.getLicence()) && receiveType == oldReceiveType){
							setEditable(false);
							tvSave.setClickable(false);
							//删除加号图标
							if(isExitAddPic){
								// The placeholder is removed before counting, so the indices sent
								// with uploads match the list without it.
								list.remove(list.size() - 1);
							}
							isExitAddPic = false;
							isShowDelPic = false;
							//不修改界面信息,直接刷新数据
							isEditable = false;
							adapter.notifyDataSetChanged();
							editPicCounts = 0;
							uploadPicSucc = 0;
							uploadPicCounts = 0;
							
							//统计新图片个数,再从尾部开始上传
							for(int i = 0,len = list.size();i<len;i++){
								PictureEntity entity = list.get(i);
								String strBase64 = entity.getPicContent();
								int subState = entity.getSubmitSate();
								if(!"".equals(strBase64) && subState == 2){//新图片
									editPicCounts++;
								}
								
							}
							// Uploads run from the tail. Each pending picture is switched to state
							// 1 so getView shows its spinner. A picid of "-1" means the picture is
							// not on the server yet, so it is added; any other picid is replaced
							// in place.
							for(int i=list.size()-1;i>=0;i--){
								PictureEntity entity = list.get(i);
								String strBase64 = entity.getPicContent();
								int subState = entity.getSubmitSate();
								if(!"".equals(strBase64) && subState == 2){//新图片
									entity.setSubmitSate(1);
									adapter.notifyDataSetChanged();
									String picid = entity.getPicid();
									if("-1".equals(picid)){//空，新图片
										Base_SetPicInter(strBase64,i);
									}else{//修改
										Base_ReplacePicInter(picid,strBase64, i);
									}
								}
							}
							
							return;
						}
					}
					
					//提交信息
					submitData();
				}
				
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The entity is fetched before the state checks; it is used only to tell the plus
				// cell from a picture cell.
				PictureEntity entity = list.get(position);
				
				if(totalState == 0){
					return;
				}
				
				if(!isEditable){//不可编辑
					return;
				}
				
				if(entity.isAddPic()){//加号标识
					isAddPic = true;
					showWayDialog();
				}else{
					editPicPos = position;
					isAddPic = false;
					showWayDialog();
				}
			}
		});
		
		// A long press on a real picture turns on delete icons for every cell. Returning true
		// consumes the press, so no item click follows.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				PictureEntity entity = list.get(position);
				if(totalState == 0){
					return true;
				}
				
				if(!isEditable){//不可编辑
					return true;
				}
				
				if(!entity.isAddPic()){
					isShowDelPic = true;
					adapter.notifyDataSetChanged();
				}
				return true;
			}
		});
		
		tvApplyTag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				Intent intent = new Intent(BaseInfoActivity.this, SubscribeApplyActivity.class);
				startActivity(intent);
			}
		});
		
		// Toggles isAgree between 0 and 1 and swaps the checkbox icon to match.
		ivApplayBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isAgree == 0){
					ivApplayBox.setImageResource(R.drawable.checkbox_select);
					isAgree = 1;
				}else{
					ivApplayBox.setImageResource(R.drawable.checkbox_no_select);
					isAgree = 0;
				}
			}
		});
		
		// Selects "accept" only when it is not already selected; tapping the selected radio does
		// nothing.
		ivRadioYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(receiveType == 0 || receiveType == -1){
					ivRadioYes.setImageResource(R.drawable.radio_btn_on);
					ivRadioNo.setImageResource(R.drawable.radio_btn_off);
					receiveType = 1;
				}
						
			}
		});
		
		ivRadioNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(receiveType == 1 || receiveType == -1){
					ivRadioYes.setImageResource(R.drawable.radio_btn_off);
					ivRadioNo.setImageResource(R.drawable.radio_btn_on);
					receiveType = 0;
				}
			}
		});
		
		etIntroduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(decState == 0){//审核中，不可编辑
					Toast.makeText(BaseInfoActivity.this, "正在审核中", 2000).show();
				}
			}
		});
	}
	
	/**
	 * 修改提交信息
	 */
	protected void submitData() {
		// Sends the info request only when the text differs from the fetched values, and the
		// appointment request only when the type changed. If neither runs, uploadInfo keeps its
		// last value, which starts as true.
		strIntroduce = etIntroduce.getText().toString().trim();
		strlicence = etName.getText().toString().trim();
		
		//设置商家信息
		if(entity != null && (!strIntroduce.equals(entity.getDesc()) || !strlicence.equals(entity.getLicence()))){
			Base_SetRecordInter1();
		}
		//设置预约类型
		if(receiveType != oldReceiveType){
			Base_SetRecordInter2();
		}
		
		// Counters are reset before counting, so handler case 3 compares this save's numbers only.
		// The placeholder stays in the list but is skipped because its content is "". Example: [A
		// state 3, B state 2 picid "-1", C state 2 other picid, plus] gives editPicCounts 2. Then
		// C is replaced with index 2 and B is added with index 1.
		editPicCounts = 0;
		uploadPicSucc = 0;
		uploadPicCounts = 0;
		//统计新图片个数,再从尾部开始上传
		for(int i = 0,len = list.size();i<len;i++){
			PictureEntity entity = list.get(i);
			String strBase64 = entity.getPicContent();
			int subState = entity.getSubmitSate();
			if(!"".equals(strBase64) && subState == 2){//新图片
				editPicCounts++;
			}
			
		}
		for(int i=list.size()-1;i>=0;i--){
			PictureEntity entity = list.get(i);
			String strBase64 = entity.getPicContent();
			int subState = entity.getSubmitSate();
			if(!"".equals(strBase64) && subState == 2){//新图片
				entity.setSubmitSate(1);
				adapter.notifyDataSetChanged();
				String picid = entity.getPicid();
				if("-1".equals(picid)){//空，新图片
					Base_SetPicInter(strBase64,i);
				}else{//修改
					Base_ReplacePicInter(picid,strBase64, i);
				}
			}
		}
	}

	
	/**
	 * 判断介绍或图片是否为空
	 * @return
	 */
	private boolean isContentEmpty(){
		// The plus placeholder counts as an item, so a list holding only the placeholder is not
		// empty here.
		if("".equals(etIntroduce.getText().toString()) || list.size() == 0){
			return true;
		}else
			return false;
	}
	
	private void initView(){
		ivBack = (ImageView)findViewById(R.id.iv_back_bi);
		etIntroduce = (EditText)findViewById(R.id.et_introduce_bi);
		etName = (EditText)findViewById(R.id.et_name_bi);
		gridView = (GridView)findViewById(R.id.gridview_bi);
		tvSave = (TextView)findViewById(R.id.tv_save_bic);
		tvApplyTag = (TextView)findViewById(R.id.tv_apply_tag_bi);
		ivApplayBox = (ImageView)findViewById(R.id.iv_apply_bi);
		ivRadioYes = (ImageView)findViewById(R.id.iv_redio_yes);
		ivRadioNo = (ImageView)findViewById(R.id.iv_redio_no);
		// The grid has an adapter before the fetch finishes; initData reuses it.
		adapter = new MyAdapter(this);
		gridView.setAdapter(adapter);
		
		//下划线
		SpannableString spanString = new SpannableString("<<服务承诺协议>>"); 
        UnderlineSpan span = new UnderlineSpan(); 
        spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(90, 0, 0));
        spanString.setSpan(foregroundColorSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        tvApplyTag.setText(spanString);
        
		// The screen opens read-only, so the button starts labelled for editing.
		tvSave.setText("编辑");
	}
	
	/**
	 * 刷新协议(预约,接受协议)
	 */
	public void refleshApplyView(){
		//预约
		if(receiveType == -1){
			// Maps receiveType -1, 0 or 1 to neither, "no" or "yes" selected.
			ivRadioYes.setImageResource(R.drawable.radio_btn_off);
			ivRadioNo.setImageResource(R.drawable.radio_btn_off);
		}else if(receiveType == 0){
			ivRadioYes.setImageResource(R.drawable.radio_btn_off);
			ivRadioNo.setImageResource(R.drawable.radio_btn_on);
		}else{
			ivRadioYes.setImageResource(R.drawable.radio_btn_on);
			ivRadioNo.setImageResource(R.drawable.radio_btn_off);
		}
		
		//协议
		if(isAgree == 1){
			ivApplayBox.setImageResource(R.drawable.checkbox_select);
		}else{
			ivApplayBox.setImageResource(R.drawable.checkbox_no_select);
		}
	}
	
	/**
	 * 添加获得图片的方式
	 */
	public void showWayDialog(){
		// Bottom dialog 30% of screen height and full width, offering gallery, camera or cancel.
		final Dialog wayDialog = showDialogFrame(R.layout.dialog_select_pic,0.3f,1.0f,0);
		wayDialog.findViewById(R.id.pic_cancle_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wayDialog.dismiss();
			}
		});
		wayDialog.findViewById(R.id.native_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSystemPicLibrary(PHOTO_ADD_NATIVE);
				wayDialog.dismiss();
			}
		});
		
		wayDialog.findViewById(R.id.take_photo_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSystemTakePic(PHOTO_ADD_TAKE_PIC);
				wayDialog.dismiss();
			}
		});
	}
	
	/**
	 * 打开图片文件夹
	 */
	public void selectSystemPicLibrary(int requCode) {
		 // ACTION_GET_CONTENT limited to images. The result returns under requCode with the picked
		 // URI in the data intent.
		 Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
		 intent1.setType(IMAGE_UNSPECIFIED);
         Intent wrapperIntent = Intent.createChooser(intent1, null);
         
         startActivityForResult(intent1, requCode);
	}
	
	//打开相机
	public void selectSystemTakePic(int requestCode){
		//检测是否有相机权限
		if(!PermissionUtil.hasCameraPermission(this)){
			Tips.instance.tipShort(R.string.no_camera_permission_tip);
			return;
		}
		// The same file name is used for every capture, so each photo overwrites the last.
		imageDir="temp.jpg";
		File avatar_file = new File(FileUtil.sdPath + "/" + imageDir);
		if (!avatar_file.getParentFile().exists()){//如不存在则创建对应的目录
			avatar_file.getParentFile().mkdirs();
		}
		
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//mediastore中的图片拍摄action
		Uri imageUri;
		
		//适配Android7.0
		if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(this,
            		GlobleData.FILE_PROVIDER, avatar_file);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(avatar_file);
        }
		
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);//拍照所获取得到的图片的路径
		
		startActivityForResult(cameraIntent, requestCode);
	}

	/**
	 * Starts the system crop action for uri. It asks for a 3:4 crop at 300x400, written as JPEG to
	 * the imageDir file on external storage. With return-data false, the image is not returned in
	 * the result intent; onActivityResult reads the file instead.
	 */
	public void photoZoom(Uri uri) {
		 Intent intent = new Intent("com.android.camera.action.CROP");
         File imageFile = new File(Environment.getExternalStorageDirectory(), "/" + imageDir);
         if (!imageFile.getParentFile().exists()) {
                 imageFile.getParentFile().mkdirs();
         }
         
         Uri out;
         
         //适配Android7.0   
         if(Build.VERSION.SDK_INT  >= 24){
        	 out = Uri.fromFile(imageFile);// 设置裁剪后目标图片存放路径
             if("file".equals(uri.getScheme())){
            	 uri =  FileProvider.getUriForFile(BaseInfoActivity.this, 
            			 GlobleData.FILE_PROVIDER, imageFile);
             }
             intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
         }else{
        	 out = Uri.fromFile(imageFile);//设置裁剪后目标图片存放路径
         }
         
         intent.setDataAndType(uri, "image/*").putExtra("crop", "true")
                  .putExtra("outputX", 300)
                  .putExtra("outputY", 400)
                  .putExtra("return-data", false)
                  .putExtra("outputFormat",
                                  Bitmap.CompressFormat.JPEG).putExtra("output", out)
                  .putExtra("aspectX", 3).putExtra("aspectY", 4);
         startActivityForResult(intent, PHOTO_RESULT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored. Gallery and camera results both go on to
		// cropping; the crop result is decoded from the SD card file and added to the grid.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case PHOTO_ADD_NATIVE:
				 Uri uri = data.getData();
				 photoZoom(uri);
				 break;
			case PHOTO_ADD_TAKE_PIC:
				uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/"+imageDir));
				photoZoom(uri);
				break;
			case PHOTO_RESULT:
				Bitmap bitmap  = BitmapFactory.decodeFile(SdcardUtils.getSDCardPathWithFileSeparators()+"/"+imageDir);
				addPic(bitmap);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 添加图片
	 * @param bitmap
	 */
	public void addPic(Bitmap bitmap){
		// The bitmap is stored as Base64 with submit state 2, marking it for upload on the next
		// save. A new entity is inserted before the placeholder by picLimit. For an existing one,
		// only its content and state change, so its picid decides add or replace on save.
		if(isAddPic){
			PictureEntity entity = new PictureEntity();
			String strBase64 = BitmapUtil.getBitmapStrBase64(bitmap);
			entity.setPicContent(strBase64);
			entity.setSubmitSate(2);
			entity.setAddPic(false);
			picLimit(entity);
		} else {
			PictureEntity entity = list.get(editPicPos);
			String strBase64 = BitmapUtil.getBitmapStrBase64(bitmap);
			entity.setPicContent(strBase64);
			entity.setSubmitSate(2);
			entity.setAddPic(false);
			adapter.notifyDataSetChanged();
		}
		// Hides delete icons after any picture change.
		isShowDelPic = false;
	}
	/**
	 * 解析系统路径
	 */
	
	public String getPath(Uri uri){
		// Reads the file path from the MediaStore DATA column. Any exception, such as a missing
		// column, falls back to the URI's own path.
		try {
			Cursor cursor = this.managedQuery(uri, new String[]{ MediaStore.Images.Media.DATA }, null, null, null);
			int colum_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(colum_index);
		} catch (Exception e) {
			return uri.getPath();
		}
		
	}
	
	/**
	 * 图片限制(在加号前插入新图片,满5张时去掉加号)
	 * @param entity
	 */
	public void picLimit(PictureEntity entity){
		// Expects the plus placeholder as the last element and inserts before it. Example:
		// [A,B,C,D,plus] becomes [A,B,C,D,E,plus], size 6, so the placeholder is removed, leaving
		// five pictures and isExitAddPic false. An empty list receives nothing.
		if(list.size()>0){
			list.add(list.size()-1,entity);
			adapter.notifyDataSetChanged();
		}
		
		if(list.size() == 6){
			list.remove(list.size()-1);
			isExitAddPic = false;
			adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Reads the activity's list field on every call, so replacing or editing that list shows up on
	 * the next notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private ViewHolder holder;
		public MyAdapter(Context context){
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
		public View getView(final int pos,  View convertView, ViewGroup parent) { 
			// Recycled rows reuse the ViewHolder stored in the view's tag, so inflation and
			// lookups happen once per row view.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_image, null);
				holder.imgIv = (ImageView)convertView.findViewById(R.id.iv_pic);
				holder.loadingLayout = (LinearLayout)convertView.findViewById(R.id.ll_loading_pic);
				holder.resultIv = (ImageView)convertView.findViewById(R.id.iv_result_pic);
				holder.deleteIv = (ImageView)convertView.findViewById(R.id.iv_delete_pic);
				holder.checkStateIv = (ImageView)convertView.findViewById(R.id.iv_state_pci);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			PictureEntity entity = list.get(pos);
			String picUrl = entity.getUrl();
			String picContent = entity.getPicContent();
			
			//最后一项为加号时显示加号图片
			if(pos == list.size()-1 && isExitAddPic){
				
				if(pos == 0){
					holder.imgIv.setImageResource(R.drawable.add_pic1);//类似默认图片
				}else{
					holder.imgIv.setImageResource(R.drawable.add_pic);//类似默认图片
				}
				
				holder.imgIv.setScaleType(ScaleType.FIT_CENTER);
			}else{
				holder.imgIv.setScaleType(ScaleType.FIT_XY);
				// An empty picContent (thumbnail not loaded yet) skips setting the image.
				if(! "".equals(picContent)){
					Bitmap bit = BitmapUtil.getBitmap(picContent);
					holder.imgIv.setImageBitmap(bit);
				}
			}
			
			// Submit states mean: 3 stored on server or placeholder, 2 pending — both show no
			// overlay; 1 uploading shows the spinner; 0 and -1 are upload success and failure, as
			// sent in handler message 2.
			int submitState = entity.getSubmitSate();
			if(submitState == 3 || submitState == 2){
				holder.loadingLayout.setVisibility(View.GONE);
				holder.resultIv.setVisibility(View.GONE);
			}else if(submitState == 1){
				holder.loadingLayout.setVisibility(View.VISIBLE);
				holder.resultIv.setVisibility(View.GONE);
			}
			else if(submitState == 0){
				holder.loadingLayout.setVisibility(View.GONE);
				holder.resultIv.setVisibility(View.VISIBLE);
				holder.resultIv.setImageResource(R.drawable.yes);
			}else if(submitState == -1){
				holder.loadingLayout.setVisibility(View.GONE);
				holder.resultIv.setVisibility(View.VISIBLE);
				holder.resultIv.setImageResource(R.drawable.no);
			}
			
			//审核状态图标显示
			if(submitState == 3){
				holder.checkStateIv.setVisibility(View.VISIBLE);
				int checkState = entity.getCheckState();
				if(checkState == 1){
					holder.checkStateIv.setImageResource(R.drawable.pass);
				}else if(checkState == 2){
					holder.checkStateIv.setImageResource(R.drawable.fail);
				}else if(checkState == 0){
					holder.checkStateIv.setImageResource(R.drawable.checking);
				}
			}else{
				holder.checkStateIv.setVisibility(View.GONE);
			}
			
			//删除按钮显示
			if(isShowDelPic){
				holder.resultIv.setVisibility(View.INVISIBLE);
				holder.deleteIv.setVisibility(View.VISIBLE);
				holder.checkStateIv.setVisibility(View.GONE);
			}else{
				holder.deleteIv.setVisibility(View.INVISIBLE);
				if(submitState == 3){
					holder.checkStateIv.setVisibility(View.VISIBLE);
				}
			}
			
			//加号样式
			if(pos == list.size()-1 && isExitAddPic){
				holder.checkStateIv.setVisibility(View.GONE);
				holder.deleteIv.setVisibility(View.INVISIBLE);
			}
			
			// The listener captures pos from this getView call. Deletion goes local or to the
			// server depending on the entity's picid.
			holder.deleteIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PictureEntity entity = list.get(pos);
					String picid = entity.getPicid();
					Base_DelPicInter(picid,pos);
				}
			});
			
			return convertView;
		}
		
		private class ViewHolder{
			private ImageView imgIv;
			private ImageView resultIv;
			private ImageView deleteIv;
			private ImageView checkStateIv;//审核状态
			private LinearLayout loadingLayout;
		}
	}
	
	/**
	 * 修改商家信息
	 */
	private void Base_SetRecordInter1(){
		// Worker thread sending licence and introduction with arg1 "2". The old server gets them
		// as JSON in arg2 via LoadData; the new server gets flat form fields. An empty reply posts
		// nothing.
		new Thread(){
			@Override
			public void run() {
				strIntroduce = etIntroduce.getText().toString().trim();
				strlicence = etName.getText().toString().trim();
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("arg0", ConstantUtil.providerCode));
				pairs.add(new BasicNameValuePair("arg1", "2"));
				try {
					JSONObject json = new JSONObject();
					json.put("bussinessLicence",strlicence);
					json.put("desc", strIntroduce);
					String argStr =  json.toString();
					
					pairs.add(new BasicNameValuePair("arg2", argStr));
					
					String result;
					if(!HttpUrls.isNewServer){
						result = LoadData.loadData("SU_SetRecord", pairs);
					}else{
						HashMap<String,String> params = new HashMap<String, String>();
						params.put("arg0", ConstantUtil.providerCode);
						params.put("arg1", "2");
						 
						params.put("bussinessLicence",strlicence);
						params.put("desc", strIntroduce);
						
						result = HttpTools.postForResult(HttpUrls.USER_BASEINFO_MODIFY_URL, params);
					}
					
					LogHelper.e(GlobleData.TEST_TAG, "SU_SetRecord,result:" + result);
					if(!"".equals(result)){
						try {
							JSONObject jsonObject = new JSONObject(result);
							int iResult = jsonObject.getInt("iResult");
							// uploadInfo is set from 0 or -1, then message 3 is posted for any
							// parsed reply, including 101. A 101 triggers a blocking re-login and,
							// on success, a full resend.
							if(iResult == 0){
								uploadInfo = true;
							}
							if(iResult == -1){
								uploadInfo = false;
							}
							handler.sendEmptyMessage(3);
							if(iResult == 101){//请重新登录
								int ret = ReLoginUtil.loginInter(BaseInfoActivity.this);
								if(ret == 0){//重新登录成功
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
	 * 修改预约信息
	 */
	private void Base_SetRecordInter2(){
		// Sends the appointment choice and agreement flag as "true"/"false" strings with arg1 "3",
		// after a 100 ms pause. It writes the same uploadInfo flag as Base_SetRecordInter1, so
		// whichever reply arrives last sets the value seen by handler case 3.
		new Thread(){
			@Override
			public void run() {
				try {
					sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				strIntroduce = etIntroduce.getText().toString().trim();
				strlicence = etName.getText().toString().trim();
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("arg0", ConstantUtil.providerCode));
				pairs.add(new BasicNameValuePair("arg1", "3"));
				try {
					JSONObject json = new JSONObject();
					if(receiveType == 1){
						json.put("reserve","true");
					}else{
						json.put("reserve","false");
					}
					if(isAgree == 1){
						json.put("reserveProtocol", "true");
					}else{
						json.put("reserveProtocol", "false");
					}
					String argStr =  json.toString();
					
					pairs.add(new BasicNameValuePair("arg2", argStr));
					
					String result;
					if(!HttpUrls.isNewServer){
						result = LoadData.loadData("SU_SetRecord", pairs);
					}else{
						HashMap<String,String> params = new HashMap<String, String>();
						params.put("arg0", ConstantUtil.providerCode);
						params.put("arg1", "3");
						
						if(receiveType == 1){
							params.put("reserve","true");
						}else{
							params.put("reserve","false");
						}
						if(isAgree == 1){
							params.put("reserveProtocol", "true");
						}else{
							params.put("reserveProtocol", "false");
						}
						
						result = HttpTools.postForResult(HttpUrls.USER_BASEINFO_MODIFY_URL, params);
					}
					
					LogHelper.e(GlobleData.TEST_TAG, "SU_SetRecord,result:" + result);
					if(!"".equals(result)){
						try {
							JSONObject jsonObject = new JSONObject(result);
							int iResult = jsonObject.getInt("iResult");
							if(iResult == 0){
								uploadInfo = true;
							}
							if(iResult == -1){
								uploadInfo = false;
							}
							handler.sendEmptyMessage(3);
							if(iResult == 101){//请重新登录
								int ret = ReLoginUtil.loginInter(BaseInfoActivity.this);
								if(ret == 0){//重新登录成功
									Base_SetRecordInter2();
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
	 * 添加图片
	 * @param strBase64
	 */
	private void Base_SetPicInter(final String strBase64,final int pos){
		// Uploads a new picture after a 1200 ms pause. arg3 "1" is added only for index 0, marking
		// the first picture. arg0 is the phone number for the old server and the provider code for
		// the new one.
		new Thread(){
			@Override
			public void run() {
				try {
					sleep(1200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
				pairs.add(new BasicNameValuePair("arg1", strBase64));
				pairs.add(new BasicNameValuePair("arg2", ""));
				if(pos == 0){
					pairs.add(new BasicNameValuePair("arg3", "1"));//首张图片
				}
				String result ;
				if(!HttpUrls.isNewServer){
					result = LoadData.loadData("Base_SetPic", pairs);
				}else{
					HashMap<String,String> params = new HashMap<String, String>();
					params.put("arg0", ConstantUtil.providerCode);
					// The new-server request escapes each '+' in the Base64 text as %2B; the
					// old-server path sends it unchanged.
					params.put("arg1", strBase64.replace("+", "%2B"));
					params.put("arg2", "");
					if(pos == 0){
						params.put("arg3", "1");
					}
					
					result = HttpTools.postForResult(HttpUrls.USER_BASEINFO_UPLOAD_PIC_URL, params);
				}
				
				LogHelper.e(GlobleData.TEST_TAG, "Base_SetPic,result:" + result);
				if(!"".equals(result)){
					try {
						// Counted before parsing, so a reply that is not valid JSON still counts
						// as answered. An empty reply is counted as a failure below.
						uploadPicCounts++;
						JSONObject jsonObject = new JSONObject(result);
						int iResult = jsonObject.getInt("iResult");
						// A success increments uploadPicSucc and posts 3. Both success and failure
						// post message 2 so the cell shows a yes or no icon.
						if(iResult == 0 || iResult == -1){
							if(iResult == 0){
								uploadPicSucc++;
								handler.sendEmptyMessage(3);
							}
							Message msg = new Message();
							msg.arg1 = pos;//修改pos图片的上传状态
							msg.arg2 = iResult;//修改状态
							msg.what = 2;
							handler.sendMessage(msg);
						}
						if(iResult == 101){//请重新登录
							int ret = ReLoginUtil.loginInter(BaseInfoActivity.this);
							if(ret == 0){//重新登录成功
								Base_SetPicInter(strBase64,pos);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// An empty reply counts as answered and failed, and posts 3 so the failure
					// toast can appear once every upload has answered.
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
	 * 删除图片
	 * @param strPicId
	 */
	private void Base_DelPicInter(String strPicId,final int delpos){
		//还没有上传，直接删除
		if(strPicId.equals("-1")){
			Message msg = new Message();
			msg.arg1 = delpos;//修改pos图片的删除状态
			msg.what = 4;
			handler.sendMessage(msg);
		}else{//服务器删除
			new Thread(){
				@Override
				public void run() {
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("arg0", strPicId));
					String result;
					if(!HttpUrls.isNewServer){
						result = LoadData.loadData("DeletePic", pairs);
					}else{
						HashMap<String,String> params = new HashMap<String, String>();
						params.put("arg0", strPicId);
						result = HttpTools.postForResult(HttpUrls.USER_BASEINFO_DEL_PIC_URL, params);
					}
					LogHelper.e(GlobleData.TEST_TAG, "DeletePic,result:" + result);
					if(!"".equals(result)){
						try {
							JSONObject jsonObject = new JSONObject(result);
							int iResult = jsonObject.getInt("iResult");
							if(iResult == 0){
								Message msg = new Message();
								msg.arg1 = delpos;//修改pos图片的删除状态
								msg.what = 4;
								handler.sendMessage(msg);
							}
							if(iResult == -1){
								handler.sendEmptyMessage(5);
							}
							
							if(iResult == 101){//请重新登录
								int ret = ReLoginUtil.loginInter(BaseInfoActivity.this);
								if(ret == 0){//重新登录成功
									Base_DelPicInter(strPicId,delpos);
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
	 * 更新图片
	 * @param strPicId
	 * @param pos
	 */
	private void Base_ReplacePicInter(final String strPicId,final String strBase64,final int pos){
		// Replaces a stored picture by picid after a 1200 ms pause, always sending the provider
		// code. Counting and messages match Base_SetPicInter.
		new Thread(){
			@Override
			public void run() {
				try {
					sleep(1200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("arg0", ConstantUtil.providerCode));
				pairs.add(new BasicNameValuePair("arg1", strPicId));
				pairs.add(new BasicNameValuePair("arg2", strBase64));
				
				String result;
				if(!HttpUrls.isNewServer){
					result = LoadData.loadData("Base_ReplacePic", pairs);
				}else{
					HashMap<String,String> params = new HashMap<String, String>();
					params.put("arg0", ConstantUtil.providerCode);
					params.put("arg1", strPicId);
					params.put("arg2", strBase64.replace("+", "%2B"));
					
					result = HttpTools.postForResult(HttpUrls.USER_BASEINFO_MODIFY_PIC_URL, params);
				}
				LogHelper.e(GlobleData.TEST_TAG, "Base_ReplacePic,result:" + result);
				if(!"".equals(result)){
					try {
						uploadPicCounts++;
						JSONObject jsonObject = new JSONObject(result);
						int iResult = jsonObject.getInt("iResult");
						if(iResult == 0 || iResult == -1){
							if(iResult == 0){
								uploadPicSucc++;
								handler.sendEmptyMessage(3);
							}
							Message msg = new Message();
							msg.arg1 = pos;//修改pos图片的上传状态
							msg.arg2 = iResult;//修改状态
							msg.what = 2;
							handler.sendMessage(msg);
						}
						
						if(iResult == 101){//请重新登录
							int ret = ReLoginUtil.loginInter(BaseInfoActivity.this);
							if(ret == 0){//重新登录成功
								Base_ReplacePicInter(strPicId, strBase64, pos);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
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
	 * 请求数据(商家信息，包含商家的图片(图片可修改审核状态描述))
	 */
	private void Base_GetRecordInter(){
		// Fetches the record by phone number on a worker thread. Results are stored into entity
		// and the shared state fields before message 0 hands over to initData.
		new Thread(){
			@Override
			public void run() {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
				String result;
				if(!HttpUrls.isNewServer){
					result = LoadData.loadData("Base_GetRecord", pairs);
				}else{
					HashMap<String,String> params = new HashMap<String, String>();
					params.put("arg0", ConstantUtil.tel);
					result = HttpTools.postForResult(HttpUrls.USER_BASEINFO_CAIJI_URL, params);
				}
				LogHelper.e(GlobleData.TEST_TAG, "Base_GetRecord,result:" + result);
				
				if(!"".equals(result)){
					try {
						JSONObject jsonObject = new JSONObject(result);
						int iResult = jsonObject.getInt("iResult");
						if(iResult == 0){
							JSONObject jobBase = jsonObject.getJSONObject("strResult");
							entity = new BaseInfoEntity();
							String baseState = jobBase.getString("baseState");
							// An empty baseState defaults to 1 (passed); an empty
							// reserveConfirmation does the same for recState.
							int bState = 1;
							if(baseState != null && !"".equals(baseState)){
								bState = Integer.parseInt(baseState);
								entity.setBaseState(bState);
							}else{
								entity.setBaseState(bState);
							}
							
							String reserveConfirmation = jobBase.getString("reserveConfirmation");
							int rState = 1;
							if(reserveConfirmation != null && !"".equals(reserveConfirmation)){
								rState = Integer.parseInt(reserveConfirmation);
								recState = rState;
							}else{
								recState = rState;
							}
							
							entity.setDesc(jobBase.getString("desc"));
							entity.setLicence(jobBase.getString("bussinessLicence"));
							
							//服务承诺协议
							String reserveProtocol = jobBase.getString("reserveProtocol");
							// "true" sets the agreement flag; any other non-empty value clears it;
							// an empty value leaves it unchanged.
							if(reserveProtocol != null && !"".equals(reserveProtocol)){
								if("true".equals(reserveProtocol)){
									isAgree = 1;
								}else{
									isAgree = 0;
								}
							}
							
							
							
							//接受预约
							String reserve = jobBase.getString("reserve");
							// oldReceiveType is set with receiveType so that save can detect a
							// change of choice.
							if(reserve != null && !"".equals(reserve)){
								if("true".equals(reserve)){
									receiveType = 1;
									oldReceiveType = receiveType;
								}else{
									receiveType = 0;
									oldReceiveType = receiveType;
								}
								
							}
							
							String picurl = jobBase.getString("picurl");
							List<PictureEntity> list = new ArrayList<PictureEntity>();
							// picurl is read as text first and parsed as an array only when longer
							// than 10 characters. For example, "[]" (2 characters) yields no
							// pictures.
							if(picurl != null && picurl.length() > 10){
								JSONArray picJsonArray = jobBase.getJSONArray("picurl");
								if(picJsonArray != null && picJsonArray.length()>0){
									for(int i=0;i<picJsonArray.length();i++){
										JSONObject picJson = picJsonArray.getJSONObject(i);
										PictureEntity picEntity = new PictureEntity();
										picEntity.setPicid(picJson.getString("picid"));
										//thumbnailUrl
										if(HttpUrls.isNewServer){
											picEntity.setUrl(HttpUrls.IMAGE_PATH_PREFIX_2+picJson.getString("thumbnailUrl"));
										}else{
											picEntity.setUrl(picJson.getString("thumbnailUrl"));
										}
										picEntity.setCheckState(picJson.getInt("state"));
										picEntity.setPicContent("");//默认图片
										// Server pictures start with empty content (filled later
										// by loadPic) and submit state 3, so getView shows their
										// review badge.
										picEntity.setSubmitSate(3); 
										picEntity.setAddPic(false);
										list.add(picEntity);
									}
								}
							}
							
							entity.setPicList(list);
							
							// totalState is computed before message 0, so clicks handled after
							// initData see the review state.
							getTotalState(); //获取总的审核状态
							handler.sendEmptyMessage(0);
						}
						if(iResult == -1){
							String strError = jsonObject.getString("strError");
							Message msg = new Message();
							msg.what = 7;
							msg.obj = strError;
							handler.sendMessage(msg);
						}
						if(iResult == 101){//请重新登录
							int ret = ReLoginUtil.loginInter(BaseInfoActivity.this);
							if(ret == 0){//重新登录成功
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
	
	//获取总状态的标识
	protected void getTotalState() {
		// Returns 0 when the base record, any picture, or the appointment setting is still under
		// review; otherwise 1. Example: base 1, pictures [1,2], recState 2 gives 1, so editing is
		// allowed after a rejection.
		int bState = entity.getBaseState();
		if(bState == 0){
			totalState = 0;
			return;
		}
		List<PictureEntity> list = entity.getPicList();
		// 过滤比较
		if(list != null && list.size() > 0){
			for(int i=0;i<list.size();i++){
				PictureEntity pic = list.get(i);
				if(pic.getCheckState() == 0){
					totalState = 0;
					return;
				}
			}
		}
			
		if(recState == 0){
			totalState = 0;
			return;
		}
		
		totalState = 1;
	}
	
	/**
	 * 显示提示对话框
	 * @param tip
	 */
	public void showReadTipDialog(String tip) {
		
		// Centered dialog 40% of screen height and 85% wide showing tip, closed by its button.
		final Dialog readTipDialog = showDialogFrame(R.layout.dialog_read_tip, 0.4f, 0.85f, 1);
		TextView tipTv = (TextView) readTipDialog.findViewById(R.id.tv_read_tip);
		Button confirmBtn = (Button) readTipDialog.findViewById(R.id.btn_tip_read_tip);
		
		tipTv.setText(tip);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				readTipDialog.dismiss();
			}
		});
	}
	
	/**
	 * @param heightRation：dialog高度
	 * @param widthRation：dialog宽度
	 * @param gravity:0,shape from bottom up;
	 * 				  1,shape from center;
	 * */
	private Dialog showDialogFrame(int conentViewId, float heightRation, float widthRation, int gravity) {
		// 构建对象.
		Dialog gotoCallReply = new Dialog(BaseInfoActivity.this);
		// 定制对话框栏目，如无标题等.
		gotoCallReply.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置窗口视图
		gotoCallReply.setContentView(conentViewId);
		// The dialog closes when touched outside. It is shown before being returned so callers can
		// look up its views.
		gotoCallReply.setCanceledOnTouchOutside(true);
		// 设置窗口样式，位置
		Window window = gotoCallReply.getWindow();
		if (gravity == 0) {

			window.setGravity(Gravity.BOTTOM);
		} else {
			window.setGravity(Gravity.CENTER);
		}
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
		android.view.WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
		// Size comes from the display: for example, a 1920-pixel-tall screen with ratio 0.3 gives
		// a 576-pixel-high dialog.
		lp.height = (int) (d.getHeight() * heightRation); // 高度
		lp.width = (int) (d.getWidth() * widthRation); // 宽度

		// 设置窗口属性
		window.setAttributes(lp);
		gotoCallReply.show();

		return gotoCallReply;
	}
	
	/**
	 * 订阅并且接受服务协议
	 */
	public void subscribe_SetApply(){
		// Sends the agreement through LoadData only, then sets uploadApply from 0 or -1 and posts
		// 3 so handler case 3 reports agreement failure. A 101 reply re-logs in and resends.
		new Thread(){
			@Override
			public void run() {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("arg0", ConstantUtil.tel+""));
				
				String result = LoadData.loadData("Subscribe_SetApply", pairs);
				if(!"".equals(result)){
					try {
						JSONObject jsonObject = new JSONObject(result);
						int iResult = jsonObject.getInt("iResult");
						if(iResult == 0){
							uploadApply = true;
						}
						if(iResult == -1){
							uploadApply = false;
						}
						handler.sendEmptyMessage(3);
						if(iResult == 101){//请重新登录
							int ret = ReLoginUtil.loginInter(BaseInfoActivity.this);
							if(ret == 0){//重新登录成功
								subscribe_SetApply();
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
