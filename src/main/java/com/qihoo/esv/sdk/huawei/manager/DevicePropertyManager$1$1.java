package com.qihoo.esv.sdk.huawei.manager;

final class DevicePropertyManager$1$1 implements Runnable {
	final DevicePropertyManager$1 parent;
	final String sn;

	@Override
	public final void run() {
		// Runs on the application handler thread. The callback was null-checked before posting.
		this.parent.callback.onSuccess(this.sn);
	}

	DevicePropertyManager$1$1(final DevicePropertyManager$1 parent, final String sn) {
		this.parent = parent;
		this.sn = sn;
	}
}
