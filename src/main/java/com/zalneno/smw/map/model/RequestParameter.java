/*
 * Describes network calls as constants holding a service name, an action code and an HTTP method;
 * GET_QUESTIONS is the only constant, a POST of action CW1019 to service "service".
 */
package com.zalneno.smw.map.model;

/**
 * 网络请求参数
 */
public enum RequestParameter {
    /** 获取问题列表 */
    GET_QUESTIONS("service", "CW1019", "POST");

    private final String mServiceName;
    private final String mServiceAction;
    private final String mServiceMethod;

    RequestParameter(final String serviceName, final String serviceAction, final String serviceMethod) {
        this.mServiceName = serviceName;
        this.mServiceAction = serviceAction;
        this.mServiceMethod = serviceMethod;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public String getServiceAction() {
        return mServiceAction;
    }

    public String getServiceMethod() {
        return mServiceMethod;
    }
}
