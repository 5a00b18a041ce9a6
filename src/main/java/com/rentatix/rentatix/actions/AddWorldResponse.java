/*
 * Reply body for world creation; the JSON mapper fills it through the private no-argument
 * constructor.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.interfaces.BaseListener;

class AddWorldResponse extends BaseListener {
	// @formatter:off
	public boolean	ok;
	public String	id;

	// @formatter:on

	@SuppressWarnings("unused")
	private AddWorldResponse() {

	}
}
