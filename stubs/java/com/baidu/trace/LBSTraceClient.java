/*
 * Stand-in for the Baidu trace SDK, which no registry serves. There is no trace service here:
 * the client keeps whether a trace and a gathering are running and answers each call on the
 * main thread through the listener, with errorNo 0 ("success") when the call can be done.
 * startGather while no trace runs answers errorNo 1, and stopTrace ends a running gathering.
 */
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.model.OnTraceListener;

public class LBSTraceClient {

    static final int SUCCESS = 0;
    static final int NO_TRACE = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean traceStarted;
    private boolean gatherStarted;

    public LBSTraceClient(Context context) {
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        traceStarted = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartTraceCallback(SUCCESS, "success");
            }
        });
    }

    public void stopTrace(Trace trace, final OnTraceListener listener) {
        traceStarted = false;
        gatherStarted = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopTraceCallback(SUCCESS, "success");
            }
        });
    }

    public void startGather(final OnTraceListener listener) {
        final boolean ok = traceStarted;
        if (ok) {
            gatherStarted = true;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onStartGatherCallback(SUCCESS, "success");
                } else {
                    listener.onStartGatherCallback(NO_TRACE, "trace not started");
                }
            }
        });
    }
}
