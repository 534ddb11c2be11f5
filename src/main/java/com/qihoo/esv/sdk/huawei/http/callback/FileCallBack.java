/*
 * Response parser that streams a download into destFileDir/destFileName and returns that File.
 * saveFile copies the body in 2048-byte chunks. After each chunk it posts inProgress, with the
 * fraction done, through the OkHttpUtils delivery executor. The body, the input stream and the
 * output stream are closed however the copy ends.
 */
package com.qihoo.esv.sdk.huawei.http.callback;

import com.qihoo.esv.sdk.huawei.http.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Process file Callback.
 *
 */
public abstract class FileCallBack extends Callback<File> {
    private String destFileDir;

    private String destFileName;

    /**
     * FileCallBack construction method.
     *
     * @param destFileDir destFileDir
     * @param destFileName destFileName
     */
    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(final Response response, final int id) throws IOException {
        return saveFile(response, id);
    }

    /**
     * Save file.
     *
     * @param response Response
     * @param id request id
     * @return File
     * @throws IOException IOException
     */
    public File saveFile(final Response response, final int id) throws IOException {
        InputStream inputStream = null;
        byte[] buffer = new byte[2048];
        FileOutputStream fileOutputStream = null;

        try {
            inputStream = response.body().byteStream();
            // If the server sends no length, contentLength is -1 and the reported fraction comes
            // out negative.
            final long total = response.body().contentLength();
            long sum = 0;

            File dir = new File(destFileDir);
            if (!dir.exists()) {
                // Missing directories are created on demand.
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            // FileOutputStream truncates an existing file of the same name.
            fileOutputStream = new FileOutputStream(file);
            while (true) {
                final int byteCount = inputStream.read(buffer);
                if (byteCount == -1) {
                    break;
                }
                // finalSum is a per-chunk copy that the Runnable can capture; for example, with
                // total 4096, the first full 2048-byte read reports 2048/4096 = 0.5.
                final long finalSum = sum += byteCount;
                fileOutputStream.write(buffer, 0, byteCount);

                OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(finalSum * 1.0f / total, total, id);
                    }
                });
            }

            fileOutputStream.flush();
            return file;

        } finally {
            // Close failures are ignored so they cannot replace the returned file or an earlier
            // exception.
            try {
                response.body().close();
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ioEx) {
            }

            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException ioEx) {
            }
        }
    }
}
