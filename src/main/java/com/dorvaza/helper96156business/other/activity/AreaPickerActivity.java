/*
 * Lets the user drill down through a four-level area hierarchy, each level shown as a RecyclerView
 * page in a ViewPager whose tab titles come from the strings list. A tap on any of the first three
 * levels records that item's ID and name, clears every deeper level, sets flag to the next level
 * and calls getArea with the item's ID. The reply is parsed in the HTTP callback, posted to
 * handler, and appended to whichever bean list flag selects, so flag is the shared state that ties
 * each click to its reply. The confirm button writes the eight ID and name fields to preferences
 * and closes the screen, while back closes it without saving.
 */
package com.dorvaza.helper96156business.other.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.OnItemClickListener;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.other.AreaCityAdapter;
import com.dorvaza.helper96156business.other.AreaCountyAdapter;
import com.dorvaza.helper96156business.other.AreaProvinceAdapter;
import com.dorvaza.helper96156business.other.AreaStreetAdapter;
import com.dorvaza.helper96156business.other.bean.ProvinceBean;
import com.dorvaza.helper96156business.util.PreferenceHelper;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 呈现结构是:
 * 省-市-县/区-街道
 */
public class AreaPickerActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Tab titles; the adapter reports this list's size as its page count, so adding or removing
     * entries is what makes pages appear or vanish. It starts with one placeholder, so only the
     * first page is shown at first.
     */
    private List<String> strings = new ArrayList<>();
    //对应着4个RecyclerView
    private List<View> views;
    private RecyclerView provinceRecyclerView, cityRecyclerView, countyRecyclerView, streetRecyclerView;
    private AreaProvinceAdapter provinceAdapter;
    private AreaCityAdapter cityAdapter;
    private AreaCountyAdapter countyAdapter;
    private AreaStreetAdapter streetAdapter;
    private LinearLayout backLl;
    private Button sureBtn;
    private TextView addressTv;
    private String id, name, type;

    /**
     * Rows backing each level's adapter. handler appends fetched items with addAll, so each click
     * handler clears the deeper lists first to keep old rows from piling up.
     */
    private List<ProvinceBean> provinceBeans = new ArrayList<>();
    private List<ProvinceBean> cityBeans = new ArrayList<>();
    private List<ProvinceBean> countyBeans = new ArrayList<>();
    private List<ProvinceBean> streetBeans = new ArrayList<>();

    /**
     * Index of the row last tapped at each level; the old copies keep the previous tap so its
     * status can be reset and the page can scroll back to it. -1 means no tap yet at that level.
     */
    private int provinceSelected = -1, citySelected = -1, countySelected = -1, streetSelected = -1,
            oldProvinceSelected = -1, oldCitySelected = -1, oldCountySelected = -1, oldStreetSelected = -1;

    //0 省, 1 市, 2 区县, 3 街道
    private int flag = 0;

    //选取的区域ID
    private String provinceId = "", cityId = "", countyId = "", streetId = "";
    //选取的区域的汉字名称
    private String provinceName = "", cityName = "", countyName = "", streetName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_area_picker);
        strings.add("请选择");
        // flag is still 0 here, so this reply fills the first level. handler was created on the
        // main thread and sendMessage only queues the message, so the reply is handled after
        // onCreate returns and the adapters below exist.
        getArea("1");
        // The saved IDs and names are loaded from preferences, so pressing confirm before any tap
        // keeps the stored selection.
        provinceId = PreferenceHelper.getString("TYPE_AREA_PROVINCE_ID", "");
        cityId = PreferenceHelper.getString("TYPE_AREA_CITY_ID", "");
        countyId = PreferenceHelper.getString("TYPE_AREA_DISTRICT_ID", "");
        streetId = PreferenceHelper.getString("TYPE_AREA_STREET_ID", "");
        provinceName = PreferenceHelper.getString("TYPE_AREA_PROVINCE_NAME", "");
        cityName = PreferenceHelper.getString("TYPE_AREA_CITY_NAME", "");
        countyName = PreferenceHelper.getString("TYPE_AREA_DISTRICT_NAME", "");
        streetName = PreferenceHelper.getString("TYPE_AREA_STREET_NAME", "");
        addressTv = findViewById(R.id.tv_address);
        // The names are joined without separators; a level whose stored name is empty just drops
        // out of the label.
        addressTv.setText("当前选中的位置：" + provinceName + cityName + countyName + streetName);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        backLl = findViewById(R.id.ll_back);
        sureBtn = findViewById(R.id.btn_sure);
        backLl.setOnClickListener(v -> finish());
        // Saves whatever the fields hold now, so a level cleared to "" by a later tap higher up is
        // also saved as empty, overwriting the stored deeper levels.
        sureBtn.setOnClickListener(v -> {
            // 保存选择的区域ID
            PreferenceHelper.putString("TYPE_AREA_PROVINCE_ID", provinceId);
            PreferenceHelper.putString("TYPE_AREA_CITY_ID", cityId);
            PreferenceHelper.putString("TYPE_AREA_DISTRICT_ID", countyId);
            PreferenceHelper.putString("TYPE_AREA_STREET_ID", streetId);
            // 保存选择的区域汉字名称，用于显示
            PreferenceHelper.putString("TYPE_AREA_PROVINCE_NAME", provinceName);
            PreferenceHelper.putString("TYPE_AREA_CITY_NAME", cityName);
            PreferenceHelper.putString("TYPE_AREA_DISTRICT_NAME", countyName);
            PreferenceHelper.putString("TYPE_AREA_STREET_NAME", streetName);
            Log.e("fuck", "id: " + id + "  name: " + name + " type: " + type);
            finish();
        });

        // All four pages inflate the same layout, so each findViewById below finds the
        // recyclerview inside its own separate view tree.
        View view1 = LayoutInflater.from(this).inflate(R.layout.layout_recyclerview, null, false);
        View view2 = LayoutInflater.from(this).inflate(R.layout.layout_recyclerview, null, false);
        View view3 = LayoutInflater.from(this).inflate(R.layout.layout_recyclerview, null, false);
        View view4 = LayoutInflater.from(this).inflate(R.layout.layout_recyclerview, null, false);

        provinceRecyclerView = view1.findViewById(R.id.recyclerview);
        cityRecyclerView = view2.findViewById(R.id.recyclerview);
        countyRecyclerView = view3.findViewById(R.id.recyclerview);
        streetRecyclerView = view4.findViewById(R.id.recyclerview);

        views = new ArrayList<>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);

        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        // Builds tabs from getPageTitle; the click handlers call this again after changing strings
        // so the tab titles are rebuilt.
        tabLayout.setupWithViewPager(viewPager);

        //省级列表
        LinearLayoutManager provinceLayoutManager = new LinearLayoutManager(AreaPickerActivity.this);
        provinceRecyclerView.setLayoutManager(provinceLayoutManager);
        provinceAdapter = new AreaProvinceAdapter(AreaPickerActivity.this);
        provinceRecyclerView.setAdapter(provinceAdapter);

        provinceAdapter.setOnItemClickListener(new OnItemClickListener<ProvinceBean>() {
            @Override
            public void onItemClick(List<ProvinceBean> list, int position) {
                // type, id and name hold the most recent tap at any level; they are only logged on
                // confirm.
                type = "1";
                id = list.get(position).getID();
                name = list.get(position).getNAME();
                provinceId = list.get(position).getID();
                // 重置市、区县、街道的ID
                cityId = countyId = streetId = "";

                provinceName = list.get(position).getNAME();
                // 选中其他省，后面归属地重置为空
                cityName = countyName = streetName = "";
                addressTv.setText("当前选中的位置：" + provinceName);
                // Cleared before the new request so the next cities, counties and streets are not
                // appended to the ones from the previous province.
                cityBeans.clear();
                countyBeans.clear();
                streetBeans.clear();
                // The previous row is unmarked only when a different province was tapped, so
                // tapping the same one again keeps it marked.
                provinceBeans.get(position).setStatus(true);
                provinceSelected = position;
                if (oldProvinceSelected != -1 && oldProvinceSelected != provinceSelected) {
                    provinceBeans.get(oldProvinceSelected).setStatus(false);
                    Log.e("AreaPickerView", "清空");
                }
                provinceAdapter.notifyDataSetChanged();

                // Must be set before getArea so handler routes the reply into the city list.
                flag = 1;
                getArea(list.get(position).getID());
                // Example: with tabs [P, C, D, S], a different province removes index 3 and then
                // 2, leaving [P', placeholder]; removing the higher index first keeps index 2
                // valid. Tapping the same province again leaves the tabs unchanged.
                strings.set(0, provinceBeans.get(position).getNAME());
                if (strings.size() == 1) {
                    strings.add("请选择");
                } else if (strings.size() > 1 && position != oldProvinceSelected){
                    if (strings.size() == 3) {
                        strings.remove(2);
                    } else if (strings.size() == 4){
                        strings.remove(3);
                        strings.remove(2);
                    }
                    strings.set(1, "请选择");
                }
                tabLayout.setupWithViewPager(viewPager);
                viewPagerAdapter.notifyDataSetChanged();

                // Safe because the block above leaves strings with at least two entries.
                tabLayout.getTabAt(1).select();
                oldProvinceSelected = provinceSelected;
            }
        });

        LinearLayoutManager cityLayoutManager = new LinearLayoutManager(AreaPickerActivity.this);
        cityRecyclerView.setLayoutManager(cityLayoutManager);
        cityAdapter = new AreaCityAdapter(AreaPickerActivity.this);
        cityRecyclerView.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new OnItemClickListener<ProvinceBean>() {
            @Override
            public void onItemClick(List<ProvinceBean> list, int position) {
                type = "2";
                id = list.get(position).getID();
                name = list.get(position).getNAME();
                cityName = list.get(position).getNAME();
                // 选中其他城市，后面归属地重置为空
                countyName = streetName = "";
                // 存储市级的ID
                cityId = list.get(position).getID();
                // 重置区县、街道的ID
                countyId = streetId = "";
                addressTv.setText("当前选中的位置：" + provinceName + cityName);
                countyBeans.clear();
                streetBeans.clear();
                cityBeans.get(position).setStatus(true);
                citySelected = position;
                // While flag is still 1 the city list was just refilled for a new province, so the
                // old index points into the previous list and is not unmarked.
                if (oldCitySelected != -1 && oldCitySelected != citySelected && flag != 1) {
                    cityBeans.get(oldCitySelected).setStatus(false);
                }
                cityAdapter.notifyDataSetChanged();

                // Routes the county reply into countyBeans.
                flag = 2;
                getArea(list.get(position).getID());
                // A province tap always leaves at least two tabs, so index 1 exists. Example: [P,
                // C] grows to [P, C', placeholder]; [P, C, D, S] with a different city becomes [P,
                // C', placeholder].
                strings.set(1, cityBeans.get(position).getNAME());
                if (strings.size() == 2) {
                    strings.add("请选择");
                } else if (strings.size() > 2 && position != oldCitySelected){
                    strings.set(2, "请选择");
                    // 街道标签页只在已存在时移除
                    if (strings.size() == 4) {
                        strings.remove(3);
                    }
                }
                tabLayout.setupWithViewPager(viewPager);
                viewPagerAdapter.notifyDataSetChanged();

                tabLayout.getTabAt(2).select();
                oldCitySelected = citySelected;
            }
        });

        LinearLayoutManager countyLayoutManager = new LinearLayoutManager(AreaPickerActivity.this);
        countyRecyclerView.setLayoutManager(countyLayoutManager);
        countyAdapter = new AreaCountyAdapter(AreaPickerActivity.this);
        countyRecyclerView.setAdapter(countyAdapter);
        countyAdapter.setOnItemClickListener((list, position) -> {
            type = "3";
            id = list.get(position).getID();
            name = list.get(position).getNAME();
            countyName = list.get(position).getNAME();
            // 选中其他区县，后面街道重置为空
            streetName = "";
            countyId = list.get(position).getID();
            streetId = "";
            addressTv.setText("当前选中的位置：" + provinceName + cityName + countyName);
            streetBeans.clear();
            // Routes the street reply into streetBeans.
            flag = 3;
            getArea(list.get(position).getID());
            // Example: [P, C, D] grows to [P, C, D', placeholder]; with four tabs and a different
            // county, the street tab title is reset to the placeholder instead of being removed.
            strings.set(2, countyBeans.get(position).getNAME());
            if (strings.size() == 3) {
                strings.add("请选择");
            } else if (strings.size() == 4 && position != oldCountySelected) {
                strings.set(3, "请选择");
            }
            tabLayout.setupWithViewPager(viewPager);
            viewPagerAdapter.notifyDataSetChanged();

            tabLayout.getTabAt(3).select();
            // Marking happens after the tab switch; the old index is unmarked only while it still
            // fits inside the current county list, because oldCountySelected is not reset when a
            // higher level changes.
            countyBeans.get(position).setStatus(true);
            countySelected = position;
            if (oldCountySelected != -1 && oldCountySelected != countySelected && flag == 3
                    && oldCountySelected < countyBeans.size()) {
                countyBeans.get(oldCountySelected).setStatus(false);
            }
            countyAdapter.notifyDataSetChanged();
            oldCountySelected = countySelected;
        });

        LinearLayoutManager streetLayoutManager = new LinearLayoutManager(AreaPickerActivity.this);
        streetRecyclerView.setLayoutManager(streetLayoutManager);
        streetAdapter = new AreaStreetAdapter(AreaPickerActivity.this);
        streetRecyclerView.setAdapter(streetAdapter);
        streetAdapter.setOnItemClickListener(new OnItemClickListener<ProvinceBean>() {
            @Override
            public void onItemClick(List<ProvinceBean> list, int position) {
                type = "4";
                id = list.get(position).getID();
                name = list.get(position).getNAME();
                streetName = list.get(position).getNAME();
                streetId = list.get(position).getID();
                addressTv.setText("当前选中的位置：" + provinceName + cityName + countyName + streetName);
                // Index 3 exists because a county tap always leaves four tabs; streets are the
                // last level, so no further request is made.
                strings.set(3, streetBeans.get(position).getNAME());
                tabLayout.setupWithViewPager(viewPager);
                viewPagerAdapter.notifyDataSetChanged();
                streetBeans.get(position).setStatus(true);
                streetSelected = position;
                // Same bound check as for counties, since oldStreetSelected can come from an
                // earlier, longer street list.
                if (oldStreetSelected != -1 && oldStreetSelected != position
                        && oldStreetSelected < streetBeans.size()) {
                    streetBeans.get(oldStreetSelected).setStatus(false);
                }
                streetAdapter.notifyDataSetChanged();
                oldStreetSelected = streetSelected;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Scrolls the shown page back to the row last tapped at that level, or to the top
                // when nothing was tapped there yet.
                switch (position) {
                    case 0:
                        provinceRecyclerView.scrollToPosition(oldProvinceSelected != -1 ? oldProvinceSelected : 0);
                        break;
                    case 1:
                        cityRecyclerView.scrollToPosition(oldCitySelected != -1 ? oldCitySelected : 0);
                        break;
                    case 2:
                        countyRecyclerView.scrollToPosition(oldCountySelected != -1 ? oldCountySelected : 0);
                        break;
                    case 3:
                        streetRecyclerView.scrollToPosition(oldStreetSelected != -1 ? oldStreetSelected : 0);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Serves pages from the fixed views list but exposes only the first strings.size() of them;
     * the same four views are reused, attached and detached as pages come and go.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return strings.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return strings.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity test works because instantiateItem returns the page view itself as the key.
            return view == object;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so every
     * list and adapter update below runs there. Only messages with what 1 are handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    List<ProvinceBean> provinceList = (List<ProvinceBean>) msg.obj;
                    // First level: a "全部" row with an empty ID goes first, then the fetched items.
                    if (flag == 0) {
                        ProvinceBean bean = new ProvinceBean();
                        bean.setID("");
                        bean.setNAME("全部");
                        provinceBeans.add(bean);
                        provinceBeans.addAll(provinceList);
                        provinceAdapter.addData(provinceBeans);
                    } else if (flag == 1) {
                        // City level: with more than one city a "全部" row is added after the
                        // fetched items; with exactly one city it is selected automatically; an
                        // empty list runs neither branch.
                        cityBeans.addAll(provinceList);
                        cityAdapter.addData(cityBeans);
                        if (provinceList.size() > 1) {
                            ProvinceBean bean = new ProvinceBean();
                            bean.setID("");
                            bean.setNAME("全部");
                            cityBeans.add(bean);
                        } else if (provinceList.size() == 1) {
                            // Repeats the city click steps for row 0, so a single-city reply jumps
                            // straight to the county page.
                            countyBeans.clear();
                            streetBeans.clear();
                            cityBeans.get(0).setStatus(true);
                            citySelected = 0;
                            if (oldCitySelected != -1 && oldCitySelected != citySelected && flag != 1) {
                                cityBeans.get(oldCitySelected).setStatus(false);
                            }
                            cityAdapter.notifyDataSetChanged();

                            // Set before getArea so the county reply is routed to countyBeans;
                            // cityId and cityName are filled here because no click handler ran.
                            flag = 2;
                            cityId = cityBeans.get(0).getID();
                            cityName = cityBeans.get(0).getNAME();
                            getArea(cityBeans.get(0).getID());
                            // Example: tabs [P, placeholder] become [P, C, placeholder] and tab 2
                            // is selected.
                            strings.set(1, cityBeans.get(0).getNAME());
                            if (strings.size() == 2) {
                                strings.add("请选择");
                            } else if (strings.size() > 2 && oldCitySelected != 0){
                                strings.set(2, "请选择");
                                strings.remove(3);
                            }
                            tabLayout.setupWithViewPager(viewPager);
                            viewPagerAdapter.notifyDataSetChanged();

                            tabLayout.getTabAt(2).select();
                            oldCitySelected = citySelected;
                        }
                    } else if (flag == 2) {
                        // County and street levels both put a "全部" row with an empty ID before the
                        // fetched items.
                        ProvinceBean bean = new ProvinceBean();
                        bean.setID("");
                        bean.setNAME("全部");
                        countyBeans.add(bean);
                        countyBeans.addAll(provinceList);
                        countyAdapter.addData(countyBeans);
                    } else if (flag == 3) {
                        ProvinceBean bean = new ProvinceBean();
                        bean.setID("");
                        bean.setNAME("全部");
                        streetBeans.add(bean);
                        streetBeans.addAll(provinceList);
                        streetAdapter.addData(streetBeans);
                    }
                    break;
            }
        }
    };

    /**
     * Sends the given ID as arg1 to the area URL. A usable reply is parsed and handed to handler,
     * which decides by the current flag which level it fills; on failure a toast is shown and all
     * lists stay as they were.
     */
    private void getArea(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("arg1", id);
        HttpTools.post(this, HttpUrls.GET_AREA_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String message, int obj) {
                // A reply of 5 characters or fewer is dropped silently. Example: "[]" has length
                // 2, so an empty array never reaches handler and the next level stays empty.
                if (data != null && data.length() > 5) {
                    Gson gson = new Gson();
                    List<ProvinceBean> provinceList = gson.fromJson(data,
                            new TypeToken<List<ProvinceBean>>() {}.getType());
                    // Passing the list through handler lets the lists and adapters change on
                    // handler's thread, whatever thread calls onSuccess.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = provinceList;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(int state, String message) {
                Tips.instance.tipShort("获取区域失败," + message);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("获取区域失败,请检查您的网络");
            }
        });
    }

}
