/*
 * Once a channel fetch succeeds, updates the given aura from the returned channel and adds it to
 * the overlay. A failure leaves the aura and the overlay untouched.
 */
package com.rentatix.rentatix.happeningmap;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;

final class SubscribeAuraCallback implements ActionCallback {

    final HappeningOverlay overlay;
    final Aura aura; 
    
    SubscribeAuraCallback(final HappeningOverlay overlay, final Aura aura) {
        this.overlay = overlay;
        this.aura = aura;
    }
    
    public final void onFailed(final DataManagerAction action, final ActionErrorInfo errorInfo) {
    }
    
    public final void onFinished(final DataManagerAction action, final Object result) {
        Channel channel = (Channel) result;
        // The result is cast to Channel and passed on as is, even when null.
        aura.updateFromChannel(channel);        
        overlay.addAura(aura);
    }
    
}
