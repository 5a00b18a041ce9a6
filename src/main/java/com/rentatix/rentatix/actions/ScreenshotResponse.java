/*
 * Reply body for the screenshot upload; the JSON mapper fills it through the private constructor.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.interfaces.BaseListener;

class ScreenshotResponse extends BaseListener {
	// @formatter:off
	public String	id;
	public String	rev;
	public String	url;
	// @formatter:on

	@SuppressWarnings("unused")
	private ScreenshotResponse() {

	}
}
