/*
 * Shows the third-level service types under the type passed in the intent, and opens a follow-up
 * list, a visit screen or a meal-assistance person picker for the tapped item. onCreate starts two
 * requests: one loads the item list and one loads the meal service windows. The list reaches the
 * adapter through the handler, and so does the district list that the title-bar button requests.
 * Meal items open only if the current time of day falls inside the matching window, which canMeal
 * checks against times stored by getMealTime. The district the user picks is kept in countryId and
 * sent with each item that opens another screen.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.MealAssistanceSelectServicePersonActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.ServiceTypeAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.CountryBean;
import com.dorvaza.helper96156business.ec_monitor.bean.NewServiceTypeBean;
import com.dorvaza.helper96156business.ec_monitor.xstf.PhoneTanFangServingListActivity;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.PreferenceHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ServiceTypeThridActivity extends BaseActivity {

    private RecyclerView rv;
    private ServiceTypeAdapter adapter;

    private String type;

    /**
     * Replaced as a whole by the type request's callback, then handed to the adapter when message
     * 1 is handled.
     */
    private List<NewServiceTypeBean.ListBean> list = new ArrayList<>();
    /**
     * Cleared before each district request, then replaced by the parsed response; the dialog shown
     * for message 2 reads it.
     */
    private ArrayList<CountryBean> county = new ArrayList<>();
    /**
     * Stays null until a district is chosen in the dialog, and is sent as the area extra on item
     * clicks whether or not one was chosen.
     */
    private String countryId;
    /**
     * Filled from the intent only for the two meal types; every other type keeps the empty string.
     */
    private String areaId = "";
    /**
     * Message 1 means the type list is ready to show; message 2 means the district list is ready
     * for the picker dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter.addData(list);
                    break;
                case 2:
                    DialogUtil.showSelectCountryDialog(ServiceTypeThridActivity.this, "请正确选择项目申报区", county, (name, id) -> {
                        // The chosen id is used by later clicks, is also saved in preferences
                        // under "countryId", and its name replaces the title-bar text.
                        countryId = id;
                        PreferenceHelper.putString("countryId", countryId);
                        setRightTitle(name);
                        DialogUtil.dismissDialog();
                    });
                    break;
            }
        }
    };
    /**
     * Holds the item that was tapped last; it is set on each click except the phone-visit branch,
     * which returns first.
     */
    private NewServiceTypeBean.ListBean bean;
    /**
     * Set only after all six meal window times parse; canMeal checks it before using them.
     */
    private boolean isMealTimeInit = false;

    @Override
    protected int getContentView() {
        return R.layout.act_service_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends whatever type holds at this moment; getData is the method that fills it from the
        // intent.
        getSecondTypes();
        // Runs in parallel with the type request, so a meal item tapped before this reply is
        // parsed is refused by canMeal.
        getMealTime();
    }

    @Override
    protected void getData() {
        type = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        // Only the two meal types carry an area id; the meal branches below pass it on as the
        // district extra.
        if (type.equals(GlobalData.SERVICE_TYPE_YLZC_ZC) || type.equals(GlobalData.SERVICE_TYPE_YLZC_SC)) {
            areaId = getIntent().getStringExtra(GlobalData.AREA_ID);
        }
    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ServiceTypeAdapter();
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener((list, position) -> {
            //呼叫跟进服务
            if (list.get(position).getTypeId().equals(GlobalData.SERVICE_TYPE_XSTF_DHTF)) {
                // Phone-visit items get only these four extras and return early, so the shared
                // extras at the end of the listener are never added for them.
                Intent intent = new Intent(this, PhoneTanFangServingListActivity.class);
                intent.putExtra(GlobalData.COUNTYID, countryId);  //项目申报区域
                intent.putExtra(GlobalData.SERVICE_TYPE, list.get(position).getTypeId());
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, list.get(position).getTypeName());  //标题
                startActivity(intent);
                return;
            }

            // Kept in the field, and every branch below reads it through this reference.
            bean = list.get(position);
            Intent intent;
            if (bean.getTypeId().equals(GlobalData.SERVICE_TYPE_SN)) {
                //失能跟进
                intent = new Intent(this, PhoneTanFangServingListActivity.class);
            } else if (bean.getTypeId().equals(GlobalData.SERVICE_TYPE_YZ_XSTF) || bean.getTypeId().equals(GlobalData.SERVICE_TYPE_YZ_GRQJ)) {
                //养老筛查-养老服务指导培养-心理指导
                intent = new Intent(this, VisitServerSecActivity.class);
            } else if (bean.getTypeId().startsWith(GlobalData.SERVICE_TYPE_YZ_MAIN) || bean.getTypeId().startsWith(GlobalData.SERVICE_TYPE_LGBBT)) {
                //养老服务指导培养服务扫码跟进
                intent = new Intent(this, PhoneTanFangServingListActivity.class);
                // These two flags are added only for items whose id begins with either prefix.
                intent.putExtra("isThird", true);
                intent.putExtra("showscan", true);
            } else if (GlobalData.SERVICE_TYPE_YLZC_ZC.equals(bean.getTypeId().substring(0, 4))) {
                //进入之前判断当前时间在不在设定的餐食时间范围内
                //养老餐补第一个数字表示餐食类型 1-3 分别是 1-早餐 2-中餐 3-晚餐
                if (!canMeal(Integer.parseInt("" + bean.getTypeId().charAt(4)))) {
                    //统一由里面的判断方法给出提示
                    return;
                }
                //跳转到选人页面
                intent = new Intent(this, MealAssistanceSelectServicePersonActivity.class);
                // Reached only when canMeal returned true for the meal digit; the picker gets
                // areaId, the area id from the intent, not the district chosen on this screen.
                intent.putExtra(GlobalData.COUNTYID, areaId); //项目申报区域
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, bean.getTypeName());
                intent.putExtra(GlobalData.SERVICE_TYPE, bean.getTypeId());
            } else if (GlobalData.SERVICE_TYPE_YLZC_SC.equals(bean.getTypeId().substring(0, 4))) {
                //进入之前判断当前时间在不在设定的餐食时间范围内
                //养老餐补第一个数字表示餐食类型 1-3 分别是 1-早餐 2-中餐 3-晚餐
                if (!canMeal(Integer.parseInt("" + bean.getTypeId().charAt(4)))) {
                    //统一由里面的判断方法给出提示
                    return;
                }
                //跳转到选人页面
                intent = new Intent(this, MealAssistanceSelectServicePersonActivity.class);
                intent.putExtra(GlobalData.COUNTYID, areaId);  //项目申报区域
                intent.putExtra(GlobalData.SERVICE_TYPE_NAME, bean.getTypeName());
                intent.putExtra(GlobalData.SERVICE_TYPE, bean.getTypeId());
            } else {
                //其他类型走跟进列表
                intent = new Intent(this, PhoneTanFangServingListActivity.class);
                // Any id that matches no earlier branch ends up in the follow-up list with the
                // third-level flag set.
                intent.putExtra("isThird", true);
            }
            // These extras apply to every branch but the phone-visit one. Because putExtra with an
            // existing key replaces it, the meal branches' name is overwritten here: a parent
            // named "A" and an item named "B" give "A-B".
            intent.putExtra("isShowAreaDialog", false);
            intent.putExtra(GlobalData.SERVICE_TYPE, bean.getTypeId());
            intent.putExtra(GlobalData.SERVICE_TYPE_NAME, getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME) + "-" + bean.getTypeName());
            intent.putExtra(GlobalData.PAGE_TITLE, bean.getTypeName());  //标题
            intent.putExtra(GlobalData.AREA_ID, countryId);  //项目申报区域
            startActivity(intent);
        });
    }

    @Override
    protected void setValue() {
        setTiTle(getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME));
        // The right title starts empty; tapping it fetches districts, and choosing one replaces
        // the empty text.
        setRightTitle("", view -> getCountries());
    }

    private void getSecondTypes() {
        HashMap<String, String> params = new HashMap<>();
        params.put("servceId", ConstantUtil.tel);
        params.put("typeId", type);
        HttpTools.post(this, HttpUrls.SERVICETYPE_THIRD_LEVEL_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String jsonResult, String msg, int code) {
                // A body of five characters or fewer counts as no data, so the list stays as it
                // was and no message is sent.
                if (!TextUtils.isEmpty(jsonResult) && jsonResult.length() > 5) {
                    NewServiceTypeBean bean = new Gson().fromJson(jsonResult, NewServiceTypeBean.class);
                    list = bean.getList();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int code, String mag) {
                showShortToast("获取类型失败," + mag);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取类型失败,请检查您的网络");
            }
        });
    }

    private void getCountries() {
        county.clear();
        HttpTools.post(this, HttpUrls.COUNTRY_INFO_URL, null, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String jsonResult, String message, int code) {
                // Same five-character threshold as the type request; a short body leaves county
                // cleared and shows no dialog.
                if (jsonResult == null || jsonResult.length() <= 5)
                    return;
                county = new Gson().fromJson(jsonResult, new TypeToken<List<CountryBean>>() {
                }.getType());
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailed(int resultCode, String message) {
                showShortToast("获取区失败," + message);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取区失败,请检查您的网络");
            }
        });
    }

    /**
     * 获取养老服务开关时间
     */
    private void getMealTime() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", ConstantUtil.providerCode);
        // The reply also refreshes two shared counters in ConstantUtil besides the meal windows.
        HttpTools.post(this, HttpUrls.SCAN_WAY_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String jsonResult, String message, int code) {
                if (!TextUtils.isEmpty(jsonResult) && jsonResult.length() > 3) {
                    JSONObject object = JsonUtil.transStringToJsonobject(jsonResult);
                    if (object.has("homeVisitCount")) {
                        // These static counters are shared beyond this activity; a missing key
                        // leaves the old value.
                        ConstantUtil.HOME_VISIT_COUNT = JsonUtil.getIntFromJson(object, "homeVisitCount");
                    }
                    if (object.has("cleanCount")) {
                        ConstantUtil.CLEAN_COUNT = JsonUtil.getIntFromJson(object, "cleanCount");
                    }

                    // All six keys must be present, otherwise the window fields stay null and
                    // canMeal only shows a tip.
                    if (object.has("breakfastStartDate") && object.has("breakfastEndDate")
                            && object.has("chinesefoodStartDate") && object.has("chinesefoodEndDate")
                            && object.has("dinnerStartDate") && object.has("dinnerEndDate")) {
                        String breakfastStartDate = JsonUtil.getStringFromJson(object, "breakfastStartDate");
                        String breakfastEndDate = JsonUtil.getStringFromJson(object, "breakfastEndDate");

                        String chinesefoodStartDate = JsonUtil.getStringFromJson(object, "chinesefoodStartDate");
                        String chinesefoodEndDate = JsonUtil.getStringFromJson(object, "chinesefoodEndDate");

                        String dinnerStartDate = JsonUtil.getStringFromJson(object, "dinnerStartDate");
                        String dinnerEndDate = JsonUtil.getStringFromJson(object, "dinnerEndDate");

                        // A pattern with only a time of day parses onto the default date of 1
                        // January 1970, so all six windows share one day and compare by time
                        // alone.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

                        try {
                            ServiceTypeThridActivity.this.breakfastStartDate = sdf.parse(breakfastStartDate);
                            ServiceTypeThridActivity.this.breakfastEndDate = sdf.parse(breakfastEndDate);

                            ServiceTypeThridActivity.this.chinesefoodStartDate = sdf.parse(chinesefoodStartDate);
                            ServiceTypeThridActivity.this.chinesefoodEndDate = sdf.parse(chinesefoodEndDate);

                            ServiceTypeThridActivity.this.dinnerStartDate = sdf.parse(dinnerStartDate);
                            ServiceTypeThridActivity.this.dinnerEndDate = sdf.parse(dinnerEndDate);
                            // Reached only if all six values parse. A failure at any point is
                            // swallowed silently, so the flag stays false and canMeal refuses
                            // every meal item.
                            isMealTimeInit = true;
                        } catch (Exception e) {
                        }
                    }
                }
            }

            @Override
            public void onFailed(int code, String mag) {
                if (GlobalData.isShowHttpResultCode) {
                }
            }

            @Override
            public void onConnectFailed() {
            }
        });
    }

    String bfStartDate, bfEndDate;
    String cfStartDate, cfEndDate;
    String dStartDate, dEndDate;

    /**
     * 判断是否可以进行餐食服务
     */
    private boolean canMeal(int tpye) {
        //获取当前时间
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        // The current time is formatted and parsed back with the same pattern, which moves it onto
        // the same 1970 day as the window times so the comparison uses time of day alone.
        String nowTime = df.format(new Date());
        Date time = null;
        try {
            time = df.parse(nowTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        boolean isEffectiveDate = false;
        // Used only to display the window in the tip, so seconds are dropped from the shown range.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // If meal times never loaded, the start and end dates are null, so only a tip is shown.
        if (!isMealTimeInit) {
            DialogUtil.showTipDialog(this, "未获取到餐食服务时间，无法开始服务", false, null);
            return false;
        }
        // A meal digit other than 1, 2 or 3 matches no case and returns false without a dialog.
        switch (tpye) {
            case 1:
                // Example: with a breakfast window of 06:30:00 to 09:00:00, 07:15:00 passes,
                // 09:00:00 passes on the equality check, and 09:00:01 fails and shows the tip.
                isEffectiveDate = isEffectiveDate(time, breakfastStartDate, breakfastEndDate);
                if (!isEffectiveDate) {
                    DialogUtil.showTipDialog(this, "当前时间不在早餐服务时间范围内（" + sdf.format(breakfastStartDate) + "—" + sdf.format(breakfastEndDate) + "），无法开始服务", false, null);
                }
                break;
            case 2:
                isEffectiveDate = isEffectiveDate(time, chinesefoodStartDate, chinesefoodEndDate);
                if (!isEffectiveDate) {
                    DialogUtil.showTipDialog(this, "当前时间不在中餐服务时间范围内（" + sdf.format(chinesefoodStartDate) + "—" + sdf.format(chinesefoodEndDate) + "），无法开始服务", false, null);
                }
                break;
            case 3:
                isEffectiveDate = isEffectiveDate(time, dinnerStartDate, dinnerEndDate);
                if (!isEffectiveDate) {
                    DialogUtil.showTipDialog(this, "当前时间不在晚餐服务时间范围内（" + sdf.format(dinnerStartDate) + "—" + sdf.format(dinnerEndDate) + "），无法开始服务", false, null);
                }
                break;
        }
        return isEffectiveDate;
    }

    private Date breakfastStartDate, breakfastEndDate;
    private Date chinesefoodStartDate, chinesefoodEndDate;
    private Date dinnerStartDate, dinnerEndDate;

    /**
     * Endpoints count as inside through the equality check, and the rest of the range is tested
     * with strict after/before. A window whose end is earlier than its start matches only at its
     * two exact endpoints.
     */
    public static boolean isEffectiveDate(Date nowTime, Date startTime, Date endTime) {
        if (nowTime.getTime() == startTime.getTime()
                || nowTime.getTime() == endTime.getTime()) {
            return true;
        }

        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);

        Calendar begin = Calendar.getInstance();
        begin.setTime(startTime);

        Calendar end = Calendar.getInstance();
        end.setTime(endTime);

        // Both Calendar objects hold the same instants as the Date values, so this amounts to
        // start < now < end in milliseconds.
        return date.after(begin) && date.before(end);
    }
}
