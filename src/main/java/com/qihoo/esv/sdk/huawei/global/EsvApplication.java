/*
 * Application class that publishes itself, its context and a main-thread Handler through static
 * getters, then sets up the SDK when the process starts. onCreate runs in a fixed order: store the
 * statics, call EsvManager.init, install the shared OkHttp client, hand the context to SdkContext,
 * apply the log settings, then create and destroy a WebView. Both resources and configuration
 * changes pass through FontSizeDensityUtils, keeping font scale and density at their defaults.
 */
package com.qihoo.esv.sdk.huawei.global;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.qihoo.esv.sdk.huawei.bean.EsvLogConfigBuilder;
import com.qihoo.esv.sdk.huawei.bean.EsvLogFile;
import com.qihoo.esv.sdk.huawei.http.OkHttpUtils;
import com.qihoo.esv.sdk.huawei.http.https.HttpsUtils;
import com.qihoo.esv.sdk.huawei.http.interceptor.HttpLoggingInterceptor;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.FontSizeDensityUtils;
import com.qihoo.esv.sdk.huawei.utils.digest.SdkContext;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

public class EsvApplication extends MultiDexApplication {

    private static EsvApplication instance;
    public static Context appContext;
    private static Handler mainHandler;

    /**
     * The three static getters return null until onCreate has run, so callers may use them only
     * after the application is created.
     */
    public static EsvApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Every resource lookup made through the application goes through the font and density reset,
     * not only the one at the end of onCreate.
     */
    @Override
    public Resources getResources() {
        return FontSizeDensityUtils.setToDefaultFontScaleAndDensity(super.getResources());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(FontSizeDensityUtils.setToDefaultFontScaleAndDensity(newConfig));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        EsvLog.i("EsvApplication", "---onCreate---");

        // These statics are set before EsvManager.init and the rest of setup, so code reached from
        // there can already use getAppContext and getMainHandler.
        appContext = this;
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());

        EsvManager.init();

        SSLContext sslContext = HttpsUtils.getSSLContextCommon();
        // Both timeouts are 10 * 1000 ms, that is 10 seconds; the logging interceptor is added at
        // level NONE, and TLS uses the socket factory and trust manager from HttpsUtils.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient okHttpClient = builder
                .addInterceptor(logging)
                .sslSocketFactory(sslContext.getSocketFactory(), HttpsUtils.getTrustManager())
                .build();
        OkHttpUtils.initClient(okHttpClient);

        SdkContext.setAppContext(appContext);

        try {
            // Any Throwable here, for example from getExternalFilesDir(null) returning null, is
            // caught and ignored, which leaves the EsvLog and EsvLogFile settings unchanged.
            EsvLogConfigBuilder.LogConfig logConfig = new EsvLogConfigBuilder()
                    .setPrintLog(EsvLog.isLog())
                    .setSaveLog(true)
                    .setLogFolderFullPath(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/Log/360esvlog")
                    .setLogFileNamePrefix(EsvLogFile.sLogFileNamePrefix)
                    .setLogFileNameSuffix(EsvLogFile.sLogFileNameSuffix)
                    .setAppVer("1.0.202107151733")
                    .build();
            if (logConfig != null) {
                EsvLog.setPrintLog(logConfig.isPrintLog);
                EsvLog.setSaveLog(logConfig.isSaveLog);
                EsvLogFile.setAppVer(logConfig.appVer);
                EsvLogFile.setLogFolderFullPath(logConfig.logFolderFullPath);
                EsvLogFile.setLogFileNamePrefix(logConfig.logFileNamePrefix);
                EsvLogFile.setLogFileNameSuffix(logConfig.logFileNameSuffix);
                EsvLog.d("EsvLogManeger", "setLogConfig logConfig = " + logConfig);
            }
        } catch (Throwable t) {
        }

        // A throwaway WebView is built and destroyed at once; any failure is ignored so startup
        // still finishes.
        try {
            new WebView(this).destroy();
        } catch (Throwable t) {
        }

        // Reset font scale and density to their defaults
        FontSizeDensityUtils.setToDefaultFontScaleAndDensity(getResources());


    }

}
