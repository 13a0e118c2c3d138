/*
 * Shows one relative together with the elder they are linked to, filling two sections of a single
 * screen from two serialized beans passed in the intent. getData copies the intent extras into
 * fields, initView binds every view, and setValue writes bean values into those views. setValue
 * dereferences both oldBean and relationBean, so callers must supply both "bean" and
 * "relation_bean" extras.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.bean.RelationListBean;
import com.dorvaza.helper96156business.ec_monitor.bean.RelationObjectBean;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.util.DataUtil;

/**
 * 长者关系人详情
 */
public class RelationDetailActivity extends BaseActivity {
    /**
     * Elder record from the "bean" extra. It supplies the relation label and every elder field,
     * and also fills the address, education, care, living, income, medicare and urgent rows.
     */
    private RelationObjectBean.ListBean oldBean;
    /**
     * Relative record from the "relation_bean" extra. It supplies the relative's portrait, name,
     * sex, age, id card and phone.
     */
    private RelationListBean.ListBean relationBean;

    private ImageView oldPortraitIV;
    private TextView oldNameTV;
    private TextView oldSexTV;
    private TextView oldAgeTV;
    private TextView oldIdcardNOTV;
    private TextView oldTongCardNOTV;
    private TextView oldAddressTV;
    private ImageView portraitIV;
    private TextView nameTV;
    private TextView sexTV;
    private TextView ageTV;
    private TextView relationTV;
    private TextView idCardTV;
    private TextView phoneTV;
    private TextView addressTV;
    private TextView eduTV;
    private TextView careTV;
    private TextView liveTV;
    private TextView incomeSRCTV;
    private TextView incomeLevelTV;
    private TextView yinbaoTypeTV;
    private TextView urgentTV;
    private TextView urgentPhoneTV;
    private String tongcardNO;

    private LinearLayout bjtLL;
    private LinearLayout oldIdCardLL;
    private TextView okTV;

    @Override
    protected void getData() {
        Intent intent = getIntent();
        // Each extra is read only when present; an absent key leaves its field null.
        if (intent.hasExtra("tong_card_no")) {
            tongcardNO = intent.getStringExtra("tong_card_no");
        }
        if (intent.hasExtra("bean")) {
            oldBean = (RelationObjectBean.ListBean) intent.getSerializableExtra("bean");
        }
        if (intent.hasExtra("relation_bean")) {
            relationBean = (RelationListBean.ListBean) intent.getSerializableExtra("relation_bean");
        }
    }

    @Override
    protected void initView() {
        oldPortraitIV = findViewById(R.id.iv_old_portrait);
        oldNameTV = findViewById(R.id.tv_old_name);
        oldIdcardNOTV = findViewById(R.id.tv_old_id_card_no);
        oldTongCardNOTV = findViewById(R.id.tv_old_tong_card_no);
        oldSexTV = findViewById(R.id.tv_old_sex);
        oldAgeTV = findViewById(R.id.tv_old_age);
        oldAddressTV = findViewById(R.id.tv_old_addr1);
        portraitIV = findViewById(R.id.iv_portrait);
        nameTV = findViewById(R.id.tv_name);
        sexTV = findViewById(R.id.tv_sex);
        ageTV = findViewById(R.id.tv_age);
        relationTV = findViewById(R.id.tv_guanxi);
        idCardTV = findViewById(R.id.tv_id_card_no);
        phoneTV = findViewById(R.id.tv_phone);
        addressTV = findViewById(R.id.tv_addr2);
        eduTV = findViewById(R.id.tv_edu);
        careTV = findViewById(R.id.tv_care);
        liveTV = findViewById(R.id.tv_live);
        incomeSRCTV = findViewById(R.id.tv_economicsources);
        incomeLevelTV = findViewById(R.id.tv_incomelevel);
        yinbaoTypeTV = findViewById(R.id.tv_medicaretype);
        urgentTV = findViewById(R.id.tv_urgent);
        urgentPhoneTV = findViewById(R.id.tv_urgent_phone);
        bjtLL = findViewById(R.id.ll_bjt);
        oldIdCardLL = findViewById(R.id.ll_old_idcard);
        okTV = findViewById(R.id.tv_close);
    }

    @Override
    protected void initListener() {
        // The close view only finishes the activity and saves nothing.
        okTV.setOnClickListener(V -> finish());
    }

    @Override
    protected void setValue() {
        setTiTle("家属详情");

        //家属信息
        Glide.with(this).load(HttpUrls.IMAGE_PATH_PREFIX_2 + relationBean.getCardimg()).into(portraitIV);
        nameTV.setText(relationBean.getName());
        // Sex codes map "1" to 男 and "2" to 女. Any other code leaves the view with whatever text
        // the layout gave it.
        if (relationBean.getSex().equals("1")) {
            sexTV.setText("男");
        } else if (relationBean.getSex().equals("2")) {
            sexTV.setText("女");
        }
        ageTV.setText(relationBean.getAge());
        // The raw id number is passed through DataUtil.fileterID before display rather than shown
        // as stored.
        String oldIdCardNo = DataUtil.fileterID(relationBean.getCardid());
        idCardTV.setText(oldIdCardNo);
        phoneTV.setText(relationBean.getContactNumber());

        // Starts empty so that a relationship type matching none of the five GlobalData constants
        // shows a blank label. Comparing with the constant first keeps a null type from throwing
        // here.
        String relation = "";
        if (GlobalData.RELATION_TYPE_PO.equals(oldBean.getRelationshipType())) {
            relation = getResources().getString(R.string.po);
        } else if (GlobalData.RELATION_TYPE_ZXQS.equals(oldBean.getRelationshipType())) {
            relation = getResources().getString(R.string.zxqs);
        } else if (GlobalData.RELATION_TYPE_PXQS.equals(oldBean.getRelationshipType())) {
            relation = getResources().getString(R.string.pxqs);
        } else if (GlobalData.RELATION_TYPE_BAOMU.equals(oldBean.getRelationshipType())) {
            relation = getResources().getString(R.string.baomu);
        } else if (GlobalData.RELATION_TYPE_QT.equals(oldBean.getRelationshipType())) {
            relation = getResources().getString(R.string.qt);
        }
        relationTV.setText(relation);
        //长者信息
        Glide.with(this).load(HttpUrls.IMAGE_PATH_PREFIX_2 + oldBean.getPicture()).into(oldPortraitIV);
        oldNameTV.setText(oldBean.getName());
        if (oldBean.getSex().equals("1")) {
            oldSexTV.setText("男");
        } else if (oldBean.getSex().equals("2")) {
            oldSexTV.setText("女");
        }
        // The elder age row is filled from getBirth, not from an age field.
        oldAgeTV.setText(oldBean.getBirth());
        String idCardNo = DataUtil.fileterID(oldBean.getCard());
        oldIdcardNOTV.setText(idCardNo);
        oldTongCardNOTV.setText(oldBean.getBjtcard());
        oldAddressTV.setText(oldBean.getAddress());
        addressTV.setText(oldBean.getDomicile());
        eduTV.setText(oldBean.getCulture());
        careTV.setText(oldBean.getCare());
        liveTV.setText(oldBean.getLive());
        incomeSRCTV.setText(oldBean.getEconomicsources());
        incomeLevelTV.setText(oldBean.getIncomelevel());
        yinbaoTypeTV.setText(oldBean.getMedicaretype());
        urgentTV.setText(oldBean.getUrgent());
        // With no Bjtcard value (null or empty), the tong card row is removed and the elder id
        // card row is repainted with na_item_bg_1. When a value exists, both rows keep their
        // layout styling.
        if (TextUtils.isEmpty(oldBean.getBjtcard())) {
            bjtLL.setVisibility(View.GONE);
            oldIdCardLL.setBackgroundColor(getResources().getColor(R.color.na_item_bg_1));
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.act_relation_detail;
    }
}
