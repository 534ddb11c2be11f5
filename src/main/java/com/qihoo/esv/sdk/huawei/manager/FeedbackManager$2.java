package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.ZipUtil;

/**
 * Zip outcome handler. On success it submits with the zip; on failure it reports failure without
 * submitting.
 */
final class FeedbackManager$2 implements ZipUtil.ZipCallback {
	final String content;
	final String contact;
	final FeedbackManager.FeedbackCallback callback;

	FeedbackManager$2(final String content, final String contact, final FeedbackManager.FeedbackCallback callback) {
		this.content = content;
		this.contact = contact;
		this.callback = callback;
	}

	@Override
	public final void onDone() {
		EsvLog.i("EsvFeedBackManager", "---creatZip---onFailed---");
		callback.onFailure();
	}

	@Override
	public final void onEntry(final String str) {
		final StringBuilder sb = new StringBuilder("---creatZip---onSuccess---path=");
		sb.append(str);
		EsvLog.i("EsvFeedBackManager", sb.toString());
		// Submits feedback with the zip path just created as the attachment.
		FeedbackManager.submitFeedback(str, this.content, this.contact, this.callback);
	}
}
