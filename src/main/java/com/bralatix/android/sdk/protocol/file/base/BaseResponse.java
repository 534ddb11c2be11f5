/*
 * Base for parsed device replies that are also Parcelable: parse stores the first payload byte as
 * a status code, and isValid judges that code; subclasses may widen what counts as valid.
 */
package com.bralatix.android.sdk.protocol.file.base;

import android.os.Parcelable;

public abstract class BaseResponse implements Parcelable {
    /**
     * 代码，根据子类对其意义做不同的解释
     */
    protected byte code = -2;

    /**
     * 解析数据
     *
     * @param payload 数据，为null或空时返回null
     */
    public BaseResponse parse(byte[] payload) {
        if (payload == null || payload.length <= 0) {
            return null;
        }
        int index = 0;
        this.code = payload[index];
        return this;
    }

    /**
     * 设置状态码
     *
     */
    public final void setCode(byte code) {
        this.code = code;
    }

    /**
     * 返回状态码对应的消息是否有效,本函数不会判空
     * 子类可重写本方法
     *
     */
    public boolean isValid() {
        return code == 0;
    }

    /**
     * 获得状态码
     *
     */
    public final byte getCode() {
        return code;
    }
}
