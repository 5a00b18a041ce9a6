/*
 * A click on an aura's share button makes the adapter's ChannelInfoActivity show dialog 1.
 */
package com.rentatix.rentatix.channellist;

import android.view.View;

final class ShareAuraClickListener implements View.OnClickListener {

	ShareAuraClickListener(AurasListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View button) {
		adapter.activity.showDialog(1);
	}

	final AurasListAdapter adapter;
}
