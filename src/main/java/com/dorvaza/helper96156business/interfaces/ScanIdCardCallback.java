package com.dorvaza.helper96156business.interfaces;

/**
 * 扫描身份证
 */

public interface ScanIdCardCallback {
}
