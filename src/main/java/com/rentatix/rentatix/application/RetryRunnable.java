/*
 * Resends the nearby request for lastLocation after a failure; it goes through the loader's usual
 * checks, so a stopped loader does nothing.
 */
package com.rentatix.rentatix.application;

final class RetryRunnable implements Runnable {
	final NearbyListCallback callback;

	RetryRunnable(NearbyListCallback callback) {
		this.callback = callback;
	}

	public void run() {
		callback.loader.requestAugmentations(callback.loader.lastLocation);
	}
}
