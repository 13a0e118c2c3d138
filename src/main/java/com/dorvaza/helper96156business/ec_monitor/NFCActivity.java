/*
 * Reads an NFC card with the library's NfcManagerLib, shows the decoded page in the single
 * TextView, and turns the card number into a result for the caller. onCreate passes its launching
 * intent to onNewIntent, and intents that NfcPage.isSendByMe recognises reach loadNfcPage through
 * setIntent. loadNfcPage either returns the first 16 characters of the card number directly (type
 * "666") or posts them to getInfo. getInfo's response is either returned at once or passed on to
 * queryJiandangState, which chooses between dialogs, a detail screen and a RESULT_OK intent. The
 * type, isStartService and isEndService extras read at creation steer every branch.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import appnfc.hongye.com.anfclibrary.SPEC;
import appnfc.hongye.com.anfclibrary.nfc.NfcManagerLib;
import appnfc.hongye.com.anfclibrary.ui.MainPage;
import appnfc.hongye.com.anfclibrary.ui.NfcPage;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NFCActivity extends Activity {

    /**
     * Service type extra. "666" returns the card number without any server lookup, and "3"
     * switches the dialog wording. It is also sent as "type" to the record-state query and passed
     * on as jiandang_type or BUQUAN_INFO_TYPE.
     */
    String type;
    /**
     * When true and the person already has a complete record, queryJiandangState returns the card
     * with INTENT_IS_START_SERVICE instead of showing the "already recorded" dialog.
     */
    boolean isStartService = false;
    public static final String INTENT_IS_START_SERVICE = "isStartService";
    public static final String INTENT_IS_END_SERVICE = "isEndService";
    /**
     * When true, getInfo returns the card number and headUrl as soon as the card is resolved,
     * skipping the record-state query.
     */
    private boolean isEndService = false;

    private NfcManagerLib mNfcManager;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nfc);

        // Must run before onNewIntent below, because card handling reads type and both flags.
        initData();

        // Created before onNewIntent, which calls readCard on it.
        mNfcManager = new NfcManagerLib(this);

        tv = (TextView) findViewById(R.id.tv);

        // Handles the launching intent, so a card tap that started the activity is read the same
        // way as later taps.
        onNewIntent(getIntent());
    }

    private void initData() {

        type = getIntent().getStringExtra(GlobalData.SERVICE_TYPE);
        isStartService = getIntent().getBooleanExtra(INTENT_IS_START_SERVICE, false);
        isEndService = getIntent().getBooleanExtra(INTENT_IS_END_SERVICE, false);
    }

    /**
     * Set false when focus is lost and true 800 ms after focus is gained; onBackPressed only acts
     * while it is true.
     */
    private boolean mSafeExit;

    @Override
    public void onBackPressed() {

        // back is ignored until shortly after the window has gained focus
        if (mSafeExit) {
            super.onBackPressed();
        }
    }

    @Override
    public void setIntent(Intent newIntent) {

        // intents sent by the NFC page are rendered instead of replacing the current intent
        if (NfcPage.isSendByMe(newIntent)) {
            loadNfcPage(newIntent, tv);
            return;
        }
        super.setIntent(newIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Card reading is resumed after the activity resumes and paused in onPause before
        // super.onPause.
        mNfcManager.onResume();
    }

    @Override
    protected void onPause() {
        mNfcManager.onPause();

        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {

            // When the manager's updateStatus returns true, the default page is redrawn and the
            // options menu rebuilt.
            if (mNfcManager.updateStatus()) {
                loadDefaultPage(tv);
                invalidateOptionsMenu();
            }

            new Handler().postDelayed(() -> mSafeExit = true, 800);
        } else {
            mSafeExit = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity, whatever its request or result code, resets the screen to the
        // default page.
        loadDefaultPage(tv);
        invalidateOptionsMenu();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // A fresh NfcPage is handed to readCard for each intent; if readCard returns false, the
        // default page is shown instead.
        if (!mNfcManager.readCard(intent, new NfcPage(this))) {
            loadDefaultPage(tv);
            invalidateOptionsMenu();
        }
    }

    private void loadDefaultPage(TextView tv) {
        resetText(tv, SPEC.PAGE.DEFAULT, Gravity.CENTER);
        tv.setText(MainPage.getContent(this));
        int padding = getResources().getDimensionPixelOffset(R.dimen.padding_default);
        tv.setPadding(padding, padding, padding, padding);
    }

    private void loadNfcPage(Intent data, TextView tv) {
        CharSequence text = NfcPage.getContent(this, data);

        // Normal card info is drawn left-aligned with window padding and tagged INFO; anything
        // else is centred with default padding and tagged ABOUT.
        if (NfcPage.isNormalInfo(data)) {
            resetText(tv, SPEC.PAGE.INFO, Gravity.LEFT);
            int padding = getResources().getDimensionPixelOffset(R.dimen.padding_window);
            tv.setPadding(padding, padding, padding, padding);
        } else {
            resetText(tv, SPEC.PAGE.ABOUT, Gravity.CENTER);
            int padding = getResources().getDimensionPixelOffset(R.dimen.padding_default);
            tv.setPadding(padding, padding, padding, padding);
        }

        // For an unrecognised card, the page text is shown as a toast and nothing is returned, so
        // the user can tap again.
        if (text.toString().contains("未知卡片")) {
            Tips.instance.tipShort(text.toString());
        } else {
            // Takes the text after the first "卡号： " label; the two uses of substring(0, 16) below
            // need at least 16 characters there. Example: "…卡号： 1234567890123456\n…" gives
            // "1234567890123456".
            String bjtCard = text.toString().split("卡号： ")[1];
            // Type "666" callers get the raw 16-character number back as tong_card_no, and the
            // activity closes.
            if (!TextUtils.isEmpty(type) && type.equals("666")) {
                Intent intent = new Intent();
                intent.putExtra("tong_card_no", bjtCard.substring(0, 16));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // All other types resolve the number through the server in getInfo.
                getInfo(bjtCard.substring(0, 16));
            }
        }
    }

    /**
     * Scrolls the parent back to the top, tags the view with the page kind and sets alignment;
     * callers set the text and padding.
     */
    private void resetText(TextView tv, SPEC.PAGE page, int gravity) {
        View container = (View) tv.getParent();
        container.scrollTo(0, 0);
        tv.setTag(page);
        tv.setGravity(gravity);
    }

    /**
     * 查询服务对象的建档状态
     */
    private void queryJiandangState(final String tongCard, final boolean isForeign) {
        // The query is keyed by the operator's ConstantUtil.tel, the resolved card and the service
        // type.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("createTel", ConstantUtil.tel);
        hashMap.put("bjtcard", tongCard);
        hashMap.put("type", type);
        HttpTools.post(NFCActivity.this, HttpUrls.QUERY_JIANDANG_STATE_URL, hashMap, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String jiandangState, String progress, int resultCode) {
                runOnUiThread(() -> {
                    // A record exists but progress is "2". "是" opens FuwuduixiangDetailActivity to
                    // complete it; "否" returns the card flagged as a service start.
                    if (GlobalData.JINAGDANG_STATE_YES.equals(jiandangState) && "2".equals(progress)) {
                        //已经建档但数据不全 是否补全信息
                        DialogUtil.showTipDialog(NFCActivity.this, "服务对象建档信息不全，会影响后期核验，是否补齐建档内容", "是", "否", true, new DialogCallback() {
                            @Override
                            public void onOk() {
                                Intent intent = new Intent(NFCActivity.this, FuwuduixiangDetailActivity.class);
                                intent.putExtra("tong_card_no", tongCard);
                                intent.putExtra(GlobalData.BUQUAN_INFO_TYPE, type);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                Intent intent = new Intent();
                                intent.putExtra("tong_card_no", tongCard);
                                intent.putExtra(INTENT_IS_START_SERVICE, true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });

                    } else if (!TextUtils.isEmpty(jiandangState) && GlobalData.JINAGDANG_STATE_YES.equals(jiandangState)) {
                        if (isStartService) {
                            Intent intent = new Intent();
                            intent.putExtra("tong_card_no", tongCard);
                            intent.putExtra(INTENT_IS_START_SERVICE, true);
                            setResult(RESULT_OK, intent);
                            finish();
                            return;
                        }
                        // Type "3" selects the visit-target wording; every other type uses the
                        // service-target wording.
                        String tip = type.equals("3") ? "该探访对象已建档,无需重复建档" : "该服务对象已建档,无需重复建档";
                        DialogUtil.showTipDialog(NFCActivity.this, tip, false, new DialogCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onOk() {
                                finish();
                            }
                        });
                    } else if (isForeign) {
                        String tip = type.equals("3") ? "该探访对象为外埠,是否建档?" : "该服务对象为外埠,是否建档?";
                        DialogUtil.showTipDialog(NFCActivity.this, tip, "去建档", "", true, new DialogCallback() {
                            @Override
                            public void onOk() {
                                Intent intent = new Intent();
                                intent.putExtra("tong_card_no", tongCard);
                                intent.putExtra("jiandang_type", type);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        });
                    } else {
                        // No record and a local card: the card and jiandang_type are returned
                        // without asking.
                        Intent intent = new Intent();
                        intent.putExtra("tong_card_no", tongCard);
                        intent.putExtra("jiandang_type", type);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(int resultCode, String msg) {
                // The result code is included in the toast only when
                // GlobalData.isShowHttpResultCode is set.
                if (GlobalData.isShowHttpResultCode)
                    Tips.instance.tipShort("查询服务对象信息失败," + resultCode + "-" + msg);
                else
                    Tips.instance.tipShort("查询服务对象信息失败," + msg);
            }

            @Override
            public void onConnectFailed() {
            }
        });
    }

    /**
     * 查询老年卡读到的唯一标识，获取北京通卡信息
     */
    private void getInfo(final String cardNo) {
        // The 16-character number read from the card is sent as yktNumber.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("yktNumber", cardNo);
        HttpTools.post(NFCActivity.this, HttpUrls.NFC_URL, hashMap, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String bjtCardSaleInfoStr, String msg, int resultCode) {
                try {
                    // The body must hold "bjtcard" and "picture"; a missing key throws, the
                    // exception is only printed, and the screen stays open with no result.
                    JSONObject jsonObj = new JSONObject(bjtCardSaleInfoStr);
                    final String tongCardNo = jsonObj.getString("bjtcard");
                    final String headUrl = jsonObj.getString("picture");
                    runOnUiThread(() -> {
                        // The message decides whether the card counts as non-local, which becomes
                        // queryJiandangState's isForeign. End-service callers get the same early
                        // return in both branches.
                        if (GlobalData.TONGCARD_STATE_NOT_BEIJING.equals(msg)) {
                            if (isEndService) {
                                Intent intent = new Intent();
                                intent.putExtra("tong_card_no", tongCardNo);
                                intent.putExtra("headUrl", headUrl);
                                setResult(RESULT_OK, intent);
                                finish();
                                return;
                            }
                            queryJiandangState(tongCardNo, true);
                        } else {
                            if (isEndService) {
                                Intent intent = new Intent();
                                intent.putExtra("tong_card_no", tongCardNo);
                                intent.putExtra("headUrl", headUrl);
                                setResult(RESULT_OK, intent);
                                finish();
                                return;
                            }
                            queryJiandangState(tongCardNo, false);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int resultCode, String msg) {
                // A card with no record, or an invalid card, produces a notice whose callbacks are
                // empty, so the activity stays open for another tap.
                if (GlobalData.TONGCARD_STATE_NOT_EXIST.equals(msg)) {
                    DialogUtil.showTipDialog(NFCActivity.this, "请扫描老人身份证进行建档", false, new DialogCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onOk() {
                        }
                    });
                } else if (GlobalData.TONGCARD_STATE_DIED.equals(msg)) {
                    DialogUtil.showTipDialog(NFCActivity.this, "该卡处于无效状态,无法建档", false, new DialogCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onOk() {
                        }
                    });
                } else {
                    Tips.instance.tipShort("获取北京通卡状态失败," + resultCode + "-" + msg);
                }
            }

            @Override
            public void onConnectFailed() {
                // A network failure only shows a toast; the activity stays open.
                Tips.instance.tipShort("获取老年卡信息失败,请检查您的网络");
            }
        });
    }
}
