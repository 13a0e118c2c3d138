/*
 * Builds and submits a back-dated meal-service record for one served person passed in through the
 * intent. onCreate starts the location service and checks camera permission. It then fires
 * asynchronous loads of the pay-type and meal-amount dictionaries and the provider's three meal
 * time windows, and the header views are filled from the intent's ServiceObjectBean. The user
 * picks start and end times, a meal amount and a pay type, and scans an ID card; each new start
 * time clears the amount and asks the server again whether the discount applies. end() validates
 * every input in a fixed order, endService() posts the record, and the Handler turns network
 * results into the closing dialog or into navigation to the person-detail screen.
 */
package com.dorvaza.helper96156business.ec_monitor.back_tracking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.base.LocationService;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.RecordListActivity;
import com.dorvaza.helper96156business.ec_monitor.activity.PersonBookBuildingDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.bean.ServiceObjectBean;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.MoneySelectDialogCallback;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.other.bean.DictTypeBean;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.PreferenceHelper;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.views.datepicker.CustomDatePicker;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 新建服务记录（助餐服务）
 */
public class NewCreateMealServiceRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled in getData from intent extras. countyId is sent as serviceArea and serviceTypeId as
     * serviceType. serviceTypeId's first four characters and fifth digit also decide the
     * meal-window check in end().
     */
    private String countyId;
    private String serviceTypeId;
    private String serviceTypeName;
    /**
     * Served person from the "bean" extra. setValue reads it for the header, getWhetherEnjoy sends
     * its card as card, and endService sends its card as visitorCard.
     */
    private ServiceObjectBean.ListBean objectBean;
    private ImageView portraitIv;//头像
    private TextView nameTv;//姓名
    private TextView idCardTv;//身份证号
    private TextView tongCardTv;//通卡号
    private TextView serviceTypeTv;//服务项目
    private TextView tv_older_type;//是否基本服务
    private LinearLayout startTimeLl;//服务开始时间
    private TextView startTimeTv;//服务开始时间
    private LinearLayout endTimeLl;//服务结束时间
    private TextView endTimeTv;
    private LinearLayout moneyLl;//收费金额
    private TextView moneyTv;
    /**
     * Shows the chosen meal amount; end() only checks that this text is non-empty before
     * submitting.
     */
    private TextView moneyEt;
    private LinearLayout payTypeLL;//付款方式
    private TextView payTypeTV;
    private ImageView idCardIv;//身份证照
    private FrameLayout addIdCardPicFl;//添加身份证照
    private TextView endTv;//结束服务按钮

    /**
     * One picker serves both time rows; flag, set in onClick just before show(), tells its
     * callback which field to fill.
     */
    private CustomDatePicker mDatePicker;

    /**
     * Each holds the picker value with ":00" appended, giving the yyyy-MM-dd HH:mm:ss shape that
     * canMeal and TimeUtil.timeStrToSecond read; null until picked, which end() rejects.
     */
    private String startTime;
    private String endTime;

    private int flag;//当前选择时间的标识符  1代表选择开始时间，2代表选择结束时间
    /**
     * Matched in onActivityResult to recognise the reply from IdCardResultActivity.
     */
    private final int REQUEST_CODE_GET_IDCARD = 1;

    /**
     * ID number returned by the ID card screen; end() refuses to submit without it, and endService
     * sends it as card.
     */
    private String memberIdCard;

    /**
     * Kept so onDestroy stops the same service that startLocationService started.
     */
    private Intent locationIntent;

    /**
     * Dictionary entries for pay types and meal amounts. payTypes and payMoneys hold their labels
     * in the same order, so a dialog position indexes straight into these lists; the arrays stay
     * empty until the responses arrive.
     */
    private List<DictTypeBean.DataBean> dictTypes_pay;
    private List<DictTypeBean.DataBean> dictTypes_payMoney;
    private String[] payTypes = {};
    private String[] payMoneys = {};


    //是否享受优惠
    private boolean whetherEnjoy = false;
    /**
     * Values sent by endService as paytype, money and receivableMoney; payMoneyValue is the chosen
     * amount, and receiveMoneyValue is that amount after any discount.
     */
    private String payTypeValue = "";
    private String payMoneyValue = "";
    private String receiveMoneyValue = "";

    /**
     * Read from the ID card result and forwarded to PersonBookBuildingDetailActivity when the
     * lookup finds no registered person.
     */
    private String name;
    private String age;
    private String sex;

    /**
     * Time-of-day bounds parsed with HH:mm:ss in getMealTime, so all sit on the same epoch day and
     * compare by clock time only; null until the request succeeds.
     */
    private Date breakfastStartDate;
    private Date breakfastEndDate;
    private Date chinesefoodStartDate;
    private Date chinesefoodEndDate;
    private Date dinnerStartDate;
    private Date dinnerEndDate;
    /**
     * Shows receiveMoneyValue followed by 元, or blank after resetPayMoney.
     */
    private TextView tv_money_pay;//应收金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLocationService();
        checkPermission();
        // These three requests run asynchronously. Until they return, the selection dialogs get
        // empty arrays, and end() reports that the meal windows failed to initialise.
        getPayType();
        getPayMoneyType();
        getMealTime();
    }

    @Override
    protected void getData() {
        countyId = getIntent().getStringExtra(GlobalData.COUNTYID);
        serviceTypeId = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        serviceTypeName = getIntent().getStringExtra(GlobalData.SERVICE_TYPE_NAME);
        objectBean = (ServiceObjectBean.ListBean) getIntent().getSerializableExtra("bean");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_new_create_meal_service_record;
    }

    @Override
    protected void initView() {
        // A pick for the start time resets the money and rechecks the discount. A pick for the end
        // time only stores and shows the value.
        mDatePicker = new CustomDatePicker(this, time -> {
            if (flag == 1) {
                startTime = time + ":00";
                startTimeTv.setText(startTime);
                // The amount is cleared because the discount flag may differ for the new start
                // date, so a receivable computed under the old flag would no longer match.
                resetPayMoney();
                // whetherEnjoy is cleared here and set again by getWhetherEnjoy for the new date.
                whetherEnjoy = false;
                getWhetherEnjoy(startTime);

            } else if (flag == 2) {
                endTime = time + ":00";
                endTimeTv.setText(endTime);
            }
        }, "2004-01-01 00:00", "2053-12-31 23:59");
        // 显示时和分
        mDatePicker.showSpecificTime(true);

        portraitIv = (ImageView) findViewById(R.id.iv_potrait);
        nameTv = (TextView) findViewById(R.id.tv_name);
        idCardTv = (TextView) findViewById(R.id.tv_idCard);
        tongCardTv = (TextView) findViewById(R.id.tv_tongCard);
        serviceTypeTv = (TextView) findViewById(R.id.tv_service_type);
        tv_older_type = (TextView) findViewById(R.id.tv_older_type);
        startTimeLl = (LinearLayout) findViewById(R.id.ll_start_time);
        startTimeTv = (TextView) findViewById(R.id.tv_start_time);
        endTimeLl = (LinearLayout) findViewById(R.id.ll_end_time);
        endTimeTv = (TextView) findViewById(R.id.tv_end_time);
        moneyLl = (LinearLayout) findViewById(R.id.ll_money);
        moneyTv = (TextView) findViewById(R.id.tv_money);
        moneyEt = (TextView) findViewById(R.id.et_money);
        payTypeTV = (TextView) findViewById(R.id.tv_pay_type);
        payTypeLL = (LinearLayout) findViewById(R.id.ll_pay_type);
        tv_money_pay = findViewById(R.id.tv_money_pay);
        idCardIv = (ImageView) findViewById(R.id.iv_idCard);
        addIdCardPicFl = (FrameLayout) findViewById(R.id.fl_add_idCard_pic);
        endTv = (TextView) findViewById(R.id.tv_end);
    }

    @Override
    protected void initListener() {
        startTimeLl.setOnClickListener(this);
        endTimeLl.setOnClickListener(this);
        payTypeLL.setOnClickListener(this);
        idCardIv.setOnClickListener(this);
        addIdCardPicFl.setOnClickListener(this);
        endTv.setOnClickListener(this);
        moneyLl.setOnClickListener(this);
    }

    @Override
    protected void setValue() {

        setTiTle("新建服务记录");
        // The portrait URL is HttpUrls.IMAGE_PATH_PREFIX_2 followed by the person's picture path.
        Glide.with(this).load(HttpUrls.IMAGE_PATH_PREFIX_2 + objectBean.getPicture()).into(portraitIv);
        nameTv.setText(objectBean.getName());
        if (!TextUtils.isEmpty(objectBean.getCard())) {
            // The card number is passed through DataUtil.fileterID before display; an empty card
            // or Bjtcard leaves its field as laid out.
            String card = DataUtil.fileterID(objectBean.getCard());
            idCardTv.setText( card );
        }
        if (!TextUtils.isEmpty(objectBean.getBjtcard())) {
            tongCardTv.setText(objectBean.getBjtcard());
        }
        serviceTypeTv.setText(serviceTypeName);

        // Only the exact string "1" marks a basic-service recipient; any other value, null
        // included, shows the ordinary label.
        if ("1".equals(objectBean.getIsMealaidBasic())) {
            tv_older_type.setText("基本养老服务对象");
        } else {
            tv_older_type.setText("普通服务对象");
        }
    }

    /**
     * Without camera permission the activity finishes. finish() does not stop onCreate, so the
     * dictionary and meal-time requests are still sent.
     */
    private void checkPermission() {
        if (!PermissionUtil.hasCameraPermission(this)) {
            showShortToast(getResources().getString(R.string.no_camera_permission_tip));
            finish();
        }
    }

    private void startLocationService() {
        //开启定位服务
        locationIntent = new Intent(this, LocationService.class);
        // The action and package are both set on the intent, so it targets this app's
        // LocationService explicitly.
        locationIntent.setAction("com.dorvaza.helper96156business.service.LOCATION");
        locationIntent.setPackage(getPackageName());
        startService(locationIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_start_time:
                flag = 1;
                // Both time rows open the picker at the current time; flag is set first so the
                // shared callback knows which field it fills.
                mDatePicker.show(TimeUtil.yyyy_MM_DD_HH_mm_Format(TimeUtil.getTimesTamp()));
                break;
            case R.id.ll_end_time:
                flag = 2;
                mDatePicker.show(TimeUtil.yyyy_MM_DD_HH_mm_Format(TimeUtil.getTimesTamp()));
                break;
            case R.id.fl_add_idCard_pic:
            case R.id.iv_idCard:
                //获取身份证图片

                launchActivity(IdCardResultActivity.class, REQUEST_CODE_GET_IDCARD,
                        new Pair<>(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_START_SERVICE),
                        new Pair<>(GlobalData.IS_NEED_CHECK, true));

                break;
            case R.id.tv_end:
                //结束服务按钮
                end();

                break;
            case R.id.ll_money:

                //选择餐品金额
                DialogUtil.showSelecMoneytDialog(NewCreateMealServiceRecordActivity.this, "请选择餐品金额", payMoneys, new MoneySelectDialogCallback() {
                    @Override
                    public void onOk(int position, String money) {
                        // A non-negative position is a dictionary preset whose value is the
                        // amount; a negative one means a typed amount in money. With whetherEnjoy
                        // set, amounts of 5.00 or more are reduced by 5.00 and formatted to two
                        // decimals. For example, 12 gives a receivable of 7.00, while 3 stays 3.
                        // Without the discount, the receivable equals the amount.
                        if (position >= 0) {
                            moneyEt.setText(dictTypes_payMoney.get(position).getLabel());
                            payMoneyValue = dictTypes_payMoney.get(position).getValue();
                            if (whetherEnjoy) {
                                if (Double.parseDouble(payMoneyValue) >= 5.00) {
                                    Double sub = sub(Double.parseDouble(payMoneyValue), 5.00);
                                    DecimalFormat df = new DecimalFormat("#0.00");
                                    receiveMoneyValue = "" + df.format(sub);
                                } else {
                                    receiveMoneyValue = dictTypes_payMoney.get(position).getValue();
                                }
                                tv_money_pay.setText(receiveMoneyValue + "元");
                            } else {
                                receiveMoneyValue = dictTypes_payMoney.get(position).getValue();
                                tv_money_pay.setText(receiveMoneyValue + "元");
                            }
                        } else {
                            // A typed amount gets 元 appended for display, while a preset shows its
                            // dictionary label as is.
                            moneyEt.setText(money + "元");
                            payMoneyValue = money;
                            if (whetherEnjoy) {
                                if (Double.parseDouble(payMoneyValue) >= 5.00) {
                                    Double sub = sub(Double.parseDouble(payMoneyValue), 5.00);
                                    DecimalFormat df = new DecimalFormat("#0.00");
                                    receiveMoneyValue = "" + df.format(sub);
                                } else {
                                    receiveMoneyValue = payMoneyValue;
                                }
                                tv_money_pay.setText(receiveMoneyValue + "元");
                            } else {
                                receiveMoneyValue = payMoneyValue;
                                tv_money_pay.setText(receiveMoneyValue + "元");
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                });

                break;
            case R.id.ll_pay_type:
                //选择付款方式
                DialogUtil.showSelectDialog(NewCreateMealServiceRecordActivity.this, "请选择付款方式", payTypes, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String label, String value) {
                        // The dialog's value string is parsed as an index into dictTypes_pay, and
                        // the dictionary value at that index is what endService sends as paytype.
                        int index = Integer.parseInt(value);
                        payTypeTV.setText(label);
                        payTypeValue = dictTypes_pay.get(index).getValue();
                    }
                });
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply without data, for example when the ID card screen is backed out of, leaves any
        // earlier scan in place.
        if (data == null) {
            return;
        }
        switch (resultCode) {

            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_GET_IDCARD:
                        memberIdCard = data.getStringExtra("id_card_no");
                        name = data.getStringExtra("name");
                        sex = data.getStringExtra("sex");
                        age = data.getStringExtra("age");

                        //在线获取第一次返回后会有一个extra传递过来
                        if (data.hasExtra(GlobalData.IDCARD_RESULT)){
                            // When the IDCARD_RESULT extra is present, the number goes to the
                            // server lookup instead of showing a photo. Otherwise the photo comes
                            // from the static GlobalData.idcardBM bitmap, not from the intent.
                            getRenyuanInfoByIdcard(memberIdCard);
                        }else {
                            idCardIv.setVisibility(View.VISIBLE);
                            addIdCardPicFl.setVisibility(View.GONE);
                            //设置身份证图片
                            idCardIv.setImageBitmap(GlobalData.idcardBM);
                        }

                        break;
                }
                break;
        }
    }

    /**
     * 在线识别身份证之后执行查询，根据身份证以及身份判断是否有输入的被服务人员
     */
    private void getRenyuanInfoByIdcard(String idcard) {
        // The person is looked up by card number together with ConstantUtil.serviceFirst as
        // personalType.
        HashMap<String, String> map = new HashMap<>();
        map.put("card",idcard);
        map.put("personalType", ConstantUtil.serviceFirst);
        HttpTools.post(this, HttpUrls.RENYUAN_INFO_BY_IDCARD_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                // The result "0" means no matching person and posts what 3. Any other non-empty
                // result is parsed as a ServicePersonBean.ListBean and posted as what 4. An empty
                // result does nothing.
                if (!TextUtils.isEmpty(result)) {
                    if ("0".equals(result)) {
                        handler.sendEmptyMessage(3);
                    } else {
                        ServicePersonBean.ListBean bean = new Gson().fromJson(result, ServicePersonBean.ListBean.class);
                        Message message = Message.obtain();
                        message.what = 4;
                        message.obj = bean;
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailed(int errCode, String msg) {
                Tips.instance.tipShort("获取服务人员信息失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取服务人员信息失败,请检查您的网络");
            }
        });
    }

    /**
     * This field is initialised while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper and every case below runs on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    //结束服务
                    endService();

                    break;
                case 2:
                    // what 2 is posted when endService succeeds. It closes the loading dialog
                    // shown in end(). On OK it finishes the selection screen's static instance if
                    // one exists, opens RecordListActivity for all records, and finishes this
                    // activity.
                    dismissLoadingDialog();
                    DialogUtil.showTipDialog(NewCreateMealServiceRecordActivity.this, "服务过程已经结束，数据已记录，可去服务过程明细模块中查询", "确定", "", false, new DialogCallback() {
                        @Override
                        public void onOk() {
                            if (ServiceBackTrackingSelectObjectActivity.instance!=null){
                                ServiceBackTrackingSelectObjectActivity.instance.finish();
                            }
                            launchActivity(RecordListActivity.class,new Pair<>(GlobalData.QUERY_TYPE, RecordListActivity.QUERYTYPE_ALL));
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    break;
                case 3:
                    //跳转到被服务人员页面,进入填写页面
                    launchActivity(PersonBookBuildingDetailActivity.class, new Pair<>("type", "1"), new Pair<>("id_card_no", memberIdCard), new Pair<>("name", name), new Pair<>("age", age), new Pair<>("sex", sex));
                    break;
                case 4:
                    ServicePersonBean.ListBean bean = (ServicePersonBean.ListBean) msg.obj;

                    // what 4 is the match case: the detail screen opens with the found bean and
                    // type "1".
                    launchActivity(PersonBookBuildingDetailActivity.class, new Pair<>("bean", bean), new Pair<>("type", "1"));
                    break;
            }

        }
    };

    /**
     * Checks run in a fixed order and stop at the first failure with a toast or dialog. The order
     * is: location fix, start time, meal window, end time, times not in the future, end after
     * start, pay type, amount and ID card. Only when all pass is the loading dialog shown and the
     * record posted.
     */
    private void end() {
        // A latitude or longitude equal to ConstantUtil.error_longitude counts as having no
        // location fix.
        if (ConstantUtil.latitude == ConstantUtil.error_longitude || ConstantUtil.longitude == ConstantUtil.error_longitude) {
            showShortToast(getResources().getString(R.string.no_location_tip));
            return;
        }

        //判断时间是否合理
        if (TextUtils.isEmpty(startTime)) {
            showShortToast("请选择服务开启时间");
            return;
        }
        
        //助餐服务需校验开始时间是否在对应的三餐时间段内
        if(GlobalData.SERVICE_TYPE_YLZC_ZC.equals(serviceTypeId.substring(0, 4))) {

                if(!isMealTimeInit) {
                    showShortToast("三餐时间段初始化失败,请检查网络");
                    return;
                }
                int mealType = Integer.parseInt(serviceTypeId.charAt(4) + "");
                if(!canMeal(mealType)) {
                    return;
                }
            }


        if (TextUtils.isEmpty(endTime)) {
            showShortToast("请选择服务结束时间");
            return;
        }
        // Start and end are each compared, via TimeUtil.timeStrToSecond, with
        // System.currentTimeMillis(). The end must then be strictly later than the start, so equal
        // times are rejected.
        if (TimeUtil.timeStrToSecond(startTime) > System.currentTimeMillis()) {
            showShortToast("服务开始时间不得大于当前时间");
            return;
        }
        if (TimeUtil.timeStrToSecond(endTime) > System.currentTimeMillis()) {
            showShortToast("服务结束时间不得大于当前时间");
            return;
        }
        if (TimeUtil.timeStrToSecond(endTime) <= TimeUtil.timeStrToSecond(startTime)) {
            showShortToast("结束时间必须大于开始时间");
            return;
        }

        // Pay type and amount are checked by their displayed text, not by payTypeValue or
        // payMoneyValue.
        if (TextUtils.isEmpty(payTypeTV.getText().toString().trim())) {
            showShortToast("请选择消费方式");
            return;
        }

        if (TextUtils.isEmpty(moneyEt.getText().toString().trim())) {
            showShortToast("请输入餐品金额");
            return;
        }

        if (TextUtils.isEmpty(memberIdCard)) {
            showShortToast("请扫描服务人员身份证");
            return;
        }

        // The loading dialog shown here is closed by handler case 2 on success or by endService's
        // failure callbacks.
        showLoadingDialog();
        endService();
    }

    /**
     * 结束服务
     */
    private void endService() {
        // The location check is repeated because handler case 1 calls endService directly, without
        // going through end().
        if (ConstantUtil.latitude == ConstantUtil.error_longitude || ConstantUtil.longitude == ConstantUtil.error_longitude) {
            showShortToast(getResources().getString(R.string.no_location_tip));
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // providerCode and tel come from ConstantUtil, as do the end address and coordinates.
        params.put("providerCode", ConstantUtil.providerCode);
        params.put("createTel", ConstantUtil.tel);

        params.put("serviceType", serviceTypeId);
        params.put("serviceArea", countyId);
        // card is the scanned ID number, while visitorCard is the served person's card from
        // objectBean; visitContent is always sent empty.
        params.put("card", memberIdCard);
        params.put("visitorCard", objectBean.getCard());
        params.put("visitContent", "");
        params.put("endAddress", ConstantUtil.address);
        params.put("endLat", "" + ConstantUtil.latitude);
        params.put("endLon", "" + ConstantUtil.longitude);

        params.put("startDate", startTime);
        params.put("endDate", endTime);
        // causeRecording is read from preferences, defaulting to an empty string when none is
        // stored.
        params.put("causeRecording", PreferenceHelper.getString(GlobalData.BACK_TRACKING_CAUSER, ""));

        // The money fields are whatever the amount dialog last set, or empty if resetPayMoney ran
        // after it.
        params.put("paytype", payTypeValue);
        params.put("money", payMoneyValue);
        params.put("receivableMoney", receiveMoneyValue);

        HttpTools.post(NewCreateMealServiceRecordActivity.this, HttpUrls.BACKTRACKING_END_SERVICE_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                // The response body is ignored. Success is handed to the Handler as what 2, so the
                // final dialog is built there.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailed(int errCode, String msg) {
                showShortToast("服务结束失败," + msg);
                dismissLoadingDialog();
            }

            @Override
            public void onConnectFailed() {
                showShortToast("服务结束失败,请检查您的网络");
                dismissLoadingDialog();
            }
        });

    }

    /**
     * 获取付款方式
     */
    private void getPayType() {
        // Loads the visitrecord_paytype dictionary. If "data" is present and non-empty, the whole
        // response is parsed into DictTypeBean and its labels are copied into payTypes in list
        // order. Errors are only logged, leaving the arrays as they were.
        OkHttpUtils
                .get()
                .url(HttpUrls.GET_DICT_LIST)
                .addParams("type", "visitrecord_paytype")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("http", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                            if (jsonObject.has("data")) {
                                String data = jsonObject.getString("data");
                                if (!TextUtils.isEmpty(data)) {
                                    Log.e("http", "" + data);
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    DictTypeBean dictTypeBeanById = gson.fromJson(response, new TypeToken<DictTypeBean>() {
                                    }.getType());
                                    dictTypes_pay = dictTypeBeanById.getData();
                                    if (dictTypes_pay != null) {
                                        payTypes = new String[dictTypes_pay.size()];
                                        for (int i = 0; i < dictTypes_pay.size(); i++) {
                                            payTypes[i] = dictTypes_pay.get(i).getLabel();
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 获取收费金额
     */
    private void getPayMoneyType() {
        // Same flow as getPayType, for the AMOUNT_MONEY dictionary, filling dictTypes_payMoney and
        // payMoneys.
        OkHttpUtils
                .get()
                .url(HttpUrls.GET_DICT_LIST)
                .addParams("type", "AMOUNT_MONEY")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("http", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                            if (jsonObject.has("data")) {
                                String data = jsonObject.getString("data");
                                if (!TextUtils.isEmpty(data)) {
                                    Log.e("http", "" + data);
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    DictTypeBean dictTypeBeanById = gson.fromJson(response, new TypeToken<DictTypeBean>() {
                                    }.getType());
                                    dictTypes_payMoney = dictTypeBeanById.getData();
                                    if (dictTypes_payMoney != null) {
                                        payMoneys = new String[dictTypes_payMoney.size()];
                                        for (int i = 0; i < dictTypes_payMoney.size(); i++) {
                                            payMoneys[i] = dictTypes_payMoney.get(i).getLabel();
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Asks whether the served person gets the discount for this service, area and start time.
     */
    private void getWhetherEnjoy(String startTime) {
        OkHttpUtils
                .get()
                .url(HttpUrls.GET_WHETHER_ENJOY)
                .addParams("card", objectBean.getCard())
                .addParams("serviceType", serviceTypeId)
                .addParams("serviceArea", countyId)
                .addParams("date", startTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("http", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                            if (jsonObject.has("data")) {

                                String data = jsonObject.getString("data");
                                if (!TextUtils.isEmpty(data)) {
                                    Log.e("http", "" + data);
                                    // Only the exact string "true" sets the flag; nothing here
                                    // clears it, since the picker callback resets it before each
                                    // request.
                                    if (data.equals("true")) {
                                        whetherEnjoy = true;
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Clears both money values and their views; because moneyEt becomes empty, end() makes the
     * user choose an amount again.
     */
    private void resetPayMoney() {
        payMoneyValue = "";
        receiveMoneyValue = "";
        moneyEt.setText("");
        tv_money_pay.setText(receiveMoneyValue);
    }


    /**
     * 提供精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double sub(double v1, double v2) {
        // Going through Double.toString into BigDecimal subtracts the decimal forms. For example,
        // 12.3 minus 5.0 yields 7.3 here, where plain double subtraction gives 7.300000000000001.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    //三餐时间段是否已初始化
    private boolean isMealTimeInit = false;

    //获取三餐时间段

    private void getMealTime() {
        // Sends the provider code as id. A success counts only if the result is longer than three
        // characters and contains all six window keys.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", ConstantUtil.providerCode);
        HttpTools.post(this, HttpUrls.SCAN_WAY_URL, map, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String msg, int code) {
                if (!TextUtils.isEmpty(result)) {
                    if (result.length() > 3) {
                        JSONObject temp = JsonUtil.transStringToJsonobject(result);
                        if(temp.has("breakfastStartDate") && temp.has("breakfastEndDate") && temp.has("chinesefoodStartDate") && temp.has("chinesefoodEndDate") && temp.has("dinnerStartDate") && temp.has("dinnerEndDate")) {
                            String breakfastStartDate = JsonUtil.getStringFromJson(temp, "breakfastStartDate");
                            String breakfastEndDate = JsonUtil.getStringFromJson(temp, "breakfastEndDate");
                            String chinesefoodStartDate = JsonUtil.getStringFromJson(temp, "chinesefoodStartDate");
                            String chinesefoodEndDate = JsonUtil.getStringFromJson(temp, "chinesefoodEndDate");
                            String dinnerStartDate = JsonUtil.getStringFromJson(temp, "dinnerStartDate");
                            String dinnerEndDate = JsonUtil.getStringFromJson(temp, "dinnerEndDate");
                            // isMealTimeInit becomes true only after all six values parse. A parse
                            // exception is swallowed, leaving the flag false even if some earlier
                            // fields were already assigned.
                            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                            try {
                                NewCreateMealServiceRecordActivity.this.breakfastStartDate = format.parse(breakfastStartDate);
                                NewCreateMealServiceRecordActivity.this.breakfastEndDate = format.parse(breakfastEndDate);
                                NewCreateMealServiceRecordActivity.this.chinesefoodStartDate = format.parse(chinesefoodStartDate);
                                NewCreateMealServiceRecordActivity.this.chinesefoodEndDate = format.parse(chinesefoodEndDate);
                                NewCreateMealServiceRecordActivity.this.dinnerStartDate = format.parse(dinnerStartDate);
                                NewCreateMealServiceRecordActivity.this.dinnerEndDate = format.parse(dinnerEndDate);
                                isMealTimeInit = true;

                            } catch (Exception e ) {
                            }

                        }

                    }
                }
            }

            // Failure and connection-failure callbacks leave isMealTimeInit false, so end() blocks
            // meal services with a toast.
            @Override
            public void onFailed(int errCode, String msg) {
                if(GlobalData.isShowHttpResultCode) {

                }
            }

            @Override
            public void onConnectFailed() {


            }
        });
    }

    /**
     * Returns whether the start time's clock part lies in the window for mealType. When it does
     * not, a tip dialog shows the window in HH:mm form.
     */
    private  boolean canMeal(int mealType)  {

        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
        // substring(11) drops the yyyy-MM-dd part and the space, keeping HH:mm:ss. Parsing it
        // lands on the same epoch day as the windows, so a start of 11:30:00 passes a lunch window
        // of 11:00:00 to 13:00:00.
        String startTimeStr= startTime.substring(11);
        Date parse = null;
        try {
            parse = sdf1.parse(startTimeStr );
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        boolean result = false;

        // A mealType other than 1, 2 or 3 leaves result false and shows no dialog, so end()
        // returns without any message.
        switch (mealType) {
            case 1:
                result = isEffectiveDate(parse, breakfastStartDate, breakfastEndDate);
                if(!result) {
                    DialogUtil.showTipDialog(NewCreateMealServiceRecordActivity.this, "服务开始时间不在早餐服务时间范围内（"+sdf.format(breakfastStartDate)+"—"+sdf.format(breakfastEndDate)+"），无法开始服务", false, null);
                }
                break;
            case 2:
                result = isEffectiveDate(parse, chinesefoodStartDate, chinesefoodEndDate);
                if(!result) {
                    DialogUtil.showTipDialog(NewCreateMealServiceRecordActivity.this, "服务开始时间不在中餐服务时间范围内（"+sdf.format(chinesefoodStartDate)+"—"+sdf.format(chinesefoodEndDate)+"），无法开始服务", false, null);
                }
                break;
            case 3:
                result = isEffectiveDate(parse, dinnerStartDate, dinnerEndDate);
                if(!result) {
                    DialogUtil .showTipDialog(NewCreateMealServiceRecordActivity.this, "服务开始时间不在晚餐服务时间范围内（"+sdf.format(dinnerStartDate)+"—"+sdf.format(dinnerEndDate)+"），无法开始服务", false, null);
                }
                break;
        }
        return result;
    }

    /**
     * 判断时间是否在开始时间和结束时间之间（含两端）
     */
    public static boolean isEffectiveDate(Date nowTime, Date startTime, Date endTime) {
        // A time equal to either bound counts as inside. Otherwise it must be strictly after the
        // start and strictly before the end, so a window whose start is later than its end matches
        // only at its two bounds.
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

        if (date.after(begin) && date.before(end)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Stops the location service through the same intent that startLocationService used.
     */
    @Override
    protected void onDestroy() {
        //停止定位服务
        stopService(locationIntent);
        super.onDestroy();
    }
}
