/*
 * Runnable posted by ListenerNotifier.dispatch; running it hands its single target listener to the
 * callback, so each listener is notified in its own handler message.
 */
package com.rentatix.rentatix.sensors;

import com.rentatix.rentatix.interfaces.ResultCallback;

final class NotifyTask implements Runnable {
    final Object target;
    final ResultCallback callback;
    final ListenerNotifier notifier;

    NotifyTask(ListenerNotifier notifier, ResultCallback result, Object target) {
        this.notifier = notifier;
        this.callback = result;
        this.target = target;
    }

    public final void run() {
        this.callback.onResult(this.target);
    }
}
