/*
 * Callback that receives a selection dialog's item list and the index of the chosen item.
 */
package com.dorvaza.helper96156business.interfaces;

import com.dorvaza.helper96156business.ec_monitor.bean.RYFLBean;

import java.util.List;

/**
 * 选择弹窗回调接口 <br/>
 */
public interface SelectedDialogCallback{
    void onSelected(List<RYFLBean> datas,int position);
   }
