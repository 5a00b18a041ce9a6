/*
 * Loads auras for the session's user name. With mineOnly it searches auras created by that user;
 * otherwise it loads the merged channels for that user. Both paths forward results or errors to
 * this action.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Aura;

import java.util.List;

public final class GetChannelOwnAurasAction extends DataManagerAction<List<Aura>> {
	
	private final boolean mineOnly;
	
	public GetChannelOwnAurasAction(boolean mineOnly, ActionCallback<List<Aura>> callback) {
		super(callback);
		this.mineOnly = mineOnly;
	}

	@Override
	protected final void performRequest() {
		String userName = this.dataManager.getSessionManager().getUserName();
		if (this.mineOnly) {
			this.dataManager.getRepository().searchCreator(userName, new ActionResultForwarder<List<Aura>>(this));
		} else {
			this.dataManager.getRepository().loadMergedChannels(userName, new ActionResultForwarder<List<Aura>>(this));
		}
	}

}
