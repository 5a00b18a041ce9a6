/*
 * Carries a removed Aura for listener dispatch; onResult casts the listener it receives to
 * AuraListener and calls onAuraRemoved with that Aura.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.interfaces.AuraListener;
import com.rentatix.rentatix.interfaces.ResultCallback;

final class RemovedNotifier implements ResultCallback {
    final Aura aura;
    final AuraDao dao;

    RemovedNotifier(AuraDao auraDao, Aura aura) {
        this.dao = auraDao;
        this.aura = aura;
    }

    public final void onResult(Object listener) {
        ((AuraListener) listener).onAuraRemoved(this.aura);
    }
}
