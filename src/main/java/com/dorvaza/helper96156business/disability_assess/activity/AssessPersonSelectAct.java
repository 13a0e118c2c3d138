/*
 * Lets the user pick one assessor before moving on to choose assessment objects. Tapping the
 * portrait opens AssessPersonSelectListAct for a result. onActivityResult stores the returned
 * ServicePersonBean.ListBean, shows its name and portrait, and sets isHaveMember. sure() blocks
 * the next step until that flag is set. It then passes the chosen bean and the county_id from the
 * starting intent on to AssessObjectSelectListAct.
 */
package com.dorvaza.helper96156business.disability_assess.activity;

import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.http.HttpUrls;

/*
* 选择评估人员
* */
public class AssessPersonSelectAct extends BaseActivity implements View.OnClickListener {

    /**
     * Static reference to the most recent instance, assigned in initView, so that other code can
     * reach this screen.
     */
    public static AssessPersonSelectAct instance;

    private ImageView memberIv;
    private TextView nameTv;
    private TextView nextTv;

    private String countyId;

    private final int REQUEST_CODE_SELECT_MEMBER = 1;
    private ServicePersonBean.ListBean memberBean = null;
    /**
     * Becomes true only once a bean has come back from the list screen, and sure() checks it
     * before going on.
     */
    private boolean isHaveMember = false;

    @Override
    protected void getData() {
        countyId = getIntent().getStringExtra("county_id");
    }

    @Override
    protected void initView() {
        instance = this;
        memberIv = findViewById(R.id.iv_member);
        nameTv = findViewById(R.id.tv_name);
        nextTv = findViewById(R.id.tv_next);
    }

    @Override
    protected void initListener() {
        memberIv.setOnClickListener(this);
        nextTv.setOnClickListener(this);
    }

    @Override
    protected void setValue() {
        setTiTle("开始评估");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null Intent are checked, not resultCode. The list screen
        // finishes with result code 100 and puts the bean under "bean".
        if (requestCode == REQUEST_CODE_SELECT_MEMBER&&data!=null){
            isHaveMember = true;
            memberBean = (ServicePersonBean.ListBean) data.getSerializableExtra("bean");
            nameTv.setText(memberBean.getName());
            // The bean's portrait path is appended to IMAGE_PATH_PREFIX_2 to build the URL that
            // Glide loads into the tapped image.
            Glide.with(this).load(HttpUrls.IMAGE_PATH_PREFIX_2+memberBean.getPortrait()).into(memberIv);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_member:
                //选择评估人员
                launchActivity(AssessPersonSelectListAct.class,REQUEST_CODE_SELECT_MEMBER);
                break;
            case R.id.tv_next:
                //确定
                sure();
                break;
            default:
                break;
        }
    }

    /*
    * 点击确定
    * */
    private void sure(){
        if (!isHaveMember){
            showShortToast("请选择评估人员");
            return;
        }
        // county_id is forwarded unchanged from the intent that started this screen.
        launchActivity(AssessObjectSelectListAct.class,new Pair<>("bean",memberBean),new Pair<String,String>("county_id",countyId));
    }

    @Override
    protected int getContentView() {
        return R.layout.act_assess_person_select;
    }
}
