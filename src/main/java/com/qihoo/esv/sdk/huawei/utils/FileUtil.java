/*
 * Deletes a file or a whole directory tree depth first, logging each successful deletion.
 */
package com.qihoo.esv.sdk.huawei.utils;

import java.io.File;

public final class FileUtil {

    /**
     * A missing path gives false. A directory counts as deleted only if it and every child were
     * removed; remaining children are still tried after one fails.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        boolean deleted = false;
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                deleted = fileOrDirectory.delete();
            } else {
                boolean childrenDeleted = true;
                final File[] files = fileOrDirectory.listFiles();
                // A null listing, e.g. after an I/O error, is treated as having no children.
                if (files != null) {
                    for (File child : files) {
                        if (!deleteRecursively(child)) {
                            childrenDeleted = false;
                        }
                    }
                }

                if (fileOrDirectory.delete()) {
                    deleted = childrenDeleted;
                }
            }
        }

        if (deleted) {
            EsvLog.d("FileUtil", "deleteFile bSuccess=true filePath=" + fileOrDirectory.getPath());
        }
        return deleted;
    }

}
