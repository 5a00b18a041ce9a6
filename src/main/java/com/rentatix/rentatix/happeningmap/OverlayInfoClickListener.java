/*
 * More-button handler: it hides the balloon, then asks the map to show details for the item index
 * captured when onTap bound this listener.
 */
package com.rentatix.rentatix.happeningmap;

import android.view.View;

final class OverlayInfoClickListener implements View.OnClickListener {
    final HappeningOverlay overlay;
    final int index;

    OverlayInfoClickListener(HappeningOverlay happeningOverlay, int theIndex) {
        overlay = happeningOverlay;
        index = theIndex;
    }

    @Override
    public final void onClick(View v) {
        overlay.hideInfoBubble();
        overlay.map.showMoreAura(index);
    }
}
