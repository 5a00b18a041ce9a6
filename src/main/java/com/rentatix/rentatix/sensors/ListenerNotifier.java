/*
 * Keeps a list of listeners and delivers a ResultCallback to each one. It does this by posting one
 * NotifyTask per listener to the given handler, so the callbacks run later on the handler's
 * thread, outside the lock that guards the list.
 */
package com.rentatix.rentatix.sensors;

import android.os.Handler;

import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.interfaces.ResultCallback;

import java.util.ArrayList;
import java.util.Iterator;

public final class ListenerNotifier<Target> {
    private static final TagLogger LOG = new TagLogger("notify");
    private final Object lock;
    private final Handler handler;
    private final ArrayList<Target> listeners;

    public ListenerNotifier(Handler handler) {
        this.listeners = new ArrayList<>();
        this.handler = handler;
        this.lock = new Object();
    }

    public final void add(Target listener) {
        synchronized (this.lock) {
            // Null is ignored; the same listener may be added twice, and it then gets each notice
            // twice.
            if (listener != null) {
                this.listeners.add(listener);
            }

        }
    }

    public final boolean remove(Target listener) {
        synchronized (this.lock) {
            boolean removed;
            if (listener != null) {
                // Removes one occurrence and reports whether it was present; null returns false.
                removed = this.listeners.remove(listener);
            } else {
                removed = false;
            }

            return removed;
        }
    }

    public final void dispatch(ResultCallback<Target> result) {
        synchronized (this.lock) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                Object target = it.next();
                this.handler.post(new NotifyTask(this, result, target));
            }
        }
    }

    public final int getSize() {
        return this.listeners.size();
    }
}
