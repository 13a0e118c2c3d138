/*
 * Builds a screen that collects the conditions for a monthly or yearly transaction query and opens
 * MonthYearQueryResultActivity with them. The intent's "type" extra picks the mode, and that
 * choice drives the title, the date format in the time field, which date picker columns stay
 * visible and the extra key used for the time. Two rows open list dialogs: a fixed list of query
 * types and a list of POS numbers. The POS list is fetched once on a background thread and handed
 * to the main thread through a Handler. A date picker dialog writes its result back into the time
 * field as text, and the next picker click parses that text again.
 */
package com.dorvaza.helper96156business.policy_consult;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

public class MonthYearQueryConditionActivity extends Activity {

	private LinearLayout typeLayout;
	private LinearLayout numLayout;
	private TextView tvType;
	private TextView tvNum;
	private TextView tvTimeTag;
	private EditText etTime;
	private Button queryBtn;
	/**
	 * typeList holds four fixed labels; numList starts empty and is filled by the fetch, with "全部"
	 * always added first.
	 */
	private List<String> typeList;
	private List<String> numList;
	/**
	 * Kept in fields so the item-click listeners can dismiss the dialog that is showing; each open
	 * builds a new dialog and replaces the reference.
	 */
	private Dialog typeDialog;
	private Dialog numDialog;
	/**
	 * Points at the list view inside the most recently opened POS dialog, which is where the
	 * handler attaches its adapter.
	 */
	private ListView listViewNum;
	private SelectAdapter adapter;
	private Handler handler;
	private int type;// 判断 是 月查还是年查；
	private ImageView ivBack;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_year_query_condition);
		initView();
		addListener();
		// Clicks are only dispatched after onCreate returns, so the handler exists before any
		// dialog can post to it.
		initHanlder();
	}

	private void initHanlder() {
		// Created on the main thread, so handleMessage runs there and may touch views; message 0
		// means "numList is ready to show".
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// A fresh adapter over the shared numList is built each time, so it shows
					// whatever the fetch has added to the current dialog's list.
					SelectAdapter adapter = new SelectAdapter(MonthYearQueryConditionActivity.this, numList);
					listViewNum.setAdapter(adapter);
					break;
				}
			}
		};
	}

	private void initView() {
		typeLayout = (LinearLayout) findViewById(R.id.ll_type_myqc);
		numLayout = (LinearLayout) findViewById(R.id.ll_num_myqc);
		tvType = (TextView) findViewById(R.id.tv_type_myqc);
		tvNum = (TextView) findViewById(R.id.tv_num_myqc);
		tvTimeTag = (TextView) findViewById(R.id.tv_time_tag_myqc);
		etTime = (EditText) findViewById(R.id.et_time_myqc);
		queryBtn = (Button) findViewById(R.id.btn_query_myqc);
		tvTitle = (TextView) findViewById(R.id.tv_title_myqc);
		ivBack = (ImageView) findViewById(R.id.iv_back_myqc);

		type = getIntent().getIntExtra("type", 0);// 3 月查询，其余为年查询；
		if (type == 3) {
			tvTitle.setText("交易查询-月份");
			tvTimeTag.setText("月份");
			etTime.setText(DateUtil.getYearMonthDate());
		} else {
			tvTitle.setText("交易查询-年份");
			tvTimeTag.setText("年份");
			etTime.setText(DateUtil.getYearDate());
		}

		// The chosen label text itself, not an index, is what the query button later sends as
		// consType.
		typeList = new ArrayList<String>();
		typeList.add("全部");
		typeList.add("养老卡电子券");
		typeList.add("养老卡银行账户");
		typeList.add("他行卡");

		// An empty list signals "not fetched yet" to showSelectDialog.
		numList = new ArrayList<String>();
	}

	private void addListener() {
		queryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rows' displayed texts are sent as they are; before any pick they carry
				// whatever the layout shows.
				String consType = tvType.getText().toString();
				String posCode = tvNum.getText().toString();
				String time = etTime.getText().toString();

				Intent intent = new Intent(MonthYearQueryConditionActivity.this, MonthYearQueryResultActivity.class);
				intent.putExtra("type", type);
				// Only the extra key differs between the modes: the time goes under "month" or
				// "year".
				if (type == 3) {// 月查
					intent.putExtra("consType", consType);
					intent.putExtra("posCode", posCode);
					intent.putExtra("month", time);
				} else {// 年查
					intent.putExtra("consType", consType);
					intent.putExtra("posCode", posCode);
					intent.putExtra("year", time);
				}
				startActivity(intent);
			}
		});

		typeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDialog(0);
			}
		});

		numLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDialog(1);
			}
		});

		etTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String timeText = etTime.getText().toString();
				// Expects the field text to start with a four-digit year, as written by the picker
				// below ("2024" or "2024-05"); other text falls back to the current date.
				if (!timeText.matches(type == 3 ? "[0-9]{4}-[0-9]{2}.*" : "[0-9]{4}.*")) {
					timeText = type == 3 ? DateUtil.getYearMonthDate() : DateUtil.getYearDate();
				}
				// Safe to cut four characters because the pattern check above guarantees at least
				// four leading digits.
				int year = Integer.parseInt(timeText.substring(0, 4));
				if (type == 3) {
					// For "2024-05", characters 5 to 7 give "05", the leading zero sends it to
					// substring(6, 7), so month is 5.
					String monthText = timeText.substring(5, 7);
					int month;
					if (monthText.startsWith("0")) {
						month = Integer.parseInt(timeText.substring(6, 7));
					} else {
						month = Integer.parseInt(monthText);
					}
					showPickerDialog(year, month);
				} else {
					// Month 1 is only a placeholder: in year mode just the year is read back.
					showPickerDialog(year, 1);
				}
			}
		});

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 显示选择dialog
	 * 
	 * @param type
	 *            0 查询类型；1 POS编码；
	 */
	private void showSelectDialog(int type) {
		// Mode 0 (query type) is opened by the type row, mode 1 by the POS row.
		if (type == 0) {// 查询类型
			// showDialogFrame has already shown the dialog, so its views can be looked up right
			// away.
			typeDialog = showDialogFrame(R.layout.dialog_select_type);
			ListView typeListView = (ListView) typeDialog.findViewById(R.id.lv_dialog_select);
			SelectAdapter adapter = new SelectAdapter(this, typeList);
			typeListView.setAdapter(adapter);

			typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (typeDialog != null && typeDialog.isShowing()) {
						typeDialog.dismiss();
					}
					// This local string shadows the activity's type field only inside the
					// listener.
					String type = typeList.get(position);
					tvType.setText(type);
				}
			});
		} else {// POS编码
			// Reuses the type-select layout and overwrites its title for POS numbers.
			numDialog = showDialogFrame(R.layout.dialog_select_type);
			TextView title = (TextView) numDialog.findViewById(R.id.tv_title_select);
			title.setText("Pos机编号");
			listViewNum = (ListView) numDialog.findViewById(R.id.lv_dialog_select);

			listViewNum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (numDialog != null && numDialog.isShowing()) {
						numDialog.dismiss();
					}
					String num = numList.get(position);
					tvNum.setText(num);
				}
			});

			// The first open triggers the fetch; later opens reuse the list and just post message
			// 0 to attach an adapter to the new dialog's list view.
			if (numList.size() == 0) {
				search_GetPosArrInter();
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Fetches POS numbers on a worker thread from one of two server variants chosen by
	 * HttpUrls.isNewServer, appends them to numList and posts message 0.
	 */
	private void search_GetPosArrInter() {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
				String result = "";
				if (HttpUrls.isNewServer) {
					HashMap<String, String> params2 = new HashMap<String, String>();
					params2.put("residenceStreetId", ConstantUtil.providerCode);
					result = HttpTools.postForResult(HttpUrls.FUWU_FENXI_JIAOYI_POS_URL, params2);
				} else {
					result = LoadData.loadData("Search_GetPosArr", params);
				}
				LogHelper.e(GlobalData.TEST_TAG, "Search_GetPosArr,result:" + result);
				// An empty result skips parsing and leaves numList empty, so the next POS dialog
				// fetches again.
				if (!"".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						JSONArray array;
						if (HttpUrls.isNewServer) {//新版
							array = object.getJSONArray("strResult");
						} else{//旧版
							String rs = object.getString("strResult");
							// The old server returns strResult as a string with escape
							// backslashes; stripping them lets it be parsed as a JSON object with
							// a "data" array.
							String str = rs.replaceAll("\\\\", "");
							JSONObject object2 = new JSONObject(str);
							array = object2.getJSONArray("data");
						}
						// "全部" at index 0 mirrors the first entry of typeList.
						numList.add("全部");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							String code;
							if(HttpUrls.isNewServer){//新版
								code = obj.getString("xbsNumber");
								numList.add(code);
							}else{//旧版
								String posID = obj.getString("posID");
								// The old server names the code field xbsCode, the new one
								// xbsNumber.
								code = obj.getString("xbsCode");
								numList.add(code);
							}
						}
						handler.sendEmptyMessage(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * Shows a DatePicker dialog preset to the given year and month and writes the chosen value
	 * into the time field on OK.
	 */
	private void showPickerDialog(int year, int month) {
		final Dialog pickerDialog = showDialogFrame(R.layout.dailog_date_select);
		final DatePicker mDatePicker = (DatePicker) pickerDialog.findViewById(R.id.datePick);
		Button okBtn = (Button) pickerDialog.findViewById(R.id.btn_ok_date_dialog);
		// The day is fixed at 1 because only the year and month are read back.
		mDatePicker.updateDate(year, month - 1, 1);// 0代表1月；前面要求的是月份，所以-1
		// 隐藏日期控件
		if (type == 3) {// 月查
			((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
		} else {// 年查
			((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
			((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
		}

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus commits a value typed into a spinner before the picker's getters
				// are read.
				mDatePicker.clearFocus();
				int year = mDatePicker.getYear();
				StringBuffer sb = new StringBuffer();
				if (type == 3) {// 月查
					sb.append(year + "-");
					int month = mDatePicker.getMonth() + 1;// getMonth()从0开始；
					// Zero-padding keeps the "yyyy-MM" shape, for example "2024-05", which the
					// time field's click handler expects.
					if (month < 10) {
						sb.append("0" + month);
					} else {
						sb.append(month);
					}
				} else {
					sb.append(year);
				}
				if (type == 3) {// 月查
					etTime.setText(sb.toString());
				} else {
					etTime.setText(sb.toString());
				}
				pickerDialog.dismiss();
			}
		});
	}

	/**
	 * Creates, sizes and shows a title-less dialog with the given layout; callers look up views on
	 * the returned dialog.
	 */
	private Dialog showDialogFrame(int id) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(id);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);

		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Sizes are fractions of the screen: on a 1080x1920 display the dialog is 918 wide and 960
		// high.
		lp.height = (int) (display.getHeight() * 0.5);
		lp.width = (int) (display.getWidth() * 0.85);
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}

	/**
	 * Shows a list of strings, one text row each; the click listeners read the chosen string from
	 * their own list by position.
	 */
	private class SelectAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<String> list;
		private ViewHolder holder;

		public SelectAdapter(Context context, List<String> list) {
			super();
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
			// Returns the position rather than the string, so the text comes from the backing
			// list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated once and tagged with a holder; recycled rows reuse the
			// holder's TextView.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_select_dialog, null);
				holder.tvSelect = (TextView) convertView.findViewById(R.id.tv_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String type = list.get(position);
			holder.tvSelect.setText(type);
			return convertView;
		}

		private class ViewHolder {
			private TextView tvSelect;
		}
	}

}
