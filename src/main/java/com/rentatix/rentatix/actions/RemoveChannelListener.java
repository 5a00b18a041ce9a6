/*
 * Passes the server's answer to a channel removal back to the task that sent it: a failure goes to
 * the task with its message id, and a success updates the repository before the task delivers the
 * channel id.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.requests.ResponseListener;

final class RemoveChannelListener implements ResponseListener {
	final RemoveChannelTask action;

	RemoveChannelListener(RemoveChannelTask action) {
		this.action = action;
	}

	@Override
	public final void onError(int messageId) {
		this.action.failWithMessage(messageId);
	}

	@Override
	public final void onSuccess(Object json) {
		// checkChannel deletes the channel's row from the repository.
		this.action.dataManager.getRepository().checkChannel(this.action.channelId);
		this.action.deliverResult(this.action.channelId);
	}
}
