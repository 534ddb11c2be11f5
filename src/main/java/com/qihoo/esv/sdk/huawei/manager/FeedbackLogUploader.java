/*
 * Receives the outcome of a log fetch and turns it into a feedback submission. On success it zips
 * the log into a timestamp-named archive in the same folder. It then hands the result to
 * FeedbackManager.ZipSubmitCallback, which submits with the archive or reports failure. On failure
 * it submits the text alone.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

public final class FeedbackLogUploader implements ResultCallback<String> {
	final String content;
	final String contact;
	final FeedbackManager.FeedbackCallback callback;

	public FeedbackLogUploader(final String content, final String contact, final FeedbackManager.FeedbackCallback callback) {
		this.content = content;
		this.contact = contact;
		this.callback = callback;
	}

	// 取日志失败时不带附件提交
	@Override
	public final void onFailure(final int errorCode) {
		// The error code is ignored; the feedback is still sent.
		EsvLog.i("EsvFeedBackManager", "---getLog---fail---");
		FeedbackManager.submitFeedback("", this.content, this.contact, this.callback);
	}

	// 将日志文件打包为zip后提交
	@Override
	public final void onSuccess(final String filePath) {
		final StringBuilder sb = new StringBuilder("---getLog---onSuccess---path=");
		sb.append(filePath);
		EsvLog.i("EsvFeedBackManager", sb.toString());
		EsvLog.i("EsvFeedBackManager", "---creatZip---");
		// The archive goes next to the log: a log at "/data/logs/app.log" yields
		// "/data/logs/12345.zip" when the clock reads 12345 ms.
		final String logDir = new File(filePath).getParent();
		final ZipUtil.ZipCallback zipCallback = new FeedbackManager.ZipSubmitCallback(content, contact, callback);
		final StringBuilder sb2 = new StringBuilder();
		sb2.append(logDir);
		sb2.append("/");
		sb2.append(System.currentTimeMillis());
		sb2.append(".zip");
		final String zipPath = sb2.toString();
		final StringBuilder sb3 = new StringBuilder("---zipFileAbsPath---path=");
		sb3.append(zipPath);
		EsvLog.i("EsvZipUtil", sb3.toString());
		// The stream is closed on every path, a failed one too.
		try (final ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(new File(zipPath)))) {
			final File fileOrDirectory = new File(filePath);
			// The path is split into parent folder plus separator and bare name, the form addToZip
			// takes; its boolean decides between submitting the archive and reporting failure.
			final boolean addToZip = ZipUtil.addToZip(String.valueOf(fileOrDirectory.getParent()) + File.separator, fileOrDirectory.getName(), zipOutputStream);
			zipOutputStream.finish();
			zipOutputStream.close();
			if (addToZip) {
				zipCallback.onEntry(zipPath);
			} else {
				zipCallback.onDone();
			}
		} catch (Exception ex) {
			final StringBuilder sb4 = new StringBuilder("---ZipFolder---Exception=");
			sb4.append(ex.toString());
			EsvLog.i("EsvZipUtil", sb4.toString());
			// A zip error skips submission entirely, unlike a failed log fetch, which still
			// submits the text.
			callback.onFailure();
		}
	}
}
