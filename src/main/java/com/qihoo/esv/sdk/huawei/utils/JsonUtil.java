/*
 * Wraps Gson and org.json to convert objects to and from JSON and to read single fields from a
 * response string. Most methods catch parse errors and return null, an empty string, false or a
 * sentinel value instead of throwing.
 */
package com.qihoo.esv.sdk.huawei.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;


public final class JsonUtil {

    /**
     * Creates a new Gson per call; a parse or type error is logged and yields null.
     */
    public static <T> T fromJson(String inputString, Class<T> clazz) {
        Gson gson = new Gson();
        T t = null;
        try {
            t = gson.fromJson(inputString, clazz);
        } catch (Exception exception) {
            Log.e("dbg", exception.toString());
        }

        return t;
    }

    public static String toJson(Object object) {
        Gson gson = new Gson();
        String strJsonData = null;
        try {
            strJsonData = gson.toJson(object);
        } catch (Exception exception) {
            // Serialization failure is reported as null rather than thrown.
            return null;
        }
        return strJsonData;
    }

    /**
     * Gives null for null or empty input, an empty string when the key text occurs nowhere in the
     * raw JSON, and otherwise the top-level value as text, or null if parsing fails or the key is
     * missing.
     */
    public static String getJsonString(String jsonData, String key) {
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        // A plain substring test, so a match inside another key or a value still leads to a full
        // parse.
        if (!jsonData.contains(key)) {
            return "";
        }
        String value = null;
        try {
            JSONObject jObject = new JSONObject(jsonData);
            value = jObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;

    }

    /**
     * Unlike fromJson, parse errors propagate to the caller.
     */
    public static <T> List<T> fromJsonList(String inputString, Type listRef) {
        Gson gson = new Gson();
        List<T> object = gson.fromJson(inputString, listRef);

        return object;
    }

    /**
     * Parses to the given (generic) type, e.g. a TypeToken's; null for empty input or when parsing
     * fails.
     */
    public static <T> T fromJson(String inputString, Type type) {
        try {
            return new Gson().fromJson(inputString, type);
        } catch (Exception exception) {
            Log.e("dbg", exception.toString());
        }
        return null;
    }

    /**
     * Success means "code" is 0 or, failing that, "errno" is 0, e.g. {"code":1,"errno":0} counts
     * as success. Unparseable input gives false.
     */
    public static boolean isSuccess(String jsonData) {

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.has("code")
                    && jsonObject.optInt("code") == 0) {
                return true;
            }
            if (jsonObject.has("errno")
                    && jsonObject.optInt("errno") == 0) {
                return true;
            }

            return false;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Unparseable input gives Integer.MAX_VALUE, while valid JSON without "code" gives 0, the same
     * as an explicit 0.
     */
    public static int getCode(String jsonData) {

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            return jsonObject.optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return Integer.MAX_VALUE;
    }

}
