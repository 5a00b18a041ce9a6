/*
 * Opens AddChannelActivity when clicked, building the intent from the list's application context
 * and starting it with request code 2, so the result comes back to the list's onActivityResult.
 */
package com.rentatix.rentatix.channellist;

import android.content.Intent;
import android.view.View;

import com.rentatix.rentatix.addaura.AddChannelActivity;

final class AddChannelClickListener implements View.OnClickListener {
    /**
     * Calls the Add Channel page.
     * @param v
     *            - the clicked view
     */
    public final void onClick(View v) {
        Intent addChannelIntent = new Intent(list.getApplicationContext(),
                AddChannelActivity.class);
        list.startActivityForResult(addChannelIntent, 2);
    }

    AddChannelClickListener(MyChannelsListView list) {
        this.list = list;
    }

    final MyChannelsListView list;
}
