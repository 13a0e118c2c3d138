/*
 * Scans an ID card with the dalravex recognition engine, turns the recognized fields into result
 * extras, and hands them back to the calling activity through setResult and finish. onCreate sets
 * up the views, reads the launch extras and starts recognition; the engine then calls
 * onCardDetected, which fills the shared fields (idcard, name, sex, sexCode, age, minzu, addr).
 * When the caller asks for checks, onCardDetected picks a chain of HTTP queries by the launch
 * type, and each chain ends by returning a result, showing a blocking dialog or closing the page.
 * Those asynchronous callbacks read the shared fields and tanfangType long after the scan, so the
 * fields must be set before any query starts.
 */
package com.dorvaza.helper96156business.qiandao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.interfaces.DlalogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.Tips;

import dalravex.cards.CardInfo;
import dalravex.cards.RecoItem;
import dalravex.cards.RectCardRecoManager;
import dalravex.engine.DataCallBack;
import dalravex.engine.EngineManager;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 扫描身份证获取结果
 */
public class IdCardResultActivity extends Activity implements DataCallBack {

	private TextView okTV;
	private TextView reScanTV;
	private ImageView cardIV;
	/**
	 * Shows the card number: getData may fill it from a launch extra, onCardDetected fills it with
	 * the scanned number, and the OK click reads it back into idcard.
	 */
	private TextView cardNoET;
	private TextView nameET;
	private TextView sexET;
	private TextView ageET;
	private TextView titleTV;// 标题
	private LinearLayout backLL;// 返回菜单

	/**
	 * The fields from here down hold the last scan result and are read by every result intent
	 * built in the HTTP callbacks; the OK click can overwrite idcard, name, sex and age from the
	 * text views.
	 */
	private String idcard;// 扫描获取的身份证号码
	private String name;// 姓名
	private String sex;// 性别汉字
	/**
	 * Derived from sex in onCardDetected: exactly "男" gives GlobleData.SEX_MAN; any other text,
	 * including an empty one, gives SEX_WOMEN. It stays null if no scan has completed.
	 */
	private String sexCode;// 性别代码
	/**
	 * Holds a birth date formatted as yyyy-MM-dd, not a number of years; the 60-year checks parse
	 * its first four characters as the birth year.
	 */
	private String age;// 出生日期
	/**
	 * Launch type read from the IDCARD_TYPE extra; it selects which check chain onCardDetected
	 * runs. If the extra is missing it stays null and no typed branch matches.
	 */
	private String type;// 类型
	private String minzu;// 民族
	private String addr;// 地址

	private final int REQUEST_CODE_JIANDANG_RESULT = 2;// 建档结果请求码

	/**
	 * Set only from the IS_NEED_CHECK extra. When false, the scan result is returned at once with
	 * no network query.
	 */
	private boolean isNeedCheck = false;//	是否需要校验状态
	/**
	 * Sent as the "type" parameter of the filing-state queries and copied into several result
	 * intents. Only two launch types in onCardDetected overwrite the default "1", and they do so
	 * before the query that sends it.
	 */
	private String tanfangType="1";// 提交给接口的类型，探访对象时为TYPE_TANFANGDUIXIANG


	/**
	 * The order matters: initView must run before getData because getData writes into cardNoET,
	 * and the engine must be initialized before recognize is called. recognize receives this
	 * activity as both context and DataCallBack, so the outcome arrives in onCardDetected.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.na_idcard_result_act);
		initView();
		getData();
		EngineManager.getInstance().initEngine(this);
		RectCardRecoManager.getInstance().setAutoFlash(true);
		RectCardRecoManager.getInstance().recognize("idcard.xml", this,this);
	}

	/**
	 * Receives the recognition outcome. On failure it logs and closes the page with no result set.
	 * On success it validates and copies the recognized items, then either returns them directly
	 * or starts the check chain chosen by type.
	 */
	@Override
	public void onCardDetected(boolean isSuccess) {
		if(isSuccess){
			CardInfo cardInfo = RectCardRecoManager.getInstance().getmCardInfo();
			// 记录身份证扫描日志
			String recgRetMsg = "scan idcard, result:";
			// The log text begins with a fixed prefix followed by each keyword and a newline; the
			// OCR text itself is not logged.
			for(RecoItem item : cardInfo.itemArray){
				recgRetMsg += item.KeyWord + "\n";
			}
			// Only each item's keyword is logged, on its own line, both to the scan log file
			// and to logcat.
			LogHelper.writeLog2File(recgRetMsg, SdcardUtils.getAppScanLogPath());
			LogHelper.e(GlobleData.TEST_TAG, "idcard result: " + recgRetMsg);

			// Items are read by position: 0 name, 1 sex, 2 ethnic group, 3 birth date, 4 address,
			// 5 card number. A list shorter than six would make get(5) throw, so it is rejected
			// with a toast and the page closes.
			if(cardInfo.itemArray.size()<6){
				Tips.instance.tipShort("扫描结果有误,请重新扫描");
				finish();
				return;
			}
			// Each OCR value is trimmed so that surrounding spaces do not reach the queries or the
			// result extras.
			idcard = cardInfo.itemArray.get(5).OCRText.trim();
			cardNoET.setText(idcard);
			name = cardInfo.itemArray.get(0).OCRText.trim();
			sex = cardInfo.itemArray.get(1).OCRText.trim();
			String tempAgeS = cardInfo.itemArray.get(3).OCRText.trim();
			// Expects at least eight characters in yyyyMMdd form. Characters 0-3, 4-5 and 6-7 are
			// joined with hyphens, so an 8-character text becomes 10 characters in yyyy-MM-dd
			// form. Shorter text is rejected like a short item list.
			if(tempAgeS.length()<8){
				Tips.instance.tipShort("扫描结果有误,请重新扫描");
				finish();
				return;
			}
			age = tempAgeS.substring(0,4)+"-"+tempAgeS.substring(4,6)+"-"+tempAgeS.substring(6,8);	//	出生日期格式化为 yyyy-MM-dd
			// The card image goes into a shared static slot instead of the result intent, so other
			// screens read it from GlobleData rather than from the extras.
			GlobleData.idcardBM = cardInfo.cardImg;
			minzu = cardInfo.itemArray.get(2).OCRText.trim();//民族
			addr = cardInfo.itemArray.get(4).OCRText.trim();//住址

			if ("男".equals(sex)) {
				sexCode = GlobleData.SEX_MAN;
			} else {
				sexCode = GlobleData.SEX_WOMEN;
			}

			// Every checked branch is asynchronous: each one returns right away, and the page
			// stays open until its callback finishes it. A type that matches none of the branches
			// does nothing, and the page stays open with no result.
			if(isNeedCheck){
				if (GlobleData.IDCARD_TYPE_JIANDANG.equals(type)) {
					// 建档 查询建档状态
					// 注意异步
					queryRenyuanState(idcard);
				}else if (GlobleData.IDCARD_TYPE_START_SERVICE.equals(type)) {
					// 建档 查询发起服务状态
					// 注意异步
					queryRenyuanState2(idcard);
				}else if(GlobleData.IDCARD_TYPE_TANGFANG_START_SERVICE.equals(type)){
					// 只校验60岁以上，不校验回访权限
					tanfangType	=	ConstantUtil.TYPE_TANFANGDUIXIANG;
					onIdcardGuochengListPage();

				}else if (GlobleData.IDCARD_TYPE_START_PEIXUN_PXS.equals(type)) {
					// 培训师 查询培训师状态
					// 注意异步
					queryRenyuanState3(idcard);
				}else if (GlobleData.IDCARD_TYPE_START_PEIXUN_JS.equals(type)) {
					// 培训 查询家属状态
					// 注意异步
					queryJiaShuState(idcard);
				}else if (GlobleData.IDCARD_TYPE_DUIXIANG_JIANDANG.equals(type)) {
					// Uses the stricter chain: after the age check, a person who is already filed
					// is stopped, and filing goes on only when they are not.
					objectJianDangForAgeJudge();  //	客户扫描身份证进行建档  校验身份证
				}else if(GlobleData.IDCARD_TYPE_TANFANG_DUIXIANG_JIANDANG.equals(type)){
					// 探访对象建档：校验等同于建档扫描身份证校验
					tanfangType		=	ConstantUtil.TYPE_TANFANGDUIXIANG;
					objectJianDangForAgeJudge();

				}else if(GlobleData.IDCARD_TYPE_GUOCHENG_LIST_PAGE.equals(type)){
					// 表情服务-服务过程件列表 扫描身份证的返回
					// 注意异步
					onIdcardGuochengListPage();
				}else if(GlobleData.IDCARD_TYPE_JIASHU_JIANDANG_DUIXIANG.equals(type)){
					//	 加数建档-建档对象
					// 	 注意异步
					onJiashuJiandangDuixiang();
				}
			}else{
				// 不校验，直接返回，//进行字段赋值，返回给上个Activity
				Intent intent = new Intent();
				// The unchecked result carries only these five extras; the ethnic group, address
				// and card image (already in GlobleData) are not included.
				intent.putExtra("idcard", idcard);
				intent.putExtra("name", name);
				intent.putExtra("sex", sex);
				intent.putExtra("age", age);
				intent.putExtra("sexCode", sexCode);
				setResult(RESULT_OK, intent);
				finish();
			}
		}else{
			// A failed recognition closes the page without calling setResult, so the caller gets
			// its default canceled result.
			LogHelper.e(GlobleData.TEST_TAG, "idcard page,scan failed ");
			finish();
		}
	}

	/**
	 * 加数建档-建档对象
	 * 不满足60岁，提示“服务对象的年龄不能小于60岁”，点击后关闭页面
	 * 满足60岁时：查询该对象是否已被建档
	 */
	private void onJiashuJiandangDuixiang(){
		// The age test compares calendar years only. Taking Y as the current year, a birth text
		// beginning with Y-60 passes and Y-59 fails, whatever the month and day. Integer.valueOf
		// throws NumberFormatException if the first four characters are not digits.
		int tempAge = Integer.valueOf(age.substring(0, 4));
        Calendar c = Calendar.getInstance();
        int nowYear=c.get(Calendar.YEAR);
        if(nowYear - tempAge< 60){
        	// Passing false makes the dialog non-cancelable; both of its buttons close the page
        	// with no result.
        	DialogUtil.showTipDialog(IdCardResultActivity.this, "服务对象的年龄不能小于60岁", "确定", "",
					false, new DlalogCallback() {

						@Override
						public void onOk() {
							finish();
						}

						@Override
						public void onCancel() {
							finish();
						}
					});
        }else{
        	// Once the age check passes, the filing state decides the outcome: a filed person is
        	// returned directly, and for anyone else the user is asked whether to file them.
        	queryJiandangStateByIdacrd2(idcard);
        }
	}
	/**
	 * 表情服务-服务过程件列表
	 * 扫描身份证后，进行校验，不满足60岁，直接提示"您暂不符合条件，无法为您服务" 返回
	 * 满足60岁，则查询建档状态
	 */
	private void onIdcardGuochengListPage(){
		// Same year-only test as onJiashuJiandangDuixiang, with a different message; for example,
		// a birth year 59 years before the current year shows the refusal dialog and closes the
		// page.
		int tempAge = Integer.valueOf(age.substring(0, 4));
        Calendar c = Calendar.getInstance();
        int nowYear=c.get(Calendar.YEAR);
        if(nowYear - tempAge< 60){
        	DialogUtil.showTipDialog(IdCardResultActivity.this, "您暂不符合条件\n无法为您服务", "确定", "",
					false, new DlalogCallback() {

						@Override
						public void onOk() {
							finish();
						}

						@Override
						public void onCancel() {
							finish();
						}
					});

        }else{
        	// Also reached from the visit-service branch, where tanfangType was set just before
        	// the call.
        	queryJiandangStateByIdacrd2(idcard);
		}
	}

	/**
	 * 扫描身份证后，进行校验，不满足60岁，直接提示"您暂不符合建档条件，无法建档" 返回(先判断年龄再判断建档状态)
	 * 满足60岁，则判断是否建档，未建档，进行建档
	 */
	private void objectJianDangForAgeJudge(){
		// Same year-only age test as the other two checks, but after it passes it calls
		// queryJiandangStateByIdCard, which refuses a person who is already filed instead of
		// returning them.
		int tempAge = Integer.valueOf(age.substring(0, 4));
        Calendar c = Calendar.getInstance();
        int nowYear=c.get(Calendar.YEAR);
        if(nowYear - tempAge< 60){
        	DialogUtil.showTipDialog(IdCardResultActivity.this, "您暂不符合建档条件\n无法建档", "确定", "",
					false, new DlalogCallback() {

						@Override
						public void onOk() {
							finish();
						}

						@Override
						public void onCancel() {
							finish();
						}
					});

        }else{
        	queryJiandangStateByIdCard(idcard);
		}
	}


	/**
	 * 先判断年龄再判断建档状态 获取北京通卡   建档主界面跳转
	 */
	private void getIdCardState(final String idcard) {
		// Looks up the card number tied to the ID number (parameter sfzh) and decides how filing
		// continues. A card number leads on to getTongCardState. No card, or a failed query, falls
		// back to the address rule, which returns an empty bjtcard.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("sfzh", idcard);
		HttpTools.post(this, HttpUrls.QUERY_IDCARD_STATE_URL, hashMap, true,
				new HttpRequestCallBack() {

					@Override
					public void onSuccess(String t, String returnMsg, int flag) {
						// 获取北京通卡号
						JSONObject json = null;
						String tongcard = "";
						// A null body, or one of five characters or fewer, is treated as no card,
						// so tongcard stays empty. The bjtcard key is only read when the parsed
						// JSON contains it.
						if (t != null && t.length() > 5) {
							json = JsonUtil.transStringToJsonobject(t);
							if (json.has("bjtcard")) {
								tongcard = JsonUtil.getStringFromJson(json,
										"bjtcard");
							}
						}
						if (TextUtils.isEmpty(tongcard)) {
							final String bjtStr=tongcard;
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// 没有北京通卡：地址为空或北京开头时直接返回，否则弹框确认是否建档
									if(TextUtils.isEmpty(addr)|| addr.startsWith("北京")){
										// 不校验，直接返回，//进行字段赋值，返回给上个Activity
										Intent intent = new Intent();
										intent.putExtra("idcard", idcard);
										intent.putExtra("bjtcard", bjtStr);
										intent.putExtra("name", name);
										intent.putExtra("sex", sex);
										intent.putExtra("age", age);
										intent.putExtra("sexCode", sexCode);
										intent.putExtra("minzu", minzu);
										intent.putExtra("addr", addr);
										// Unlike getIdCardState2, this chain always attaches
										// tanfangType, whatever its value, and never adds the
										// IDCARD_RESULT flag.
										intent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, tanfangType);
										setResult(RESULT_OK, intent);
										finish();
									}else {
										DialogUtil.showTipDialog(IdCardResultActivity.this,
												"该服务对象为外埠,是否建档?", "去建档","", true, new DlalogCallback() {

											@Override
											public void onOk() {
												// 不校验，直接返回，//进行字段赋值，返回给上个Activity
												Intent intent = new Intent();
												intent.putExtra("idcard", idcard);
												intent.putExtra("bjtcard", bjtStr);
												intent.putExtra("name", name);
												intent.putExtra("sex", sex);
												intent.putExtra("age", age);
												intent.putExtra("sexCode", sexCode);
												intent.putExtra("minzu", minzu);
												intent.putExtra("addr", addr);
												intent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, tanfangType);
												setResult(RESULT_OK, intent);
												finish();												
											}

											@Override
											public void onCancel() {
												
											}
										});
									}

								}
							});
						} else {
							final String bjtStr=tongcard;
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// 北京通存在，继续校验北京通的异常情况
									// 判断北京通的状态（注销或者无效）
									getTongCardState(bjtStr);
								}
							});
						}
					}

					@Override
					public void onFailed(int errorCode, String returnCode) {
						// 地址为空或北京开头时直接返回，否则弹框确认是否建档
						if(TextUtils.isEmpty(addr)|| addr.startsWith("北京")){
							// 不校验，直接返回，//进行字段赋值，返回给上个Activity
							Intent intent = new Intent();
							intent.putExtra("idcard", idcard);
							//将北京通卡字段 传给下个页面
							intent.putExtra("bjtcard","");// 空值
							intent.putExtra("name", name);
							intent.putExtra("sex", sex);
							intent.putExtra("age", age);
							intent.putExtra("sexCode", sexCode);
							intent.putExtra("minzu", minzu);
							intent.putExtra("addr", addr);
							intent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, tanfangType);
							setResult(RESULT_OK, intent);
							finish();
						}else {
							DialogUtil.showTipDialog(IdCardResultActivity.this,
									"该服务对象为外埠,是否建档?", "去建档","", true, new DlalogCallback() {

								@Override
								public void onOk() {
									// 不校验，直接返回，//进行字段赋值，返回给上个Activity
									Intent intent = new Intent();
									intent.putExtra("idcard", idcard);
									//将北京通卡字段 传给下个页面
									intent.putExtra("bjtcard","");// 空值
									intent.putExtra("name", name);
									intent.putExtra("sex", sex);
									intent.putExtra("age", age);
									intent.putExtra("sexCode", sexCode);
									intent.putExtra("minzu", minzu);
									intent.putExtra("addr", addr);
									intent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, tanfangType);
									setResult(RESULT_OK, intent);
									finish();
								}

								@Override
								public void onCancel() {
									
								}
							});
						}
						
					}

					@Override
					public void onConnectFailed() {
						// Only a toast is shown; the page stays open and no result is set.
						Tips.instance
								.tipShort("获取服务对象信息失败,请检查您的网络");
					}
				});

	}

	/**
	 * 获取北京通卡后返回建档结果（带建档标志）
	 */
	private void getIdCardState2(final String idcard) {
		// Follows the same branches as getIdCardState, with three differences: every returned
		// intent carries IDCARD_RESULT_SUCCESS, tanfangType is attached only when it equals
		// TYPE_TANFANGDUIXIANG, and a found card continues to getTongCardState2. It is reached
		// only after the user agrees to file the person in queryJiandangStateByIdacrd2.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("sfzh", idcard);
		HttpTools.post(this, HttpUrls.QUERY_IDCARD_STATE_URL, hashMap, true,
				new HttpRequestCallBack() {

					@Override
					public void onSuccess(String t, String returnMsg, int flag) {
						// 获取北京通卡号
						JSONObject json = null;
						String tongcard = "";
						if (t != null && t.length() > 5) {
							json = JsonUtil.transStringToJsonobject(t);
							if (json.has("bjtcard")) {
								tongcard = JsonUtil.getStringFromJson(json,
										"bjtcard");
							}
						}
						// In this branch the address rule and the dialog run straight inside the
						// HTTP callback, without being posted through runOnUiThread as the
						// card-found branch is.
						if (TextUtils.isEmpty(tongcard)) {
							// 没有北京通卡：地址为空或北京开头时直接返回，否则弹框确认是否建档
							if(TextUtils.isEmpty(addr)|| addr.startsWith("北京")){
								Intent intent = new Intent();
								intent.putExtra("idcard", idcard);
								intent.putExtra("bjtcard", "");
								intent.putExtra(GlobleData.IDCARD_RESULT, GlobleData.IDCARD_RESULT_SUCCESS);
								intent.putExtra("name", name);
								intent.putExtra("sex", sex);
								intent.putExtra("age", age);
								intent.putExtra("sexCode", sexCode);
								intent.putExtra("minzu", minzu);
								intent.putExtra("addr", addr);
								if(ConstantUtil.TYPE_TANFANGDUIXIANG.equals(tanfangType)){
									intent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, tanfangType);
								}
								setResult(RESULT_OK,intent);
								finish();
							}else {
								DialogUtil.showTipDialog(IdCardResultActivity.this,
										"该服务对象为外埠,是否建档?", "去建档","", true, new DlalogCallback() {

									@Override
									public void onOk() {
										Intent intent = new Intent();
										intent.putExtra("idcard", idcard);
										intent.putExtra("bjtcard", "");
										intent.putExtra(GlobleData.IDCARD_RESULT, GlobleData.IDCARD_RESULT_SUCCESS);
										intent.putExtra("name", name);
										intent.putExtra("sex", sex);
										intent.putExtra("age", age);
										intent.putExtra("sexCode", sexCode);
										intent.putExtra("minzu", minzu);
										intent.putExtra("addr", addr);
										if(ConstantUtil.TYPE_TANFANGDUIXIANG.equals(tanfangType)){
											intent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, tanfangType);
										}
										setResult(RESULT_OK,intent);
										finish();
									}

									@Override
									public void onCancel() { 
										
									}
								});
							}

						} else {
							// The card number is copied into a final local so that the anonymous
							// Runnable can capture it.
							final String bjtStr=tongcard;
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// 北京通存在，继续校验北京通的异常情况
									// 判断北京通的状态（注销或者无效）
									getTongCardState2(bjtStr);
								}
							});
						}
					}

					@Override
					public void onFailed(int errorCode, String returnCode) {
						// 地址为空或北京开头时直接返回，否则弹框确认是否建档
						if(TextUtils.isEmpty(addr)|| addr.startsWith("北京")){
							Intent intent = new Intent();
							intent.putExtra("idcard", idcard);
							intent.putExtra("bjtcard", "");
							intent.putExtra(GlobleData.IDCARD_RESULT, GlobleData.IDCARD_RESULT_SUCCESS);
							intent.putExtra("name", name);
							intent.putExtra("sex", sex);
							intent.putExtra("age", age);
							intent.putExtra("sexCode", sexCode);
							intent.putExtra("minzu", minzu);
							intent.putExtra("addr", addr);
							if(ConstantUtil.TYPE_TANFANGDUIXIANG.equals(tanfangType)){
								intent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, tanfangType);
							}
							setResult(RESULT_OK,intent);
							finish();
						}else {
							DialogUtil.showTipDialog(IdCardResultActivity.this,
									"该服务对象为外埠,是否建档?", "去建档","", true, new DlalogCallback() {

								@Override
								public void onOk() {
									Intent intent = new Intent();
									intent.putExtra("idcard", idcard);
									intent.putExtra("bjtcard", "");
									intent.putExtra(GlobleData.IDCARD_RESULT, GlobleData.IDCARD_RESULT_SUCCESS);
									intent.putExtra("name", name);
									intent.putExtra("sex", sex);
									intent.putExtra("age", age);
									intent.putExtra("sexCode", sexCode);
									intent.putExtra("minzu", minzu);
									intent.putExtra("addr", addr);
									if(ConstantUtil.TYPE_TANFANGDUIXIANG.equals(tanfangType)){
										intent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, tanfangType);
									}
									setResult(RESULT_OK,intent);
									finish();
								}

								@Override
								public void onCancel() {
									
								}
							});
						}
						
					}

					@Override
					public void onConnectFailed() {
						Tips.instance
								.tipShort("获取服务对象信息失败,请检查您的网络");
					}
				});

	}

	/**
	 * 根据身份证查询建档状态：已建档提示无需重复建档，未建档则获取北京通卡后建档
	 */
	private void queryJiandangStateByIdCard(final String idcard) {
		// Sends the ID number, the operator phone ConstantUtil.tel and tanfangType. Only a body
		// exactly equal to JINAGDANG_STATE_YES counts as filed; any other body, including an empty
		// one, goes on to getIdCardState.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("card", idcard);
		hashMap.put("createTel", ConstantUtil.tel);
		hashMap.put("type", tanfangType);
		HttpTools.post(this, HttpUrls.QUERY_JIANDANG_STATE_IDCARD_URL,
				hashMap, true, new HttpRequestCallBack() {

			@Override
			public void onSuccess(String t, String returnMsg, int flag) {
				if (!TextUtils.isEmpty(t)
						&& GlobleData.JINAGDANG_STATE_YES.equals(t)) {
					// 已建档
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The "already filed" dialog closes the page when confirmed; canceling
							// does nothing, so no result is ever returned from this branch.
							DialogUtil.showTipDialog(IdCardResultActivity.this,"该服务对象已建档,无需重复建档", false, new DlalogCallback() {

								@Override
								public void onOk() {
									finish();
								}

								@Override
								public void onCancel() {
								}
							});
						}
					});

				} else {
					// 未建档   根据身份证校验北京通卡状态后建档
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							getIdCardState(idcard);
						}
					});
				}

			}

			@Override
			public void onFailed(int errorCode, String returnCode) {
				// When the debug flag isShowHttpResultCode is set, the numeric error code is shown
				// in front of the server's return code; otherwise only the return code appears.
				if (GlobleData.isShowHttpResultCode) {
					Tips.instance.tipShort("查询服务对象信息失败," + errorCode + "-"
							+ returnCode);
				} else {
					Tips.instance.tipShort("查询服务对象信息失败," + returnCode);
				}
			}

			@Override
			public void onConnectFailed() {

			}
		});
	}
	/**
	 * 根据身份证查询建档状态：已建档直接返回结果，未建档询问是否建档
	 */
	private void queryJiandangStateByIdacrd2(final String idcard) {
		// Uses the same request as queryJiandangStateByIdCard but with the outcomes reversed: a
		// filed person is returned straight away, and an unfiled one is offered filing, which
		// continues through getIdCardState2.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("card", idcard);
		hashMap.put("createTel", ConstantUtil.tel);
		hashMap.put("type", tanfangType);
		HttpTools.post(this, HttpUrls.QUERY_JIANDANG_STATE_IDCARD_URL,
				hashMap, true, new HttpRequestCallBack() {

					@Override
					public void onSuccess(String t, String returnMsg, int flag) {
						if (!TextUtils.isEmpty(t)
								&& GlobleData.JINAGDANG_STATE_YES.equals(t)) {
							// 已建档   直接返回结果
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
											// This direct result always carries an empty bjtcard
											// and no IDCARD_RESULT flag, which lets the caller
											// tell an already-filed person from one who is about
											// to be filed.
											Intent intent1 = new Intent();
											intent1.putExtra("idcard",
													idcard);
											intent1.putExtra("bjtcard", "");
											intent1.putExtra("name", name);
											intent1.putExtra("sex", sex);
											intent1.putExtra("age", age);
											intent1.putExtra("sexCode", sexCode);
											intent1.putExtra("minzu",minzu);
											intent1.putExtra("addr",addr);
											setResult(RESULT_OK, intent1);
											finish();
									}
							});

						} else {
							// 未建档   询问是否建档
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									DialogUtil.showTipDialog(IdCardResultActivity.this,"该服务对象尚未建档,需要建档吗?", true, new DlalogCallback() {
											
											@Override
											public void onOk() {
												// The card lookup starts only after the user agrees;
												// canceling keeps the page open with no result.
												getIdCardState2(idcard);
												
											}
											
											@Override
											public void onCancel() {
												
												
											}
										});
									}
								});
							}

					}

					@Override
					public void onFailed(int errorCode, String returnCode) {
						if (GlobleData.isShowHttpResultCode) {
							Tips.instance.tipShort("查询服务对象信息失败," + errorCode + "-"
									+ returnCode);
						} else {
							Tips.instance.tipShort("查询服务对象信息失败," + returnCode);
						}
					}

					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("查询服务对象信息失败,请检查您的网络");
					}
				});
	}


	/**
	 * 加数建档-校验是否建档   后建档
	 */
	private void queryJiaShuState(final String idcard) {
		// Checks whether a family member is filed, using the parameter key cardid in place of
		// card. A body of "0" returns the fields at once; any other body, including null, asks
		// whether to file the person.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("createTel", ConstantUtil.tel);
		hashMap.put("cardid", idcard);
		HttpTools.post(this, HttpUrls.JIASHU_JIANDANG_EXIST_URL,
				hashMap, true, new HttpRequestCallBack() {

					@Override
					public void onSuccess(String t, String returnMsg, int flag) {
						// t 返回值 0 已建档  1 未建档
						if("0".equals(t)){
							// 已建档，直接返回
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Intent intent1 = new Intent();
									intent1.putExtra("idcard", idcard);
									intent1.putExtra("name", name);
									intent1.putExtra("sex", sex);
									intent1.putExtra("sexCode", sexCode);
									intent1.putExtra("age", age);
									setResult(RESULT_OK, intent1);
									finish();
								}
							});
						}else{
							// 弹框选择是否去建档
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									DialogUtil.showTipDialog(IdCardResultActivity.this,
											"该家属尚未建档,是否建档?", "去建档","", true, new DlalogCallback() {

										@Override
										public void onOk() {
											Intent intent1 = new Intent();
											intent1.putExtra("idcard", idcard);
											intent1.putExtra("name", name);
											intent1.putExtra("sex", sex);
											intent1.putExtra("sexCode", sexCode);
											intent1.putExtra("age", age);
											// Only the confirm path adds IDCARD_RESULT_SUCCESS;
											// canceling closes the page with no result set.
											intent1.putExtra(GlobleData.IDCARD_RESULT, GlobleData.IDCARD_RESULT_SUCCESS);
											setResult(RESULT_OK, intent1);
											finish();
										}

										@Override
										public void onCancel() {
											finish();
										}
									});

									
								}
							});
							
							
						}

					}

					@Override
					public void onFailed(int errorCode, String returnCode) {
						// The failure toast follows the same debug-flag rule as the other queries
						// and leaves the page open.
						if (GlobleData.isShowHttpResultCode) {
							Tips.instance.tipShort("查询家属信息失败," + errorCode + "-"
									+ returnCode);
						} else {
							Tips.instance.tipShort("查询家属信息失败," + returnCode);
						}
					}

					@Override
					public void onConnectFailed() {

					}
				});
	}

	/**
	 * 校验是否需要建档
	 */
	private void queryRenyuanState(String idcard) {
		// Checks a service worker's filing state for the filing flow. "0" means already filed: a
		// non-cancelable dialog is shown and either button closes the page. Any other body returns
		// the scanned fields so that the caller can go on to filing.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tel", ConstantUtil.tel);
		hashMap.put("card", idcard);
		HttpTools.post(this, HttpUrls.RENYUAN_JIANDANG_STATE_URL, hashMap,
				true, new HttpRequestCallBack() {

					@Override
					public void onSuccess(String t, String returnMsg, int flag) {
						// 0 表示已建档
						if ("0".equals(t)) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									DialogUtil.showTipDialog(IdCardResultActivity.this,
											"该服务人员已建档,无需重复建档", false, new DlalogCallback() {

												@Override
												public void onOk() {
													finish();
												}

												@Override
												public void onCancel() {
													finish();
												}
											});
								}
							});

						} else {
							// 跳到建档界面
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Intent intent = new Intent();
									intent.putExtra("idcard", idcard);
									intent.putExtra("name", name);
									intent.putExtra("sex", sex);
									intent.putExtra("sexCode", sexCode);
									intent.putExtra("age", age);
									setResult(RESULT_OK, intent);
									finish();
								}
							});
						}

					}

					@Override
					public void onFailed(int errorCode, String returnCode) {
						if (GlobleData.isShowHttpResultCode) {
							Tips.instance.tipShort("查询服务人员信息失败,"
									+ errorCode + "-" + returnCode);
						} else {
							Tips.instance.tipShort("查询服务人员信息失败,"
									+ returnCode);
						}
					}

					@Override
					public void onConnectFailed() {

					}
				});
	}

	/**
	 * 发起服务前校验服务人员是否已建档
	 */
	private void queryRenyuanState2(final String idcard) {
		// Takes the opposite view from queryRenyuanState: a filed worker ("0") is returned
		// directly so the service can start, and an unfiled one is offered filing. Accepting
		// returns the fields with IDCARD_RESULT_SUCCESS, and declining closes the page.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tel", ConstantUtil.tel);
		hashMap.put("card", idcard);
		HttpTools.post(this, HttpUrls.RENYUAN_JIANDANG_STATE_URL, hashMap, true,
				new HttpRequestCallBack() {

					@Override
					public void onSuccess(String t, String returnMsg, int flag) {
						// 0 表示已建档
						if ("0".equals(t)) {
							// 直接返回结果
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Intent intent = new Intent();
									intent.putExtra("idcard", idcard);
									intent.putExtra("name", name);
									intent.putExtra("sex", sex);
									intent.putExtra("sexCode", sexCode);
									intent.putExtra("age", age);
									setResult(RESULT_OK, intent);
									finish();
								}
							});
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									DialogUtil.showTipDialog(IdCardResultActivity.this,
											"该服务人员尚未建档,需要建档吗?", true, new DlalogCallback() {

												@Override
												public void onOk() {
													Intent intent1 = new Intent();
													intent1.putExtra("idcard", idcard);
													intent1.putExtra("name", name);
													intent1.putExtra("sex", sex);
													intent1.putExtra("sexCode", sexCode);
													intent1.putExtra("age", age);
													intent1.putExtra(GlobleData.IDCARD_RESULT, GlobleData.IDCARD_RESULT_SUCCESS);
													setResult(RESULT_OK, intent1);
													finish();
												}

												@Override
												public void onCancel() {
													finish();
												}
											});
								}
							});

						}

					}

					@Override
					public void onFailed(int errorCode, String returnCode) {
						if (GlobleData.isShowHttpResultCode) {
							Tips.instance.tipShort("查询服务人员信息失败,"
									+ errorCode + "-" + returnCode);
						} else {
							Tips.instance.tipShort("查询服务人员信息失败,"
									+ returnCode);
						}
					}

					@Override
					public void onConnectFailed() {

					}
				});
	}

	/**
	 * 校验是否需要建档
	 */
	private void queryRenyuanState3(String idcard) {
		// Runs the same request and follows the same branches as queryRenyuanState2; it is chosen
		// for the trainer launch type.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tel", ConstantUtil.tel);
		hashMap.put("card", idcard);
		HttpTools.post(this, HttpUrls.RENYUAN_JIANDANG_STATE_URL, hashMap,
				true, new HttpRequestCallBack() {

					@Override
					public void onSuccess(String t, String returnMsg, int flag) {
						// 0 表示已建档
						if ("0".equals(t)) {
							// 直接返回结果
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Intent intent1 = new Intent();
									intent1.putExtra("idcard", idcard);
									intent1.putExtra("name", name);
									intent1.putExtra("sex", sex);
									intent1.putExtra("sexCode", sexCode);
									intent1.putExtra("age", age);
									setResult(RESULT_OK, intent1);
									finish();
								}
							});
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									DialogUtil.showTipDialog(IdCardResultActivity.this,
											"该服务人员尚未建档,需要建档吗?", true, new DlalogCallback() {

												@Override
												public void onOk() {
													Intent intent1 = new Intent();
													intent1.putExtra("idcard", idcard);
													intent1.putExtra("name", name);
													intent1.putExtra("sex", sex);
													intent1.putExtra("sexCode", sexCode);
													intent1.putExtra("age", age);
													// 带上建档标志返回
													intent1.putExtra(GlobleData.IDCARD_RESULT, GlobleData.IDCARD_RESULT_SUCCESS);
													setResult(RESULT_OK, intent1);
													finish();
												}

												@Override
												public void onCancel() {
													finish();
												}
											});

									
								}
							});
						}

					}

					@Override
					public void onFailed(int errorCode, String returnCode) {
						if (GlobleData.isShowHttpResultCode) {
							Tips.instance.tipShort("查询服务人员信息失败,"
									+ errorCode + "-" + returnCode);
						} else {
							Tips.instance.tipShort("查询服务人员信息失败,"
									+ returnCode);
						}
					}

					@Override
					public void onConnectFailed() {

					}
				});
	}

	/**
	 * 检测北京通的状态（注销或者无效）
	 */
	private void getTongCardState(final String tongCard) {
		// Checks the state of the card number found by getIdCardState. On success the decision
		// rests on returnMsg, not on the body t: NOT_BEIJING asks before filing, and any other
		// message returns the result at once. Failures are split by returnCode.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("bjtCard", tongCard);
		HttpTools.post(this, HttpUrls.QUERY_TONGCARD_STATE_URL, hashMap, true,
				new HttpRequestCallBack() {

					@Override
					public void onSuccess(String t, String returnMsg, int flag) {
						if (GlobleData.TONGCARD_STATE_NOT_BEIJING.equals(returnMsg)) {// 北京通存在但属于其他地方的北京通
								// 弹框询问是否建档
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										DialogUtil.showTipDialog(IdCardResultActivity.this,
												"该服务对象为外埠,是否建档?", "去建档","", true, new DlalogCallback() {

													@Override
													public void onOk() {
														// 不校验，直接返回，//进行字段赋值，返回给上个Activity
														Intent intent = new Intent();
														intent.putExtra("idcard", idcard);
														intent.putExtra("bjtcard", tongCard);
														intent.putExtra("name", name);
														intent.putExtra("sex", sex);
														intent.putExtra("age", age);
														intent.putExtra("sexCode", sexCode);
														intent.putExtra("minzu", minzu);
														intent.putExtra("addr", addr);
														// The visit-type extra on this path is filled from
														// tanfangType.
														intent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, tanfangType);
														setResult(RESULT_OK, intent);
														finish();
													}

													@Override
													public void onCancel() {
														
													}
												});
									}
								});



						} else {// 直接进入建档界面
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// This direct result passes back the card number that was
									// found, along with every scanned field and tanfangType.
									Intent intent1 = new Intent();
									intent1.putExtra("idcard", idcard);
									intent1.putExtra("bjtcard", tongCard);
									intent1.putExtra("name", name);
									intent1.putExtra("sex", sex);
									intent1.putExtra("age", age);
									intent1.putExtra("sexCode", sexCode);
									intent1.putExtra("minzu", minzu);
									intent1.putExtra("addr", addr);
									intent1.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, tanfangType);
									setResult(RESULT_OK, intent1);
									finish();
								}
							});
						}
					}

					@Override
					public void onFailed(int errorCode, String returnCode) {
						// NOT_EXIST applies the same address rule as getIdCardState with an empty
						// bjtcard, but these intents leave out the tanfangType extra that the
						// success branch includes.
						if (GlobleData.TONGCARD_STATE_NOT_EXIST.equals(returnCode)) { // 北京通未创建
							if(TextUtils.isEmpty(addr)|| addr.startsWith("北京")){
								Intent intent1 = new Intent();
								intent1.putExtra("idcard", idcard);
								intent1.putExtra("bjtcard", "");
								intent1.putExtra("name", name);
								intent1.putExtra("sex", sex);
								intent1.putExtra("age", age);
								intent1.putExtra("sexCode", sexCode);
								intent1.putExtra("minzu", minzu);
								intent1.putExtra("addr", addr);
								setResult(RESULT_OK, intent1);
								finish();
							}else {
								
							DialogUtil.showTipDialog(IdCardResultActivity.this,
									"该服务对象为外埠,是否建档?", "去建档","", true, new DlalogCallback() {

										@Override
										public void onOk() {
											// 不校验，直接返回，//进行字段赋值，返回给上个Activity
											Intent intent1 = new Intent();
											intent1.putExtra("idcard", idcard);
											intent1.putExtra("bjtcard", "");
											intent1.putExtra("name", name);
											intent1.putExtra("sex", sex);
											intent1.putExtra("age", age);
											intent1.putExtra("sexCode", sexCode);
											intent1.putExtra("minzu", minzu);
											intent1.putExtra("addr", addr);
											setResult(RESULT_OK, intent1);
											finish();
										}

										@Override
										public void onCancel() {
											
										}
									});
							}

						} else if (GlobleData.TONGCARD_STATE_NOT_VALID.equals(returnCode)) {
							// 弹出框 北京通号码无效
							DialogUtil.showTipDialog(IdCardResultActivity.this,
									"该服务对象的北京通卡无效或已经被注销",
									false, new DlalogCallback() {

										@Override
										public void onOk() {

										}

										@Override
										public void onCancel() {
										}
									});
						} else if (GlobleData.TONGCARD_STATE_DIED.equals(returnCode)) {
							// 弹出框 北京通卡处于无效状态
							DialogUtil.showTipDialog(IdCardResultActivity.this,
									"该服务对象的北京通卡处于无效状态,无法建档",
									false, new DlalogCallback() {

										@Override
										public void onOk() {

										}

										@Override
										public void onCancel() {
										}
									});
						} else {
							// 查询北京通卡信息失败
							Tips.instance.tipShort("获取北京通卡状态失败,"
									+ errorCode + "-" + returnCode);
						}

					}

					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("获取北京通卡状态失败,请检查您的网络");
					}
				});

	}

	/**
	 * 检测北京通的状态（注销或者无效）第二次校验
	 */
	private void getTongCardState2(final String tongCard) {
		// Mirrors getTongCardState on the second filing path. Each returned intent also carries
		// IDCARD_RESULT_SUCCESS, and tanfangType is attached only when it equals
		// TYPE_TANFANGDUIXIANG. tanfangType is never null here, because it starts as "1" and is
		// only ever assigned a constant.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("bjtCard", tongCard);
		HttpTools.post(this, HttpUrls.QUERY_TONGCARD_STATE_URL, hashMap, true,
				new HttpRequestCallBack() {

					@Override
					public void onSuccess(String t, String returnMsg, int flag) {
						if (GlobleData.TONGCARD_STATE_NOT_BEIJING
								.equals(returnMsg)) {
                            // 北京通存在但属于其他地方的北京通
								// 弹框询问是否建档
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										DialogUtil.showTipDialog(IdCardResultActivity.this,
												"该服务对象为外埠,是否建档?", "去建档","", true, new DlalogCallback() {
												@Override
												public void onOk() {
													// 不校验，直接返回，//进行字段赋值，返回给上个Activity
													Intent intent1 = new Intent();
													intent1.putExtra("idcard", idcard);
													intent1.putExtra("bjtcard", tongCard);
													intent1.putExtra(GlobleData.IDCARD_RESULT, GlobleData.IDCARD_RESULT_SUCCESS);
													intent1.putExtra("name", name);
													intent1.putExtra("sex", sex);
													intent1.putExtra("age", age);
													intent1.putExtra("sexCode", sexCode);
													intent1.putExtra("minzu", minzu);
													intent1.putExtra("addr", addr);
													if (tanfangType
															.equals(ConstantUtil.TYPE_TANFANGDUIXIANG)) {
														intent1.putExtra(
																GlobleData.TANFANG_OBJECT_JIANDANG_TYPE,
																tanfangType);
													}
													setResult(RESULT_OK, intent1);
													finish();
												}
												@Override
												public void onCancel() {
												}
											});
									}
								});


						} else {
							// 直接进入建档界面
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent intent1 = new Intent();
									intent1.putExtra("idcard", idcard);
									intent1.putExtra("bjtcard", tongCard);
									intent1.putExtra(GlobleData.IDCARD_RESULT, GlobleData.IDCARD_RESULT_SUCCESS);
									intent1.putExtra("name", name);
									intent1.putExtra("sex", sex);
									intent1.putExtra("age", age);
									intent1.putExtra("sexCode", sexCode);
									intent1.putExtra("minzu", minzu);
									intent1.putExtra("addr", addr);
									if (tanfangType
											.equals(ConstantUtil.TYPE_TANFANGDUIXIANG)) {
										intent1.putExtra(
												GlobleData.TANFANG_OBJECT_JIANDANG_TYPE,
												tanfangType);
									}
									setResult(RESULT_OK, intent1);
									finish();
								}
							});
						}
					}

					@Override
					public void onFailed(int errorCode, String returnCode) {
						if (GlobleData.TONGCARD_STATE_NOT_EXIST
								.equals(returnCode)) { // 北京通未创建
							// Here too, an empty address or one starting with 北京 skips the
							// confirmation dialog when no card exists.
							if(TextUtils.isEmpty(addr)|| addr.startsWith("北京")){
								Intent intent1 = new Intent();
								intent1.putExtra("idcard", idcard);
								intent1.putExtra("bjtcard", "");
								intent1.putExtra(GlobleData.IDCARD_RESULT, GlobleData.IDCARD_RESULT_SUCCESS);
								intent1.putExtra("name", name);
								intent1.putExtra("sex", sex);
								intent1.putExtra("age", age);
								intent1.putExtra("sexCode", sexCode);
								intent1.putExtra("minzu", minzu);
								intent1.putExtra("addr", addr);
								if(tanfangType.equals(ConstantUtil.TYPE_TANFANGDUIXIANG)){
									intent1.putExtra(	GlobleData.TANFANG_OBJECT_JIANDANG_TYPE	, tanfangType	);

								}
								setResult(RESULT_OK, intent1);
								finish();
							}else {
								// 弹框询问是否建档
							DialogUtil.showTipDialog(IdCardResultActivity.this,
									"该服务对象为外埠,是否建档?", "去建档","", true, new DlalogCallback() {

										@Override
										public void onOk() {
											// 不校验，直接返回，//进行字段赋值，返回给上个Activity
											Intent intent1 = new Intent();
											intent1.putExtra("idcard", idcard);
											intent1.putExtra("bjtcard", "");
											intent1.putExtra(GlobleData.IDCARD_RESULT, GlobleData.IDCARD_RESULT_SUCCESS);
											intent1.putExtra("name", name);
											intent1.putExtra("sex", sex);
											intent1.putExtra("age", age);
											intent1.putExtra("sexCode", sexCode);
											intent1.putExtra("minzu", minzu);
											intent1.putExtra("addr", addr);
											if(tanfangType.equals(ConstantUtil.TYPE_TANFANGDUIXIANG)){
												intent1.putExtra(	GlobleData.TANFANG_OBJECT_JIANDANG_TYPE	, tanfangType	);

											}
											setResult(RESULT_OK, intent1);
											finish();
										}

										@Override
										public void onCancel() {
											
										}
									});
							}


						} else if (GlobleData.TONGCARD_STATE_NOT_VALID
								.equals(returnCode)) { // 弹出框 北京通号码无效
							DialogUtil.showTipDialog(IdCardResultActivity.this,
									"该服务对象的北京通卡无效或已经被注销",
									false, new DlalogCallback() {

										@Override
										public void onOk() {

										}

										@Override
										public void onCancel() {
										}
									});
						} else if (GlobleData.TONGCARD_STATE_DIED
								.equals(returnCode)) { // 弹出框 北京通卡处于无效状态
							DialogUtil.showTipDialog(IdCardResultActivity.this,
									"该服务对象的北京通卡处于无效状态,无法建档",
									false, new DlalogCallback() {

										@Override
										public void onOk() {

										}

										@Override
										public void onCancel() {
										}
									});
						} else {
							// 查询北京通卡信息失败
							Tips.instance.tipShort("获取北京通卡状态失败,"
									+ errorCode + "-" + returnCode);
						}

					}

					@Override
					public void onConnectFailed() {
						Tips.instance.tipShort("获取北京通卡状态失败,请检查您的网络");
					}
				});

	}

	/**
	 * Reads the launch extras. Each extra is optional, so a missing type leaves it null and a
	 * missing check flag leaves isNeedCheck false, which makes onCardDetected return results
	 * without any query.
	 */
	private void getData() {
		Intent intent = getIntent();
		if (intent.hasExtra(GlobleData.TONG_CARD_NO)) {
			String tongCardNo = intent.getStringExtra(GlobleData.ID_CARD_NO);
			cardNoET.setText(tongCardNo);
		}
		if (intent.hasExtra(GlobleData.IDCARD_TYPE)) {
			// Every typed branch compares the constant against type with equals, so a null type
			// matches none of them instead of throwing.
			type = intent.getStringExtra(GlobleData.IDCARD_TYPE);// 进入类别 为确定扫描回来的结果做结果处理
		}
		if (intent.hasExtra(GlobleData.IS_NEED_CHECK)) {
			this.isNeedCheck = intent.getBooleanExtra(GlobleData.IS_NEED_CHECK, false);
		}
	}

	/**
	 * Looks up the views and wires the back area and the OK button; the back area closes the page
	 * without setting a result.
	 */
	private void initView() {
		backLL = (LinearLayout) findViewById(R.id.ll_back);
		titleTV = (TextView) findViewById(R.id.tv_title);
		titleTV.setText("身份证号");
		backLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cardNoET = (TextView) findViewById(R.id.et_tongcard_no);
		nameET = (TextView) findViewById(R.id.et_name);
		sexET = (TextView) findViewById(R.id.et_sex);
		ageET = (TextView) findViewById(R.id.et_age);
		okTV = (TextView) findViewById(R.id.tv_ok);
		reScanTV = (TextView) findViewById(R.id.tv_re_scan);
		cardIV = (ImageView) findViewById(R.id.iv_card);
		okTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only runs of two spaces are removed: "A  B" becomes "AB", while "A B" and "A
				// B" (three spaces) become "A B". A single space is kept.
				idcard = cardNoET.getText().toString().replace("  ", "");
				name = nameET.getText().toString().replace("  ", "");
				sex = sexET.getText().toString().replace("  ", "");
				age = ageET.getText().toString().replace("  ", "");
				// 区分建档和发服务的结果返回
				if (isNeedCheck) {
					if (GlobleData.IDCARD_TYPE_JIANDANG.equals(type)) {
						// 建档 查询建档状态
						// 注意异步
						queryRenyuanState(idcard);
					} else if (GlobleData.IDCARD_TYPE_START_SERVICE
							.equals(type)) {
						// 建档 查询发起服务状态
						// 注意异步
						queryRenyuanState2(idcard);
					}
				} else {
					// 不校验，直接返回，//进行字段赋值，返回给上个Activity
					Intent intent = new Intent();
					intent.putExtra("idcard", idcard);
					// The unchecked manual result always labels itself IDCARD_TYPE_JIANDANG and
					// passes whatever sexCode was last set, which is null if no scan has
					// completed.
					intent.putExtra(GlobleData.IDCARD_TYPE,
							GlobleData.IDCARD_TYPE_JIANDANG);
					intent.putExtra("name", name);
					intent.putExtra("sex", sex);
					intent.putExtra("sexCode", sexCode);
					intent.putExtra("age", age);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});

	}

	/**
	 * Any result other than RESULT_OK is dropped before super is called. For request code 2 the
	 * activity passes RESULT_OK on without data and closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK != resultCode) {
			return;
		}
		if (REQUEST_CODE_JIANDANG_RESULT == requestCode) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
    public void onCameraDenied() {
		
	}

	/**
	 * super.onKeyDown runs first, then the back key closes the page with no result set. Returning
	 * true for every key marks all key events as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			LogHelper.e(GlobleData.TEST_TAG, "idcard page,on back_1 ");
			finish();
		}
		return true;
	}
}
