/*
 * Wraps one connection type as a ResultCallback, so a listener dispatcher can give every listener
 * the same type. The owner is stored but not read in this class.
 */
package com.rentatix.rentatix.application;

import com.rentatix.rentatix.interfaces.ConnectionListener;
import com.rentatix.rentatix.interfaces.ResultCallback;

/*-------------------------------------------------------------------------ConnectionNotification ------*/

final class ConnectionNotification implements ResultCallback {
    final ConnectionNotifier owner;

    final ConnectionListener.connectionType connectionType;

    ConnectionNotification(
            final ConnectionNotifier owner,
            final ConnectionListener.connectionType connectionType) {
        this.owner = owner;

        this.connectionType = connectionType;
    }

    /**
     * Casts the untyped listener to ConnectionListener, so any other object type throws
     * ClassCastException.
     */
    @Override
    public final void onResult(final Object listener) {
        ((ConnectionListener) listener).onConnectionChanged(connectionType);
    }

} /* class ConnectionNotification */
