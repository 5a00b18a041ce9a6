/*
 * Clears the given ids from the local channel repository without any server request.
 * ActionResultForwarder passes the repository's outcome to this action.
 */
package com.rentatix.rentatix.actions;

import java.util.Collection;

public class DeleteWorldsAction extends DataManagerAction<Void> {
	private final Collection<String> ids;
	
	public DeleteWorldsAction(Collection<String> ids) {
		super(null);
		this.ids = ids;
	}

	@Override
	protected final void performRequest() {
		this.dataManager.getRepository().clearChannels(this.ids, 
				new ActionResultForwarder(this));
	}	
}
