/*
 * Caches the views of one aura row, so AurasListAdapter can refill a recycled row without looking
 * them up again.
 */
package com.rentatix.rentatix.channellist;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class AuraRowHolder {
	AuraRowHolder(AurasListAdapter adapter) {
		this.adapter = adapter;
	}
    final AurasListAdapter adapter;
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
    Button shareButton;
}
