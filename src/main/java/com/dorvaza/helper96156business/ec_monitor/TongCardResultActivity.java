/*
 * Scans a Beijing Tong card with the recognition engine, or takes a 12-digit number typed into a
 * field that the watcher regroups, and returns it to the calling activity as a result Intent.
 * onCreate reads the launch extras into fields and then starts recognition. onCardDetected or the
 * OK button hands the number and the scanned bank card to one of two query chains. Depending on
 * the launch type, queryJianDangState then getCardState, or queryJianDangStateForStartService then
 * getCardStateForStartService, check filing and card status over HTTP and finish with result
 * extras. The fields tongCardNo, bankCard, buildingType and startServiceType are shared across
 * these asynchronous callbacks.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import dalravex.cards.CardInfo;
import dalravex.cards.RecoItem;
import dalravex.cards.RectCardRecoManager;
import dalravex.engine.DataCallBack;
import dalravex.engine.EngineManager;

import java.util.HashMap;

/**
 * Acts as the engine's DataCallBack: this instance is passed to recognize, so scan results arrive
 * in onCardDetected here.
 */
public class TongCardResultActivity extends Activity implements DataCallBack {

    private final String TAG = "TongCardResultActivity";
    private EditText cardNoET;
    private TextView reScanTV, okTV,titleTV;
    private LinearLayout backLL,allLL;
    /**
     * Launch type from GlobalData.TONGCARD_TYPE, which picks the query chain when isNeedCheck is
     * true; if the extra is absent it stays null, no branch matches and no query runs.
     */
    private String type;
    /**
     * Filing code from the jiandang_type extra; queryJianDangState sends it as the type parameter
     * and getCardState echoes it back as jiandang_type.
     */
    private String buildingType;
    /**
     * Sent as type by queryJianDangStateForStartService, returned as jiandang_type by
     * getCardStateForStartService and passed on as BUQUAN_INFO_TYPE.
     */
    private String startServiceType;
    /**
     * Flipped on each afterTextChanged call so that the setText made inside that callback, which
     * fires the watcher again, does not regroup the text a second time.
     */
    private boolean flag = false;//控制输入框空格的
    /**
     * Card number with the two-space separators removed; set before any query starts and read back
     * by the nested callbacks when they build the result.
     */
    private String  tongCardNo;
    /**
     * Written only from the scan's fourth recognized item, so a hand-typed number is sent with
     * whatever an earlier scan left here, or null.
     */
    private String bankCard;

    /**
     * Set from IS_NEED_CHECK; when false the number goes straight back to the caller without any
     * query.
     */
    private boolean isNeedCheck = false;//扫描后是否需要查询建档信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before getData because getData writes the passed-in number into
        // cardNoET; the engine is initialised before recognize starts, and onDestroy releases it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_tongcard_result_act);
        initView();
        getData();
        EngineManager.getInstance().initEngine(this);
        RectCardRecoManager.getInstance().setAutoFlash(true);
        // Recognition uses the cardtype.xml template and reports back through onCardDetected and
        // onCameraDenied on this activity.
        RectCardRecoManager.getInstance().recognize("cardtype.xml", this, this);
    }

    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText("北京通卡");
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cardNoET = (EditText) findViewById(R.id.et_tongcard_no);
        okTV  = (TextView) findViewById(R.id.tv_ok);
        reScanTV = (TextView) findViewById(R.id.tv_re_scan);
        reScanTV.setVisibility(View.GONE);
        reScanTV.setVisibility(View.GONE);
        allLL = (LinearLayout) findViewById(R.id.ll_all);
        reScanTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // When the shared flag hides manual input, the whole input area is gone and a successful
        // scan submits by itself in onCardDetected instead of waiting for OK.
        if (GlobalData.isHiddenTongcardInput){
            allLL.setVisibility(View.GONE);
        }else{
            allLL.setVisibility(View.VISIBLE);
        }

        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only two-space pairs, the separator the watcher inserts, are stripped: "1234
                // 5678  9012" becomes "123456789012" and passes the 12-character check, while a
                // single stray space stays in and counts toward the length.
                String cardNo = cardNoET.getText().toString().replace("  ","");
                if (TextUtils.isEmpty(cardNo) || cardNo.length() != 12) {
                    Tips.instance.tipShort("请填写正确的北京通卡号");
                    return;
                }
                tongCardNo = cardNo;
                // With isNeedCheck set, the outcome comes back asynchronously from the query chain
                // and the screen stays open until it ends; without it the number returns at once
                // as tong_card_no.
                if (isNeedCheck){//扫描完要查询建档信息
                    // buildingType only picks the label used in tip texts ("1" and "06" share
                    // one); each branch sends the same request with buildingType as its type
                    // parameter, and a code not listed here sends nothing.
                    if (GlobalData.TONGCARD_TYPE_DUIXIANG_JIANDANG.equals(type)){//服务对象建档查询
                        if (buildingType.equals("1")) {//调用服务建档接口
                            queryJianDangState("服务对象",cardNo,bankCard);
                        } else if (buildingType.equals("01")) {//调用适老化建档接口
                            queryJianDangState("适老化对象",cardNo,bankCard);
                        } else if (buildingType.equals("3")) {//调用服务探访建档接口。
                            queryJianDangState("探访对象",cardNo,bankCard);
                        } else if (buildingType.equals("04")) {//家庭养老床位服务
                            queryJianDangState("家庭养老床位对象",cardNo,bankCard);
                        } else if (buildingType.equals("05")) {//失能评估
                            queryJianDangState("失能评估对象",cardNo,bankCard);
                        } else if (buildingType.equals("06")) {//服务对象建档
                            queryJianDangState("服务对象",cardNo,bankCard);
                        } else if (buildingType.equals("07")) {//驿站扶持
                            queryJianDangState("驿站扶持对象",cardNo,bankCard);
                        } else if (buildingType.equals("08")) {//老干部补贴
                            queryJianDangState("老干部补贴对象",cardNo,bankCard);
                        } else if (buildingType.equals("005")) {//养老助餐点补贴
                            queryJianDangState("养老助餐服务对象",cardNo,bankCard);
                        }
                    }else if (GlobalData.TONGCARD_TYPE_START_SERVICE.equals(type)){//开启服务的登记中，需要扫描北京通卡并确认是否做过建档
                        queryJianDangStateForStartService(cardNo,bankCard);
                    }else if (GlobalData.TONGCARD_TYPE_JIASHU_JIANDANG.equals(type)){//家属建档
                        queryJianDangStateForStartService(cardNo,bankCard);
                    }
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("tong_card_no", cardNo);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }
        });

        cardNoET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trace: a change seen with flag false only sets it to true. The next change
                // clears it, strips and regroups the text, and the setText re-enters this method,
                // which sets flag back to true. From then on each edit is regrouped once and the
                // caret moves to the end.
                if (flag) {
                    flag = false;
                    String newNo = Tools.insertSpaceToString(cardNoET.getText().toString().replace("  ",""), 4, "  ");
                    cardNoET.setText(newNo);
                    cardNoET.setSelection(newNo.length());
                } else {
                    flag = true;
                }
            }
        });
    }

    private void getData() {
        Intent intent = getIntent();
        // A passed-in number gets the same grouping as typed text; this setText passes through the
        // watcher, which on this first change only sets flag.
        if (intent.hasExtra("tong_card_no")) {
            String test = Tools.insertSpaceToString(intent.getStringExtra("tong_card_no"), 4, "  ");
            cardNoET.setText(test);
            cardNoET.setSelection(test.length());
        }
        // Each extra is read only when present, so a missing one leaves its field at the default:
        // false for isNeedCheck, null for the strings.
        if (intent.hasExtra(GlobalData.IS_NEED_CHECK)){
            isNeedCheck = intent.getBooleanExtra(GlobalData.IS_NEED_CHECK,false);
        }
        if (intent.hasExtra(GlobalData.TONGCARD_TYPE)){
            type = intent.getStringExtra(GlobalData.TONGCARD_TYPE);
            Log.e(TAG,"北京通卡类型:"+type);
        }
        if (intent.hasExtra("jiandang_type")){
            buildingType = intent.getStringExtra("jiandang_type");
            Log.e(TAG,"建档类型:"+buildingType);
        }
        if (intent.hasExtra("start_service_type")){
            startServiceType = intent.getStringExtra("start_service_type");
            Log.e(TAG,"开启服务类型:"+startServiceType);
        }
    }






    @Override
    public void onCardDetected(boolean b) {
        // b tells whether recognition succeeded; on failure the activity finishes without
        // setResult, so the caller sees RESULT_CANCELED.
        if (b) {
            CardInfo cardInfo = RectCardRecoManager.getInstance().getmCardInfo();
            String info = "";
            // Each item's OCRText gets a newline appended and is then appended to its KeyWord,
            // changing the engine's CardInfo items in place.
            for (RecoItem item : cardInfo.itemArray) {
                item.OCRText = item.OCRText + "\n";
                item.KeyWord = item.KeyWord + item.OCRText;
                info += item.KeyWord;
            }
            // Item 0 holds the card number; trim removes the newline added in the loop before
            // grouping, and this setText goes through the text watcher like a typed edit.
            cardNoET.setText(Tools.insertSpaceToString(cardInfo.itemArray.get(0).OCRText.trim(), 4, "  "));
            // The card image is kept in shared GlobalData rather than in the result Intent.
            GlobalData.tongcardBM = cardInfo.cardImg;
            // Item 3 is taken as the bank card number, which the queries send instead of the card
            // number when the card number is the all-nines value.
            bankCard = cardInfo.itemArray.get(3).OCRText.trim();
            // With manual input shown, the scan only fills the field and the user confirms with
            // OK; with it hidden, the same checks as the OK button run at once, without the
            // 12-character length check.
            if (GlobalData.isHiddenTongcardInput){
                tongCardNo = cardNoET.getText().toString().replace("  ","");
                // The family type reuses the start-service query.
                if(isNeedCheck){//扫描完要查询建档信息
                    if (GlobalData.TONGCARD_TYPE_DUIXIANG_JIANDANG.equals(type)){//服务对象建档查询
                        if (buildingType.equals("1")) {//调用服务建档接口
                            queryJianDangState("服务对象",tongCardNo,bankCard);
                        } else if (buildingType.equals("01")) {//调用适老化建档接口
                            queryJianDangState("适老化对象",tongCardNo,bankCard);
                        } else if (buildingType.equals("3")) {//调用服务探访建档接口。
                            queryJianDangState("探访对象",tongCardNo,bankCard);
                        } else if (buildingType.equals("04")) {//家庭养老床位服务
                            queryJianDangState("家庭养老床位对象",tongCardNo,bankCard);
                        } else if (buildingType.equals("05")) {//失能评估
                            queryJianDangState("失能评估对象",tongCardNo,bankCard);
                        } else if (buildingType.equals("06")) {//服务对象建档
                            queryJianDangState("服务对象",tongCardNo,bankCard);
                        } else if (buildingType.equals("07")) {//驿站扶持
                            queryJianDangState("驿站扶持对象",tongCardNo,bankCard);
                        } else if (buildingType.equals("08")) {//老干部补贴
                            queryJianDangState("老干部补贴对象",tongCardNo,bankCard);
                        } else if (buildingType.equals("005")) {//养老助餐点补贴
                            queryJianDangState("养老助餐服务对象",tongCardNo,bankCard);
                        }
                    }else if (GlobalData.TONGCARD_TYPE_START_SERVICE.equals(type)){//开启服务的登记中，需要扫描北京通卡并确认是否做过建档
                        queryJianDangStateForStartService(tongCardNo,bankCard);
                    }else if (GlobalData.TONGCARD_TYPE_JIASHU_JIANDANG.equals(type)){//家属建档
                        queryJianDangStateForStartService(tongCardNo,bankCard);
                    }
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("tong_card_no", tongCardNo);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        } else {
            LogHelper.e(TAG,"tongCard page,scan failed ");
            finish();
        }
    }

    /**
     * 检测服务对象建档信息
     */
    private void queryJianDangState(final String typeName,final String tongCardNo,final String bankCard){
        // createTel and type go with both URLs; the twelve-nines number, which the code treats as
        // no card, switches to the _NEW URL keyed by bankCard, while any other number is sent as
        // bjtcard.
        String url;
        HashMap<String, String> params = new HashMap<>();
        params.put("createTel", ConstantUtil.tel);
        params.put("type",buildingType);
        if (tongCardNo.equals("999999999999")){//无北京通卡，采用新的建档验证接口
            url = HttpUrls.QUERY_JIANDANG_STATE_URL_NEW;
            params.put("bankCard",bankCard);
        }else{
            url = HttpUrls.QUERY_JIANDANG_STATE_URL;
            params.put("bjtcard",tongCardNo);
        }

        // Success is moved onto the UI thread because it shows dialogs and may finish the
        // activity.
        HttpTools.post(this, url, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(final String data, String message, int code) {
                TongCardResultActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only data equal to JINAGDANG_STATE_YES counts as already filed, and that
                        // tip's OK finishes with no result; any other data, empty included,
                        // continues to getCardState with the same label and numbers.
                        if (!TextUtils.isEmpty(data) && GlobalData.JINAGDANG_STATE_YES.equals(data)) {//说明已经建档了
                            showTipDialog("该" + typeName+"已建档,无需重复建档");
                        } else {//说明是新登记
                            getCardState(typeName,tongCardNo,bankCard);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                // Request failures only show a toast and leave the screen open.
                Tips.instance.tipShort("获取"+typeName+"信息失败,"+message);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取"+typeName+"信息失败,请检查您的网络");
            }
        });
    }

    /**
     * 查询北京通卡状态
     */
    private void getCardState(final String typeName,final String cardNo,String bankCardNo){
        String tongCardUrl;
        HashMap<String,String> params = new HashMap<>();
        tongCardUrl = HttpUrls.QUERY_TONGCARD_STATE_URL;
        // Picks the status URL the same way as queryJianDangState; the bjtCard value comes from
        // the tongCardNo field, which holds the same number as cardNo because it is set before the
        // chain starts.
        if (cardNo.equals("999999999999")){//无北京通卡，采用新的建档验证接口
            tongCardUrl = HttpUrls.QUERY_TONGCARD_STATE_URL_NEW;
            params.put("bankCard",bankCardNo);
        }else{
            tongCardUrl = HttpUrls.QUERY_TONGCARD_STATE_URL;
            params.put("bjtCard", tongCardNo);
        }
        HttpTools.post(this, tongCardUrl, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, final String message, int code) {
                TongCardResultActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the card status arrives in message; NOT_BEIJING asks first,
                        // its OK returns the same extras as the normal path below, and cancelling
                        // finishes with no result.
                        if (GlobalData.TONGCARD_STATE_NOT_BEIJING.equals(message)){
                            DialogUtil.showTipDialog(TongCardResultActivity.this, "该"+typeName+"为外埠,是否建档?", "去建档", "", true, new DialogCallback() {
                                @Override
                                public void onOk() {
                                    Intent intent = new Intent();
                                    intent.putExtra("tong_card_no", tongCardNo);
                                    intent.putExtra("bank_card_no",bankCard);
                                    intent.putExtra("jiandang_type",buildingType);
                                    intent.putExtra(GlobalData.TONGCARD_RESULT,GlobalData.TONGCARD_RESULT_SUCCESS);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }

                                @Override
                                public void onCancel() {
                                    finish();
                                }
                            });
                            return;
                        }

                        // Any other success returns tong_card_no, bank_card_no, jiandang_type and
                        // the TONGCARD_RESULT_SUCCESS marker, all read from the activity's fields.
                        Intent intent = new Intent();
                        intent.putExtra("tong_card_no", tongCardNo);
                        intent.putExtra("bank_card_no",bankCard);
                        intent.putExtra("jiandang_type",buildingType);
                        intent.putExtra(GlobalData.TONGCARD_RESULT,GlobalData.TONGCARD_RESULT_SUCCESS);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                // Known failure messages map to fixed tips whose OK closes the screen with no
                // result; an unknown message shows code and message in a toast and keeps the
                // screen open.
                if (GlobalData.TONGCARD_STATE_NOT_EXIST.equals(message)) {
                    showTipDialog("请扫描老人身份证进行建档");
                } else if (GlobalData.TONGCARD_STATE_NOT_VALID.equals(message)) {
                    showTipDialog("该卡无效或已经被注销");
                } else if (GlobalData.TONGCARD_STATE_DIED.equals(message)) {
                    showTipDialog("该卡处于无效状态,无法建档");
                } else if (GlobalData.TONGCARD_STATE_NOT_BEIJING.equals(message)) {
                    showTipDialog("该卡处于无效状态,无法建档");
                } else {
                    Tips.instance.tipShort("获取北京通卡状态失败," + code + "-" + message);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取北京通卡状态失败,请检查您的网络");
            }
        });
    }

    /**
     * 开启服务前查询服务对象建档信息
     */
    private void queryJianDangStateForStartService(final String cardNo, final String bankCardNo){
        String url;
        HashMap<String, String> params = new HashMap<>();
        // For the no-card number only bankCard is sent to the _NEW URL; otherwise createTel,
        // bjtcard from the tongCardNo field and startServiceType as type are sent.
        if (cardNo.equals("999999999999")){//无北京通卡，采用新的建档验证接口
            url = HttpUrls.QUERY_JIANDANG_STATE_URL_NEW;
            params.put("bankCard",bankCard);
        }else{
            url = HttpUrls.QUERY_JIANDANG_STATE_URL;
            params.put("createTel", ConstantUtil.tel);
            params.put("bjtcard",tongCardNo);
            params.put("type",startServiceType);
        }

        HttpTools.post(this, url, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(final String data, final String message, int code) {
                TongCardResultActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // This check must come before the plain filed case: data YES with message
                        // "2" marks an incomplete record, and with the order swapped it would take
                        // the plain branch.
                        if (GlobalData.JINAGDANG_STATE_YES.equals(data)&&"2".equals(message)){//说明已经建档了,但是相关建档信息不全、不完整
                            DialogUtil.showTipDialog(TongCardResultActivity.this, "服务对象建档信息不全，会影响后期核验，是否补齐建档内容", "是", "否", true, new DialogCallback() {
                                @Override
                                public void onOk() {
                                    // Completing opens FuwuduixiangDetailActivity with
                                    // startServiceType as BUQUAN_INFO_TYPE and finishes without
                                    // setResult, so the caller gets RESULT_CANCELED; declining
                                    // returns only tong_card_no.
                                    Intent intent = new Intent(TongCardResultActivity.this,FuwuduixiangDetailActivity.class);
                                    intent.putExtra("tong_card_no",tongCardNo);
                                    intent.putExtra(GlobalData.BUQUAN_INFO_TYPE,startServiceType);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onCancel() {
                                    Intent intent = new Intent();
                                    intent.putExtra("tong_card_no", tongCardNo);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            });
                        } else if (!TextUtils.isEmpty(data) && GlobalData.JINAGDANG_STATE_YES.equals(data)) {//说明已经建档了
                            Intent intent = new Intent();
                            intent.putExtra("tong_card_no", tongCardNo);
                            intent.putExtra("bank_card_no",bankCard);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {//说明服务对象没有建档
                            // Not yet filed: OK continues to the card status check, cancel closes
                            // the screen with no result.
                            DialogUtil.showTipDialog(TongCardResultActivity.this, "该服务对象尚未建档,需要建档吗?", true, new DialogCallback() {
                                @Override
                                public void onOk() {
                                    // With the no-card number, this check uses the bank card.
                                    getCardStateForStartService();
                                }

                                @Override
                                public void onCancel() {
                                    finish();
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                // Failures show a toast and keep the screen open.
                Tips.instance.tipShort("查询家属信息失败,"+message);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("查询家属信息失败,请检查网络");
            }
        });
    }

    /**
     * 开启服务时查询北京通卡状态
     */
    private void getCardStateForStartService(){
        // Takes no arguments and reads the tongCardNo and bankCard fields, so they must be set
        // before this runs.
        HashMap<String,String> params = new HashMap<>();
        String tongCardUrl = HttpUrls.QUERY_TONGCARD_STATE_URL;
        if (tongCardNo.equals("999999999999")){//无北京通卡，采用新的建档验证接口
            tongCardUrl = HttpUrls.QUERY_TONGCARD_STATE_URL_NEW;
            params.put("bankCard",bankCard);
        }else{
            params.put("bjtCard",tongCardNo);
        }
        HttpTools.post(this, tongCardUrl, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, final String message, int code) {
                TongCardResultActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same flow as getCardState, but the result carries startServiceType as
                        // jiandang_type and no bank_card_no.
                        if(GlobalData.TONGCARD_STATE_NOT_BEIJING.equals(message)) {
                            DialogUtil.showTipDialog(TongCardResultActivity.this, "该服务对象为外埠,是否建档?", "去建档", "", true, new DialogCallback() {
                                @Override
                                public void onOk() {
                                    Intent intent = new Intent();
                                    intent.putExtra("tong_card_no", tongCardNo);
                                    intent.putExtra("jiandang_type",startServiceType);
                                    intent.putExtra(GlobalData.TONGCARD_RESULT,GlobalData.TONGCARD_RESULT_SUCCESS);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }

                                @Override
                                public void onCancel() {
                                    finish();
                                }
                            });
                            return;
                        }

                        Intent intent = new Intent();
                        intent.putExtra("tong_card_no", tongCardNo);
                        intent.putExtra("jiandang_type",startServiceType);
                        intent.putExtra(GlobalData.TONGCARD_RESULT,GlobalData.TONGCARD_RESULT_SUCCESS);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                // Here NOT_BEIJING has no tip of its own and falls through to the toast, and
                // NOT_EXIST asks for a correct number rather than an ID card scan.
                if (GlobalData.TONGCARD_STATE_NOT_EXIST.equals(message)) {
                    showTipDialog("该卡号不存在,请输入正确的卡号");
                } else if (GlobalData.TONGCARD_STATE_NOT_VALID.equals(message)) {
                    showTipDialog("该卡无效或已经被注销");
                } else if (GlobalData.TONGCARD_STATE_DIED.equals(message)) {
                    showTipDialog("该卡处于无效状态,无法建档");
                } else {
                    Tips.instance.tipShort("获取北京通卡状态失败," + code + "-" + message);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取北京通卡状态失败,请检查您的网络");
            }
        });
    }

    /**
     * The dialog's OK finishes without setResult, so each tip shown here ends with RESULT_CANCELED
     * for the caller; cancel leaves the screen open.
     */
    private void showTipDialog(String tip){
        DialogUtil.showTipDialog(TongCardResultActivity.this, tip, false, new DialogCallback() {
            @Override
            public void onOk() {
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onCameraDenied() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the engine that onCreate initialised.
        EngineManager.getInstance().finishEngine();
    }
}
