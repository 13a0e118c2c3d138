/*
 * Shows one service record, received through the launching Intent as a serialized RecordBean, on a
 * detail screen, and uses the record's service type to pick which sections are visible: video,
 * audio, pictures, fees, bed info, satisfaction and visit links. onCreate must call getData, then
 * initView, then setValue. getData sets bean and hasAudio. initView reads both to set section
 * visibility and the isVideo flag. setValue fills the texts and attaches click handlers that read
 * isVideo and hasAudio. The detail picture field is a "|"-separated list whose first entry is
 * handled as a video path and, for records with a phone visit, whose last entry is handled as an
 * audio path; the entries between are pictures.
 */
package com.dorvaza.helper96156business.ec_monitor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ToastUtils;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.RecordBean;
import com.dorvaza.helper96156business.ec_monitor.xstf.XunFangGradeDetailActivity;
import com.dorvaza.helper96156business.ec_monitor.xstf.XunFangQuestionFeedbackActivity;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.other.GlideEngine;
import com.dorvaza.helper96156business.util.StringUtil;
import com.dorvaza.helper96156business.util.Tools;
import com.dorvaza.helper96156business.video.VideoViewActivity;

import java.util.ArrayList;
import java.util.List;

public class RecordDetailActivity extends Activity {

    private TextView titleTV, timeLongTV, serviceTypeTV, nameTV, servicerTV, addressTV, servicerCompanyTV, contentTV;
    private TextView startimeTV, endtimeTV;
    private TextView moneyTV, payTypeTV;
    private TextView remarkTV, execDeatilTV;
    private TextView latLonTV;
    private TextView jzAddressTV;
    private LinearLayout isNormalLl;
    private LinearLayout execDetailLL;
    private LinearLayout questionFeedbackLl;
    private LinearLayout serviceContentLl;
    private LinearLayout ll_audio;
    private LinearLayout moneyLl;
    private LinearLayout payTypeLl;
    private LinearLayout pictureLl;
    private TextView serviceContentTv;
    private TextView satisfactionTv;
    private LinearLayout ll_video, ll_ty;
    private TextView et_lc, et_bed_des, et_room, et_bed_no;
    private RadioGroup rg;
    private LinearLayout backLL;
    private LinearLayout satisfactionLl;
    private RecordBean bean;
    private String TAG = "RecordDetailActivity";
    private LinearLayout ll_needPay;
    private TextView tv_needPay;
    private TextView tv_pic_title, tv_pic_pre;
    private boolean hasAudio;//是否有电话探访
    /**
     * Set to true in initView only for the listed media types other than SERVICE_TYPE_YZ_XSTF when
     * a detail picture string exists; the picture click handler then previews every entry after
     * the first instead of treating the last as audio.
     */
    private boolean isVideo;


    /**
     * Reads the RecordBean stored under GlobalData.RECORD_OBJ and sets hasAudio when the visit
     * content contains the phone-visit text "电话探访"; initView and setValue both depend on bean and
     * hasAudio being set here first.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent.hasExtra(GlobalData.RECORD_OBJ)) {
            bean = (RecordBean) intent.getSerializableExtra(GlobalData.RECORD_OBJ);
        }

        String visitContent = bean.getVisitContent();
        if (!StringUtil.isNullOrEmpty(visitContent) && visitContent.contains("电话探访")) {
            hasAudio = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.na_record_detail);
        // The order matters: initView reads bean and hasAudio, and setValue uses the views found
        // in initView and the isVideo flag set there.
        getData();
        initView();
        setValue();
    }

    private void initView() {
        backLL = findViewById(R.id.ll_back);
        titleTV = findViewById(R.id.tv_title);
        tv_pic_title = findViewById(R.id.tv_pic_title);
        tv_pic_pre = findViewById(R.id.tv_pic_pre);

        titleTV.setText("明细查询");
        serviceTypeTV = findViewById(R.id.tv1_servicetype);
        timeLongTV = findViewById(R.id.tv1_timelong);
        nameTV = findViewById(R.id.tv_name);
        servicerTV = findViewById(R.id.tv_servicer);
        addressTV = findViewById(R.id.tv_address);
        jzAddressTV = findViewById(R.id.tv_jz_address);
        servicerCompanyTV = findViewById(R.id.tv_servicer_company);

        contentTV = findViewById(R.id.tv_content);
        startimeTV = findViewById(R.id.tv1_starttime);
        endtimeTV = findViewById(R.id.tv1_endtime);

        latLonTV = findViewById(R.id.tv_latlon);
        moneyTV = findViewById(R.id.tv_money);
        payTypeTV = findViewById(R.id.tv_payType);
        ll_needPay = findViewById(R.id.ll_needPay);//需自费
        tv_needPay = findViewById(R.id.tv_needPay);//需自费

        remarkTV = findViewById(R.id.tv_remark);
        serviceContentTv = findViewById(R.id.tv_service_content);//服务内容
        execDeatilTV = findViewById(R.id.tv_exception_detail);

        isNormalLl = findViewById(R.id.ll_isNormal);
        execDetailLL = findViewById(R.id.ll_exec_detail);
        questionFeedbackLl = findViewById(R.id.ll_question_feedback);
        serviceContentLl = findViewById(R.id.ll_service_content);
        moneyLl = findViewById(R.id.ll_money);
        payTypeLl = findViewById(R.id.ll_payType);
        ll_audio = findViewById(R.id.ll_audio);
        pictureLl = findViewById(R.id.ll_picture);
        satisfactionLl = findViewById(R.id.ll_satisfaction);
        satisfactionTv = findViewById(R.id.tv_satisfaction);
        ll_video = findViewById(R.id.ll_video);
        ll_ty = findViewById(R.id.ll_ty);
        et_lc = findViewById(R.id.et_lc);
        et_bed_des = findViewById(R.id.et_bed_des);
        et_room = findViewById(R.id.et_room);
        et_bed_no = findViewById(R.id.et_bed_no);
        rg = findViewById(R.id.rg);
        // Media rows are considered only for these service types and only when getDetailPicture is
        // non-empty; otherwise only the video row is hidden, and the picture and audio rows keep
        // the visibility the layout gives them.
        if ((bean.getServiceType().startsWith(GlobalData.SERVICE_TYPE_LGBBT)
                || bean.getServiceType().equals(GlobalData.SERVICE_TYPE_SN)
                || bean.getServiceType().startsWith(GlobalData.SERVICE_TYPE_YZ_MAIN)
                || bean.getServiceType().startsWith(GlobalData.SERVICE_TYPE_SNHL_MAIN)
                || GlobalData.SERVICE_TYPE_YZ_GRQJ.equals(bean.getServiceType())
                || GlobalData.SERVICE_TYPE_YZ_XSTF.equals(bean.getServiceType()))
                && !StringUtil.isNullOrEmpty(bean.getDetailPicture())) {
            String pic_video = bean.getDetailPicture();
            // split takes a regex, so the pipe is escaped; trailing empty strings are dropped but
            // leading ones kept, so "|a.jpg" gives ["", "a.jpg"] while "v.mp4|" gives ["v.mp4"].
            String[] split = pic_video.split("\\|");
            // For this visit type an audio recording can sit in the last entry, so the audio row
            // follows hasAudio and pictures are shown only if entries remain besides the video and
            // the recording.
            if (GlobalData.SERVICE_TYPE_YZ_XSTF.equals(bean.getServiceType())) {
                if (hasAudio) {
                    ll_audio.setVisibility(View.VISIBLE);
                }
                if (split != null && split.length > 1) {
                    if (!StringUtil.isNullOrEmpty(split[0])) {
                        ll_video.setVisibility(View.VISIBLE);
                    }
                    if (!StringUtil.isNullOrEmpty(split[1])) {
                        if (hasAudio) {
                            // With audio the last entry is the recording, so pictures exist only
                            // from three entries up: "v|p|a" has length 3 and shows the picture
                            // row, while "v|a" has length 2 and hides it.
                            if (split.length > 2) {
                                pictureLl.setVisibility(View.VISIBLE);
                            } else {
                                pictureLl.setVisibility(View.GONE);
                            }
                        } else {
                            if (split.length >= 2) {
                                pictureLl.setVisibility(View.VISIBLE);
                            } else {
                                pictureLl.setVisibility(View.GONE);
                            }
                        }
                    }
                } else if (split != null && split.length == 1) {
                    pictureLl.setVisibility(View.GONE);
                    ll_video.setVisibility(View.VISIBLE);
                } else {
                    ll_video.setVisibility(View.GONE);
                    pictureLl.setVisibility(View.GONE);
                }
            } else {
                if (split != null && split.length > 1) {
                    if (!StringUtil.isNullOrEmpty(split[0])) {
                        ll_video.setVisibility(View.VISIBLE);
                    }
                    if (!StringUtil.isNullOrEmpty(split[1])) {
                        pictureLl.setVisibility(View.VISIBLE);
                    }
                } else if (split != null && split.length == 1) {
                    pictureLl.setVisibility(View.GONE);
                    ll_video.setVisibility(View.VISIBLE);
                } else {
                    ll_video.setVisibility(View.GONE);
                    pictureLl.setVisibility(View.GONE);
                }
                isVideo = true;
            }
        } else {
            ll_video.setVisibility(View.GONE);
        }
        //SN 类型隐藏服务内容和支付方式
        if (bean.getServiceType().equals(GlobalData.SERVICE_TYPE_SN)) {
            serviceContentLl.setVisibility(View.GONE);
            payTypeLl.setVisibility(View.GONE);
        }
        // Only the first three characters of the type code are compared, and the length check
        // keeps substring from throwing on shorter codes; matching records show the self-paid
        // amount from getReceivableMoney.
        if (bean.getServiceType().length() >= 3 && bean.getServiceType().substring(0, 3).equals(GlobalData.SERVICE_TYPE_YLZC)) {
            ll_needPay.setVisibility(View.VISIBLE);
            tv_needPay.setText(bean.getReceivableMoney());
        }

        //---------------------返回按钮----------------------
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fills the text fields from bean, then applies per-type overrides in a fixed order, so later
     * blocks overwrite text and visibility set earlier; for example, the XSTF blocks replace the
     * visit content in contentTV with a link label. Click handlers for the picture, video and
     * audio rows are attached last.
     */
    private void setValue() {
        timeLongTV.setText(bean.getTimeLong());
        serviceTypeTV.setText(bean.getServiceTypeName());
        nameTV.setText(bean.getName());
        servicerTV.setText(bean.getServicer());
        if (!TextUtils.isEmpty(bean.getStartAddress())) {
            addressTV.setText(bean.getStartAddress());
        } else {
            addressTV.setText("");
        }
        jzAddressTV.setText(bean.getAddr());
        servicerCompanyTV.setText(bean.getShopName());
        String visitContent = bean.getVisitContent();
        contentTV.setText(visitContent);

        startimeTV.setText(bean.getStartTime());
        endtimeTV.setText(bean.getEndTime());

        moneyTV.setText(bean.getMoney() + "元");
        payTypeTV.setText(bean.getPaytype());

        // Double.valueOf throws on a null or non-numeric coordinate; both values are then shown
        // empty so the screen still opens.
        String latitude = "";
        String longitude = "";
        try {
            latitude = Tools.getJWD(Double.valueOf(bean.getStartLat()));
            longitude = Tools.getJWD(Double.valueOf(bean.getStartLon()));
        } catch (NumberFormatException | NullPointerException e) {
            latitude = "";
            longitude = "";
        }
        // Longitude is labelled east and latitude north; after a parse failure both labels still
        // appear, with empty values.
        latLonTV.setText("东经 : " + longitude + "\n北纬 : " + latitude);
        if (bean.getServiceType().startsWith(GlobalData.SERVICE_TYPE_YZ_TY)) {
            ll_ty.setVisibility(View.VISIBLE);
            // Bed information is read as three dash-separated parts in field order, so "3-301-2"
            // sets et_lc to 3, et_room to 301 and et_bed_no to 2.
            String[] split = bean.getBedInformation().split("-");
            et_lc.setText(split[0]);
            et_room.setText(split[1]);
            et_bed_no.setText(split[2]);
            // Only the value "1" checks the yes button; any other value leaves the RadioGroup as
            // the layout defines it.
            if ("1".equals(bean.getIsNursingBed())) {
                rg.check(R.id.rb_yes);
            }
            et_bed_des.setText(bean.getBedDescription());
        }

        // Visiting status "1" shows 是 and hides the exception detail; any other value, null
        // included, shows 否 and puts the remark into the exception detail row.
        if ("1".equals(bean.getVisitingStatus())) {
            remarkTV.setText("是");
            execDetailLL.setVisibility(View.GONE);
        } else {
            remarkTV.setText("否");
            execDetailLL.setVisibility(View.VISIBLE);
            execDeatilTV.setText(bean.getRemark());
        }

        //农村养老助餐试点不显示服务内容、金额和支付方式
        if (bean.getServiceType().equals(GlobalData.SERVICE_TYPE_CPNCYLZ_ZC) ||
                bean.getServiceType().equals(GlobalData.SERVICE_TYPE_CPNCYLZ_MC) ||
                bean.getServiceType().equals(GlobalData.SERVICE_TYPE_CPNCYLZ_WC)) {
            serviceTypeTV.setText("昌平区农村养老助餐试点-" + bean.getServiceTypeName());
            contentTV.setText("无");
            moneyTV.setText("无");
            payTypeTV.setText("无");
        }
        // Satisfaction is shown only when the type name contains this text; otherwise the row is
        // hidden and the normal and exception rows are recoloured with na_item_bg_1 and
        // na_item_bg_2.
        if (!bean.getServiceTypeName().contains("养老机构辐射")) {
            satisfactionLl.setVisibility(View.GONE);
            isNormalLl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
            execDetailLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));
        } else {
            satisfactionTv.setText(bean.getServiceSatisfaction());
        }


        //寻访探访显示服务内容 - 扫码探访
        if (bean.getServiceType().equals(GlobalData.SERVICE_TYPE_XSTF_SMTF)) {
            questionFeedbackLl.setVisibility(View.VISIBLE);
            moneyLl.setVisibility(View.GONE);
            payTypeLl.setVisibility(View.GONE);
            contentTV.setText("查看详情");
            contentTV.setTextColor(Color.parseColor("#5091D5"));
            questionFeedbackLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XunFangQuestionFeedbackActivity.startActivity(RecordDetailActivity.this, bean.getId());
                }
            });
            serviceContentLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XunFangGradeDetailActivity.startActivity(RecordDetailActivity.this, bean.getId());
                }
            });

        }

        //寻访探访显示 - 到户探访
        if (bean.getServiceType().equals(GlobalData.SERVICE_TYPE_XSTF_DHTF)) {
            moneyLl.setVisibility(View.GONE);
            payTypeLl.setVisibility(View.GONE);
            satisfactionLl.setVisibility(View.GONE);
            serviceContentTv.setText("问题反馈 : ");
            contentTV.setText("查看详情");
            contentTV.setTextColor(Color.parseColor("#5091D5"));
            isNormalLl.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
            execDetailLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_2));

            serviceContentLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XunFangQuestionFeedbackActivity.startActivity(RecordDetailActivity.this, bean.getId());
                }
            });
        }

        // Type "01" records keep their before and after images in separate fields, so the picture
        // row passes those to OldRecordPictureActivity; no video or audio handlers are attached
        // for them.
        if (bean.getServiceType().equals("01")) {
            pictureLl.setOnClickListener(v -> {

                Intent intent = new Intent(RecordDetailActivity.this, OldRecordPictureActivity.class);
                intent.putExtra("pointName", bean.getPointname());
                intent.putExtra("beforeImg", bean.getFrontimg());
                intent.putExtra("afterImg", bean.getAfterimg());
                startActivity(intent);
            });
        } else {
            ll_video.setOnClickListener(v -> {
                String pic_video_str = bean.getDetailPicture();
                // A leading pipe is stripped so that split[0] is the first real path:
                // "|v.mp4|p.jpg" becomes "v.mp4|p.jpg" and plays v.mp4.
                if (pic_video_str.startsWith("|")) {
                    pic_video_str = pic_video_str.substring(1);
                }
                String[] split = pic_video_str.split("\\|");
                if (split != null && split.length > 0) {
                    Intent intent = new Intent(this, VideoViewActivity.class);
                    // The stored path is relative and is resolved against HttpUrls._SERVER_ADDRESS
                    // before it goes to the player.
                    intent.putExtra("videoUrl", HttpUrls._SERVER_ADDRESS + split[0]);
                    startActivity(intent);
                } else {
                    ToastUtils.s(this, "无资源上传");
                }
            });

            // The audio path is the last entry, played in VideoViewActivity with mode 1; unlike
            // the video handler, this one does not strip a leading pipe.
            ll_audio.setOnClickListener(v -> {
                String pic_video_str = bean.getDetailPicture();
                String[] split = pic_video_str.split("\\|");
                if (split != null && split.length > 0) {
                    Intent intent = new Intent(this, VideoViewActivity.class);
                    intent.putExtra("videoUrl", HttpUrls._SERVER_ADDRESS + split[split.length - 1]);
                    intent.putExtra("mode", 1);
                    startActivity(intent);
                } else {
                    ToastUtils.s(this, "无资源上传");
                }
            });
            pictureLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pic_video_str = bean.getDetailPicture();
                    //放大查看图片
                    if (!isVideo && hasAudio) {
                        if (hasAudio) {
                            //首项为视频、末项为录音，只预览中间的图片
                            List<LocalMedia> selectList = new ArrayList<>();
                            // The library's static imageEngine is assigned a Glide engine before
                            // each preview so the preview can load the remote paths.
                            PictureSelectionConfig.imageEngine = GlideEngine.createGlideEngine();
                            String[] split = pic_video_str.split("\\|");
                            if (split != null && split.length > 1) {
                                for (int i = 1; i < split.length - 1; i++) {
                                    LocalMedia localMedia = new LocalMedia();
                                    localMedia.setPath(HttpUrls._SERVER_ADDRESS + split[i]);
                                    selectList.add(localMedia);
                                }
                                // The preview opens at position 0 of the built list, with the
                                // enter animation from the library's window animation style.
                                PictureSelector.create(RecordDetailActivity.this)
                                        .externalPicturePreview(0, selectList, PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation);
                            }
                        } else {
                            Intent intent = new Intent(RecordDetailActivity.this, RecordPictureActivity.class);
                            intent.putExtra("pic", pic_video_str);
                            intent.putExtra("serviceType", bean.getServiceType());
                            startActivity(intent);
                        }
                    } else {
                        List<LocalMedia> selectList = new ArrayList<>();
                        PictureSelectionConfig.imageEngine = GlideEngine.createGlideEngine();
                        String[] split = pic_video_str.split("\\|");
                        // Every entry after the first is previewed; any literal "null" text inside
                        // a path is removed first, so "v|null/a.jpg" previews _SERVER_ADDRESS +
                        // "/a.jpg".
                        if (split != null && split.length > 1) {
                            for (int i = 1; i < split.length; i++) {
                                LocalMedia localMedia = new LocalMedia();
                                if (!StringUtil.isNullOrEmpty(split[i]) && split[i].contains("null")) {
                                    split[i] = split[i].replace("null", "");
                                }
                                localMedia.setPath(HttpUrls._SERVER_ADDRESS + split[i]);
                                selectList.add(localMedia);
                            }
                            PictureSelector.create(RecordDetailActivity.this)
                                    .externalPicturePreview(0, selectList, PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation);
                        }
                    }
                }
            });
        }
    }

}
