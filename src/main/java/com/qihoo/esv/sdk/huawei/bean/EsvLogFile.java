/*
 * Buffers formatted log lines in memory and appends them from a background thread to rotating
 * files in a configured folder. log() stamps each line with the time, device model, OS release,
 * app version, process id and thread id, then queues it. The constructor starts the writer thread,
 * which wakes every three seconds and drains the queue into the file that initLogFile() picks.
 * Folder, name prefix and name suffix are static, so all instances share them, and nothing is
 * written until a folder path is set. The newest matching file is reused until it reaches 10 MB;
 * then a new file is started, and the oldest is deleted first when the count has reached
 * sLogFileMax.
 */
package com.qihoo.esv.sdk.huawei.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingDeque;

public class EsvLogFile {

    private static final String TAG = "LogFile";
    /**
     * The check uses >=, so a file of exactly 10485760 bytes already counts as full.
     */
    private static final int MAX_LOG_FILE_SIZE = 10 * 1024 * 1024; // 10MB大小限制
    private static final int STORE_LOG_TIME_INTERVAL = 1000*3; // 每3秒钟写一次存储目录＋ 检测 sLogFileMax ＋ 日志大小

    /**
     * Public and static, so a change made directly or through the setter affects file matching and
     * naming for every instance on the next write pass.
     */
    public static String sLogFileNamePrefix = "360esvlog";
    public static String sLogFileNameSuffix = ".log";
    private final Object mCurLogFileSizeLock = new Object();

    /**
     * With the value 2, if two matching files exist and the newer one is full, the older one is
     * deleted and a new one is started, leaving two.
     */
    private static int sLogFileMax = 2; // 日志文件的保留最大值
    /**
     * When this is null or empty, initLogFile() returns null, so queued lines wait in memory until
     * a path is set.
     */
    private static String sLogFolderFullPath;
    /**
     * Used instead of APP_VER_FROM_PKG whenever it is non-empty.
     */
    private static String APP_VER;
    /**
     * Static but assigned by every constructor, so the last instance built decides its value; it
     * is "unknown" when the package lookup fails.
     */
    private static String APP_VER_FROM_PKG;

    private Thread mThread;

    /**
     * Read and written here only through getCancel() and setCancel() under mCancelLock, so the
     * writer thread sees a cancel made on another thread.
     */
    boolean mCancel = false;
    private final Object mCancelLock = new Object();

    /**
     * Thread-safe deque shared by every thread calling log() and the writer thread; the
     * no-argument constructor bounds it only by Integer.MAX_VALUE.
     */
    LinkedBlockingDeque<String> mLogContent = new LinkedBlockingDeque<>();

    /**
     * The writer starts at once, so lines logged before a folder is configured stay queued rather
     * than being dropped.
     */
    public EsvLogFile(Context context) {
        try {
            APP_VER_FROM_PKG = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            APP_VER_FROM_PKG = "unknown";
        }
        start();
    }

    private void setCancel(boolean cancel) {
        synchronized (mCancelLock) {
            mCancel = cancel;
        }
    }

    private boolean getCancel() {
        synchronized (mCancelLock) {
            return mCancel;
        }
    }

    /**
     * An interrupt during the three-second sleep ends run() at once; if it arrives mid-write, the
     * loop stops at its next cancel check. Lines not yet written stay in mLogContent.
     */
    public void cancel() {
        setCancel(true);
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    public static void setLogFileNamePrefix(String logFileNamePrefix) {
        sLogFileNamePrefix = logFileNamePrefix;
    }

    public static void setLogFileNameSuffix(String logFileNameSuffix) {
        sLogFileNameSuffix = logFileNameSuffix;
    }

    /**
     * Read on every write pass, so later output goes to the new folder, which is created if it is
     * missing.
     */
    public static void setLogFolderFullPath(String logFolderFullPath) {
        sLogFolderFullPath = logFolderFullPath;
    }

    /**
     * Affects every line formatted afterwards; an empty string brings back the package version.
     */
    public static void setAppVer(String appVer) {
        APP_VER = appVer;
    }

    // 格式化日志条目
    private final String formatLogItem(String tag, String logContent) {
        // 默认返回格式：时间 手机型号 手机系统版本号 APP版本 mPid mTid 模块加TAG 内容
        if (logContent == null) {
            return null;
        }
        // Each entry ends in a newline, and the pid and tid are padded to width 5, so pid 1234
        // prints as " 1234". A new SimpleDateFormat is built on each call, so no formatter
        // instance is shared between calling threads.
        return String.format("%s %s %s %s %5d %5d %s: %s\n",
                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(System.currentTimeMillis())),
                Build.MODEL,
                Build.VERSION.RELEASE,
                getAppVer(),
                android.os.Process.myPid(),
                android.os.Process.myTid(),
                tag,
                logContent);
    }

    private static String getAppVer() {
        if (!TextUtils.isEmpty(APP_VER)) {
            return APP_VER;
        }
        return APP_VER_FROM_PKG;
    }

    /**
     * Null text is dropped. Other lines are formatted on the caller's thread, so the timestamp and
     * tid come from the call, not from the later write.
     */
    public void log(String TAG, String log) {
        // 添加日志
        String content = formatLogItem(TAG, log);
        if (content == null) {
            return;
        }
        try {
            // add() throws IllegalStateException only when the deque is at capacity; the exception
            // is then printed and the line is lost.
            mLogContent.add(content);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    // 开启日志服务
    public boolean start() {
        // Returns false only when a live thread already exists; a thread that has ended, or one
        // cleared by cancel(), is replaced.
        if (mThread != null) {
            // 不论是否文件大小有价值能写进、都不重复生成线程
            EsvLog.d(TAG, "start mThread.isAlive() = " + mThread.isAlive());
            if (mThread.isAlive()) {
                return false;
            }
        }

        // A new thread after cancel() runs again.
        setCancel(false);
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!getCancel()) {
                    try {
                        // The sleep comes before the first drain, so lines wait up to three
                        // seconds even on the first pass.
                        Thread.sleep(STORE_LOG_TIME_INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // While nothing is queued, no file is listed, created or rotated.
                    if (mLogContent.isEmpty()) {
                        continue;
                    }

                    FileWriter writer = null;
                    try {
                        // Called on each pass, so rotation, pruning and folder changes take effect
                        // between drains. A null result (no folder set, or any exception) leaves
                        // the queue for the next pass.
                        File file = initLogFile();
                        if (file == null) {
                            continue;
                        }
                        // Opens in append mode; for a freshly built name, this is what creates the
                        // file on disk.
                        writer = new FileWriter(file, true);
                        try {
                            // Drains the whole queue into one file, so one pass may push that file
                            // past the size limit. A line leaves the queue once it is in the file.
                            while (!mLogContent.isEmpty()) {
                                writer.write(mLogContent.peek());
                                writer.flush();
                                mLogContent.remove();
                            }
                        } catch (NoSuchElementException e) {
                            e.printStackTrace();
                        }
                    } catch (Throwable e) {
                        // A failed write keeps the thread and the lines not yet written; the next
                        // pass tries again.
                        continue;
                    } finally {
                        try {
                            if (writer != null) {
                                writer.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        if (mThread != null) {
            mThread.start();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Any exception thrown while choosing the file yields null.
     */
    private File initLogFile() {
        try {
            String logPath = getLogFolderFullPath();
            if (TextUtils.isEmpty(logPath)) {
                return null;
            }

            File dir = new File(logPath);
            if (!dir.exists()) {
                // If the folder still cannot be made, listFiles() returns null and the later
                // FileWriter fails, which the writer loop treats as a failed pass.
                dir.mkdirs();
            }
            // The folder is listed a second time so the sorted list no longer holds the files just
            // deleted.
            deleteAllAbnormalLogFile(getLogFileList(dir));
            File[] logList = getLogFileList(dir);

            if (logList != null && logList.length > 1) {// 有效log文件 按照时间早晚排序 取得最新文件路径
                // Sorts ascending by lastModified, so index 0 is the oldest file and the last
                // index is the newest.
                Arrays.sort(logList, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        if (o1.lastModified() - o2.lastModified() > 0) {
                            return 1;
                        } else if (o1.lastModified() - o2.lastModified() == 0) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
            }

            if (logList != null && logList.length > 0) {
                File originLastFile = logList[logList.length - 1];
                // Example: a newest file of 4 MB is reused; at 10 MB with two files present, the
                // older one is deleted and a new name is returned.
                if (chkLogFileSize(originLastFile)) {
                    return originLastFile; // 返回origin文件
                } else if (logList.length >= sLogFileMax) { // 达到极值 + origin size not valuable 就把最早的文件删掉
                    // Only one file is removed per pass, so a folder holding more than sLogFileMax
                    // files shrinks by one each time the newest file fills up.
                    FileUtil.deleteRecursively(logList[0]);
                }
            }

            // Also reached when no matching file exists or the listing is null.
            return createNewLogFile();
        } catch (Exception e) {
            return null;
        }
    }

    private File[] getLogFileList(File dir) {

        return dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (TextUtils.isEmpty(name)) {
                    return false;
                }

                String prefix = getLogFileNamePrefix();
                String suffix = getLogFileNameSuffix();
                // If both prefix and suffix are empty, every file in the folder matches and counts
                // toward rotation and pruning.
                if (TextUtils.isEmpty(prefix) && TextUtils.isEmpty(suffix)) {
                    return true;
                }

                if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
                    if (TextUtils.isEmpty(prefix)) {
                        return name.endsWith(suffix);
                    } else {
                        return name.startsWith(prefix);
                    }
                }

                return name.startsWith(prefix) && name.endsWith(suffix);
            }
        });
    }

    public static String getLogFileNamePrefix() {
        return sLogFileNamePrefix;
    }

    public static String getLogFileNameSuffix() {
        return sLogFileNameSuffix;
    }

    public static String getLogFolderFullPath() {
        return sLogFolderFullPath;
    }

    /**
     * File.length() gives 0 for a missing file, so such a file counts as having room.
     */
    private boolean chkLogFileSize(File lastFile) {
        try {
            long fileSize = lastFile.length();
            if (fileSize >= MAX_LOG_FILE_SIZE) {
                return false;
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    private String printFileList(File[] files) {
        if (files == null) {
            return "null";
        }
        StringBuilder retStr = new StringBuilder("[");
        for (int i = 0; i < files.length; i++) {
            retStr.append(files[i].getName());
            if (i != files.length - 1) {
                retStr.append(", ");
            }
        }
        retStr.append("]");
        return retStr.toString();
    }

    private File createNewLogFile() {
        // Joins the folder, the prefix, a timestamp in the form yyMMdd-HHmmss and the suffix. Only
        // a path is built; two names made within the same second are equal, so the writer appends
        // to the existing file.
        return new File(getLogFolderFullPath() + "/" + getLogFileNamePrefix() + getCurrentDateForFileName() + getLogFileNameSuffix());
    }

    private String getCurrentDateForFileName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd-HHmmss", java.util.Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * A file stamped in the future would always sort as the newest, so such files are deleted
     * before sorting.
     */
    private void deleteAllAbnormalLogFile(File[] logList) {
        // 把 modified 为未来的删掉
        if (logList != null && logList.length > 0) {
            long now = new Date().getTime();
            for (File file : logList) {
                if (file != null && file.lastModified() > now) {
                    FileUtil.deleteRecursively(file);
                    EsvLog.i(TAG, "deleteAllLogFileAbnormal file = " + file.getName());
                }
            }
        }
    }
}
