/*
 * Every static logging call goes to one LogSink held by a lazily created LoggerImpl. The default
 * sink writes to android.util.Log and drops messages whose level constant is above its current
 * level. That level starts at TRACE, so everything is written unless it is lowered; resetLevel
 * restores it. Because the sink field is public and non-final, replacing it redirects every call
 * at once.
 */
package com.bralatix.android.sdk.util;

import android.util.Log;

public final class Logger {

    public static void logVerbose(final String tag, final String message) {
        LoggerHolder.getInstance().logger.verbose(tag, message);
    }

    public static void logDebug(final String tag, final String message) {
        LoggerHolder.getInstance().logger.debug(tag, message);
    }

    public static void logInfo(final String tag, final String message) {
        LoggerHolder.getInstance().logger.info(tag, message);
    }

    public static void logWarn(final String tag, final String message) {
        LoggerHolder.getInstance().logger.warn(tag, message);
    }

    public static void logError(final String tag, final String message) {
        LoggerHolder.getInstance().logger.error(tag, message);
    }

    public static void logErrorWithCause(final String tag, final String message,
        final Throwable throwable) {
        LoggerHolder.getInstance().logger.errorWithCause(tag, message, throwable);
    }

    public static final class LoggerHolder {
        /**
         * Assigned once in the static block, which the JVM runs on first use of LoggerHolder, so
         * all callers share one instance without locking.
         */
        private static LoggerImpl s;

        static {
            LoggerHolder.s = new LoggerImpl();
        }

        public static LoggerImpl getInstance() {
            return LoggerHolder.s;
        }
    }

    public static final class LoggerImpl {
        public LogSink logger;

        LoggerImpl() {
            this.logger = new AndroidLogger();
        }
    }

    public interface LogSink {

        void resetLevel();

        void info(final String tag, final String message);

        void verbose(final String tag, final String message);

        void debug(final String tag, final String message);

        void warn(final String tag, final String message);

        void error(final String tag, final String message);

        void errorWithCause(final String tag, final String message, final Throwable throwable);
    }

    abstract static class BaseLogger implements LogSink {
        /**
         * Higher numbers are more verbose, and a message is written when level is at least its
         * constant. With level WARN (2), warn and error pass, while info (3), debug and verbose
         * are dropped.
         */
        static final int TRACE = 5;
        static final int DEBUG = 4;
        static final int INFO = 3;
        static final int WARN = 2;
        static final int ERROR = 1;
        int level = TRACE;

        @Override
        public final void resetLevel() {
            level = TRACE;
        }

        final boolean isLoggable(final int target) {
            return level >= target;
        }
    }

    /*
     * Writes to android.util.Log.
     */
    static final class AndroidLogger extends BaseLogger {
        /**
         * The constructor is private, yet LoggerImpl can still call it because both classes are
         * nested in Logger.
         */
        private AndroidLogger() {
        }

        @Override
        public final void info(final String tag, final String message) {
            if (!isLoggable(INFO)) {
                return;
            }
            Log.i(tag, message);
        }

        @Override
        public final void verbose(final String tag, final String message) {
            if (!isLoggable(TRACE)) {
                return;
            }
            Log.v(tag, message);
        }

        @Override
        public final void debug(final String tag, final String message) {
            if (!isLoggable(DEBUG)) {
                return;
            }
            Log.d(tag, message);
        }

        @Override
        public final void warn(final String tag, final String message) {
            if (!isLoggable(WARN)) {
                return;
            }
            Log.w(tag, message);
        }

        @Override
        public final void error(final String tag, final String message) {
            if (!isLoggable(ERROR)) {
                return;
            }
            Log.e(tag, message);
        }

        @Override
        public final void errorWithCause(final String tag, final String message,
            final Throwable throwable) {
            // Shares the ERROR threshold with error and passes the throwable on, so Log also
            // prints its stack trace.
            if (!isLoggable(ERROR)) {
                return;
            }
            Log.e(tag, message, throwable);
        }
    }

}
