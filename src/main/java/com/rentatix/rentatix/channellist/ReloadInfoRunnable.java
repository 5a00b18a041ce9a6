package com.rentatix.rentatix.channellist;

/**
 * Unsubscribes and then refreshes the subscribe state of the activity.
 */
final class ReloadInfoRunnable implements Runnable {
	ReloadInfoRunnable(ChannelInfoActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		// The unsubscribe runs first, so the refresh reads the new state.
		activity.unsubscribe();
		activity.unsubscribePending = false;
	}

	final ChannelInfoActivity activity;
}
