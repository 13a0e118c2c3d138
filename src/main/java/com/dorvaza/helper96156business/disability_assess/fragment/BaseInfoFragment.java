/*
 * Shows basic-information categories as a three-column grid and routes each tap to a screen chosen
 * by the item's index. The items come from the same kind of POST used for assessment categories,
 * sent with the person's card and the "id" argument as parentId. onCreateView reads the arguments,
 * builds the grid and adapter, then sends the request, because the request needs the object bean
 * and the response fills the adapter. The parsed response is stored in the list field and posted
 * to the adapter through the handler, and it is later passed back to the click listener as datas.
 */
package com.dorvaza.helper96156business.disability_assess.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.disability_assess.activity.FamilyCaretakerInfoAct;
import com.dorvaza.helper96156business.disability_assess.activity.GuardianInfoActivity;
import com.dorvaza.helper96156business.disability_assess.activity.IdentityInfoActivity;
import com.dorvaza.helper96156business.disability_assess.activity.LiveCaretakerInfoActivity;
import com.dorvaza.helper96156business.disability_assess.activity.PersonInfoActivity;
import com.dorvaza.helper96156business.disability_assess.activity.QuestionListAct;
import com.dorvaza.helper96156business.disability_assess.adapter.BaseInfoTypeAdapter;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityInfoBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseInfoFragment extends Fragment {
    private Context context;
    private RecyclerView rv;
    private BaseInfoTypeAdapter adapter;
    private List<DisabilityInfoBean> list=new ArrayList<>();
    private AssessObjectBean.ListBean objectBean;
    private String serviceId;

    /**
     * The no-argument constructor binds this handler to the Looper of the creating thread, so
     * addData runs there whatever thread delivers the HTTP callback. The message code 1 sent below
     * is not checked.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            adapter.addData(list);
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_base_info,null);
        initData();
        initView(root);
        getList();
        return root;
    }

    private void initData(){
        // Reads the "bean" and "service_id" arguments, which must be set before the fragment view
        // is created. The "id" argument is read later in getList.
        objectBean=(AssessObjectBean.ListBean)getArguments().getSerializable("bean");
        serviceId=getArguments().getString("service_id");
    }

    private void initView(View root){
        rv=root.findViewById(R.id.rv);
        // Three columns per row: indices 0-2 form the first row, 3-5 the second and 6-8 the third.
        rv.setLayoutManager(new GridLayoutManager(context,3));
        adapter=new BaseInfoTypeAdapter(context);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseInfoTypeAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(List<DisabilityInfoBean> datas, int position) {
                // Index 0 passes the whole DisabilityInfoBean, while the other branches pass only
                // its id and, for most of them, its content.
                if(position==0){
                    IdentityInfoActivity.startActivity(context,datas.get(position),objectBean,
                            serviceId);
                }else if (position==1){
                    PersonInfoActivity.startActivity(context,datas.get(position).getId(),datas.get(position).getContent()
                            ,objectBean,serviceId);
                } else if (position==2){
                    // The guardian screen gets only the item id and the object bean, with no
                    // content or service id.
                    GuardianInfoActivity.startActivity(context,datas.get(position).getId(),objectBean);
                }else if (position==5){
                    FamilyCaretakerInfoAct.startActivity(context,datas.get(position).getId(),datas.get(position).getContent(),
                            objectBean,serviceId);
                }else if (position==8){
                    LiveCaretakerInfoActivity.startActivity(context,datas.get(position).getId(),datas.get(position).getContent(),
                            objectBean,serviceId);
                } else{
                    // The fallback covers indices 3, 4, 6, 7 and any index past 8.
                    QuestionListAct.startActivity(context,datas.get(position).getId(),datas.get(position).getContent(),
                            objectBean,serviceId);
                }
            }
        });
    }

    private void getList(){
        list.clear();
        String url= HttpUrls.DISABILITY_INFO_URL;
        HashMap<String,String> map=new HashMap<>();
        map.put("card",objectBean.getCard());
        map.put("parentId",getArguments().getString("id"));
        // HttpTools.post needs an Activity, so the attached context must be one.
        HttpTools.post((Activity) context, url, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String message, int code) {
                // An empty body or one of five characters or fewer, such as "[]", is ignored
                // silently, and the grid stays empty.
                if (TextUtils.isEmpty(result) || result.length() <= 5) {

                } else {
                    Gson gson = new Gson();
                    // Gson builds a new list here. The list cleared at the top of this method is
                    // dropped, and the handler passes the new one to the adapter.
                    list = gson.fromJson(result, new TypeToken<List<DisabilityInfoBean>>() {
                    }.getType());
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int code, String err) {
                // The failure tip adds the server's error text after a fixed prefix. A connection
                // failure gets a fixed network message instead.
                Tips.instance.tipShort("基本信息获取失败,"+err);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("基本信息获取失败,请检查您的网络");
            }
        });
    }
}
