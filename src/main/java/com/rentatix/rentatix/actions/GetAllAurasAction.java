package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Aura;

import java.util.List;

/**
 * Reads every aura held by the repository.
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
		this.dataManager.getRepository().getAllAuras(new ActionResultForwarder<List<Aura>>(this));
	}

}
