/*
 * Wraps the Aura given to AuraDao.onUpdated so it is dispatched like the added and removed
 * notifiers; onResult leaves the listener untouched.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.interfaces.ResultCallback;

final class UpdatedNotifier implements ResultCallback {
    final Aura aura;
    final AuraDao dao;

    UpdatedNotifier(AuraDao auraDao, Aura aura) {
        this.dao = auraDao;
        this.aura = aura;
    }

    public final void onResult(Object obj) {
        // updates are not passed on to listeners
    }
}
