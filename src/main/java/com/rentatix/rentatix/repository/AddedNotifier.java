/*
 * Carries an inserted Aura for listener dispatch; onResult casts the listener it receives to
 * AuraListener and calls onAuraAdded with that Aura.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.interfaces.AuraListener;
import com.rentatix.rentatix.interfaces.ResultCallback;

final class AddedNotifier implements ResultCallback {
    final Aura aura;
    final AuraDao dao;

    AddedNotifier(AuraDao auraDao, Aura aura) {
        this.dao = auraDao;
        this.aura = aura;
    }

    public final void onResult(Object listener) {
        ((AuraListener) listener).onAuraAdded(this.aura);
    }
}
