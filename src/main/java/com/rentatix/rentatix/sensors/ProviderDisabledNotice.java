/*
 * Notice that LocationProvider dispatches when a location provider is switched off, holding the
 * provider's name and the LocationProvider that sent it.
 */
package com.rentatix.rentatix.sensors;

import com.rentatix.rentatix.interfaces.ResultCallback;

final class ProviderDisabledNotice implements ResultCallback {
    final String provider;
    final LocationProvider local;

    ProviderDisabledNotice(LocationProvider locationProvider, String providerName) {
        this.local = locationProvider;
        this.provider = providerName;
    }

    @Override
    public final void onResult(Object obj) {
        // The listener is not told about the disabled provider.
    }
}
