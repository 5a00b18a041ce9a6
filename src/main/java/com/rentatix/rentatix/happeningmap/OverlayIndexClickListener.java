/*
 * Click handler in the aura details view. It hides the view and asks the map for dialog 5, passing
 * the overlay index fixed at construction under the key overlayIndex.
 */
package com.rentatix.rentatix.happeningmap;

import android.os.Bundle;
import android.view.View;

final class OverlayIndexClickListener implements View.OnClickListener {
    final HappeningMap map;
    final MoreAuraView moreAuraView;
    final int overlayIndex;

    OverlayIndexClickListener(HappeningMap happeningMap, MoreAuraView moreAura, int index) {
        map = happeningMap;
        moreAuraView = moreAura;
        overlayIndex = index;
    }

    @Override
    public final void onClick(View v) {
        moreAuraView.setVisibility(View.GONE);
        Bundle overlayArgs;
        overlayArgs = new Bundle(1);
        overlayArgs.putInt("overlayIndex", overlayIndex);
        map.showDialog(5, overlayArgs);
    }
}
