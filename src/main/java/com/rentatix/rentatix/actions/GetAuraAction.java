/*
 * Looks up one aura by id in the repository and forwards the result; the action is built without a
 * callback.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Aura;

public class GetAuraAction extends DataManagerAction<Aura> {

	private final String auraId;
	
	public GetAuraAction(String auraId) {
		super(null);
		this.auraId = auraId;
	}

	@Override
	protected final void performRequest() {
		this.dataManager.getRepository().lookupAura(this.auraId, new ActionResultForwarder<Aura>(this));
	}

}
