/*
 * Pans and zooms the map to the address the user picks from a list; the tapped position indexes
 * the list that was given at construction.
 */
package com.rentatix.rentatix.happeningmap;

import android.content.DialogInterface;
import android.location.Address;

import com.rentatix.rentatix.LatLong;
import com.google.android.maps.GeoPoint;

import java.util.List;

final class AddressSelectListener implements DialogInterface.OnClickListener {
    final HappeningMap map;
    final List addresses;

    AddressSelectListener(HappeningMap happeningMap, List addresses) {
        map = happeningMap;
        this.addresses = addresses;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Address address = (Address) addresses.get(which);
        GeoPoint target;
        if (address.hasLatitude() && address.hasLongitude()) {
            target = new LatLong(address.getLatitude(), address.getLongitude()).toGeoPoint();
        } else {
            target = null;
        }
        // An address missing either coordinate leaves the map where it is. Otherwise zoom 16 is
        // set before the pan starts.
        if (target != null) {
            map.zoomToLevel(16);
            map.controller.animateTo(target);
        }
    }
}
