/*
 * Starts an assessment visit for the person passed in as a bean, once the staff member has scanned
 * an ID card. getData reads the start type, county id, optional badge number and person from the
 * Intent, and setValue shows the person's details. Tapping the card area opens
 * IdCardResultActivity for a result; onActivityResult keeps the scanned number, name and sex code
 * and swaps the scan prompt for the card picture held in GlobalData. The OK button needs a scanned
 * number and a known location. It then posts the start request, and the returned id is sent
 * through the handler to open DisabilityInfoActivity and close this screen.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ClickProxy;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.util.HashMap;

/*开始评估*/
public class StartAssessAct extends BaseActivity implements View.OnClickListener {
    /**
     * These four values are the start types that may arrive as the "type" extra; startAssess sends
     * the one received as cardOrBjt.
     */
    public static final String START_TYPE_ID_CARD = "1";  // 身份证类型 1
    public static final String START_TYPE_TONG_CARD = "2";  // 胸牌类型 2
    public static final String START_TYPE_NFC = "4";  // NFC类型 4
    public static final String START_TYPE_SELECT = "5";  // 具体选择哪张胸牌 5
    private ImageView portraitIV;
    private TextView nameTV;
    private LinearLayout bjtLL;
    private TextView tongCardNOTV;
    private TextView idCardNOTV;
    private TextView addressTV;
    private Button okBtn;
    private String type;

    private String tongCardNo;
    private String idCard;
    /**
     * These fields hold the scanned staff member's details, not the assessed person's. They stay
     * null until a scan result comes back, and the OK button checks idCard to see whether that has
     * happened.
     */
    private String name;
    private String sex;
    private String age;
    private String sexCode;
    private String countyId;
    private ImageView idCardIV;
    private FrameLayout scanCardLL;
    private AssessObjectBean.ListBean objectBean;
    /**
     * Matched in onActivityResult to tell the ID card scan result apart from any other result.
     */
    private final int REQUEST_CODE_GET_ID_CARD = 6;

    @Override
    protected void getData() {
        type = getIntent().getStringExtra("type");
        countyId = getIntent().getStringExtra("county_id");
        tongCardNo = getIntent().getStringExtra("tong_card_no");
        objectBean = (AssessObjectBean.ListBean) getIntent().getSerializableExtra("bean");
        Log.e("fuck",type+"**" +countyId+"**" +tongCardNo);
    }

    @Override
    protected void initView() {
        portraitIV = findViewById(R.id.iv_portrait);
        nameTV = findViewById(R.id.tv_name);
        bjtLL = findViewById(R.id.ll_bjt);
        tongCardNOTV = findViewById(R.id.tv_tongCardNo);
        idCardNOTV = findViewById(R.id.tv_idCardNo);
        addressTV = findViewById(R.id.tv_address);
        okBtn = findViewById(R.id.btn_ok);
        idCardIV = findViewById(R.id.iv_idCard);
        scanCardLL = findViewById(R.id.ll_scan_card);
    }

    @Override
    protected void initListener() {
        idCardIV.setOnClickListener(new ClickProxy(this));
        scanCardLL.setOnClickListener(new ClickProxy(this));
        okBtn.setOnClickListener(new ClickProxy(this));
    }

    @Override
    protected void setValue() {
        setTiTle("开始评估");
        // With no badge number passed in, the whole badge row is hidden rather than shown empty.
        if (TextUtils.isEmpty(tongCardNo)) {
            bjtLL.setVisibility(View.GONE);
        } else {
            tongCardNOTV.setText(tongCardNo);
        }
        nameTV.setText(objectBean.getName());
        // The card number is passed through DataUtil.fileterID before it is displayed, while the
        // raw card stays in objectBean.
        String idCardNo = DataUtil.fileterID(objectBean.getCard());
        idCardNOTV.setText(idCardNo);
        addressTV.setText(objectBean.getResidenceAddress());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent, for example a scan left without returning data, changes nothing
        // and the scan prompt stays.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_GET_ID_CARD) {
            idCard = data.getStringExtra("id_card_no");
            name = data.getStringExtra("name");
            sex = data.getStringExtra("sex");
            sexCode = data.getStringExtra("sex_code");
            age = data.getStringExtra("age");

            // The scan screen's picture is read from the shared GlobalData.idcardBM rather than
            // from the result Intent. If it is null the text fields are still stored, but the
            // prompt is not replaced.
            Bitmap idCardPicBm = GlobalData.idcardBM;
            if (idCardPicBm != null) {
                idCardIV.setImageBitmap(idCardPicBm);
                idCardIV.setVisibility(View.VISIBLE);
                scanCardLL.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_idCard:
            case R.id.ll_scan_card:
                scanIdCard();
                break;
            case R.id.btn_ok:
                // Without a person bean the OK tap is ignored, since the request needs the
                // person's id.
                if (objectBean == null) return;
                if (TextUtils.isEmpty(idCard)) {
                    Tips.instance.tipShort("请扫描服务人员身份证");
                    // The button is left enabled so the user can tap again after scanning.
                    okBtn.setEnabled(true);
                } else {
                    startAssess();
                }
                break;
        }
    }

    private void scanIdCard() {
        // Without camera permission only a tip is shown and the scanner is not opened.
        if (!PermissionUtil.hasCameraPermission(this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        // The extras mark this scan as an assessment start and ask the scanner to run its check;
        // the result returns with REQUEST_CODE_GET_ID_CARD.
        launchActivity(IdCardResultActivity.class, REQUEST_CODE_GET_ID_CARD,
                new Pair[]{new Pair<>(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_START_ASSESS), new Pair<>(GlobalData.IS_NEED_CHECK, true)});
    }

    private void startAssess() {
        // Location counts as available only when neither latitude nor longitude equals
        // ConstantUtil.error_longitude; otherwise no request is sent and a location tip is shown.
        if ((ConstantUtil.latitude != ConstantUtil.error_longitude)
                && (ConstantUtil.longitude != ConstantUtil.error_longitude)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("createTel", ConstantUtil.tel);
            map.put("card", idCard);
            map.put("visitors", name);
            map.put("sex", sexCode);
            // This id is the assessed person's record id from the bean, while card and visitors
            // come from the staff member's scan.
            map.put("id", objectBean.getId());//评估对象Id
            map.put("serviceArea", countyId);
            map.put("startLat", ConstantUtil.latitude + "");
            map.put("startLon", ConstantUtil.longitude + "");
            map.put("startAddress", ConstantUtil.address);
            map.put("cardOrBjt", type);
            HttpTools.post(this, HttpUrls.START_ASSESS_URL, map, true, new HttpRequestCallBack() {
                @Override
                public void onSuccess(String data, String msg, int pages) {
                    // An empty response body is ignored, so the screen stays open with no message.
                    if (!TextUtils.isEmpty(data)) {
                        Message message = Message.obtain();
                        // Message 2 carries the new visit id as a String in obj and goes through
                        // the handler, so the navigation and finish run on the handler's thread.
                        message.what = 2;
                        message.obj = data;
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onFailed(int errorcode, String errorMsg) {
                    showShortToast("开始评估失败," + errorMsg);
                }

                @Override
                public void onConnectFailed() {
                    showShortToast("开始评估失败,请检查您的网络");
                }
            });
        } else {
            Tips.instance.tipShort("定位失败,请检查位置权限");
        }
    }

    /**
     * Created with no Looper argument while the activity is being built, so it handles messages on
     * that thread's looper. Message 1 redraws the person's details, and message 2 opens the
     * question screen with the bean and the new visit id, then closes this one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setValue();
            } else if (msg.what == 2) {
                String id = (String) msg.obj;
                launchActivity(DisabilityInfoActivity.class, new Pair[]{new Pair<>("bean", objectBean), new Pair<>("id", id)});
                finish();
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.act_start_assess;
    }
}
