/*
 * Read-only holder for a server reply: a result string, a message, and a payload whose type T each
 * caller picks.
 */
package com.dorvaza.helper96156business.base;

/**
 * 接口返回的通用结构 {result, msg, data}
 */
public class BaseBean<T> {
    private String result;
    private String msg;
    private T data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
