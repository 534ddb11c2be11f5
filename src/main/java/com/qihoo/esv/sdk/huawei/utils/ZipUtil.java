/*
 * Writes a file or a directory tree into a caller-supplied ZipOutputStream, recursing through
 * directories and naming each entry by its path relative to a base path.
 */
package com.qihoo.esv.sdk.huawei.utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {

	public interface ZipCallback {
		void onEntry(String entryName);
		void onDone();
	}

    /**
     * path and srcFile are joined with no separator, so path must end with one; e.g. path
     * "/data/logs/" and srcFile "a" holding "b.txt" gives the entry "a/b.txt". The caller owns the
     * stream and must finish or close it. Errors are logged and give false.
     */
    public static boolean addToZip(String path, String srcFile, ZipOutputStream zos) {
        if (zos == null) {
            return false;
        }

        try {
            File file = new File(path + srcFile);
            if (file.isFile()) {
                ZipEntry zipEntry = new ZipEntry(srcFile);
                // The input stream is closed in the finally block even when writing the entry
                // fails.
                FileInputStream fis = new FileInputStream(file);
                try {
                    zos.putNextEntry(zipEntry);

                    // Copies in 4 KB chunks until read returns -1.
                    byte[] buffer = new byte[1024 * 4];
                    int len;
                    while ((len = fis.read(buffer)) != -1) {
                        zos.write(buffer, 0, len);
                    }
                    zos.closeEntry();
                } finally {
                    fis.close();
                }
                return true;
            } else {
                String fileList[] = file.list();

                // An empty directory still gets an entry, marked as a directory by its trailing
                // separator.
                if (fileList.length <= 0) {
                    ZipEntry zipEntry = new ZipEntry(srcFile + File.separator);
                    zos.putNextEntry(zipEntry);
                    zos.closeEntry();
                    return true;
                }

                for (int i = 0; i < fileList.length; i++) {
                    addToZip(path, srcFile + "/" + fileList[i], zos);
                }
            }
        } catch (Exception e) {
            EsvLog.i("EsvZipUtil",   "---" + "ZipFiles" + "---" + "Exception=" + e.toString());
        }

        return false;
    }
}
