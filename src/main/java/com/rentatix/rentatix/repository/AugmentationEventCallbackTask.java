/*
 * Runnable that records one augmentation log event through the repository's usage manager and
 * reports the outcome to a response listener. The Boolean returned by addEvent goes to
 * notifySuccess. An exception from addEvent, or from the success notification itself, is caught
 * and turned into notifyError for the same listener.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.augmentationevents.AugmentationLogEvent;
import com.rentatix.rentatix.requests.ResponseListener;

final class AugmentationEventCallbackTask implements Runnable {
    final AugmentationLogEvent event;
    final ResponseListener callback;
    final ChannelRepository outer;

    AugmentationEventCallbackTask(final ChannelRepository outer,
                                  final AugmentationLogEvent event,
                                  final ResponseListener callback) {
        this.outer = outer;
        this.event = event;
        this.callback = callback;
    }

    public void run() {
        try {
            final Boolean value = outer.usageManager.addEvent(event);
            ChannelRepository.notifySuccess(callback, value);
        } catch (Exception e) {
            ChannelRepository.notifyError(callback);
        }
    }
}
