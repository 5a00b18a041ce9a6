/*
 * Takes the result of a data-manager action that returns a list of auras, hands the list to the
 * happening overlay for display and asks the overlay's map view to redraw. A failed action changes
 * nothing.
 */
package com.rentatix.rentatix.happeningmap;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;

import java.util.List;

final class AuraListCallback implements ActionCallback {

    final HappeningOverlay overlay;
    
    AuraListCallback(final HappeningOverlay overlay) {
        this.overlay = overlay;
    }

    public final void onFailed(final DataManagerAction action, final ActionErrorInfo errorInfo) {
    }
    
    public final void onFinished(final DataManagerAction action, final Object result) {
        // The cast is unchecked, so a list holding other element types is not caught at this line.
        @SuppressWarnings("unchecked")
        final List<Aura> nearbyAuras = (List<Aura>) result;
        
        // Display auras on map
        overlay.addAuras(nearbyAuras);
        
        // request UI update
        overlay.mapView.postInvalidate();
    } 
}
