package com.qihoo.esv.sdk.huawei.bean;

/**
 * Classes implementing this are kept unrenamed by the ProGuard rules.
 */
public interface INoProguard {
    //空类 proguard混淆设置
}
