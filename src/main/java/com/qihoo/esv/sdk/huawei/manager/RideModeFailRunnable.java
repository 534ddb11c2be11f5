package com.qihoo.esv.sdk.huawei.manager;

/**
 * Delivers a getRideMode failure code on the application handler thread.
 */
final class EsvManager$9$1 implements Runnable {
	final EsvManager$9 parent;
	final Integer error;

	@Override
	public final void run() {
		// The Integer error is auto-unboxed for onFailure(int); a null error throws
		// NullPointerException here.
		this.parent.callback.onFailure(this.error);
	}

	EsvManager$9$1(final EsvManager$9 parent, final Integer error) {
		this.parent = parent;
		this.error = error;
	}
}
