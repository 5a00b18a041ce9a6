/*
 * Deferred delete of one aura, handed to the confirmation dialog built by confirmDelete; running
 * it calls deleteAura on the list activity.
 */
package com.rentatix.rentatix.anywhereslist;

import com.rentatix.rentatix.Aura;

final class DeleteAuraRunnable implements Runnable {

    final MyAnywheresList activity;
    
    final Aura aura;
    
    DeleteAuraRunnable(MyAnywheresList activity, Aura aura) {
        this.activity = activity;
        this.aura = aura;
    }
    
    public final void run() {
        activity.deleteAura(aura);
    }

}
