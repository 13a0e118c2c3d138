/*
 * Abstract callback for network requests; a subclass implements onResponse to receive the raw
 * response as one string.
 */
package com.dorvaza.helper96156business.base;

/**
 * 网络请求回调
 */
public abstract class ResultCallback {
	public abstract void onResponse(String resultStr);
}
