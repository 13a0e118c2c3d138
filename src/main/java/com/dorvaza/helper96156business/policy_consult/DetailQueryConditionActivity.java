/*
 * Lets the user choose a card consumption type, a POS terminal code and a start and end date, then
 * opens a results screen with those four values as String extras. The int extra "type" chooses the
 * mode. With 1 it opens DetailQueryResultActivity, with dates defaulting to
 * DateUtil.getLastMonthDate through today. Any other value opens MonthYearQueryResultActivity with
 * type 2, and both dates default to today. The type and POS choices come from list dialogs built
 * by showDialogFrame. The POS list is fetched once on a background thread into numList, and the
 * Handler binds it to the dialog list on the main thread.
 */
package com.dorvaza.helper96156business.policy_consult;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.DateUtil;
import com.dorvaza.helper96156business.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 政策咨询-交易查询-交易明细查询条件选择
 */
public class DetailQueryConditionActivity extends Activity {

	/*** 1-交易明细 2-日报***/
	private int type;
	private EditText etStart;
	private EditText etEnd;
	private Button queryBtn;
	private ImageView ivBack;
	private TextView tvTitle;
	private LinearLayout typeLayout;
	private LinearLayout numLayout;
	private TextView tvType;
	private TextView tvNum;
	private Dialog typeDialog;
	private Dialog numDialog;
	private SelectAdapter adatper;
	private List<String> typeList;
	/**
	 * Holds POS codes with "全部" first. It stays empty until a fetch parses successfully, and empty
	 * is how showSelectDialog knows to fetch.
	 */
	private List<String> numList;
	/**
	 * Reassigned each time the POS dialog opens, so the Handler binds numList to the most recently
	 * created dialog list.
	 */
	private ListView listViewNum;
	/**
	 * Message 0 means numList is ready to show. It is posted both by the fetch thread and by
	 * showSelectDialog when the list is already filled.
	 */
	private Handler handler;
	private int curYear;// 当前年
	private int curDays;
	private int curMonth;// 当前月
	private int curDay;// 当前日

	/**
	 * initView must run before addListener, because the listeners are attached to the views it
	 * looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_query_condition);
		initView();
		addListener();
		initHanlder();
	}

	@SuppressLint("HandlerLeak")
	private void initHanlder() {
		// Created on the main thread, so handleMessage runs there and can touch listViewNum even
		// though the fetch thread posts the message.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// Builds a new adapter over numList itself, so it shows every code the fetch
					// thread added before posting.
					SelectAdapter adapter = new SelectAdapter(DetailQueryConditionActivity.this, numList);
					listViewNum.setAdapter(adapter);
				}
			}
		};
	}

	private void addListener() {
		queryBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The labels are sent exactly as shown, so if nothing was picked they carry
				// whatever text the views currently hold.
				String consType = tvType.getText().toString();
				String posCode = tvNum.getText().toString();
				String startTime = etStart.getText().toString();
				String endTime = etEnd.getText().toString();

				Log.i("params", consType + "..." + posCode + "..." + startTime + "..." + endTime + "...");

				// String order matches date order only because both dates are zero-padded
				// year-month-day text; for example "-09-" sorts before "-10-" only thanks to the
				// leading zero. Equal start and end dates pass.
				if (startTime.compareTo(endTime) <= 0) {

					// Any type other than 1 takes the daily-report path and always passes type 2
					// to the result screen.
					if (type == 1) {
						Intent intent = new Intent(DetailQueryConditionActivity.this, DetailQueryResultActivity.class);
						intent.putExtra("consType", consType);
						intent.putExtra("posCode", posCode);
						intent.putExtra("startTime", startTime);
						intent.putExtra("endTime", endTime);
						startActivity(intent);
					} else {
						Intent intent = new Intent(DetailQueryConditionActivity.this, MonthYearQueryResultActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("consType", consType);
						intent.putExtra("posCode", posCode);
						intent.putExtra("startTime", startTime);
						intent.putExtra("endTime", endTime);
						startActivity(intent);
					}
				} else {
					// A start date after the end date blocks navigation, and nothing else is
					// validated.
					Toast.makeText(DetailQueryConditionActivity.this, "请选择正确查询时间", Toast.LENGTH_SHORT).show();
				}

			}

		});
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tag 0 opens the consumption-type list and tag 1 opens the POS list in showSelectDialog.
		typeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectDialog(0);

			}
		});
		numLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectDialog(1);

			}
		});
		// 起始时间 选择
		etStart.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on ACTION_UP, and returning true consumes every touch. The EditText's
				// own touch handling never runs, so its text changes only through the picker.
				if (event.getAction() == MotionEvent.ACTION_UP) {

					String st = etStart.getText().toString();
					// Expects yyyy-MM-dd text: year at 0-4, month at 5-7, day at 8-10. Other text
					// falls back to today. A leading zero is stripped first, e.g. "08" parses as 8.
					if (!st.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}.*")) {
						// The fallback text is parsed with the same offsets, so
						// DateUtil.getFormatDateTime must also start with a four-digit year,
						// two-digit month and two-digit day.
						st = DateUtil.getFormatDateTime(System.currentTimeMillis());
					}
					int curStYear = Integer.parseInt(st.substring(0, 4));
					String cmonth = st.substring(5, 7);
					int curStMonth = cmonth.startsWith("0") ? Integer.parseInt(st.substring(6, 7)) : Integer.parseInt(cmonth);
					String cday = st.substring(8, 10);
					int curStDay = cday.startsWith("0") ? Integer.parseInt(st.substring(9, 10)) : Integer.parseInt(cday);
					showPickerDialog(0, curStYear, curStMonth, curStDay);
				}
				return true;
			}
		});
		// 结束时间 选择
		etEnd.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {

					String ed = etEnd.getText().toString();
					// Same parsing as the start field, but the result goes to picker tag 1, which
					// writes to etEnd.
					if (!ed.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}.*")) {
						ed = DateUtil.getFormatDateTime(System.currentTimeMillis());
					}
					int curEdYear = Integer.parseInt(ed.substring(0, 4));
					String cmonth = ed.substring(5, 7);
					int curEdMonth = cmonth.startsWith("0") ? Integer.parseInt(ed.substring(6, 7)) : Integer.parseInt(cmonth);
					String cday = ed.substring(8, 10);
					int curEdDay = cday.startsWith("0") ? Integer.parseInt(ed.substring(9, 10)) : Integer.parseInt(cday);
					showPickerDialog(1, curEdYear, curEdMonth, curEdDay);
				}
				return true;
			}
		});

	}

	private void initView() {
		queryBtn = (Button) findViewById(R.id.btn_query_detail);
		ivBack = (ImageView) findViewById(R.id.iv_back_detail);
		tvTitle = (TextView) findViewById(R.id.tv_title_detail_condition);
		etStart = (EditText) findViewById(R.id.et_st_detail);
		etEnd = (EditText) findViewById(R.id.et_et_detail);
		typeLayout = (LinearLayout) findViewById(R.id.ll_type_detail);
		numLayout = (LinearLayout) findViewById(R.id.ll_num_detail);
		tvType = (TextView) findViewById(R.id.tv_type_detail);
		tvNum = (TextView) findViewById(R.id.tv_num_detail);

		// A missing extra gives 0, which falls into the daily-report branch.
		type = getIntent().getIntExtra("type", 0);
		long times = System.currentTimeMillis();
		if (type == 1) {
			tvTitle.setText("交易明细查询");
			etStart.setText(DateUtil.getLastMonthDate());
			etEnd.setText(DateUtil.getFormatDateTime(times));
		} else {
			tvTitle.setText("交易查询-日报");
			etStart.setText(DateUtil.getFormatDateTime(times));
			etEnd.setText(DateUtil.getFormatDateTime(times));

		}
		typeList = new ArrayList<>();
		typeList.add("全部");
		typeList.add("养老卡电子券");
		typeList.add("养老卡银行账户");
		typeList.add("他行卡");
		// Left empty so that the first POS dialog triggers the fetch.
		numList = new ArrayList<>();

	}

	/**
	 * 显示选择对话框
	 * 
	 * @param tag
	 *            0-养老卡消费类型 1-POS机
	 */
	private void showSelectDialog(int tag) {

		if (tag == 0) {

			// Each open builds a new dialog and adapter and overwrites the previous typeDialog
			// reference.
			typeDialog = showDialogFrame(R.layout.dialog_select_type);
			ListView lv = (ListView) typeDialog.findViewById(R.id.lv_dialog_select);
			lv.setAdapter(new SelectAdapter(this, typeList));

			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes typeList directly because this dialog's adapter wraps that
					// same list.
					if (typeDialog != null && typeDialog.isShowing()) {
						typeDialog.dismiss();
					}

					String stype = typeList.get(position);
					tvType.setText(stype);
				}
			});

		} else {

			// Reuses the type-selection layout and only changes its title.
			numDialog = showDialogFrame(R.layout.dialog_select_type);
			TextView tvTitle = (TextView) numDialog.findViewById(R.id.tv_title_select);
			tvTitle.setText("Pos机编号");
			listViewNum = (ListView) numDialog.findViewById(R.id.lv_dialog_select);

			listViewNum.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (numDialog != null && numDialog.isShowing()) {
						numDialog.dismiss();
					}

					String stype = numList.get(position);
					tvNum.setText(stype);
				}
			});

			// If a fetch failed or returned nothing, the list stays empty, so the next open tries
			// again. Otherwise the cached codes are bound at once through the Handler.
			if (numList.size() == 0) {
				// 获取 pos机列表
				search_GetPosArrInter();
			} else {
				handler.sendEmptyMessage(0);
			}

		}

	}

	/**
	 * 获取 pos机列表
	 */
	private void search_GetPosArrInter() {

		// Network work runs on a plain thread, and its results reach the UI only through the
		// Handler.
		new Thread() {
			public void run() {

				List<NameValuePair> valuePairs = new ArrayList<>();

				// arg0 carries the phone number and is used only by the old-server call. The new
				// server gets residenceStreetId instead.
				BasicNameValuePair pairTel = new BasicNameValuePair("arg0", ConstantUtil.tel);
				valuePairs.add(pairTel);
				String result = "";
				if(HttpUrls.isNewServer) {
					HashMap<String, String> params=new HashMap<>();
					//商户号
					params.put("residenceStreetId", ConstantUtil.providerCode);
					result = HttpTools.postForResult(HttpUrls.FUWU_FENXI_JIAOYI_POS_URL,params);

				}else{
					result = LoadData.loadData("Search_GetPosArr", valuePairs);
				}
				LogHelper.e(GlobalData.TEST_TAG, "Search_GetPosArr,result:" + result);

				// An empty result skips parsing and posts nothing, so the dialog list stays
				// unbound and numList stays empty.
				if (!"".equals(result)) {
					try {
						JSONObject job = new JSONObject(result);
						JSONArray jsonArray = null;
						if(HttpUrls.isNewServer){
							jsonArray = job.getJSONArray("strResult");

						}else{
							// The old server returns strResult as a string holding escaped JSON.
							// All backslashes are stripped before that string is parsed, and its
							// rows sit under "data".
							String sJSON = job.getString("strResult").replaceAll("\\\\", "");
							JSONObject jsonObject = new JSONObject(sJSON);
							 jsonArray = jsonObject.getJSONArray("data");
						}

						// Added only after the array was found, so it stays first. A JSONException
						// partway through keeps it and the rows read so far, but posts nothing.
						numList.add("全部");
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonE = jsonArray.getJSONObject(i);

							if(HttpUrls.isNewServer){
								// New-server rows give the code as xbsNumber, old-server rows as
								// xbsCode, and only that string is kept.
								String xbsCode = jsonE.getString("xbsNumber");
								numList.add(xbsCode);

							}else{
								jsonE.getString("posID");
								String xbsCode = jsonE.getString("xbsCode");
								numList.add(xbsCode);}

						}
						handler.sendEmptyMessage(0);
					} catch (JSONException e) {
						e.printStackTrace();

					}
				}

			}
		}.start();

	}

	/**
	 * Shows a list of strings with one TextView per row, and reuses row views through a ViewHolder
	 * kept in the view tag.
	 */
	private class SelectAdapter extends BaseAdapter {

		private Context context;
		private ViewHolder holder;
		private LayoutInflater inflater;
		private List<String> list;

		public SelectAdapter(Context context, List<String> list) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row index, not the label, so the click handlers read labels from their
			// own lists by position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_select_dialog, null);
				holder.tvSelect = (TextView) convertView.findViewById(R.id.tv_item);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String stype = list.get(position);

			holder.tvSelect.setText(stype);

			return convertView;
		}

		private class ViewHolder {
			private TextView tvSelect;
		}

	}

	/**
	 * tag 0 writes the result to etStart and any other tag writes to etEnd. The month comes in
	 * 1-based and is shifted to DatePicker's 0-based month.
	 */
	private void showPickerDialog(int tag, int curStYear, int curStMonth, int curStDay) {

		final Dialog mDateTimeDialog = showDialogFrame(R.layout.dailog_date_select);
		final DatePicker mDatePicker = (DatePicker) mDateTimeDialog.findViewById(R.id.datePick);
		Button btnOk = (Button) mDateTimeDialog.findViewById(R.id.btn_ok_date_dialog);

		mDatePicker.updateDate(curStYear, curStMonth - 1, curStDay);
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing focus commits any value still being typed into the picker's fields
				// before it is read.
				mDatePicker.clearFocus();

				int curYear = mDatePicker.getYear();// getYear()
				// mDatePicker.getMonth() 从0开始，需要+1
				int curMonth = mDatePicker.getMonth() + 1;
				int curDay = mDatePicker.getDayOfMonth();
				StringBuffer sb = new StringBuffer();
				sb.append(curYear + "-");

				// Zero-pads month and day, e.g. month 3 and day 7 become "-03-07". That is the
				// layout the touch listeners parse and the query check compares.
				if (curMonth < 10) {
					sb.append("0" + curMonth + "-");
				} else
					sb.append(curMonth + "-");

				if (curDay < 10) {
					sb.append("0" + curDay);
				} else
					sb.append(curDay);

				if (tag == 0)
					etStart.setText(sb.toString());
				else
					etEnd.setText(sb.toString());

				mDateTimeDialog.dismiss();

			}

		});

	}

	/**
	 * Returns the dialog already showing, so callers look up and wire its views afterwards. For
	 * example, on a 1080x1920 display it is 918 wide and 960 tall.
	 */
	@SuppressWarnings("deprecation")
	private Dialog showDialogFrame(int resId) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(resId);
		dialog.setCanceledOnTouchOutside(true);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		// 获取屏幕宽高
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = (int) (d.getHeight() * 0.5);// 高度设置为屏幕的0.5
		lp.width = (int) (d.getWidth() * 0.85);// 宽度设置为屏幕的0.85
		// Changes to the attributes take effect only once they are set back, which happens here
		// before show.
		dialogWindow.setAttributes(lp);
		dialog.show();

		return dialog;

	}

}
