/*
 * Second step of aura removal. After the server confirms, it hides the aura, then clears its link
 * id from the repository and passes the tracker listener on to continue.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.repository.ChannelRepository;
import com.rentatix.rentatix.requests.ResponseListener;

final class RemoveAuraListener implements ResponseListener {
	final RemoveAuraAction action;

	RemoveAuraListener(RemoveAuraAction action) {
		this.action = action;
	}

	@Override
	public final void onError(int messageId) {
		this.action.failWithMessage(messageId);
	}

	@Override
	public final void onSuccess(Object json) {
		ChannelRepository repository = this.action.dataManager.getRepository();
		repository.hideAura(this.action.linkId);

		// Errors from the clear step reach the action through trackerListener's onError.
		repository.clearChannels(java.util.Collections.singletonList(this.action.linkId),
				this.action.trackerListener);
	}
}
