/*
 * Generic request envelope pairing a head with a typed body. The constructor fills the head with
 * the app id, the version and the session sign, or an empty sign when the session has none.
 * updateSign then replaces that sign with one computed over the body, so it has to be called after
 * setBody; with a null body it does nothing.
 */
package com.zalneno.smw.map.model;

import android.text.TextUtils;

import com.zalneno.smw.util.SessionUtil;
import com.zalneno.smw.map.AppConfig;
import com.zalneno.smw.map.util.SignUtil;

public class RequestBean<T> {
    private MHead head = new MHead();
    private T body;

    public MHead getHead() {
        return head;
    }

    public RequestBean() {
        head.setAppid(AppConfig.APP_ID);
        head.setVersion(AppConfig.VERSION);
        if (!TextUtils.isEmpty(SessionUtil.getSign())) {
            head.setSign(SessionUtil.getSign());
        } else {
            head.setSign("");
        }

    }

    public void setDeviceId(String deviceId) {
        if (head != null) {
            head.setDeviceId(deviceId);
        }
    }

    public void setHead(MHead head) {
        this.head = head;
    }

    public void updateSign() {
        if(body == null) {
            return;
        }
        try {
            String sign = SignUtil.sign(AppConfig.APP_ID, body, AppConfig.SIGN_KEY);
            head.setSign(sign);
        } catch (Exception e) {
            // A failed signing leaves the earlier sign in the head.
            e.printStackTrace();
        }
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

}
