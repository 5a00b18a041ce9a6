package com.rentatix.rentatix.sensors;

import android.os.Bundle;

import com.rentatix.rentatix.interfaces.ResultCallback;

/**
 * Holds a provider's status change with its extras; delivery calls nothing on the listener.
 */
final class StatusChangedNotice implements ResultCallback {
    final Bundle extra;
    final int status;
    final String provider;
    final LocationProvider local;

    StatusChangedNotice(LocationProvider locationProvider, String providerName,
                        int statusCode,
                        Bundle bundle) {
        this.local = locationProvider;
        this.provider = providerName;
        this.status = statusCode;
        this.extra = bundle;
    }

    @Override
    public final void onResult(Object obj) {
        // The listener is not told about the status change.
    }
}
