/*
 * Handler that holds the constructor's object only through a soft reference, so the garbage
 * collector may reclaim it under memory pressure.
 */
package com.dorvaza.helper96156business.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

public class MyHandler<T> extends Handler {
	private SoftReference<T> softReference;
	public MyHandler(T object) {
		this.softReference = new SoftReference<T>(object);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		softReference.get();
	}

}
