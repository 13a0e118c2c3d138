package com.dorvaza.helper96156business.interfaces;

/**
 * 下拉弹窗回调
 */

public interface SelectDialogCallback {
    /**
     * 选择相应的item
     *
     * @param name
     * @param id
     */
    void onSelect(String name, String id);
}
