/*
 * Decodes a GeneralMsgData reply into a typed response: after the adapter's onFailure runs, the
 * class named by T is created, parsed from the payload's para bytes and passed to onSuccess. Null
 * messages skip decoding.
 */
package com.bralatix.android.sdk.protocol.frame.callback;

import com.bralatix.android.sdk.protocol.file.base.BaseResponse;
import com.bralatix.android.sdk.protocol.frame.LxMessage;
import com.bralatix.android.sdk.protocol.common.listener.ProtocolListenerAdapter;
import com.bralatix.android.sdk.protocol.general.GeneralMsgData;
import com.bralatix.android.sdk.util.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Declared final in onFailure, so subclasses receive results only through onSuccess.
 */
public class SimpleStandardCallback<T extends BaseResponse> extends ProtocolListenerAdapter<LxMessage> {

    @Override
    public final void onFailure(LxMessage msg) {
        super.onFailure(msg);
        if (msg != null) {
            GeneralMsgData data = (GeneralMsgData) msg.payload;
            // T is read from the runtime class's direct superclass, so an immediate subclass such
            // as new SimpleStandardCallback<R>() {} must fix it, and R needs an accessible no-arg
            // constructor.
            Type genericSuperclass = getClass().getGenericSuperclass();
            if (genericSuperclass instanceof ParameterizedType) {
                try {
                    Class clazz = (Class) ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
                    BaseResponse obj = (BaseResponse) clazz.newInstance();
                    obj.parse(data.para);
                    // Reached only when creation and parse both succeed.
                    onSuccess((T) obj);
                } catch (Exception e) {
                    // Any parse or instantiation error is logged with its cause.
                    Logger.logErrorWithCause("SimpleStandardCallback", "onResponse: ", e);
                }
            } else {
                Logger.logErrorWithCause("SimpleStandardCallback", "onResponse(LXSpecialMsgData, long): ", new Throwable("GenericSuperclass is not ParameterizedType!!!!"));
            }
        }
    }

    protected void onSuccess(T data) {

    }
}
