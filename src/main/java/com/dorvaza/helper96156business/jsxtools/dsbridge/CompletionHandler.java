/*
 * A one-method callback that an async bridge method receives; DWebView turns each complete call
 * into a call of a page function.
 */
package com.dorvaza.helper96156business.jsxtools.dsbridge;

/**
 * 异步桥接方法的应答：complete把结果交给网页调用时给出的回调函数（见DWebView）
 */
public interface CompletionHandler<T> {
    void complete(T retValue);
}
