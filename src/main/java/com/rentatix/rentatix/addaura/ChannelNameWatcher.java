/*
 * Tied to one AddChannelActivity when built, it calls updateSaveButton on it after each edit. The
 * before- and during-change callbacks do nothing, so the button is judged only on the finished
 * text.
 */
package com.rentatix.rentatix.addaura;

import android.text.Editable;
import android.text.TextWatcher;

//Refreshes the save button whenever the watched text changes
final class ChannelNameWatcher implements TextWatcher
{
	final AddChannelActivity activity;
	
	ChannelNameWatcher(AddChannelActivity activity)
	{
		this.activity = activity;
	}

	public final void afterTextChanged(Editable s)
	{
		activity.updateSaveButton();
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count){}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after){}
}
