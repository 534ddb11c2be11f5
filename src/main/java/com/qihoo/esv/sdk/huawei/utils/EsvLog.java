/*
 * Logs tagged messages to the platform log and, through a lazily started EsvLogFile, to a file,
 * with each output switched by its own static flag. Each level method appends the calling thread
 * id, prints when printing is on, and when saving is on starts the file logger once and hands it
 * the message. The Throwable overloads fold the stack trace into the message and delegate to the
 * plain overloads.
 */
package com.qihoo.esv.sdk.huawei.utils;

import android.text.TextUtils;
import android.util.Log;

import com.qihoo.esv.sdk.huawei.bean.EsvLogFile;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EsvLog {
	private static boolean sPrintLog = true;
	private static boolean sSaveLog = true;

	private static EsvLogFile mLogFile;

	/**
	 * Keeps up to the last four characters visible and masks the rest: "abcdef" becomes "**cdef",
	 * "abc" becomes "*bc", "ab" becomes "*b", and a single character is fully masked.
	 */
	public static String convertSecretLog(String secret) {
		int keepNum;
		if (TextUtils.isEmpty(secret)) {
			return secret;
		}
		if (secret.length() > 4) {
			keepNum = 4;
		} else if (secret.length() > 2) {
			keepNum = 2;
		} else if (secret.length() > 1) {
			keepNum = 1;
		} else {
			return convertSecretStr(secret, -1, -1);
		}
		return convertSecretStr(secret, -1, secret.length() - keepNum);
	}

	/**
	 * Masks each character whose index i satisfies start < i < end, where a negative end means up
	 * to the last character. The pattern's dot does not match line terminators, so those are
	 * neither masked nor counted. On any error the input comes back unchanged.
	 */
	public static String convertSecretStr(String str, int start, int end) {
		try {
			StringBuffer sb = new StringBuffer();
			Pattern p = Pattern.compile(".{1}");
			Matcher m = p.matcher(str);
			int i = -1;

			while (m.find()) {
				i++;
				if (i > start && ((end < 0) || (i < end))) {
					m.appendReplacement(sb, "*");
				}
			}
			m.appendTail(sb);
			str = sb.toString();
		} catch (Throwable e) {
			e("EsvLog", "convertSecretName", e);
		}

		return str;
	}

	/**
	 * Printed at warning level, as i, v and w also are.
	 */
	public static void d(String TAG, String msg) {
		msg = (msg == null ? "" : msg);
		msg += " tid=" + Thread.currentThread().getId();
		if (sPrintLog) {
			Log.w(TAG, msg);
		}
		if (isSaveLog()) {
			startLogFileIfNeed();
			toFile(TAG, msg);
		}
	}

	public static void e(String TAG, String msg) {
		msg = (msg == null ? "" : msg);
		msg += " tid=" + Thread.currentThread().getId();
		if (sPrintLog) {
			Log.e(TAG, msg);
		}
		if (isSaveLog()) {
			startLogFileIfNeed();
			toFile(TAG, msg);
		}
	}

	public static void e(String TAG, String msg, Throwable e) {
		msg = (msg == null ? "" : msg);
		msg += " tid=" + Thread.currentThread().getId();
		StringWriter sw = new StringWriter();
		sw.append(msg);
		sw.append("  --  ");
		e.printStackTrace(new PrintWriter(sw));
		e(TAG, sw.toString());
	}

	public static void i(String TAG, String msg) {
		msg = (msg == null ? "" : msg);
		msg += " tid=" + Thread.currentThread().getId();
		if (sPrintLog) {
			Log.w(TAG, msg);
		}
		if (isSaveLog()) {
			startLogFileIfNeed();
			toFile(TAG, msg);
		}
	}

	public static void i(String TAG, String msg, Throwable e) {
		msg = (msg == null ? "" : msg);
		msg += " tid=" + Thread.currentThread().getId();
		StringWriter sw = new StringWriter();
		sw.append(msg);
		e.printStackTrace(new PrintWriter(sw));
		i(TAG, sw.toString());
	}

	public static boolean isLog() {
		return isPrintLog() || isSaveLog();
	}

	public static boolean isPrintLog() {
		return sPrintLog;
	}

	public static boolean isSaveLog() {
		return sSaveLog;
	}

	public static void setPrintLog(boolean enable) {
		sPrintLog = enable;
	}

	public static void setSaveLog(boolean enable) {
		sSaveLog = enable;
	}

	/**
	 * Synchronized so concurrent first log calls create only one EsvLogFile. Failures are
	 * swallowed; if construction throws, the field stays null and the next call tries again.
	 */
	public static synchronized void startLogFileIfNeed() {
		try {
			if (!isSaveLog() || mLogFile != null) {
				return;
			}
			mLogFile = new EsvLogFile(EsvApplication.getAppContext());
			mLogFile.start();
		} catch (Throwable e) {
		}
	}

	public static void toFile(String TAG, String msg) {
		// Reading the field once keeps the null check and the call on the same instance.
		EsvLogFile logFile = mLogFile;
		if (logFile != null) {
			logFile.log(TAG, msg);
		}
	}

	/**
	 * Prints only; unlike the other levels it never writes to the file.
	 */
	public static void v(String TAG, String msg) {
		msg = (msg == null ? "" : msg);
		msg += " tid=" + Thread.currentThread().getId();
		if (sPrintLog) {
			Log.w(TAG, msg);
		}
	}

	public static void w(String TAG, String msg) {
		msg = (msg == null ? "" : msg);
		msg += " tid=" + Thread.currentThread().getId();
		if (sPrintLog) {
			Log.w(TAG, msg);
		}
		if (isSaveLog()) {
			startLogFileIfNeed();
			toFile(TAG, msg);
		}
	}
}
