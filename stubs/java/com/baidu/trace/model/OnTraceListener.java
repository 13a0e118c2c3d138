/*
 * Stand-in for the Baidu trace SDK, which no registry serves: the callbacks of LBSTraceClient.
 * errorNo 0 means success.
 */
package com.baidu.trace.model;

public interface OnTraceListener {

    void onBindServiceCallback(int errorNo, String message);

    void onStartTraceCallback(int errorNo, String message);

    void onStopTraceCallback(int errorNo, String message);

    void onStartGatherCallback(int errorNo, String message);

    void onStopGatherCallback(int errorNo, String message);

    void onPushCallback(byte messageNo, PushMessage message);

    void onInitBOSCallback(int errorNo, String message);
}
