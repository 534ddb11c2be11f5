/*
 * Runs on the main handler and passes the error to the wrapped callback's onFailure, unboxing the
 * Integer.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class RideModeFailRunnable implements Runnable {
	final RideModeFailCallback parent;
	final Integer error;

	@Override
	public final void run() {
		this.parent.callback.onFailure(this.error);
	}

	RideModeFailRunnable(final RideModeFailCallback parent, final Integer error) {
		this.parent = parent;
		this.error = error;
	}
}
