/*
 * Runnable that adds one usage event through the repository's usage manager and passes the
 * resulting Boolean to notifySuccess for the given listener. Both calls sit inside the try, so an
 * exception from either goes to notifyError with the same listener.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.requests.ResponseListener;

final class ChannelItemCallbackTask implements Runnable {
    final UsageEvent item;
    final ResponseListener callback;
    final ChannelRepository outer;

    ChannelItemCallbackTask(final ChannelRepository outer,
                            final UsageEvent item,
                            final ResponseListener callback) {
        this.outer = outer;
        this.item = item;
        this.callback = callback;
    }

    public void run() {
        try {
            final Boolean value = outer.usageManager.addEvent(item);
            ChannelRepository.notifySuccess(callback, value);
        } catch (Exception e) {
            ChannelRepository.notifyError(callback);
        }
    }
}
