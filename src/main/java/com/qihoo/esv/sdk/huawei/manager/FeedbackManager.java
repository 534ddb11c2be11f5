/*
 * Sends user feedback (text, contact and an optional file path) with FeedbackTask and reports the
 * outcome through FeedbackCallback. ZipSubmitCallback links the zip step to it: a built archive is
 * submitted by its path, and a failed build becomes a failure.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.http.callback.StringCallback;
import com.qihoo.esv.sdk.huawei.task.FeedbackTask;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.JsonUtil;
import com.qihoo.esv.sdk.huawei.utils.ZipUtil;

import okhttp3.Call;

public final class FeedbackManager {
	public static void submitFeedback(final String filePath, final String content, final String contact, final FeedbackCallback callback) {
		final StringBuilder sb = new StringBuilder("---report---filePath=");
		sb.append(filePath);
		sb.append("---content=");
		sb.append(content);
		EsvLog.i("EsvFeedBackManager", sb.toString());
		// callback is used without a null check in every branch, so callers must pass one.
		new FeedbackTask(filePath, content, contact).submit(new StringCallback() {
			@Override
			public final void onError(final Call call, final Exception ex, final int id) {
				EsvLog.i("EsvFeedBackManager", "---report---onError---");
				callback.onFailure();
			}

			@Override
			public final void onResponse(final String s, final int n) {
				final StringBuilder sb = new StringBuilder("---report---onResponse=");
				sb.append(s);
				EsvLog.i("EsvFeedBackManager", sb.toString());
				// A response counts as success only when JsonUtil.isSuccess accepts it; a
				// delivered response with any other body still ends in onFailure.
				if (JsonUtil.isSuccess(s)) {
					callback.onSuccess();
					return;
				}
				callback.onFailure();
			}
		});
	}

	public interface FeedbackCallback {
		void onSuccess();

		void onFailure();
	}

	static final class ZipSubmitCallback implements ZipUtil.ZipCallback {
		final String content;
		final String contact;
		final FeedbackManager.FeedbackCallback callback;

		ZipSubmitCallback(final String content, final String contact, final FeedbackManager.FeedbackCallback callback) {
			this.content = content;
			this.contact = contact;
			this.callback = callback;
		}

		@Override
		public final void onDone() {
			// FeedbackLogUploader calls onDone when addToZip returns false, so it ends as a
			// failure.
			EsvLog.i("EsvFeedBackManager", "---creatZip---onFailed---");
			callback.onFailure();
		}

		@Override
		public final void onEntry(final String str) {
			final StringBuilder sb = new StringBuilder("---creatZip---onSuccess---path=");
			sb.append(str);
			EsvLog.i("EsvFeedBackManager", sb.toString());
			FeedbackManager.submitFeedback(str, this.content, this.contact, this.callback);
		}
	}
}
