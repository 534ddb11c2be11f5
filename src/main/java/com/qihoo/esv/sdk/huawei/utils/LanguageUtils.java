/*
 * Builds contexts whose resources use a given locale, and tests whether a locale's language is
 * Chinese.
 */
package com.qihoo.esv.sdk.huawei.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LanguageUtils {
    /**
     * A null locale, or any failure while building the new context, returns the context that was
     * passed in.
     */
    public static Context applyLocale(Context context, Locale locale) {
        if (locale != null) {
            try {
                Configuration config = context.getResources().getConfiguration();
                config.setLocale(locale);
                int sdkVersion = Build.VERSION.SDK_INT;
                // From API 24 the locale list is set to hold only this locale.
                if (sdkVersion >= Build.VERSION_CODES.N) {
                    config.setLocales(new LocaleList(locale));
                }
                context = context.createConfigurationContext(config);
            } catch (Throwable th) {
                EsvLog.e("LanguageUtils", "updateResources", th);
            }
        }
        return context;
    }

    public static boolean isLocaleToZhCN(Locale locale) {
        boolean localeToZhCN = false;
        try {
            EsvLog.d("LanguageUtils", "isLocaleToZhCN defaultLocale = " + locale);
            // Only the language code is compared, so zh_TW also gives true; a null locale throws,
            // is caught and gives false.
            if (locale.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
                localeToZhCN = true;
            }
        } catch (Throwable th) {
            EsvLog.e("LanguageUtils", "isLocaleToZhCN", th);
        }
        return localeToZhCN;
    }
}
