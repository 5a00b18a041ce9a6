/*
 * Orders auras for the gallery's local happening list by distance from the gallery's current
 * location, nearest first.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.application.GeoUtils;

import java.util.Comparator;

final class HappeningComparator
    implements Comparator
{
    final HappeningGallery.LocalHappeningList localList;

    HappeningComparator(HappeningGallery.LocalHappeningList happeningList)
    {
        localList = happeningList;
    }

    public final int compare(Object first, Object second)
    {
        Aura firstAura = (Aura)first;
        Aura secondAura = (Aura)second;
        // With no current location, or at equal distance, the order falls back to hash codes, so
        // distinct auras do not compare as equal.
        if (localList.gallery.currentLocation == null)
            return firstAura.hashCode() - secondAura.hashCode();
        double distanceDiff = GeoUtils.distanceMeters(firstAura.getLocation(), localList.gallery.currentLocation) - GeoUtils.distanceMeters(secondAura.getLocation(), localList.gallery.currentLocation);
        if (distanceDiff == 0.0D)
            return firstAura.hashCode() - secondAura.hashCode();
        if (distanceDiff < 0.0D)
            return -1;
        else
            return 1;
    }
}
