/*
 * Subscribe action in the aura details view. It hides that view, checks for a network connection
 * and then for a signed-in session, and only then asks the map to subscribe to the aura's channel.
 */
package com.rentatix.rentatix.happeningmap;

import android.view.View;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;

final class MoreAuraActionListener implements View.OnClickListener {
    final HappeningMap map;
    final MoreAuraView moreAuraView;
    final Aura aura;

    MoreAuraActionListener(HappeningMap happeningMap, MoreAuraView moreAura, Aura anAura) {
        map = happeningMap;
        moreAuraView = moreAura;
        aura = anAura;
    }

    @Override
    public final void onClick(View v) {
        moreAuraView.setVisibility(View.GONE);
        // Network is checked before sign-in, so an offline user sees the network error, not the
        // sign-in dialog.
        if (!DataManager.get().isNetworkAvailable()) {
            map.showDialog(R.string.rentatix_networkError);
        } else if (!DataManager.get().getSessionManager().isLoggedIn()) {
            map.showSignInDialog();
        } else {
            map.subscribeToChannel(aura.getChannelId());
        }
    }
}
