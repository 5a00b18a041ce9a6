package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.application.GeoUtils;

import java.util.Comparator;

/**
 * Orders auras by distance from the current location. Without a location, or when distances are
 * equal, hash codes break the tie, and that int subtraction can overflow.
 */
final class HappeningComparator
    implements Comparator
{
    final HappeningGallery.LocalHappeningList localList;

    HappeningComparator(HappeningGallery.LocalHappeningList localhappeninglist)
    {
        localList = localhappeninglist;
    }

    public final int compare(Object obj, Object obj1)
    {
        Aura aura = (Aura)obj;
        Aura aura1 = (Aura)obj1;
        if (localList.gallery.currentLocation == null)
            return aura.hashCode() - aura1.hashCode();
        double d = GeoUtils.distanceMeters(aura.getLocation(), localList.gallery.currentLocation) - GeoUtils.distanceMeters(aura1.getLocation(), localList.gallery.currentLocation);
        if (d == 0.0D)
            return aura.hashCode() - aura1.hashCode();
        if (d < 0.0D)
            return -1;
        else
            return 1;
    }
}
