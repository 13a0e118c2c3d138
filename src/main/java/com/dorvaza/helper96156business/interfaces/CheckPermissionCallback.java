package com.dorvaza.helper96156business.interfaces;

/**
 * 权限返回结果
 */

public interface CheckPermissionCallback {
    /** 去检验*/
    void toCheck();
    /** 不需要检验，会直接返回结果，直接做后面的事情*/
    void onNotNeedToCheck();
    /** 检查完成*/
    void onHasChecked();
}
