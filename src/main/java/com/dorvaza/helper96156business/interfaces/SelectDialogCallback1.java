package com.dorvaza.helper96156business.interfaces;

import com.dorvaza.helper96156business.ec_monitor.bean.NewServiceTypeBean;

/**
 * 下拉弹窗回调
 * 主要是用于把选择的对象实体给返回
 */

public  interface SelectDialogCallback1 {
    /**
     * 选择相应的item
     *
     * @param name
     * @param id
     * @param data
     */
    void onSelect(String name, String id, NewServiceTypeBean.ListBean data);
}
