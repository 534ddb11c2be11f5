package com.qihoo.esv.sdk.huawei.task;

import com.qihoo.esv.sdk.huawei.http.ErrorCode;
import com.qihoo.esv.sdk.huawei.http.OkHttpUtils;
import com.qihoo.esv.sdk.huawei.http.callback.StringCallback;
import com.qihoo.esv.sdk.huawei.utils.JsonUtil;
import com.qihoo.esv.sdk.huawei.utils.Md5Util;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * The cloud's address, paths and request signing, written once for every task (and read by the
 * cloud stand-in under stubs/). Every call is a form POST to BASE_URL + path; the reply is
 * {"code":0,"data":...} or {"code":N,"msg":...}.
 */
public final class CloudApi {

    /** baseUrl in cloud.properties on the classpath, ending with "/". */
    public static final String BASE_URL = loadBaseUrl();

    public static final String DEVICE_SECRET = "device/secret";
    public static final String PROPERTY_GET = "device/property/get";
    public static final String PROPERTY_UPDATE = "device/property/update";
    public static final String DEVICE_INFO_REPORT = "device/info/report";
    public static final String VERSION_CHECK = "ota/version/check";
    public static final String UPGRADE_CONFIG = "ota/upgrade/config";
    public static final String UPGRADE_STATUS = "ota/upgrade/status";
    public static final String OAUTH = "user/oauth";
    public static final String LOGIN = "user/login";
    public static final String FEEDBACK = "feedback";

    private static String loadBaseUrl() {
        Properties properties = new Properties();
        try (InputStream in = CloudApi.class.getClassLoader().getResourceAsStream("cloud.properties")) {
            // A missing resource gives a null stream, which load rejects; the catch turns that
            // into IllegalStateException during class initialisation.
            properties.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("cloud.properties missing from the classpath", e);
        }
        // A file without baseUrl gives null, and every URL then starts with "null".
        return properties.getProperty("baseUrl");
    }

    /**
     * MD5 of the parameters sorted by name as "k1=v1&k2=v2" (any "sign" left out), followed by
     * the device secret.
     */
    public static String sign(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in String order, so insertion order does not matter. For example,
        // {sn=A, module=mcu, pk=B} gives "module=mcu&pk=B&sn=A", then the secret.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values go in raw, not URL-encoded, and a null value appears as "null".
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return Md5Util.md5(sb.append(secret).toString());
    }

    /** sn and pk, then the given name/value pairs, then the sign over them with the secret. */
    static Map<String, String> signed(String sn, String pk, String secret, String... pairs) {
        Map<String, String> params = params(pairs);
        // sn and pk replace any pairs of the same name, and are put in before the sign so that it
        // covers them.
        params.put("sn", sn);
        params.put("pk", pk);
        // sign() skips the "sign" key, so a pair named sign is replaced here, never signed.
        params.put("sign", sign(params, secret));
        return params;
    }

    static Map<String, String> params(String... pairs) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // With an odd count the last name is dropped; a repeated name keeps its first position but
        // takes the later value.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /** Posts the form and hands "data" to onSuccess, or the reply's code (-1 when none came) to onError. */
    static void post(String path, Map<String, String> params, final RequestCallback callback) {
        OkHttpUtils.post().url(BASE_URL + path).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The exception is not passed on; every transport failure becomes
                // ErrorCode.code_def.
                callback.onError(ErrorCode.code_def);
            }

            @Override
            public void onResponse(String response, int id) {
                if (JsonUtil.isSuccess(response)) {
                    callback.onSuccess(JsonUtil.getJsonString(response, "data"));
                } else {
                    callback.onError(JsonUtil.getCode(response));
                }
            }
        });
    }
}
