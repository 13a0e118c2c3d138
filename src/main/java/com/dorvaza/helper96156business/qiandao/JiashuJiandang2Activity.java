/*
 * Lets staff record a family member against an elderly service recipient, as the second step of
 * that flow. The family member's details arrive in the launching intent and fill the read-only
 * fields. The elder is identified by scanning either a transit card or an ID card through result
 * activities, and the relationship, phone and SMS code are entered here. Pressing the submit
 * button first asks the server whether the link already exists, and only then submits the record.
 * On success the activity returns RESULT_OK and closes. A page-1 list request on start shows how
 * many recipients this family member is already linked to.
 */
package com.dorvaza.helper96156business.qiandao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.bean.PersonInfoBean;
import com.dorvaza.helper96156business.interfaces.DlalogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LoadingDailogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 家属建档第2步界面
 */
public class JiashuJiandang2Activity extends Activity
{
    private LinearLayout backLL;
    private TextView titleTV;
    private ImageView potraitIV, tongcardIV, idcardIV;
    private FrameLayout addTongPicLL, addIdcardPicLL;
    private TextView nameTV, sexTV, idcardTV, getCheckCodeTV, ageTV, duixiangNumTV, okTV, guanxiTV;
    private EditText phoneET, checkCodeET;

    // 拍照中
    private String imageDir;

    private String potraitBase64Str;

    /**
     * Shares the no-op branch of onActivityResult with PHOTO_ADD_TAKE_PIC.
     */
    public static final int PHOTO_RESULT = 3;

    private final int PHOTO_ADD_TAKE_PIC = 2;// 加号点击添加图片

    private String IMAGE_UNSPECIFIED = "image/*";
    private int TAKEPIC_TYPE_POTRAIT = 1;// 拍照的类型=老人头像
    private int TAKEPIC_TYPE_TONGCARD = 2;// 拍照的类型=老人北京通卡
    private int takePicType;// 拍照的类型

    private String birth, tongcardBase64Str;

    /**
     * Family member passed in the launching intent; getDuixiang and the submit and list buttons
     * read its ID number, so it must be set by getData.
     */
    private PersonInfoBean bean;

    /**
     * Stays empty until a choice in the relationship dialog, and both queryJiaShuState and
     * jiandang refuse to proceed while it is empty.
     */
    private String guanxiCode = "";   // 关系码
    private Dialog guanxiDialog;// 关系选择框

    /**
     * Elder's scanned transit-card number; the ID-card scan button refuses to start while this is
     * non-empty.
     */
    private String tongCardNO;
    /**
     * Elder's scanned ID number; the transit-card scan button refuses to start while this is
     * non-empty.
     */
    private String idCardNO;
    /**
     * onActivityResult matches on the literal 5 and 7 rather than on these fields, so changing
     * either value means changing the case labels too.
     */
    private int REQUEST_CODE_GETTONGCARD = 5;
    /**
     * Results for this code reach the default branch of onActivityResult and are ignored.
     */
    private int JIANDANG_RESULT = 6;
    private int REQUEST_CODE_GETIDCARD = 7;

    /**
     * Full, unmasked ID number of the family member, sent to the server; idcardTV shows only a
     * masked copy.
     */
    private String idcard;

    private String TAG = "JiashuJiandang2Activity";

    /**
     * Cleared while a code request is in flight so repeated taps do nothing, and set again on
     * every outcome of that request.
     */
    private boolean isCanGetCheckCode = true;// 可以获取验证码

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initView must run before getData, because getData writes into the views it finds, and
        // getData must run before getDuixiang, which reads bean.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_jiashu_jiandang_act_2);
        initView();
        getData();
        getDuixiang(false);
        // Created here but shown only by getCheckCode.
        dialog = LoadingDailogUtil.loadingDialog(JiashuJiandang2Activity.this);
    }

    /**
     * 获取数据
     */
    private void getData()
    {
        Intent intent = getIntent();
        // Without this extra bean stays null, and the getDuixiang call in onCreate then fails on
        // bean.getIdcard().
        if (intent.hasExtra(GlobleData.PERSON_OBJ))
        {
            bean = (PersonInfoBean) intent.getSerializableExtra(GlobleData.PERSON_OBJ);
            setValue();
        }
        // These extras are read after setValue, so when present they replace the name, sex and age
        // taken from bean.
        if (intent.hasExtra("name"))
        {
            String name = intent.getStringExtra("name");
            nameTV.setText(name);
        }
        if (intent.hasExtra("sex"))
        {
            String sex = intent.getStringExtra("sex");
            sexTV.setText(sex);
        }
        if (intent.hasExtra("age"))
        {
            // Despite the key, the value is a birth string whose first four characters are the
            // year; it is also stored as birth and later sent as birthdate.
            birth = intent.getStringExtra("age");
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int birthYear = Integer.valueOf(birth.substring(0, 4));
            // Only the years are subtracted, so a birth year of 1950 gives the current year minus
            // 1950 whether or not the birthday has passed yet.
            int age = year - birthYear;
            ageTV.setText(age + "");
        }
    }

    private void setValue()
    {
        ImageLoaderUtil.getImageLoader(JiashuJiandang2Activity.this).displayImage(bean.getPicUrl(), potraitIV);
        nameTV.setText(bean.getName());
        sexTV.setText(bean.getSex());
        birth = bean.getBirth();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int birthYear = Integer.valueOf(birth.substring(0, 4));
        int age = year - birthYear;
        ageTV.setText(age + "");
        idcard = bean.getIdcard();
        // Keeps the first 8 characters and everything from index 14, so an 18-character number
        // shows 8 digits, six asterisks and the last 4; a number shorter than 14 characters makes
        // substring throw.
        String idcard = bean.getIdcard().substring(0, 8) + "******" + bean.getIdcard().substring(14, bean.getIdcard().length());
        idcardTV.setText(idcard);
        // The phone is only prefilled; the value actually used is whatever is in the field when
        // the code is requested or the form is submitted.
        phoneET.setText(bean.getPhone());
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText("服务对象家属建档");
        guanxiTV = (TextView) findViewById(R.id.tv_guanxi);
        potraitIV = (ImageView) findViewById(R.id.iv_potrait);
        nameTV = (TextView) findViewById(R.id.tv_name);
        sexTV = (TextView) findViewById(R.id.tv_sex);
        ageTV = (TextView) findViewById(R.id.tv_age);
        idcardTV = (TextView) findViewById(R.id.tv_idcard_no);
        phoneET = (EditText) findViewById(R.id.et_phone);
        checkCodeET = (EditText) findViewById(R.id.et_checkcode);
        okTV = (TextView) findViewById(R.id.tv_jiandang);
        getCheckCodeTV = (TextView) findViewById(R.id.tv_get_checkcode);
        duixiangNumTV = (TextView) findViewById(R.id.tv_duixiang_num);
        // Underlines the linked-count text to mark it as tappable; its click opens the list of
        // linked recipients.
        duixiangNumTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tongcardIV = (ImageView) findViewById(R.id.iv_tongcard);
        addTongPicLL = (FrameLayout) findViewById(R.id.ll_add_tongcard_pic);
        idcardIV = (ImageView) findViewById(R.id.iv_idcard);
        addIdcardPicLL = (FrameLayout) findViewById(R.id.ll_add_idcard_pic);

        backLL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        addTongPicLL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!PermissionUtil.hasCameraPermission(JiashuJiandang2Activity.this))
                {
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                } else
                {
                    // Only one elder identifier is collected: once an ID card has been scanned,
                    // scanning a transit card is refused.
                    if (!TextUtils.isEmpty(idCardNO))
                    {
                        Tips.instance.tipShort("您无需再扫描老人北京通卡");
                        return;
                    } else
                    {
                        Intent intent = new Intent(JiashuJiandang2Activity.this, TongcardResultActivity.class);
                        intent.putExtra(GlobleData.TONGCARD_TYPE, GlobleData.TONGCARD_TYPE_JIASHU_JIANDANG);
                        // Asks the scan screen to validate the card; its outcome comes back in
                        // onActivityResult under request code 5.
                        intent.putExtra(GlobleData.IS_NEED_CHECK, true);
                        JiashuJiandang2Activity.this.startActivityForResult(intent, REQUEST_CODE_GETTONGCARD);
                    }
                }
            }
        });
        addIdcardPicLL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!PermissionUtil.hasCameraPermission(JiashuJiandang2Activity.this))
                {
                    Tips.instance.tipShort(R.string.no_camera_permission_tip);
                } else
                {
                    // Mirror of the transit-card rule: an already scanned card blocks an ID-card
                    // scan.
                    if (!TextUtils.isEmpty(tongCardNO))
                    {
                        Tips.instance.tipShort("您无需再扫描老人身份证");
                        return;
                    } else
                    {
                        Intent intent = new Intent(JiashuJiandang2Activity.this, IdCardResultActivity.class);
                        intent.putExtra(GlobleData.IDCARD_TYPE, GlobleData.IDCARD_TYPE_JIASHU_JIANDANG_DUIXIANG);
                        intent.putExtra(GlobleData.IS_NEED_CHECK, true);
                        JiashuJiandang2Activity.this.startActivityForResult(intent, REQUEST_CODE_GETIDCARD);
                    }
                }
            }
        });
        okTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Submission always starts with the link check; jiandang is only reached from its
                // callback. The family member's own ID number is what gets checked.
                queryJiaShuState(bean.getIdcard(), tongCardNO);
            }
        });
        getCheckCodeTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getCheckCode();
            }
        });
        guanxiTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showGuanxiDialog();
            }
        });
        duixiangNumTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(JiashuJiandang2Activity.this, JiashuDuixiangListActivity.class);
                // Lists the recipients linked to this family member's ID number, as a plain list
                // without jumping into a detail page.
                intent.putExtra(GlobleData.CARD_NO, bean.getIdcard());
                intent.putExtra(GlobleData.IS_TO_DETAIL, false);
                JiashuJiandang2Activity.this.startActivity(intent);
            }
        });
    }

    /**
     * 展示所属关系选择框
     */
    private void showGuanxiDialog()
    {
        // A new dialog is built on each tap. The second and third arguments are the ratios passed
        // through to showDialogFrame.
        guanxiDialog = showDialogFrame(R.layout.na_dialog_guanxi, 0.6f, 0.9f);
        TextView poTV = (TextView) guanxiDialog.findViewById(R.id.tv_po);
        TextView znTV = (TextView) guanxiDialog.findViewById(R.id.tv_zn);
        TextView qsTV = (TextView) guanxiDialog.findViewById(R.id.tv_qs);
        TextView bmTV = (TextView) guanxiDialog.findViewById(R.id.tv_bm);
        TextView qtTV = (TextView) guanxiDialog.findViewById(R.id.tv_qt);

        poTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each of the five options writes the displayed label and the matching
                // relationship code together, so the text and guanxiCode stay in step, then closes
                // the dialog.
                guanxiTV.setText(getString(R.string.po));
                guanxiCode = GlobleData.RELATION_TYPE_PO;
                guanxiDialog.dismiss();
            }
        });
        znTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                guanxiTV.setText(getString(R.string.zxqs));
                guanxiCode = GlobleData.RELATION_TYPE_ZXQS;
                guanxiDialog.dismiss();
            }
        });
        qsTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                guanxiTV.setText(getString(R.string.pxqs));
                guanxiCode = GlobleData.RELATION_TYPE_PXQS;
                guanxiDialog.dismiss();
            }
        });
        bmTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                guanxiTV.setText(getString(R.string.baomu));
                guanxiCode = GlobleData.RELATION_TYPE_BAOMU;
                guanxiDialog.dismiss();
            }
        });
        qtTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                guanxiTV.setText(getString(R.string.qt));
                guanxiCode = GlobleData.RELATION_TYPE_QT;
                guanxiDialog.dismiss();
            }
        });
        guanxiDialog.show();
    }

    /**
     * Builds a titleless, centred dialog from a layout that closes on an outside touch, and shows
     * it before returning it.
     */
    private Dialog showDialogFrame(int layoutId, float windowWRatio, float windowHRatio)
    {
        Dialog dlg = new Dialog(this);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(layoutId);
        dlg.setCanceledOnTouchOutside(true);
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the display width times the third argument, so 0.9 on a 1080-pixel-wide display
        // gives 972 pixels.
        lp.width = (int) (display.getWidth() * windowHRatio);
        window.setAttributes(lp);
        dlg.show();
        return dlg;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed child screens leave every field unchanged.
        if (Activity.RESULT_OK != resultCode)
        {
            return;
        }
        switch (requestCode)
        {
            // Photo results are accepted but nothing is done with them.
            case PHOTO_ADD_TAKE_PIC:
            case PHOTO_RESULT:
                break;
            case 5:// 获取北京通卡
            {
                // Read first, then cleared below if the scan screen reports that the card is
                // already on record.
                tongCardNO = data.getStringExtra(GlobleData.TONG_CARD_NO);
                String result = "";
                if (data.hasExtra(GlobleData.TONGCARD_RESULT))
                {
                    result = data.getStringExtra(GlobleData.TONGCARD_RESULT);
                }
                // A non-empty result means the card needs no new family link here: the recipient's
                // detail screen is opened instead and tongCardNO is cleared, so this screen still
                // counts as having no card.
                if (!TextUtils.isEmpty(result))
                {
                    String tongcard = data.getStringExtra(GlobleData.TONG_CARD_NO);
                    Intent intent = new Intent(JiashuJiandang2Activity.this, FuwuduixiangDetailActivity.class);
                    intent.putExtra(GlobleData.TONG_CARD_NO, tongcard);
                    startActivityForResult(intent, JIANDANG_RESULT);
                    tongCardNO = "";
                } else
                {
                    // The scanned card image is passed through a shared static rather than the
                    // intent; if it is null the add button stays visible even though the card
                    // number was kept.
                    Bitmap bitmap = GlobleData.tongcardBM;
                    if (null != bitmap)
                    {
                        tongcardIV.setImageBitmap(bitmap);
                        tongcardIV.setVisibility(View.VISIBLE);
                        addTongPicLL.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 7:// 获取身份证
            {
                // The value recorded is the scanned elder's ID number read from the returned data.
                idCardNO = data.getStringExtra("idcard");

                // This local variable shadows the field, so a transit-card number returned with
                // the ID scan never fills the tongCardNO field.
                String tongCardNO = data.getStringExtra("bjtcard");
                String name = data.getStringExtra("name");
                String sex = data.getStringExtra("sex");
                String age = data.getStringExtra("age");
                String sexCode = data.getStringExtra("sexCode");
                String minzu = data.getStringExtra("minzu");
                String addr = data.getStringExtra("addr");

                String result = "";
                if (data.hasExtra(GlobleData.IDCARD_RESULT))
                {
                    result = data.getStringExtra(GlobleData.IDCARD_RESULT);
                }
                // A non-empty result diverts to a detail screen: the ID-card detail when no
                // transit card came back, otherwise the transit-card detail. In both cases
                // idCardNO is cleared, so submission still requires a scan.
                if (!TextUtils.isEmpty(result))
                {
                    if (TextUtils.isEmpty(tongCardNO))
                    {
                        Intent intent = new Intent(JiashuJiandang2Activity.this, FuwuDuixiangIdcardDetailActivity.class);
                        intent.putExtra("idcard", idCardNO);
                        intent.putExtra("name", name);
                        intent.putExtra("sex", sex);
                        intent.putExtra("age", age);
                        intent.putExtra("sexCode", sexCode);
                        intent.putExtra("minzu", minzu);
                        intent.putExtra("addr", addr);
                        startActivityForResult(intent, JIANDANG_RESULT);
                    } else
                    {
                        Intent intent = new Intent(JiashuJiandang2Activity.this, FuwuduixiangDetailActivity.class);
                        intent.putExtra(GlobleData.TONG_CARD_NO, tongCardNO);
                        startActivity(intent);
                    }
                    idCardNO = "";
                } else
                {
                    // Same shared-static image hand-off as the transit-card branch.
                    Bitmap bitmap = GlobleData.idcardBM;
                    if (null != bitmap)
                    {
                        idcardIV.setImageBitmap(bitmap);
                        idcardIV.setVisibility(View.VISIBLE);
                        addIdcardPicLL.setVisibility(View.GONE);
                    }
                }
                break;
            }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 建档
     */
    private void jiandang()
    {
        // Runs only after queryJiaShuState has passed the same checks and the server has said no
        // link exists; the checks are repeated here.
        String name = nameTV.getText().toString();
        String cardId = idcard;
        String sex = sexTV.getText().toString();
        String age = ageTV.getText().toString();

        // Any sex text other than exactly 男 is sent as code 2.
        String sexCode = "男".equals(sex) ? "1" : "2";
        String phone = phoneET.getText().toString();
        if (TextUtils.isEmpty(phone))
        {
            Tips.instance.tipShort("请输入手机号码");
            return;
        }
        if (!Tools.isMobileRight(phone))
        {
            Tips.instance.tipShort("请输入正确的手机号码");
            return;
        }
        String checkCode = checkCodeET.getText().toString();
        if (TextUtils.isEmpty(checkCode))
        {
            Tips.instance.tipShort("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(guanxiCode))
        {
            Tips.instance.tipShort("请选择与服务对象关系");
            return;
        }
        if (TextUtils.isEmpty(tongCardNO) && TextUtils.isEmpty(idCardNO))
        {
            Tips.instance.tipShort("请添加北京通卡或服务对象身份证");
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // Either identifier or both may be sent, each under its own key; the earlier check ensures
        // at least one is present.
        if (!TextUtils.isEmpty(tongCardNO))
        {
            params.put("theelderlyId", tongCardNO);
        }
        if (!TextUtils.isEmpty(idCardNO))
        {
            params.put("oldcardId", idCardNO);
        }
        // Name, phone and code are URL-encoded by Tools.urlEncode; the other values are sent as
        // they are.
        params.put("name", Tools.urlEncode(name, ""));
        params.put("sex", sexCode);
        params.put("birthdate", birth);
        params.put("cardid", idcard);
        params.put("contactNumber", Tools.urlEncode(phone, ""));
        params.put("relationshipType", guanxiCode);
        params.put("encode", Tools.urlEncode(checkCode, ""));
        params.put("createTel", ConstantUtil.tel);
        params.put("cardimg", "....");

        HttpTools.post(JiashuJiandang2Activity.this, HttpUrls.JIASHU_JIANDAANG_URL, params, true, new HttpRequestCallBack()
        {
            @Override
            public void onSuccess(String result, String state, int msgCode)
            {

                // Result handling touches the UI, so it is posted to the main thread before
                // finishing with RESULT_OK for the caller.
                JiashuJiandang2Activity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Tips.instance.tipShort("建档成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String errorMsg)
            {
                if (GlobleData.isShowHttpResultCode)
                {
                    Tips.instance.tipShort("建档失败," + errorCode + "-" + errorMsg);
                } else
                {
                    Tips.instance.tipShort("建档失败," + errorMsg);
                }
            }

            @Override
            public void onConnectFailed()
            {
                Tips.instance.tipShort("建档失败,请检查您的网络");
            }
        });
    }

    private void getCheckCode()
    {
        // Reads the phone now and captures it in a final local, so the background thread uses the
        // value as it was at the tap.
        final String phone = phoneET.getText().toString();
        final String idcardNO = idcard;
        if (TextUtils.isEmpty(phone))
        {
            Tips.instance.tipShort("请输入手机号码");
            return;
        }
        if (!Tools.isMobileRight(phone))
        {
            Tips.instance.tipShort("请输入正确的手机号码");
            return;
        }
        // Checked after validation, so a bad phone number still gets its tip while a request is
        // pending.
        if (!isCanGetCheckCode)
        {
            return;
        }
        isCanGetCheckCode = false;
        dialog.show();
        // postForResult is called synchronously, so the request runs on its own thread instead of
        // the main thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("phone", phone);
                params.put("card", idcardNO);
                String result = HttpTools.postForResult(HttpUrls.CHECKCODE_JIASHU_JIANDANG_URL, params);
                LogHelper.e(GlobleData.TEST_TAG, "result:" + result);
                // An empty response skips parsing; an empty or unparsable response, or JSON
                // without iResult, ends in the generic failure tip below.
                JSONObject object = TextUtils.isEmpty(result) ? null : JsonUtil.transStringToJsonobject(result);
                if (null != object && object.has("iResult"))
                {
                    String isSuccess = JsonUtil.getStringFromJson(object, "iResult");
                    // An iResult of 0 means the code was sent; any other value shows the server's
                    // strResult text in a dialog.
                    if ("0".equals(isSuccess))
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Every branch dismisses the loading dialog and clears the
                                // in-flight flag on the main thread, so the button works again
                                // after success or failure.
                                dialog.dismiss();
                                isCanGetCheckCode = true;
                                Tips.instance.tipShort("获取验证码成功");
                            }
                        });
                    } else
                    {
                        final String errorMsg = JsonUtil.getStringFromJson(object, "strResult");
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                dialog.dismiss();
                                isCanGetCheckCode = true;
                                DialogUtil.showTipDialog(JiashuJiandang2Activity.this, errorMsg, false, null);
                            }
                        });
                    }
                } else
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            dialog.dismiss();
                            isCanGetCheckCode = true;
                            Tips.instance.tipShort("获取验证码失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Called once from onCreate with no loading dialog; it relies on bean already being set.
     */
    private void getDuixiang(boolean isShowDialog)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("card", bean.getIdcard());
        params.put("createTel", ConstantUtil.tel);
        // Only the first page of 20 is requested, and the count shown below is the length of the
        // list returned for that page.
        params.put("pageItemCnt", "20");
        params.put("pages", "1");
        HttpTools.post(JiashuJiandang2Activity.this, HttpUrls.JIASHU_DUIXIANG_LIST_URL, params, isShowDialog, new HttpRequestCallBack()
        {
            @Override
            public void onSuccess(String result, String state, int msgCode)
            {
                // Responses of five characters or fewer are skipped, leaving the label unchanged.
                if (!TextUtils.isEmpty(result) && result.length() > 5)
                {
                    JSONObject object = JsonUtil.transStringToJsonobject(result);
                    if (object.has("list"))
                    {
                        // Computed on the callback thread and captured as a final string for the
                        // UI update.
                        final String size = "" + JsonUtil.getJsonArrayObjFromJsonObj(object, "list").length();
                        JiashuJiandang2Activity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                duixiangNumTV.setText("已关联" + size + "位服务对象");
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg)
            {
                if (GlobleData.isShowHttpResultCode)
                {
                    Tips.instance.tipShort("获家属取服对象失败," + errorCode + "-" + errorMsg);
                } else
                {
                    Tips.instance.tipShort("获家属取服对象失败," + errorMsg);
                }
            }

            @Override
            public void onConnectFailed()
            {
                Tips.instance.tipShort("获家属取服对象失败,请检查您的网络");
            }
        });
    }

    /**
     * 查询服务对象与家属的关联状态，0：已关联，其它：继续建档
     */
    private void queryJiaShuState(String familyMemberId, String tongCard)
    {
        // Repeats jiandang's input checks before any network call, so an incomplete form fails
        // here without contacting the server.
        String name = nameTV.getText().toString();
        final String sex = sexTV.getText().toString();
        String age = ageTV.getText().toString();

        boolean isMan = "男".equals(sex);

        String phone = phoneET.getText().toString();
        if (TextUtils.isEmpty(phone))
        {
            Tips.instance.tipShort("请输入手机号码");
            return;
        }
        if (!Tools.isMobileRight(phone))
        {
            Tips.instance.tipShort("请输入正确的手机号码");
            return;
        }
        String checkCode = checkCodeET.getText().toString();
        if (TextUtils.isEmpty(checkCode))
        {
            Tips.instance.tipShort("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(guanxiCode))
        {
            Tips.instance.tipShort("请选择与服务对象关系");
            return;
        }
        if (TextUtils.isEmpty(tongCardNO) && TextUtils.isEmpty(idCardNO))
        {
            Tips.instance.tipShort("请添加北京通卡或服务对象身份证");
            return;
        }


        HashMap<String, String> params = new HashMap<String, String>();
        // Both identifiers go under the same key, so when both are set the ID number is the value
        // sent.
        if (!TextUtils.isEmpty(tongCardNO))
        {
            params.put("theelderlyId", tongCardNO);// 老人北京通卡
        }
        if (!TextUtils.isEmpty(idCardNO))
        {
            params.put("theelderlyId", idCardNO);// 老人身份证号

        }
        params.put("servicer", ConstantUtil.tel);// 账号登录的员工联系号码
        // The family member's ID number, which okTV passes in from bean.
        params.put("familymembersId", familyMemberId);//家属身份证

        HttpTools.post(JiashuJiandang2Activity.this, HttpUrls.JIASHU_JIANDANG_STATE_URL, params, true, new HttpRequestCallBack()
        {
            @Override
            public void onSuccess(String result, String state, int msgCode)
            {
                // A body of exactly 0 means the link already exists; confirming the tip closes the
                // screen without submitting.
                if ("0".equals(result))
                {   // 关联关系已存在
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            DialogUtil.showTipDialog(JiashuJiandang2Activity.this, "该服务对象已关联,无需重复关联", false, new DlalogCallback()
                            {
                                @Override
                                public void onOk()
                                {
                                    finish();
                                }

                                @Override
                                public void onCancel()
                                {

                                }
                            });
                        }
                    });
                } else
                {
                    // Any other body, including an empty one, moves on to the actual submission on
                    // the main thread.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            jiandang();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg)
            {
                if (GlobleData.isShowHttpResultCode)
                {
                    Tips.instance.tipShort("查询服务对象信息失败," + errorCode + "-" + errorMsg);
                } else
                {
                    Tips.instance.tipShort("查询服务对象信息失败," + errorMsg);
                }
            }

            @Override
            public void onConnectFailed()
            {

            }
        });
    }

}
