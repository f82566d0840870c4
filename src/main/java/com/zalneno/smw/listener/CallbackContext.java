/*
 * Holds a callback id, a payload and a listener, and handleClickedListener dispatches the payload
 * to the listener by runtime type. A service group goes to a template click listener; a service
 * info goes to either a search result view or a voice search activity. Other payload types, a null
 * listener, and a service info paired with any other listener do nothing.
 */
package com.zalneno.smw.listener;

import com.zalneno.dfh_sdk.template.listener.TemplateOnClickListener;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.ui.search.activity.VoiceSearchActivity;
import com.zalneno.smw.ui.search.widget.SearchResultView;

public class CallbackContext<D, T> {
    private boolean finished;
    private int changingThreadCount;
    private String callbackId;
    private D data;

    private T listener;

    public CallbackContext(String callbackId, D data, T listener) {
        this.callbackId = callbackId;
        this.data = data;
        this.listener = listener;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isChangingThreads() {
        return changingThreadCount > 0;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void handleClickedListener() {
        // A group payload requires a TemplateOnClickListener; the cast is unchecked, so any other
        // listener type throws ClassCastException.
        if (data instanceof QueryServiceGroupResponse.GroupResponse) {
            if (listener!=null) {
                ((TemplateOnClickListener) listener).handleClickedListener((QueryServiceGroupResponse.GroupResponse) data);
            }
        } else if (data instanceof ServiceInfo) {
            if (listener != null) {
                // Only these two listener types are handled for a service info; any other listener
                // leaves the click unhandled.
                if(listener instanceof SearchResultView) {
                    ((SearchResultView) listener).handleServiceClicked((ServiceInfo) data);
                }else if(listener instanceof VoiceSearchActivity) {
                    ((VoiceSearchActivity) listener).openService((ServiceInfo) data);
                }
            }
        }
    }
}
