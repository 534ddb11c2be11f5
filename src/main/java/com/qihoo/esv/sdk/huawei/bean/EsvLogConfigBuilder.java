/*
 * Fluent builder for logging settings: each setter writes into one LogConfig and returns the
 * builder for chaining, and build checks the settings and returns that object. LogConfig's
 * constructor is private, so this builder is the only way to obtain one.
 */
package com.qihoo.esv.sdk.huawei.bean;

import android.text.TextUtils;

public class EsvLogConfigBuilder {
    /**
     * Created once per builder, and each build call returns this same instance, so setters called
     * after build also change configs already handed out.
     */
    private EsvLogConfigBuilder.LogConfig mLogConfig = new EsvLogConfigBuilder
            .LogConfig();

    /**
     * Throws when saving is enabled but the folder path is null or empty, e.g. setSaveLog(true)
     * without setLogFolderFullPath; a config that only prints needs no path.
     */
    public EsvLogConfigBuilder.LogConfig build() throws Exception {
        if (mLogConfig.isSaveLog && TextUtils.isEmpty(mLogConfig.logFolderFullPath)) {
            throw new Exception("logFolderFullPath must not be empty!");
        }
        return mLogConfig;
    }

    public EsvLogConfigBuilder setAppVer(String appVer) {
        mLogConfig.appVer = appVer;
        return this;
    }

    public EsvLogConfigBuilder setLogFileNamePrefix(String logFileNamePrefix) {
        mLogConfig.logFileNamePrefix = logFileNamePrefix;
        return this;
    }

    public EsvLogConfigBuilder setLogFileNameSuffix(String logFileNameSuffix) {
        mLogConfig.logFileNameSuffix = logFileNameSuffix;
        return this;
    }

    public EsvLogConfigBuilder setLogFolderFullPath(String logFolderFullPath) {
        mLogConfig.logFolderFullPath = logFolderFullPath;
        return this;
    }

    public EsvLogConfigBuilder setPrintLog(boolean isPrintLog) {
        mLogConfig.isPrintLog = isPrintLog;
        return this;
    }

    public EsvLogConfigBuilder setSaveLog(boolean isSaveLog) {
        mLogConfig.isSaveLog = isSaveLog;
        return this;
    }

    /**
     * Public mutable fields; both flags default to false and every string to null until set.
     */
    public static class LogConfig {
        public String appVer;
        public boolean isPrintLog;
        public boolean isSaveLog;
        public String logFileNamePrefix;
        public String logFileNameSuffix;
        public String logFolderFullPath;

        private LogConfig() {
        }

        @Override
        public String toString() {
            return "LogConfig{"
                    + "isPrintLog=" + isPrintLog
                    + ", isSaveLog=" + isSaveLog
                    + ", logFolderFullPath='" + logFolderFullPath + '\''
                    + ", logFileNamePrefix='" + logFileNamePrefix + '\''
                    + ", logFileNameSuffix='" + logFileNameSuffix + '\''
                    + ", appVer='" + appVer + '\''
                    + '}';
        }
    }
}
