/*
 * Pairs an Android string resource id with its text, which is looked up once from the Context when
 * the object is built; toString returns that text.
 */
package com.rentatix.rentatix.actions;

import android.content.Context;

public final class ActionErrorInfo {
	
	private final int resourceId;
	private final String text;
	
	ActionErrorInfo(Context context, int resourceId) {
		this.resourceId = resourceId;
		this.text = context.getString(this.resourceId);
	}
	
	public final int getResourceId() {
		return resourceId;
	}
	
	public final String getText() {
		return text;
	}
	
	@Override
	public final String toString() {
		return text;
	}

}
