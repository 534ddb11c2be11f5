/*
 * Turns a special-message reply into a typed response: onFailure forwards to onResponse, which
 * runs the adapter's onFailure, unwraps the SpecialMsgData payload and passes it to parseResponse.
 * That method reads the response class from the type argument, instantiates it, fills it from para
 * and gives it to onSuccess.
 */
package com.bralatix.android.sdk.protocol.frame.callback;

import com.bralatix.android.sdk.protocol.file.base.BaseResponse;
import com.bralatix.android.sdk.protocol.frame.LxMessage;
import com.bralatix.android.sdk.protocol.common.listener.ProtocolListenerAdapter;
import com.bralatix.android.sdk.protocol.special.SpecialMsgData;
import com.bralatix.android.sdk.util.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class SimpleSpecialCallback<T extends BaseResponse> extends ProtocolListenerAdapter<LxMessage> {

    @SuppressWarnings("unchecked")
    public void onResponse(LxMessage data) {
        // This calls ProtocolListenerAdapter's onFailure, not this class's override, so it does
        // not loop back here.
        super.onFailure(data);
        if (data != null) {
            SpecialMsgData special = (SpecialMsgData) data.payload;
            parseResponse(special);
        }
    }

    protected void parseResponse(SpecialMsgData data) {
        Type genericSuperclass = getClass().getGenericSuperclass();
        if (genericSuperclass instanceof ParameterizedType) {
            try {
                // T comes from the runtime class's direct superclass, so an immediate subclass
                // such as new SimpleSpecialCallback<R>() {} must fix it and R needs an accessible
                // no-arg constructor.
                Class clazz = (Class) ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
                BaseResponse obj = (BaseResponse) clazz.newInstance();
                obj.parse(data.para);
                onSuccess((T) obj);
            } catch (Exception e) {
                Logger.logErrorWithCause("SimpleSpecialCallback", "onResponse: ", e);
            }
        } else {
            Logger.logErrorWithCause("SimpleSpecialCallback", "onResponse(LXSpecialMsgData, long): ", new Throwable("GenericSuperclass is not ParameterizedType!!!!"));
        }
    }

    protected void onSuccess(T data) {

    }

    @Override
    public void onFailure(LxMessage msg) {
        // Any Message that is not an LxMessage throws ClassCastException on the way in.
        onResponse(msg);
    }
}
