/*
 * Stand-in for the Baidu trace SDK, which no registry serves: a message pushed by the trace
 * service. This stand-in has no trace service, so it never makes one; the type exists for
 * OnTraceListener.onPushCallback.
 */
package com.baidu.trace.model;

public class PushMessage {

    PushMessage() {
    }
}
