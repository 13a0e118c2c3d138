/*
 * Hands back the selected RYFLBean list together with a separate size count.
 */
package com.dorvaza.helper96156business.interfaces;

import com.dorvaza.helper96156business.ec_monitor.bean.RYFLBean;

import java.util.List;

/**
 * 人员分类弹窗
 */

public interface RYFLDialogCallback {
    void onSelected(List<RYFLBean> list, int listSize);

}
