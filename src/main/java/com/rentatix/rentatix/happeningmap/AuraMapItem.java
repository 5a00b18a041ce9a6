package com.rentatix.rentatix.happeningmap;

import android.graphics.drawable.Drawable;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.application.DataManager;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public final class AuraMapItem extends OverlayItem {

    private Drawable selectedMarker = null;

    private Drawable defaultMarker = null;

    private final Aura aura;

    /**
     * Markers are stored as given, and may be null. The aura must have a non-null location,
     * because pointOf reads it before any check.
     */
    public AuraMapItem(Aura aura, Drawable selectedMarker, Drawable defaultMarker) {
        super(pointOf(aura.getLocation()), aura.getName(), aura.getChannelName());
        this.selectedMarker = selectedMarker;
        this.defaultMarker = defaultMarker;
        this.aura = aura;
    }

    // Builds the marker position from the location's microdegree coordinates
    private static GeoPoint pointOf(LatLong location) {
        return new GeoPoint(location.getLatitudeE6(), location.getLongitudeE6());
    }

    /**
     * Returns null when no rule matches, so the item is drawn without a marker. The state bits are
     * applied only to the owned-item marker, never to the default one.
     */
    public final Drawable getMarker(int stateBitset) {
        Drawable toReturn = null;

        // If the user is logged in and this item is owned by them, return
        // the selected marker with the given state applied
        if (DataManager.get().getSessionManager().getAccount() != null && selectedMarker != null
                && aura.isOwned()) {
            toReturn = selectedMarker;

            OverlayItem.setState(toReturn, stateBitset);

        }
        // Otherwise, return the default marker if the user is subscribed
        // to this aura. If they're not subscribed, return null
        else if (defaultMarker != null && aura.isSubscribed()) {
            toReturn = defaultMarker;
        }

        return toReturn;
    }

    public final Aura getAura() {
        return aura;
    }

}
