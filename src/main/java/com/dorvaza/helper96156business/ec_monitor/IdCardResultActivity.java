/*
 * Recognizes a card through the RectCardRecoManager engine with the idcard.xml template and maps
 * the recognized items to a name, sex, nation, birth date, address and card number. The caller's
 * extras are read in onCreate before recognition starts, and in onCardDetected they decide whether
 * the values go straight back to the caller or first pass through one or two chained server
 * queries. The scanned values sit in instance fields that the request callbacks read when each
 * response arrives, so every check works on the same scan. Chains end in setResult(RESULT_OK) with
 * these values as extras, in a tip dialog or toast, or in finish() with no result set. The engine
 * started in onCreate is shut down in onDestroy.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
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
 * Registers itself as the DataCallBack in onCreate, so the engine reports the scan through
 * onCardDetected and onCameraDenied on this instance. Every setResult call in the class passes
 * RESULT_OK. Any path that finishes without one, such as the back button, a failed scan or a
 * dialog cancel, leaves the caller with the platform default RESULT_CANCELED.
 */
public class IdCardResultActivity extends Activity implements DataCallBack {
    /**
     * Tag for the Log.e and LogHelper.e calls below.
     */
    private final String TAG = "IdCardResultActivity";
    private LinearLayout backLL;
    private ImageView cardIV;
    private TextView cardNoET, nameET, sexET, ageET, okTV, reScanTV, titleTV;
    /**
     * Filled in by onCardDetected, or by the ok button for the first four. They are read later by
     * the asynchronous request callbacks, so a response always reports the values held when it
     * arrives, not those held when it was sent. age holds the formatted birth date, not a count of
     * years.
     */
    String idCardNo, name, sex, sexCode, age, nation, address;
    /**
     * type selects the check chain in onCardDetected and in the ok button. startServiceType is
     * sent to the server and returned as jiandang_type by the queryJiandangStateByIdacrd2 →
     * getIdCardState2 → getTongCardState2 chain.
     */
    String type, startServiceType;
    /**
     * Code from the jiandang_type extra. It picks the label used in objectJianDangForAgeJudge's
     * messages, is sent as "type" in queryJiandangStateByIdCard, and is returned as jiandang_type
     * by getIdCardState and getTongCardState.
     */
    private String buildingType;

    /**
     * When false, the default if the caller sends no IS_NEED_CHECK extra, a good scan is returned
     * at once with no server query.
     */
    private boolean isNeedCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_idcard_result_act);
        // Must run before recognize so that isNeedCheck, type, buildingType and startServiceType
        // are set by the time onCardDetected reads them.
        getData();
        initView();

        // initEngine comes before the recognize call that uses the engine. onDestroy calls
        // finishEngine to match it.
        EngineManager.getInstance().initEngine(this);
        RectCardRecoManager manager = RectCardRecoManager.getInstance();
        manager.setAutoFlash(true);
        // this is passed both as the Context and as the DataCallBack that receives the outcome.
        manager.recognize("idcard.xml", this, this);

    }

    /**
     * Finds the views and wires the back and ok buttons. Only cardNoET is written by the scan code
     * below, so the other fields read by the ok button start from whatever the layout holds.
     */
    private void initView() {
        backLL = findViewById(R.id.ll_back);
        titleTV = findViewById(R.id.tv_title);
        titleTV.setText("身份证号");
        // Finishes without setResult, so the caller receives RESULT_CANCELED.
        backLL.setOnClickListener(v -> finish());


        cardNoET = findViewById(R.id.et_tongcard_no);
        nameET = findViewById(R.id.et_name);
        sexET = findViewById(R.id.et_sex);
        ageET = findViewById(R.id.et_age);
        okTV = findViewById(R.id.tv_ok);
        reScanTV = findViewById(R.id.tv_re_scan);
        cardIV = findViewById(R.id.iv_card);
        // Reads the editable fields back into the shared fields, then either re-runs a check or
        // returns them. This lets a corrected entry override the scanned values.
        okTV.setOnClickListener(v -> {
            // replace("  ", "") removes each run of two spaces. "A  B" becomes "AB", "A B" stays
            // as it is, and three spaces shrink to one.
            idCardNo = cardNoET.getText().toString().replace("  ", "");
            name = nameET.getText().toString().replace("  ", "");
            sex = sexET.getText().toString().replace("  ", "");
            age = ageET.getText().toString().replace("  ", "");

            // With checking on, only the two staff types start a request. For any other type the
            // click changes the fields and does nothing else.
            if (isNeedCheck) {
                if (GlobalData.IDCARD_TYPE_JIANDANG.equals(type)) {
                    // Passes the caller's raw "type" extra. This is a different key from
                    // GlobalData.IDCARD_TYPE, which was read into the type field.
                    queryRenyuanState(getIntent().getStringExtra("type"));
                } else if (GlobalData.IDCARD_TYPE_START_SERVICE.equals(type)) {
                    queryRenyuanStateForStartService(getIntent().getStringExtra("type"));
                }
            } else {
                // Without checking, the result is tagged IDCARD_TYPE_JIANDANG whatever type the
                // caller sent. Unlike the scan path, it carries no nation or address.
                Intent intent = new Intent();
                intent.putExtra("id_card_no", idCardNo);
                intent.putExtra("name", name);
                intent.putExtra("sex", sex);
                intent.putExtra("sex_code", sexCode);
                intent.putExtra("age", age);
                intent.putExtra(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_JIANDANG);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Copies the optional caller extras into fields. A missing extra leaves its field at the
     * default: false for isNeedCheck and null for the strings.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent.hasExtra("tong_card_no")) {

        }
        // hasExtra is checked before reading, so an absent key keeps the field initializer's
        // false.
        if (intent.hasExtra(GlobalData.IS_NEED_CHECK)) {
            isNeedCheck = intent.getBooleanExtra(GlobalData.IS_NEED_CHECK, false);
        }
        // type chooses the branch in onCardDetected. A value matching none of the listed constants
        // makes a checked scan do nothing further.
        if (intent.hasExtra(GlobalData.IDCARD_TYPE)) {
            type = intent.getStringExtra(GlobalData.IDCARD_TYPE);
            Log.e(TAG, "身份证类型:" + type);
        }
        // Later compared with equals in onCardDetected, so this extra has to be present whenever
        // type is IDCARD_TYPE_DUIXIANG_JIANDANG and checking is on.
        if (intent.hasExtra("jiandang_type")) {
            buildingType = intent.getStringExtra("jiandang_type");
            Log.e(TAG, "建档类型:" + buildingType);
        }
        // Used in place of buildingType by queryJiandangStateByIdacrd2, getIdCardState2 and
        // getTongCardState2.
        if (intent.hasExtra("start_service_type")) {
            startServiceType = intent.getStringExtra("start_service_type");
            Log.e(TAG, "开启服务类型:" + startServiceType);
        }
    }

    @Override
    public void onCardDetected(boolean isDataReco) {
        if (isDataReco) {
            // The recognized data comes from the manager singleton, not from the callback
            // arguments.
            CardInfo cardInfo = RectCardRecoManager.getInstance().getmCardInfo();

            StringBuilder result = new StringBuilder();
            // The keywords of the recognized items are written to the scan log file and to the log
            // before any field is used.
            for (RecoItem item : cardInfo.itemArray) {
                result.append(item.KeyWord).append("\n");
            }
            LogHelper.writeLog2File(result.toString(), SdcardUtils.getAppScanLogPath());
            LogHelper.e(TAG, "idCard result: " + result);

            // The code reads fixed positions 0 to 5, so fewer than six items would make get(5)
            // throw. Such a scan is rejected with a toast instead.
            if (cardInfo.itemArray.size() < 6) {
                Tips.instance.tipShort("扫描结果有误,请重新扫描");
                finish();
                return;
            }

            // Item order the code relies on: 0 name, 1 sex, 2 nation, 3 birth date, 4 address, 5
            // card number. Each value is trimmed, and only the number is shown in cardNoET.
            idCardNo = cardInfo.itemArray.get(5).OCRText.trim();
            cardNoET.setText(idCardNo);
            name = cardInfo.itemArray.get(0).OCRText.trim();
            sex = cardInfo.itemArray.get(1).OCRText.trim();
            nation = cardInfo.itemArray.get(2).OCRText.trim();
            address = cardInfo.itemArray.get(4).OCRText.trim();
            // birth is expected in the form yyyyMMdd. A value shorter than eight characters is
            // rejected like a short item list.
            String birth = cardInfo.itemArray.get(3).OCRText.trim();
            if (birth.length() < 8) {
                Tips.instance.tipShort("扫描结果有误,请重新扫描");
                finish();
                return;
            }
            // age holds the birth date as yyyy-MM-dd
            age = birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8);

            // The card image is kept in a static field on GlobalData, so it outlives this activity
            // and is replaced by the next scan.
            GlobalData.idcardBM = cardInfo.cardImg;

            // Only an exact match with "男" after trimming gives SEX_MAN. Anything else, including
            // an empty or misread value, maps to SEX_WOMEN.
            if ("男".equals(sex)) {
                sexCode = GlobalData.SEX_MAN;
            } else {
                sexCode = GlobalData.SEX_WOMEN;
            }

            // Checked mode: each type constant leads to its own query chain. Most chains end by
            // setting a result and finishing. A type matching no branch leaves the screen open
            // with no request.
            if (isNeedCheck) {
                if (GlobalData.IDCARD_TYPE_DUIXIANG_JIANDANG.equals(type)) {
                    // Maps the building code to the label shown in this chain's messages. "1" and
                    // any unlisted code both use "服务对象". The codes are compared as exact strings,
                    // so "1" and "01" lead to different labels.
                    if (buildingType.equals("1")) {
                        objectJianDangForAgeJudge("服务对象");
                    } else if (buildingType.equals("01")) {
                        objectJianDangForAgeJudge("适老化对象");
                    } else if (buildingType.equals("3")) {
                        objectJianDangForAgeJudge("探访对象");
                    } else if (buildingType.equals("04")) {
                        objectJianDangForAgeJudge("家庭养老床位对象");
                    } else if (buildingType.equals("05")) {
                        objectJianDangForAgeJudge("失能评估对象");
                    } else if (buildingType.equals("06")) {
                        objectJianDangForAgeJudge("失能服务对象");
                    } else if (buildingType.equals("07")) {
                        objectJianDangForAgeJudge("驿站扶持服务对象");
                    } else if (buildingType.equals("08")) {
                        objectJianDangForAgeJudge("老干部服务对象");
                    } else if (buildingType.equals("005")) {
                        objectJianDangForAgeJudge("养老助餐服务对象");
                    } else {
                        objectJianDangForAgeJudge("服务对象");
                    }
                } else if (GlobalData.IDCARD_TYPE_JIASHU_JIANDANG_DUIXIANG.equals(type)) {
                    // This type shares the age gate and follow-up query of
                    // IDCARD_TYPE_GUOCHENG_LIST_PAGE below.
                    onIdCardGuochengListPage();
                } else if (GlobalData.IDCARD_TYPE_JIANDANG.equals(type)) {
                    queryRenyuanState(getIntent().getStringExtra("type"));
                } else if (GlobalData.IDCARD_TYPE_START_SERVICE.equals(type)) {
                    queryRenyuanStateForStartService(getIntent().getStringExtra("type"));
                } else if (GlobalData.IDCARD_TYPE_START_PEIXUN_PXS.equals(type)) {
                    // Staff lookup without a personalType parameter.
                    queryRenyuanState3();
                } else if (GlobalData.IDCARD_TYPE_START_PEIXUN_JS.equals(type) || GlobalData.IDCARD_TYPE_JIASHU_JIANDANG.equals(type)) {
                    // Two types share the same existence query.
                    queryJiaShuState();
                } else if (GlobalData.IDCARD_TYPE_GUOCHENG_LIST_PAGE.equals(type)) {
                    onIdCardGuochengListPage();
                } else if (GlobalData.IDCARD_TYPE_ASSESS_PERSON_JIANDANG.equals(type) || GlobalData.IDCARD_TYPE_START_ASSESS.equals(type)) {
                    // The assess-person query then branches again on which of the two types was
                    // sent.
                    queryAssessPersonState();
                }
            } else {
                // Unchecked scan result. Unlike the ok button, it includes nation and address and
                // sets no IDCARD_TYPE extra.
                Intent intent = new Intent();
                intent.putExtra("id_card_no", idCardNo);
                intent.putExtra("name", name);
                intent.putExtra("sex", sex);
                intent.putExtra("sex_code", sexCode);
                intent.putExtra("age", age);
                intent.putExtra("nation", nation);
                intent.putExtra("address", address);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else {
            // A recognition failure closes the screen with no result, so the caller sees
            // RESULT_CANCELED.
            LogHelper.e(GlobalData.TEST_TAG, "idcard page,scan failed ");
            finish();
        }
    }

    /**
     * Posts the operator's tel and the scanned card number. The same "0" answer means different
     * things for the two assess types, so the type field is checked again inside the callback.
     */
    private void queryAssessPersonState() {
        HashMap<String, String> map = new HashMap<>();
        map.put("tel", ConstantUtil.tel);
        map.put("card", idCardNo);
        HttpTools.post(this, HttpUrls.ASSESS_PERSON_JIANDANG_STATE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String respData, String respMsg, int resultCode) {
                // runOnUiThread moves the dialog and finish calls onto the main thread. If the
                // callback already runs there, the runnable runs at once.
                runOnUiThread(() -> {
                    // For IDCARD_TYPE_START_ASSESS, "0" lets the flow continue with a result. For
                    // IDCARD_TYPE_ASSESS_PERSON_JIANDANG it shows the already-filed tip, and its
                    // onOk closes without a result. Any other type takes no action on "0".
                    if ("0".equals(respData)) {
                        if (GlobalData.IDCARD_TYPE_START_ASSESS.equals(type)) {
                            Intent intent = new Intent();
                            intent.putExtra("id_card_no", idCardNo);

                            intent.putExtra("name", name);
                            intent.putExtra("sex", sex);
                            intent.putExtra("sex_code", sexCode);
                            intent.putExtra("age", age);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else if (GlobalData.IDCARD_TYPE_ASSESS_PERSON_JIANDANG.equals(type)) {

                            DialogUtil.showTipDialog(IdCardResultActivity.this, "该评估人员已建档,无需重复建档", false, new DialogCallback() {
                                @Override
                                public void onOk() {
                                    finish();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    } else {
                        // Any respData other than "0", including null, returns the scanned values
                        // for both assess types.
                        Intent intent = new Intent();
                        intent.putExtra("id_card_no", idCardNo);
                        intent.putExtra("name", name);
                        intent.putExtra("sex", sex);
                        intent.putExtra("sex_code", sexCode);
                        intent.putExtra("age", age);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(int respCode, String respMsg) {
                // On failure the toast leaves the screen open, so the user can press ok or go
                // back.
                Tips.instance.tipShort("查询服务人员信息失败," + respMsg);
            }

            @Override
            public void onConnectFailed() {

            }
        });
    }

    /**
     * Age gate for the list-page and family-object types. It passes only when the current calendar
     * year minus the birth year is at least 60, and then checks the filing state through
     * queryJiandangStateByIdacrd2.
     */
    private void onIdCardGuochengListPage() {
        // age was built as yyyy-MM-dd in onCardDetected, so its first four characters are the
        // birth year. For example, birth "19500101" gives age "1950-01-01" and year 1950.
        // Integer.valueOf throws NumberFormatException if those four characters are not digits.
        String yearStr = age.substring(0, 4);
        int year = Integer.valueOf(yearStr);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Only the years are compared, not month and day. If the current year is Y, a birth year
        // of Y-59 shows the age tip and Y-60 passes, even when the birthday has not yet come that
        // year.
        if ((currentYear - year) < 60) {
            // The tip dialog's ok button finishes with no result.
            showTipDialog(getResources().getString(R.string.age_tip));
        } else {
            queryJiandangStateByIdacrd2(idCardNo);
        }
    }

    /**
     * Same year-only age gate as onIdCardGuochengListPage. typeName is carried through to the
     * messages of the following queries.
     */
    private void objectJianDangForAgeJudge(String typeName) {
        String yearStr = age.substring(0, 4);
        int year = Integer.valueOf(yearStr);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        if ((currentYear - year) < 60) {
            showTipDialog(getResources().getString(R.string.age_tip));
        } else {
            // Passing the gate starts queryJiandangStateByIdCard, which may go on to
            // getIdCardState and getTongCardState.
            queryJiandangStateByIdCard(typeName);
        }


    }

    /**
     * First step of the object chain. It asks whether this card is already filed under
     * buildingType for the operator's tel. A JINAGDANG_STATE_YES answer ends with a tip; any other
     * answer moves on to getIdCardState.
     */
    private void queryJiandangStateByIdCard(String typeName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("createTel", ConstantUtil.tel);
        map.put("card", idCardNo);
        // buildingType is the code from the jiandang_type extra, so the filed state is checked per
        // type of object.
        map.put("type", buildingType);
        HttpTools.post(this, HttpUrls.QUERY_JIANDANG_STATE_IDCARD_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String respData, String respMsg, int resultCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The isEmpty check runs before equals, but only an exact
                        // JINAGDANG_STATE_YES shows the tip. Null, empty and every other value
                        // fall through to the next query.
                        if (!TextUtils.isEmpty(respData) && GlobalData.JINAGDANG_STATE_YES.equals(respData)) {
                            showTipDialog("该" + typeName + "已建档,无需重复建档");
                        } else {
                            // The label goes on to getIdCardState, which uses it only in the
                            // success-path prompt.
                            getIdCardState(typeName);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int respCode, String respMsg) {
                // Network and server failures show a toast and leave the screen open.
                Tips.instance.tipShort("获取" + typeName + "信息失败," + respMsg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取" + typeName + "信息失败,请检查您的网络");
            }
        });
    }

    /**
     * Looks up a card number tied to the scanned number. An empty result or a
     * TONGCARD_STATE_NOT_EXIST failure is decided by the address. A found number is checked
     * further in getTongCardState. Results from this chain carry jiandang_type set to
     * buildingType.
     */
    private void getIdCardState(String typeName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sfzh", idCardNo);
        HttpTools.post(this, HttpUrls.QUERY_IDCARD_STATE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String respData, String respMsg, int resultCode) {
                // Stays empty unless the response parses and has a bjtcard key. An empty value
                // means no card was found.
                String bjtCard = "";
                // Only responses longer than five characters are parsed as JSON. null, empty and
                // short strings keep bjtCard empty.
                if (respData != null && respData.length() > 5) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(respData);
                    if (jsonObject.has("bjtcard")) {
                        bjtCard = JsonUtil.getStringFromJson(jsonObject, "bjtcard");
                    }
                }

                // Anonymous classes may capture only effectively final locals. bjtCard is
                // reassigned above, so a final copy is made.
                String finalBjtCard = bjtCard;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No card number: the address decides. With a number: the card's own state
                        // is queried next.
                        if (TextUtils.isEmpty(finalBjtCard)) {
                            // A non-empty address not starting with "北京" triggers a confirm dialog
                            // before returning. An empty or null address, or one starting with
                            // that prefix, returns straight away. For example, address "河北…" shows
                            // the dialog and "北京…" does not.
                            if (!TextUtils.isEmpty(address) && !address.startsWith("北京")) {
                                // Confirming returns the values with an empty tong_card_no.
                                // Cancelling finishes with no result.
                                DialogUtil.showTipDialog(IdCardResultActivity.this, "该" + typeName + "为外埠,是否建档?", "去建档", "",
                                        true, new DialogCallback() {
                                            @Override
                                            public void onOk() {
                                                Intent intent = new Intent();
                                                intent.putExtra("id_card_no", idCardNo);
                                                intent.putExtra("tong_card_no", "");
                                                intent.putExtra("name", name);
                                                intent.putExtra("age", age);
                                                intent.putExtra("sex", sex);
                                                intent.putExtra("sex_code", sexCode);
                                                intent.putExtra("nation", nation);
                                                intent.putExtra("address", address);
                                                intent.putExtra("jiandang_type", buildingType);
                                                setResult(Activity.RESULT_OK, intent);
                                                finish();
                                            }

                                            @Override
                                            public void onCancel() {
                                                finish();
                                            }
                                        });
                            } else {
                                // Returned without IDCARD_RESULT, unlike the same case in onFailed
                                // below and in getIdCardState2.
                                Intent intent = new Intent();
                                intent.putExtra("id_card_no", idCardNo);
                                intent.putExtra("tong_card_no", "");
                                intent.putExtra("name", name);
                                intent.putExtra("age", age);
                                intent.putExtra("sex", sex);
                                intent.putExtra("sex_code", sexCode);
                                intent.putExtra("nation", nation);
                                intent.putExtra("address", address);
                                intent.putExtra("jiandang_type", buildingType);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        } else {
                            // Hands the found number to getTongCardState, which decides on its
                            // state.
                            getTongCardState(finalBjtCard);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int respCode, String respMsg) {
                // The server's failure message is matched against card-state constants.
                // TONGCARD_STATE_NOT_EXIST is handled the same as an empty card number on success,
                // except that the result carries IDCARD_RESULT_SUCCESS.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (GlobalData.TONGCARD_STATE_NOT_EXIST.equals(respMsg)) {
                            if (!TextUtils.isEmpty(address) && !address.startsWith("北京")) {
                                // Here the dialog text names the object generically instead of
                                // using typeName as the success path does.
                                DialogUtil.showTipDialog(IdCardResultActivity.this, "该服务对象为外埠,是否建档?", "去建档", "",
                                        true, new DialogCallback() {
                                            @Override
                                            public void onOk() {
                                                Intent intent = new Intent();
                                                intent.putExtra("id_card_no", idCardNo);
                                                intent.putExtra("tong_card_no", "");
                                                intent.putExtra("name", name);
                                                intent.putExtra("age", age);
                                                intent.putExtra("sex", sex);
                                                intent.putExtra("sex_code", sexCode);
                                                intent.putExtra("nation", nation);
                                                intent.putExtra("address", address);
                                                intent.putExtra("jiandang_type", buildingType);
                                                intent.putExtra(GlobalData.IDCARD_RESULT, GlobalData.IDCARD_RESULT_SUCCESS);
                                                setResult(Activity.RESULT_OK, intent);
                                                finish();
                                            }

                                            @Override
                                            public void onCancel() {
                                                finish();
                                            }
                                        });
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("id_card_no", idCardNo);
                                intent.putExtra("tong_card_no", "");
                                intent.putExtra("name", name);
                                intent.putExtra("age", age);
                                intent.putExtra("sex", sex);
                                intent.putExtra("sex_code", sexCode);
                                intent.putExtra("nation", nation);
                                intent.putExtra("address", address);
                                intent.putExtra("jiandang_type", buildingType);
                                intent.putExtra(GlobalData.IDCARD_RESULT, GlobalData.IDCARD_RESULT_SUCCESS);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        } else if (GlobalData.TONGCARD_STATE_NOT_VALID.equals(respMsg)) {
                            // The invalid and TONGCARD_STATE_DIED states end in a tip dialog whose
                            // ok closes the screen with no result.
                            showTipDialog("该服务对象的北京通卡无效或已经被注销");
                        } else if (GlobalData.TONGCARD_STATE_DIED.equals(respMsg)) {
                            showTipDialog("该服务对象的北京通卡处于无效状态,无法建档");
                        } else {
                            // Any unmatched failure message shows a toast with both the code and
                            // the message and keeps the screen open.
                            Tips.instance.tipShort("获取北京通卡状态失败," + respCode + "-" + respMsg);
                        }
                    }
                });
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取服务对象信息失败,请检查您的网络");
            }
        });
    }

    /**
     * Same lookup as getIdCardState, used by the queryJiandangStateByIdacrd2 chain. Every result
     * it returns sets jiandang_type to startServiceType and adds IDCARD_RESULT_SUCCESS. A found
     * card number continues in getTongCardState2.
     */
    private void getIdCardState2() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sfzh", idCardNo);
        HttpTools.post(this, HttpUrls.QUERY_IDCARD_STATE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String respData, String respMsg, int resultCode) {
                String bjtCard = "";
                // Same rule as above: only responses longer than five characters are parsed, so
                // short or null data means no card number.
                if (respData != null && respData.length() > 5) {
                    JSONObject jsonObject = JsonUtil.transStringToJsonobject(respData);
                    if (jsonObject.has("bjtcard")) {
                        bjtCard = JsonUtil.getStringFromJson(jsonObject, "bjtcard");
                    }
                }

                // Here the branch is chosen on the callback's own thread, and each outcome is then
                // posted to the UI thread separately.
                if (TextUtils.isEmpty(bjtCard)) {
                    // Same address rule: a non-empty address not starting with "北京" asks first,
                    // and anything else returns directly.
                    if (!TextUtils.isEmpty(address) && !address.startsWith("北京")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.showTipDialog(IdCardResultActivity.this, "该服务对象为外埠,是否建档?", "去建档", "",
                                        true, new DialogCallback() {
                                            @Override
                                            public void onOk() {
                                                Intent intent = new Intent();
                                                intent.putExtra("id_card_no", idCardNo);
                                                intent.putExtra("tong_card_no", "");
                                                intent.putExtra("name", name);
                                                intent.putExtra("age", age);
                                                intent.putExtra("sex", sex);
                                                intent.putExtra("sex_code", sexCode);
                                                intent.putExtra("nation", nation);
                                                intent.putExtra("address", address);
                                                // This chain reports startServiceType under the
                                                // jiandang_type key, not buildingType.
                                                intent.putExtra("jiandang_type", startServiceType);
                                                intent.putExtra(GlobalData.IDCARD_RESULT, GlobalData.IDCARD_RESULT_SUCCESS);
                                                setResult(Activity.RESULT_OK, intent);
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
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("id_card_no", idCardNo);
                                intent.putExtra("tong_card_no", "");
                                intent.putExtra("name", name);
                                intent.putExtra("age", age);
                                intent.putExtra("sex", sex);
                                intent.putExtra("sex_code", sexCode);
                                intent.putExtra("nation", nation);
                                intent.putExtra("address", address);
                                intent.putExtra("jiandang_type", startServiceType);
                                intent.putExtra(GlobalData.IDCARD_RESULT, GlobalData.IDCARD_RESULT_SUCCESS);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });

                    }
                } else {
                    // A final copy so the Runnable can capture the reassigned local.
                    String finalBjtCard = bjtCard;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getTongCardState2(finalBjtCard);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int respCode, String respMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A TONGCARD_STATE_NOT_EXIST failure is handled like an empty card number,
                        // including the address check.
                        if (GlobalData.TONGCARD_STATE_NOT_EXIST.equals(respMsg)) {
                            if (!TextUtils.isEmpty(address) && !address.startsWith("北京")) {
                                DialogUtil.showTipDialog(IdCardResultActivity.this, "该服务对象为外埠,是否建档?", "去建档", "",
                                        true, new DialogCallback() {
                                            @Override
                                            public void onOk() {
                                                Intent intent = new Intent();
                                                intent.putExtra("id_card_no", idCardNo);
                                                intent.putExtra("tong_card_no", "");
                                                intent.putExtra("name", name);
                                                intent.putExtra("age", age);
                                                intent.putExtra("sex", sex);
                                                intent.putExtra("sex_code", sexCode);
                                                intent.putExtra("nation", nation);
                                                intent.putExtra("address", address);
                                                intent.putExtra("jiandang_type", startServiceType);
                                                intent.putExtra(GlobalData.IDCARD_RESULT, GlobalData.IDCARD_RESULT_SUCCESS);
                                                setResult(Activity.RESULT_OK, intent);
                                                finish();
                                            }

                                            @Override
                                            public void onCancel() {
                                                finish();
                                            }
                                        });
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("id_card_no", idCardNo);
                                intent.putExtra("tong_card_no", "");
                                intent.putExtra("name", name);
                                intent.putExtra("age", age);
                                intent.putExtra("sex", sex);
                                intent.putExtra("sex_code", sexCode);
                                intent.putExtra("nation", nation);
                                intent.putExtra("address", address);
                                intent.putExtra("jiandang_type", startServiceType);
                                intent.putExtra(GlobalData.IDCARD_RESULT, GlobalData.IDCARD_RESULT_SUCCESS);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        } else if (GlobalData.TONGCARD_STATE_NOT_VALID.equals(respMsg)) {
                            // Invalid and TONGCARD_STATE_DIED states show tips that close with no
                            // result.
                            showTipDialog("该服务对象的北京通卡无效或已经被注销");
                        } else if (GlobalData.TONGCARD_STATE_DIED.equals(respMsg)) {
                            showTipDialog("该服务对象的北京通卡处于无效状态,无法建档");
                        } else {
                            // The toast here omits respCode, unlike the one in getIdCardState.
                            Tips.instance.tipShort("获取北京通卡状态失败," + respMsg);
                        }
                    }
                });
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取服务对象信息失败,请检查您的网络");
            }
        });
    }

    /**
     * Checks the filed state of the given card number for the operator under startServiceType and
     * picks one of three outcomes. Filed but with respMsg "2" offers to complete the record. Filed
     * otherwise returns the values. Anything else asks whether to file and, if confirmed, goes on
     * to getIdCardState2.
     */
    private void queryJiandangStateByIdacrd2(String idacrd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("createTel", ConstantUtil.tel);
        map.put("card", idacrd);
        map.put("type", startServiceType);
        // Passes false as the fourth argument, where the other requests here pass true.
        HttpTools.post(this, HttpUrls.QUERY_JIANDANG_STATE_IDCARD_URL, map, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String respData, String respMsg, int resultCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first branch needs both conditions, so a YES answer with any other
                        // respMsg reaches the second branch instead.
                        if (GlobalData.JINAGDANG_STATE_YES.equals(respData) && "2".equals(respMsg)) {//已经建档 但档案不完整

                            DialogUtil.showTipDialog(IdCardResultActivity.this, "服务对象建档信息不全，会影响后期核验，是否补齐建档内容", "是", "否",
                                    true, new DialogCallback() {
                                        @Override
                                        public void onOk() {
                                            // Opens the detail screen with the card number and
                                            // startServiceType, then finishes without setResult,
                                            // so the caller gets RESULT_CANCELED.
                                            Intent intent = new Intent(IdCardResultActivity.this, FuwuduixiangDetailActivity.class);
                                            intent.putExtra("id_card_no", idacrd);
                                            intent.putExtra(GlobalData.BUQUAN_INFO_TYPE, startServiceType);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onCancel() {
                                            // Declining the completion still returns the scanned
                                            // values, with no jiandang_type and no IDCARD_RESULT.
                                            Intent intent = new Intent();
                                            intent.putExtra("id_card_no", idacrd);
                                            intent.putExtra("tong_card_no", "");
                                            intent.putExtra("name", name);
                                            intent.putExtra("age", age);
                                            intent.putExtra("sex", sex);
                                            intent.putExtra("sex_code", sexCode);
                                            intent.putExtra("nation", nation);
                                            intent.putExtra("address", address);
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        }
                                    });

                        } else if (!TextUtils.isEmpty(respData) && GlobalData.JINAGDANG_STATE_YES.equals(respData)) {//已经建档 且档案完整
                            // The result for an already filed and complete record has no
                            // jiandang_type or IDCARD_RESULT extra.
                            Intent intent = new Intent();
                            intent.putExtra("id_card_no", idacrd);
                            intent.putExtra("tong_card_no", "");
                            intent.putExtra("name", name);
                            intent.putExtra("age", age);
                            intent.putExtra("sex", sex);
                            intent.putExtra("sex_code", sexCode);
                            intent.putExtra("nation", nation);
                            intent.putExtra("address", address);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            // Any respData that is not YES, including null or empty, counts as not
                            // filed. Confirming starts getIdCardState2, and cancelling finishes
                            // with no result.
                            DialogUtil.showTipDialog(IdCardResultActivity.this, "该服务对象尚未建档,需要建档吗?", true, new DialogCallback() {
                                @Override
                                public void onOk() {
                                    getIdCardState2();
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
            public void onFailed(int respCode, String respMsg) {
                Tips.instance.tipShort("查询服务对象信息失败," + respMsg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("查询服务对象信息失败,请检查您的网络");
            }
        });
    }


    @Override
    public void onCameraDenied() {

    }

    /**
     * Checks whether a family member with this card exists for the operator's tel. "0" returns the
     * values directly. Any other respData asks whether to file, and confirming adds
     * IDCARD_RESULT_SUCCESS to the result.
     */
    private void queryJiaShuState() {
        HashMap<String, String> map = new HashMap<>();
        map.put("createTel", ConstantUtil.tel);
        // This endpoint takes the card number under the key "cardid", not "card" as the other
        // queries do.
        map.put("cardid", idCardNo);
        HttpTools.post(this, HttpUrls.JIASHU_JIANDANG_EXIST_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String respData, String respMsg, int resultCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The "0" result carries no IDCARD_RESULT extra. That extra is present
                        // only when the user confirms in the dialog.
                        if ("0".equals(respData)) {
                            Intent intent = new Intent();
                            intent.putExtra("id_card_no", idCardNo);
                            intent.putExtra("name", name);
                            intent.putExtra("age", age);
                            intent.putExtra("sex", sex);
                            intent.putExtra("sex_code", sexCode);

                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            // The empty third label is passed as shown. Cancelling finishes with
                            // no result.
                            DialogUtil.showTipDialog(IdCardResultActivity.this, "该家属尚未建档,是否建档?", "去建档", "",
                                    true, new DialogCallback() {
                                        @Override
                                        public void onOk() {
                                            Intent intent = new Intent();
                                            intent.putExtra("id_card_no", idCardNo);
                                            intent.putExtra("name", name);
                                            intent.putExtra("age", age);
                                            intent.putExtra("sex", sex);
                                            intent.putExtra("sex_code", sexCode);
                                            intent.putExtra(GlobalData.IDCARD_RESULT, GlobalData.IDCARD_RESULT_SUCCESS);
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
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
            public void onFailed(int respCode, String respMsg) {
                // Failures show a toast and keep the screen open.
                Tips.instance.tipShort("查询家属信息失败," + respMsg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("查询家属信息失败,请检查您的网络");
            }
        });
    }

    /**
     * Staff check for the JIANDANG type. "0" shows the already-filed tip, whose ok closes with no
     * result. Any other respData returns the values.
     */
    private void queryRenyuanState(String s) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tel", ConstantUtil.tel);
        map.put("card", idCardNo);
        // Staff lookups from the two typed paths send personalType from ConstantUtil.serviceFirst.
        // queryRenyuanState3 omits it.
        map.put("personalType", ConstantUtil.serviceFirst);
        HttpTools.post(this, HttpUrls.RENYUAN_JIANDANG_STATE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String respData, String respMsg, int resultCode) {
                runOnUiThread(() -> {
                    if ("0".equals(respData)) {
                        showTipDialog("该服务人员已建档,无需重复建档");

                    } else {
                        // This result has no sex_code, nation or address.
                        Intent intent = new Intent();
                        intent.putExtra("id_card_no", idCardNo);
                        intent.putExtra("name", name);
                        intent.putExtra("age", age);
                        intent.putExtra("sex", sex);

                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    }
                });
            }

            @Override
            public void onFailed(int respCode, String respMsg) {
                Tips.instance.tipShort("查询服务人员信息失败," + respMsg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("查询服务人员信息失败,请检查您的网络");
            }
        });
    }

    /**
     * Same request as queryRenyuanState, but the branches are reversed. "0" returns the values at
     * once. Otherwise a confirm dialog returns them with IDCARD_RESULT_SUCCESS, or finishes with
     * no result on cancel.
     */
    private void queryRenyuanStateForStartService(String s) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tel", ConstantUtil.tel);
        map.put("card", idCardNo);
        map.put("personalType", ConstantUtil.serviceFirst);
        HttpTools.post(this, HttpUrls.RENYUAN_JIANDANG_STATE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String respData, String respMsg, int resultCode) {
                runOnUiThread(() -> {
                    // The "0" branch returns without IDCARD_RESULT.
                    if ("0".equals(respData)) {
                        Intent intent = new Intent();
                        intent.putExtra("id_card_no", idCardNo);
                        intent.putExtra("name", name);
                        intent.putExtra("age", age);
                        intent.putExtra("sex", sex);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    } else {
                        DialogUtil.showTipDialog(IdCardResultActivity.this, "该服务人员尚未建档,需要建档吗?", true, new DialogCallback() {
                            @Override
                            public void onOk() {
                                Intent intent = new Intent();
                                intent.putExtra("id_card_no", idCardNo);
                                intent.putExtra("name", name);
                                intent.putExtra("age", age);
                                intent.putExtra("sex", sex);
                                // The IDCARD_RESULT_SUCCESS extra appears only when the user
                                // confirms filing.
                                intent.putExtra(GlobalData.IDCARD_RESULT, GlobalData.IDCARD_RESULT_SUCCESS);
                                setResult(Activity.RESULT_OK, intent);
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

            @Override
            public void onFailed(int respCode, String respMsg) {
                Tips.instance.tipShort("查询服务人员信息失败," + respMsg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("查询服务人员信息失败,请检查您的网络");
            }
        });
    }

    /**
     * Same decision logic as queryRenyuanStateForStartService, for the PXS training type, sent
     * without personalType.
     */
    private void queryRenyuanState3() {
        HashMap<String, String> map = new HashMap<>();
        map.put("tel", ConstantUtil.tel);
        map.put("card", idCardNo);
        HttpTools.post(this, HttpUrls.RENYUAN_JIANDANG_STATE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String respData, String respMsg, int resultCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // "0" returns the values directly. Any other respData, including null,
                        // leads to the confirm dialog.
                        if ("0".equals(respData)) {
                            Intent intent = new Intent();
                            intent.putExtra("id_card_no", idCardNo);
                            intent.putExtra("name", name);
                            intent.putExtra("age", age);
                            intent.putExtra("sex", sex);
                            setResult(Activity.RESULT_OK, intent);
                            finish();

                        } else {
                            DialogUtil.showTipDialog(IdCardResultActivity.this, "该服务人员尚未建档,需要建档吗?", true, new DialogCallback() {
                                @Override
                                public void onOk() {
                                    Intent intent = new Intent();
                                    intent.putExtra("id_card_no", idCardNo);
                                    intent.putExtra("name", name);
                                    intent.putExtra("age", age);
                                    intent.putExtra("sex", sex);
                                    intent.putExtra(GlobalData.IDCARD_RESULT, GlobalData.IDCARD_RESULT_SUCCESS);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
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
            public void onFailed(int respCode, String respMsg) {
                // A failed query shows a toast and keeps the screen open.
                Tips.instance.tipShort("查询服务人员信息失败," + respMsg);
            }

            @Override
            public void onConnectFailed() {
            }
        });
    }

    /**
     * Queries the state of the card number found by getIdCardState. A successful
     * TONGCARD_STATE_NOT_BEIJING answer asks before returning. Any other success returns at once
     * with the card number filled in. Failures reuse the address and state handling of
     * getIdCardState.
     */
    private void getTongCardState(String bjtCard) {
        HashMap<String, String> map = new HashMap<>();
        map.put("bjtCard", bjtCard);
        HttpTools.post(this, HttpUrls.QUERY_TONGCARD_STATE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String respData, String respMsg, int resultCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only respMsg is checked on success. respData is ignored.
                        if (GlobalData.TONGCARD_STATE_NOT_BEIJING.equals(respMsg)) {
                            DialogUtil.showTipDialog(IdCardResultActivity.this, "该服务对象为外埠,是否建档?", "去建档", "",
                                    true, new DialogCallback() {
                                        @Override
                                        public void onOk() {
                                            Intent intent = new Intent();
                                            intent.putExtra("id_card_no", idCardNo);
                                            // On success paths tong_card_no carries the found
                                            // number. On failure paths below it is empty.
                                            intent.putExtra("tong_card_no", bjtCard);
                                            intent.putExtra("name", name);
                                            intent.putExtra("age", age);
                                            intent.putExtra("sex", sex);
                                            intent.putExtra("sex_code", sexCode);
                                            intent.putExtra("nation", nation);
                                            intent.putExtra("address", address);
                                            intent.putExtra("jiandang_type", buildingType);
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        }

                                        @Override
                                        public void onCancel() {
                                            finish();
                                        }
                                    });
                        } else {
                            // The direct success result has no IDCARD_RESULT extra.
                            Intent intent = new Intent();
                            intent.putExtra("id_card_no", idCardNo);
                            intent.putExtra("tong_card_no", bjtCard);
                            intent.putExtra("name", name);
                            intent.putExtra("age", age);
                            intent.putExtra("sex", sex);
                            intent.putExtra("sex_code", sexCode);
                            intent.putExtra("nation", nation);
                            intent.putExtra("address", address);
                            intent.putExtra("jiandang_type", buildingType);


                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int respCode, String respMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A TONGCARD_STATE_NOT_EXIST failure falls back to the address check, with
                        // an empty tong_card_no.
                        if (GlobalData.TONGCARD_STATE_NOT_EXIST.equals(respMsg)) {
                            if (!TextUtils.isEmpty(address) && !address.startsWith("北京")) {
                                DialogUtil.showTipDialog(IdCardResultActivity.this, "该服务对象为外埠,是否建档?", "去建档", "",
                                        true, new DialogCallback() {
                                            @Override
                                            public void onOk() {
                                                Intent intent = new Intent();
                                                intent.putExtra("id_card_no", idCardNo);
                                                intent.putExtra("tong_card_no", "");
                                                intent.putExtra("name", name);
                                                intent.putExtra("age", age);
                                                intent.putExtra("sex", sex);
                                                intent.putExtra("sex_code", sexCode);
                                                intent.putExtra("nation", nation);
                                                intent.putExtra("address", address);
                                                intent.putExtra("jiandang_type", buildingType);
                                                setResult(Activity.RESULT_OK, intent);
                                                finish();
                                            }

                                            @Override
                                            public void onCancel() {
                                                finish();
                                            }
                                        });
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("id_card_no", idCardNo);
                                intent.putExtra("tong_card_no", "");
                                intent.putExtra("name", name);
                                intent.putExtra("age", age);
                                intent.putExtra("sex", sex);
                                intent.putExtra("sex_code", sexCode);
                                intent.putExtra("nation", nation);
                                intent.putExtra("address", address);
                                intent.putExtra("jiandang_type", buildingType);


                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        } else if (GlobalData.TONGCARD_STATE_NOT_VALID.equals(respMsg)) {
                            // Invalid and TONGCARD_STATE_DIED states show a tip whose ok closes
                            // with no result.
                            showTipDialog("该服务对象的北京通卡无效或已经被注销");
                        } else if (GlobalData.TONGCARD_STATE_DIED.equals(respMsg)) {
                            showTipDialog("该服务对象的北京通卡处于无效状态,无法建档");
                        } else {
                            // Other failures show a toast and leave the screen open.
                            Tips.instance.tipShort("获取北京通卡状态失败," + respMsg);
                        }
                    }
                });
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取北京通卡状态失败,请检查您的网络");
            }
        });
    }


    /**
     * Counterpart of getTongCardState for the startServiceType chain. Every result it returns
     * reports startServiceType as jiandang_type and carries IDCARD_RESULT_SUCCESS.
     */
    private void getTongCardState2(String bjtCard) {
        HashMap<String, String> map = new HashMap<>();
        map.put("bjtCard", bjtCard);
        HttpTools.post(this, HttpUrls.QUERY_TONGCARD_STATE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String respData, String respMsg, int resultCode) {
                // The branch is chosen on the callback's thread. Each outcome is then posted to
                // the UI thread separately.
                if (GlobalData.TONGCARD_STATE_NOT_BEIJING.equals(respMsg)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(IdCardResultActivity.this, "该服务对象为外埠,是否建档?", "去建档", "",
                                    true, new DialogCallback() {
                                        @Override
                                        public void onOk() {
                                            Intent intent = new Intent();
                                            intent.putExtra("id_card_no", idCardNo);
                                            intent.putExtra("tong_card_no", bjtCard);
                                            intent.putExtra("name", name);
                                            intent.putExtra("age", age);
                                            intent.putExtra("sex", sex);
                                            intent.putExtra("sex_code", sexCode);
                                            intent.putExtra("nation", nation);
                                            intent.putExtra("address", address);
                                            intent.putExtra("jiandang_type", startServiceType);
                                            intent.putExtra(GlobalData.IDCARD_RESULT, GlobalData.IDCARD_RESULT_SUCCESS);
                                            setResult(Activity.RESULT_OK, intent);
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
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("id_card_no", idCardNo);
                            // On success the found number goes back as tong_card_no.
                            intent.putExtra("tong_card_no", bjtCard);
                            intent.putExtra("name", name);
                            intent.putExtra("age", age);
                            intent.putExtra("sex", sex);
                            intent.putExtra("sex_code", sexCode);
                            intent.putExtra("nation", nation);
                            intent.putExtra("address", address);
                            intent.putExtra("jiandang_type", startServiceType);
                            intent.putExtra(GlobalData.IDCARD_RESULT, GlobalData.IDCARD_RESULT_SUCCESS);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int respCode, String respMsg) {
                runOnUiThread(() -> {
                    // A TONGCARD_STATE_NOT_EXIST failure uses the same address rule as above, with
                    // an empty tong_card_no.
                    if (GlobalData.TONGCARD_STATE_NOT_EXIST.equals(respMsg)) {
                        if (!TextUtils.isEmpty(address) && !address.startsWith("北京")) {
                            DialogUtil.showTipDialog(IdCardResultActivity.this, "该服务对象为外埠,是否建档?", "去建档", "",
                                    true, new DialogCallback() {
                                        @Override
                                        public void onOk() {
                                            Intent intent = new Intent();
                                            intent.putExtra("id_card_no", idCardNo);
                                            intent.putExtra("tong_card_no", "");
                                            intent.putExtra("name", name);
                                            intent.putExtra("age", age);
                                            intent.putExtra("sex", sex);
                                            intent.putExtra("sex_code", sexCode);
                                            intent.putExtra("nation", nation);
                                            intent.putExtra("address", address);
                                            intent.putExtra("jiandang_type", startServiceType);
                                            intent.putExtra(GlobalData.IDCARD_RESULT, GlobalData.IDCARD_RESULT_SUCCESS);
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        }

                                        @Override
                                        public void onCancel() {
                                            finish();
                                        }
                                    });
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("id_card_no", idCardNo);
                            intent.putExtra("tong_card_no", "");
                            intent.putExtra("name", name);
                            intent.putExtra("age", age);
                            intent.putExtra("sex", sex);
                            intent.putExtra("sex_code", sexCode);
                            intent.putExtra("nation", nation);
                            intent.putExtra("address", address);
                            intent.putExtra("jiandang_type", startServiceType);
                            intent.putExtra(GlobalData.IDCARD_RESULT, GlobalData.IDCARD_RESULT_SUCCESS);


                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    } else if (GlobalData.TONGCARD_STATE_NOT_VALID.equals(respMsg)) {
                        // Invalid and TONGCARD_STATE_DIED states close through showTipDialog's ok,
                        // with no result set.
                        showTipDialog("该服务对象的北京通卡无效或已经被注销");
                    } else if (GlobalData.TONGCARD_STATE_DIED.equals(respMsg)) {
                        showTipDialog("该服务对象的北京通卡处于无效状态,无法建档");
                    } else {
                        Tips.instance.tipShort("获取北京通卡状态失败," + respMsg);
                    }
                });
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取北京通卡状态失败,请检查您的网络");
            }
        });
    }

    /**
     * Shared one-button tip. Its ok closes the screen without setResult, so the caller gets
     * RESULT_CANCELED. Its cancel does nothing.
     */
    final void showTipDialog(String msg) {
        DialogUtil.showTipDialog(IdCardResultActivity.this, msg, false, new DialogCallback() {
            @Override
            public void onOk() {
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Runs finishEngine to match the initEngine call in onCreate, after the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EngineManager.getInstance().finishEngine();
    }
}
