package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Aura;

import java.util.List;

/**
 * Reads the super-channel auras without a location held by the repository.
 */
public final class GetAllAurasAction extends DataManagerAction<List<Aura>> {
	
	public GetAllAurasAction() {
		this(null);
	}
	
	public GetAllAurasAction(ActionCallback<List<Aura>> callback) {
		super(callback);
	}

	@Override
	protected final void performRequest() {
		this.dataManager.getRepository().loadErrors(new ActionResultForwarder<List<Aura>>(this));
	}

}
