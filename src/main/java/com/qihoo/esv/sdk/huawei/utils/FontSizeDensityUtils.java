/*
 * Forces a configuration back to a font scale of 1.0 and lowers its density to the display's
 * initial density, either on a bare Configuration or on a Resources object. Both overloads ask
 * getDefaultDisplayDensity for the target density, which comes from the window manager through
 * reflection. A negative result leaves density untouched. Any error is logged and the input is
 * returned as it was left.
 */
package com.qihoo.esv.sdk.huawei.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Display;

import java.lang.reflect.Method;

public final class FontSizeDensityUtils {
    private static int cachedDensity = -1;

    /**
     * Edits and returns the passed configuration only; nothing is applied to any Resources here,
     * so the caller must put the result to use.
     */
    public static Configuration setToDefaultFontScaleAndDensity(Configuration config) {
        try {
            EsvLog.d("FontSizeDensityUtils", "setToDefaultFontScaleAndDensity configuration.fontScale = " + config.fontScale);
            if (config.fontScale != 1.0f) {
                config.fontScale = 1.0f;
            }
            int defaultDensity = getDefaultDisplayDensity();
            EsvLog.d("FontSizeDensityUtils", "setToDefaultFontScaleAndDensity defaultDensityDpi = " + defaultDensity + " configuration.densityDpi = " + config.densityDpi);
            // Density is only ever lowered, never raised: with an initial density of 440, a
            // configuration at 480 becomes 440, while one at 400 stays at 400.
            if (defaultDensity >= 0 && config.densityDpi != defaultDensity && config.densityDpi > defaultDensity) {
                config.densityDpi = defaultDensity;
            }
        } catch (Throwable th) {
            EsvLog.e("FontSizeDensityUtils", "setToDefaultFontScaleAndDensity Configuration" + th);
        }
        return config;
    }

    public static Resources setToDefaultFontScaleAndDensity(Resources resources) {
        try {
            Configuration configuration = resources.getConfiguration();
            boolean update = false;
            if (configuration.fontScale != 1.0f) {
                configuration.fontScale = 1.0f;
                update = true;
            }
            int defaultDensityDpi = getDefaultDisplayDensity();
            if (defaultDensityDpi >= 0 && configuration.densityDpi != defaultDensityDpi && configuration.densityDpi > defaultDensityDpi) {
                configuration.densityDpi = defaultDensityDpi;
                update = true;
            }
            if (update) {
                // Applies the edited configuration with the current display metrics, but only when
                // the font scale or the density actually changed.
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        } catch (Throwable th) {
            EsvLog.e("FontSizeDensityUtils", "setToDefaultFontScaleAndDensity Resources" + th);
        }
        return resources;
    }

    // Reads the initial display density through the hidden window manager service; cached once found.
    private static int getDefaultDisplayDensity() {
        try {
            // A failed lookup leaves the cache at -1, so every later call tries the reflection
            // again.
            if (cachedDensity < 0) {
                Class windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
                Method getWindowManagerService = windowManagerGlobal.getMethod("getWindowManagerService");
                getWindowManagerService.setAccessible(true);
                Object wms = getWindowManagerService.invoke(windowManagerGlobal);
                Method getInitDensity = wms.getClass().getMethod("getInitialDisplayDensity", int.class);
                getInitDensity.setAccessible(true);
                // Asks for the initial density of the default display only.
                cachedDensity = (Integer) getInitDensity.invoke(wms, Display.DEFAULT_DISPLAY);
            }
            return cachedDensity;
        } catch (Throwable th) {
            EsvLog.e("FontSizeDensityUtils", "getDefaultDisplayDensity " + th);
            return -1;
        }
    }
}
