/*
 * Target type for the nearby-happenings MappedRequest; its callback delivers results unchanged.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.interfaces.BaseListener;

import java.util.List;

class HappeningsResponse extends BaseListener {

	public List<Aura> results;

	private HappeningsResponse() {
	}

}
