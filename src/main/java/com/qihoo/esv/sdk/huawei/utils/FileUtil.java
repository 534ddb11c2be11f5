package com.qihoo.esv.sdk.huawei.utils;

import java.io.File;

public final class FileUtil {

    /**
     * Returns true only if the target and every descendant were deleted; a missing path returns
     * false. Children are removed first because a non-empty directory cannot be deleted.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        boolean bSuccess = false;
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                bSuccess = fileOrDirectory.delete();
            } else {
                boolean _b = true;
                final File[] files = fileOrDirectory.listFiles();
                // listFiles returns null on an I/O error, treated here as no children.
                if (files != null) {
                    for (File aFile : files) {
                        if (!deleteRecursively(aFile)) {
                            _b = false;
                        }
                    }
                }

                if (fileOrDirectory.delete()) {
                    bSuccess = _b;
                }
            }
        }

        if (bSuccess) {
            EsvLog.d("FileUtil", "deleteFile bSuccess=true filePath=" + fileOrDirectory.getPath());
        }
        return bSuccess;
    }

}
