/*
 * Nearby-auras request that refills the happening gallery with the results for a given location.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.GetNearbyAurasAction;

import java.util.Iterator;
import java.util.List;

final class HappeningListCallback extends GetNearbyAurasAction
{
    final HappeningGallery gallery;

    HappeningListCallback(HappeningGallery happeningGallery, LatLong location)
    {
        super(location);
        gallery = happeningGallery;
    }

    /**
     * On failure the gallery's current happenings are left as they are.
     */
    @Override
    public final void onFailed(DataManagerAction<List<Aura>> action, ActionErrorInfo errorInfo)
    {
    }

    @Override
    public final void onFinished(DataManagerAction action, Object result)
    {
        List auras = (List)result;
        // The old list is cleared first, so the results replace it rather than being appended.
        // Each aura then goes through gallery.addAndOpen.
        gallery.happenings.clear();
        Aura aura;
        for (Iterator iterator = auras.iterator(); iterator.hasNext(); gallery.addAndOpen(aura))
            aura = (Aura)iterator.next();

    }
}
