/*
 * Click handler that asks the map for dialog 3. It passes the aura's channel id in a one-entry
 * bundle under the key channelUuid.
 */
package com.rentatix.rentatix.happeningmap;

import android.os.Bundle;
import android.view.View;

import com.rentatix.rentatix.Aura;

final class ChannelInfoClickListener implements View.OnClickListener {
    final HappeningMap map;
    final Aura aura;

    ChannelInfoClickListener(HappeningMap happeningMap, Aura anAura) {
        map = happeningMap;
        aura = anAura;
    }

    @Override
    public final void onClick(View v) {
        Bundle channelArgs;
        channelArgs = new Bundle(1);
        channelArgs.putString("channelUuid", aura.getChannelId());
        // Only this dialog id, 3, sets it apart from ChannelDetailClickListener, which requests
        // dialog 4.
        map.showDialog(3, channelArgs);
    }
}
