package com.dorvaza.helper96156business.ec_monitor.bean.postbean;

/**
 * The sticky event that carries the service type picked on the hub (a NewServiceTypeBean.ListBean)
 * to the screens that start and end a visit; they read it back with getData().
 */
public class BaseEventBean {

    /**
     * Holds whatever is passed, null included; readers cast getData() back to the type they
     * expect.
     */
    private Object data;

    public BaseEventBean(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
