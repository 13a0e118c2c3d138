package com.dorvaza.helper96156business.other.activity;

import com.dorvaza.helper96156business.service_info_gather.WebViewActivity;

/**
 * 轮播图详情：网页界面加载首页轮播图点开时带来的 extra "url"
 */
public class AdvertDetailActivity extends WebViewActivity {
}
