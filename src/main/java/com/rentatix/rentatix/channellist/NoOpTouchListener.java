/*
 * Returns false for every touch, so the event is not consumed and the view's other touch handling
 * still receives it.
 */
package com.rentatix.rentatix.channellist;

import android.view.MotionEvent;
import android.view.View;

final class NoOpTouchListener implements View.OnTouchListener {
	NoOpTouchListener(AurasListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	final AurasListAdapter adapter;
}
