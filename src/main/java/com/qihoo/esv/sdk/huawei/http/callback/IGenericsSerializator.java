/*
 * Turns a string into an instance of the given class.
 */
package com.qihoo.esv.sdk.huawei.http.callback;

public interface IGenericsSerializator {

    <T> T transform(String s, Class<T> clazz);

}
