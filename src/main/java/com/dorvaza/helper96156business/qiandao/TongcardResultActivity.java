/*
 * Returns a Beijing Tong card number to the calling activity, either read by the camera
 * card-recognition engine or typed into a field, with the number shown in the field in
 * four-character groups separated by two spaces. onCreate builds the views, reads the intent
 * extras (prefilled number, whether a check is needed, and the type), starts the engine and begins
 * recognition, whose outcome arrives in onCardDetected. Submission comes from the OK button or,
 * when input is hidden, straight from recognition. It either returns the number at once or, when
 * isNeedCheck is set, chains HTTP queries: queryJiandangState or queryJiandangState2 asks whether
 * the holder is already registered, then getCardState or getCardState2 asks the card's state
 * before setResult and finish. The engine started in onCreate is released in onDestroy.
 */
package com.dorvaza.helper96156business.qiandao;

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
import com.dorvaza.helper96156business.interfaces.DlalogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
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
 * Implements DataCallBack so the recognition manager can report the scan outcome through
 * onCardDetected and camera refusal through onCameraDenied.
 */
public class TongcardResultActivity extends Activity implements DataCallBack {

    /**
     * Shows the number with two-space separators; every reader strips them with replace("  ", "")
     * before validating or sending it.
     */
    private EditText cardNoET;
    private TextView okTV;
    private TextView reScanTV;
    private LinearLayout allLL;

    private TextView titleTV;
    private LinearLayout backLL;

    /**
     * Compared only in onActivityResult, where a RESULT_OK answer with this code closes this
     * screen with RESULT_OK too.
     */
    private int REQUEST_CODE_JIANDANG = 0x02;
    /**
     * Stays null when the intent has no TONGCARD_TYPE extra, and then no branch of the isNeedCheck
     * dispatch matches, so submitting does nothing.
     */
    private String type;

    /*start:解决EditTExt根据一定规则，自动更换数据,同时影响光标位置*/
    private boolean flag = false;
    /*end:解决EditTExt根据一定规则，自动更换数据,同时影响光标位置*/

    /* start :  是否需要检查建档状态 */
    private boolean isNeedCheck = false;
    /* end :  是否需要检查建档状态 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.na_tongcard_result_act);

        // initView must run before getData, because getData writes the prefilled number into
        // cardNoET, which initView looks up.
        initView();
        getData();

        //初始化引擎
        EngineManager.getInstance().initEngine(this);

        // The activity is passed as the DataCallBack, so the scan result comes back in
        // onCardDetected below.
        RectCardRecoManager.getInstance().setAutoFlash(true);
        RectCardRecoManager.getInstance().recognize("cardtype.xml", this, this);
    }

    @Override
    public void onCardDetected(boolean bResult) {
        if (bResult) {
            // Success path: the card data is read back from the manager singleton rather than from
            // the callback argument.
            CardInfo cardInfo = RectCardRecoManager.getInstance().getmCardInfo();
            String tongCard = "";
            // Mutates each recognized item in place: OCRText gains a trailing newline and KeyWord
            // gets that text appended; the joined tongCard string is not read afterwards.
            for (RecoItem ocrItem : cardInfo.itemArray) {
                ocrItem.OCRText = ocrItem.OCRText + "\n";
                ocrItem.KeyWord = ocrItem.KeyWord + ocrItem.OCRText;

                tongCard = tongCard + ocrItem.KeyWord;
            }
            // Only the first item is shown; trim removes the newline the loop just added. setText
            // also fires the TextWatcher in initView.
            cardNoET.setText(Tools.insertSpaceToString(cardInfo.itemArray.get(0).OCRText.trim(), 4, "  "));

            //收集扫描的BitMap
            GlobleData.tongcardBM = cardInfo.cardImg;

            /* start：隱藏输入时，识别结果直接提交 */
            if (GlobleData.isHiddenTongcardInput) {
                // Same flow as the OK button: strip separators, then either return the number or
                // run the check chain chosen by type. This path skips the OK button's 12-character
                // check.
                String cardNo = cardNoET.getText().toString().replace("  ", "");

                // Dispatch by type. Both plain JIANDANG types call queryJiandangState, which
                // expects an unregistered holder. The JIASHU and both START_SERVICE types call
                // queryJiandangState2, which expects a registered holder. The TANFANG types send
                // TYPE_TANFANGDUIXIANG, the rest TYPE_ONE.
                if (isNeedCheck) {
                    if (GlobleData.TONGCARD_TYPE_DUIXIANG_JIANDANG.equals(type)) {
                        queryJiandangState(cardNo, ConstantUtil.TYPE_ONE);
                    } else if (GlobleData.TONGCARD_TYPE_TANFANG_JIANDANG.equals(type)) {
                        queryJiandangState(cardNo, ConstantUtil.TYPE_TANFANGDUIXIANG);
                    } else if (GlobleData.TONGCARD_TYPE_JIASHU_JIANDANG.equals(type)) {
                        queryJiandangState2(cardNo, ConstantUtil.TYPE_ONE);
                    } else if (GlobleData.TONGCARD_TYPE_START_SERVICE.equals(type)) {
                        queryJiandangState2(cardNo, ConstantUtil.TYPE_ONE);
                    } else if (GlobleData.TONGCARD_TYPE_TANFANG_START_SERVICE.equals(type)) {
                        queryJiandangState2(cardNo, ConstantUtil.TYPE_TANFANGDUIXIANG);
                    }
                } else {
                    // Without a check, only the bare number goes back; no type or TONGCARD_RESULT
                    // extra is added.
                    Intent tongcardIntent = new Intent();
                    tongcardIntent.putExtra(GlobleData.TONG_CARD_NO, cardNo);
                    setResult(RESULT_OK, tongcardIntent);
                    finish();
                }
            }
            /* end：隱藏输入时，识别结果直接提交 */
        } else {
            // Failed scan closes the screen without setResult, so the caller receives
            // RESULT_CANCELED.
            LogHelper.e(GlobleData.TEST_TAG, "tongcard page,scan failed ");
            finish();
        }
    }


    // 根据键值对获取值
    private void getData() {
        // Reads the launch extras. The prefilled number is formatted like scanned input, and the
        // cursor is placed at its end.
        Intent intent = getIntent();
        if (intent.hasExtra(GlobleData.TONG_CARD_NO)) {
            String cardNo = Tools.insertSpaceToString(intent.getStringExtra(GlobleData.TONG_CARD_NO), 4, "  ");
            cardNoET.setText(cardNo);
            cardNoET.setSelection(cardNo.length());
        }

        /* start :  是否需要检查建档状态 */
        if (intent.hasExtra(GlobleData.IS_NEED_CHECK)) {
            // Defaults to false, so without this extra every submission returns the number
            // unchecked.
            isNeedCheck = intent.getBooleanExtra(GlobleData.IS_NEED_CHECK, false);
        }
        /* end :  是否需要检查建档状态 */

        if (intent.hasExtra(GlobleData.TONGCARD_TYPE)) {// 建档类型
            // Selects which of the query methods submission uses; see the dispatch in
            // onCardDetected.
            type = intent.getStringExtra(GlobleData.TONGCARD_TYPE);
        }
    }

    /**
     * Wires the views. The global isHiddenTongcardInput decides whether the user sees the input
     * area at all.
     */
    private void initView() {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText("北京通卡");
        // Back closes without setResult, which the caller sees as RESULT_CANCELED.
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cardNoET = (EditText) findViewById(R.id.et_tongcard_no);

        okTV = (TextView) findViewById(R.id.tv_ok);
        reScanTV = (TextView) findViewById(R.id.tv_re_scan);
        // The re-scan button is always hidden, and its click listener is empty.
        reScanTV.setVisibility(View.GONE);
        reScanTV.setVisibility(View.GONE);// 重新扫描不展示
        allLL = (LinearLayout) findViewById(R.id.ll_all);

        reScanTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // When input is hidden, the user never presses OK, so onCardDetected submits the
        // recognized number itself.
        if (GlobleData.isHiddenTongcardInput) {
            allLL.setVisibility(View.GONE);
        } else {
            allLL.setVisibility(View.VISIBLE);
        }
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Strips the two-space separators and requires exactly 12 characters of any kind.
                // For example, "1234  5678  9012" becomes "123456789012" and passes, while 11
                // characters show a tip and keep the screen open.
                String cardNo = cardNoET.getText().toString().replace("  ", "");
                if (TextUtils.isEmpty(cardNo) || (cardNo.length() != 12)) {
                    Tips.instance.tipShort("请填写正确的北京通卡号");
                    return;
                }
                // Identical dispatch to the hidden-input path in onCardDetected.
                if (isNeedCheck) {
                    if (GlobleData.TONGCARD_TYPE_DUIXIANG_JIANDANG.equals(type)) {
                        queryJiandangState(cardNo, ConstantUtil.TYPE_ONE);
                    } else if (GlobleData.TONGCARD_TYPE_TANFANG_JIANDANG.equals(type)) {
                        queryJiandangState(cardNo, ConstantUtil.TYPE_TANFANGDUIXIANG);
                    } else if (GlobleData.TONGCARD_TYPE_JIASHU_JIANDANG.equals(type)) {
                        queryJiandangState2(cardNo, ConstantUtil.TYPE_ONE);
                    } else if (GlobleData.TONGCARD_TYPE_START_SERVICE.equals(type)) {
                        queryJiandangState2(cardNo, ConstantUtil.TYPE_ONE);
                        Log.e("monster", "按钮点击-->普通服务开启服务");
                    } else if (GlobleData.TONGCARD_TYPE_TANFANG_START_SERVICE.equals(type)) {
                        queryJiandangState2(cardNo, ConstantUtil.TYPE_TANFANGDUIXIANG);
                        Log.e("monster", "按钮点击-->上门探访开启服务");
                    }
                } else {
                    Intent tongcardIntent = new Intent();
                    tongcardIntent.putExtra(GlobleData.TONG_CARD_NO, cardNo);
                    setResult(RESULT_OK, tongcardIntent);
                    finish();
                }
            }
        });

        // Re-formats the field after edits. setText inside afterTextChanged fires afterTextChanged
        // again, so flag absorbs that nested call.
        cardNoET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // Trace from flag=false. The first change only sets flag true and is not
                // reformatted. The next change sets flag false, then setText re-enters, where flag
                // false turns true and returns. After that, flag is true again, so every later
                // outside change is reformatted exactly once.
                if (flag) {

                    flag = false;
                    // Rebuilds the grouping from the bare characters and moves the cursor to the
                    // end, so an edit in the middle of the number also sends the cursor to the
                    // end.
                    String cardNo = Tools.insertSpaceToString(cardNoET.getText().toString().replace("  ", ""), 4, "  ");
                    cardNoET.setText(cardNo);
                    cardNoET.setSelection(cardNo.length());
                } else {

                    flag = true;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * Check for flows that need an already registered holder (family records and service start).
     * Posts bjtcard, createTel and type. A registered answer returns the number straight away;
     * otherwise it offers registration through getCardState2.
     */
    private void queryJiandangState2(final String tongCard, final String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Key spelled "bjtcard" here, while the card-state requests use "bjtCard"; the two
        // requests keep separate spellings.
        map.put("bjtcard", tongCard);
        map.put("createTel", ConstantUtil.tel);
        map.put("type", type);

        HttpTools.post(this, HttpUrls.QUERY_JIANDANG_STATE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String msg, String result, int code) {
                // Registered is signalled only by msg equal to JINAGDANG_STATE_YES; an empty or
                // any other msg counts as not registered.
                if (!TextUtils.isEmpty(msg) && GlobleData.JINAGDANG_STATE_YES.equals(msg)) {// 已建档
                    Intent tongcardIntent = new Intent();
                    tongcardIntent.putExtra(GlobleData.TONG_CARD_NO, tongCard);
                    setResult(RESULT_OK, tongcardIntent);
                    finish();
                } else {
                    //  未建档，弹出建档框
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // OK continues to the card-state query, carrying the same
                                    // type. Cancel closes the screen with no result.
                                    DialogUtil.showTipDialog(TongcardResultActivity.this, "该服务对象尚未建档,需要建档吗?", true, new DlalogCallback() {
                                        @Override
                                        public void onOk() {

                                            getCardState2(tongCard, type);
                                        }

                                        @Override
                                        public void onCancel() {

                                            finish();
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String describe) {
                // The HTTP code is appended only when the global isShowHttpResultCode is set. The
                // screen stays open so the user can retry.
                if (GlobleData.isShowHttpResultCode)
                    Tips.instance.tipShort("查询家属信息失败," + code + "-" + describe);
                else
                    Tips.instance.tipShort("查询家属信息失败," + describe);
            }

            @Override
            public void onConnectFailed() {

            }
        });
    }

    /**
     * Check for flows that create a new registration: the inverse of queryJiandangState2. An
     * already registered holder is refused, and an unregistered one goes on to getCardState.
     */
    private void queryJiandangState(final String tongCard, final String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bjtcard", tongCard);
        map.put("createTel", ConstantUtil.tel);
        map.put("type", type);

        HttpTools.post(this, HttpUrls.QUERY_JIANDANG_STATE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String msg, String result, int code) {
                if (!TextUtils.isEmpty(msg) && GlobleData.JINAGDANG_STATE_YES.equals(msg)) {// 已建档
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissal through onOk closes the screen without setResult, so the
                            // caller gets RESULT_CANCELED and nothing is registered twice.
                            DialogUtil.showTipDialog(TongcardResultActivity.this, "该服务对象已建档,无需重复建档", false, new DlalogCallback() {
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
                    //  未建档，进行建档
                    /**
                     * 进行查询卡状态之后进行建档操作
                     */
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The card must pass the state query before its number is handed back
                            // for registration.
                            getCardState(tongCard, type);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String describe) {
                if (GlobleData.isShowHttpResultCode)
                    Tips.instance.tipShort("查询服务对象信息失败," + code + "-" + describe);
                else
                    Tips.instance.tipShort("查询服务对象信息失败," + describe);

            }

            @Override
            public void onConnectFailed() {

            }
        });
    }

    /**
     * 查询北京通卡状态----start
     */


    private void getCardState(final String tongCard, final String type) {
        // Queries the card's state for the registration flow. On success it returns the number,
        // the type under TANFANG_OBJECT_JIANDANG_TYPE, and TONGCARD_RESULT_SUCCESS. Known failure
        // codes show a dialog and keep the screen open.
        HashMap<String, String> map = new HashMap<String, String>();
        // Same request body as getCardState2; only the handling of the answer differs.
        map.put("bjtCard", tongCard);
        HttpTools.post(this, HttpUrls.QUERY_TONGCARD_STATE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String msg, String result, int code) {

                // An out-of-area card still succeeds, but the user must confirm with the "去建档"
                // button before the result is returned; cancel closes with no result.
                if (GlobleData.TONGCARD_STATE_NOT_BEIJING.equals(result)) {// 北京卡为外埠的
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(TongcardResultActivity.this, "该服务对象为外埠,是否建档?", "去建档", "", true, new DlalogCallback() {
                                @Override
                                public void onOk() {
                                    // The type is always included here, unlike getCardState2,
                                    // which adds it only for TYPE_TANFANGDUIXIANG.
                                    Intent tongcardIntent = new Intent();
                                    tongcardIntent.putExtra(GlobleData.TONG_CARD_NO, tongCard);
                                    tongcardIntent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, type);
                                    tongcardIntent.putExtra(GlobleData.TONGCARD_RESULT, GlobleData.TONGCARD_RESULT_SUCCESS);// 是否查询成功
                                    setResult(RESULT_OK, tongcardIntent);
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
                            // Any other success result returns immediately with the same three
                            // extras.
                            Intent tongcardIntent = new Intent();
                            tongcardIntent.putExtra(GlobleData.TONG_CARD_NO, tongCard);
                            tongcardIntent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, type);
                            tongcardIntent.putExtra(GlobleData.TONGCARD_RESULT, GlobleData.TONGCARD_RESULT_SUCCESS);// 是否查询成功
                            setResult(RESULT_OK, tongcardIntent);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String describe) {
                // Failure codes arrive in describe, not in msg or result. Each known code shows a
                // dialog whose buttons do nothing, so the user stays on this screen to change the
                // number.
                if (GlobleData.TONGCARD_STATE_NOT_EXIST.equals(describe)) {// 不存在
                    DialogUtil.showTipDialog(TongcardResultActivity.this, "请扫描老人身份证进行建档", false, new DlalogCallback() {
                        @Override
                        public void onOk() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else if (GlobleData.TONGCARD_STATE_NOT_VALID.equals(describe)) {// 无效
                    DialogUtil.showTipDialog(TongcardResultActivity.this, "该卡无效或已经被注销", false, new DlalogCallback() {
                        @Override
                        public void onOk() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else if (GlobleData.TONGCARD_STATE_DIED.equals(describe)) {// 死亡
                    DialogUtil.showTipDialog(TongcardResultActivity.this, "该卡处于无效状态,无法建档", false, new DlalogCallback() {
                        @Override
                        public void onOk() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else if (GlobleData.TONGCARD_STATE_NOT_BEIJING.equals(describe)) {// 北京卡为外埠的
                    // NOT_BEIJING arriving as a failure shows the invalid-state text, whereas the
                    // same code in a success response offers to proceed.
                    DialogUtil.showTipDialog(TongcardResultActivity.this, "该卡处于无效状态,无法建档", false, new DlalogCallback() {
                        @Override
                        public void onOk() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    // Unknown failure codes are shown together with the HTTP code.
                    Tips.instance.tipShort("获取北京通卡状态失败," + code + "-" + describe);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取北京通卡状态失败,请检查您的网络");
            }
        });
    }

    /**
     * Card-state query for the flows that began in queryJiandangState2. The type goes into the
     * result only when it equals TYPE_TANFANGDUIXIANG. Cancel on the out-of-area dialog leaves the
     * screen open, and a NOT_BEIJING failure falls through to the generic tip.
     */
    private void getCardState2(final String tongCard, final String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bjtCard", tongCard);
        HttpTools.post(this, HttpUrls.QUERY_TONGCARD_STATE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String msg, String result, int code) {
                if (GlobleData.TONGCARD_STATE_NOT_BEIJING.equals(result)) {// 北京卡为外埠的
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showTipDialog(TongcardResultActivity.this, "该服务对象为外埠,是否建档?", "去建档", "", true, new DlalogCallback() {
                                @Override
                                public void onOk() {
                                    Intent tongcardIntent = new Intent();
                                    tongcardIntent.putExtra(GlobleData.TONG_CARD_NO, tongCard);
                                    // For TYPE_ONE flows, the caller receives only the number and
                                    // TONGCARD_RESULT_SUCCESS.
                                    if (ConstantUtil.TYPE_TANFANGDUIXIANG.equals(type)) {// 上门探访才会传
                                        tongcardIntent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, type);
                                    }
                                    tongcardIntent.putExtra(GlobleData.TONGCARD_RESULT, GlobleData.TONGCARD_RESULT_SUCCESS);// 是否查询成功
                                    setResult(RESULT_OK, tongcardIntent);
                                    finish();
                                }

                                // Unlike getCardState, declining here neither finishes nor sets a
                                // result.
                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent tongcardIntent = new Intent();
                            tongcardIntent.putExtra(GlobleData.TONG_CARD_NO, tongCard);
                            if (ConstantUtil.TYPE_TANFANGDUIXIANG.equals(type)) {// 上门探访才会传
                                tongcardIntent.putExtra(GlobleData.TANFANG_OBJECT_JIANDANG_TYPE, type);
                            }
                            tongcardIntent.putExtra(GlobleData.TONGCARD_RESULT, GlobleData.TONGCARD_RESULT_SUCCESS);// 是否查询成功
                            setResult(RESULT_OK, tongcardIntent);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String describe) {
                // The not-found text asks for a correct number here, whereas getCardState asks for
                // the ID card instead.
                if (GlobleData.TONGCARD_STATE_NOT_EXIST.equals(describe)) {// 不存在
                    DialogUtil.showTipDialog(TongcardResultActivity.this, "该卡号不存在,请输入正确的卡号", false, new DlalogCallback() {
                        @Override
                        public void onOk() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else if (GlobleData.TONGCARD_STATE_NOT_VALID.equals(describe)) {// 无效
                    DialogUtil.showTipDialog(TongcardResultActivity.this, "该卡无效或已经被注销", false, new DlalogCallback() {
                        @Override
                        public void onOk() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else if (GlobleData.TONGCARD_STATE_DIED.equals(describe)) {// 死亡
                    DialogUtil.showTipDialog(TongcardResultActivity.this, "该卡处于无效状态,无法建档", false, new DlalogCallback() {
                        @Override
                        public void onOk() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    Tips.instance.tipShort("获取北京通卡状态失败," + code + "-" + describe);
                }
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取北京通卡状态失败,请检查您的网络");
            }
        });
    }
    /**
     * 查询北京通卡状态----end
     */

    @Override
    public void onCameraDenied() {

    }

    /**
     * Only RESULT_OK answers are handled; any other code returns early without calling super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK != resultCode) {
            return;
        }
        // A successful answer to REQUEST_CODE_JIANDANG closes this screen too, passing RESULT_OK
        // with no data.
        if (REQUEST_CODE_JIANDANG == requestCode) {// 建档完毕后返回结果
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the engine that onCreate initialized; each creation of this activity pairs one
        // init with one finish.
        EngineManager.getInstance().finishEngine();
    }
}
