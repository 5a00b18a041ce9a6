/*
 * Runs the looper that executes every task ChannelRepository posts. The Handler is created after
 * prepare so it binds to this thread, and loop() blocks until close() quits it.
 */
package com.rentatix.rentatix.repository;

import android.os.Handler;
import android.os.Looper;

final class WorkerThread extends Thread {

    final ChannelRepository repository;

    WorkerThread(ChannelRepository db, String name) {
        super(name);
        this.repository = db;
    }

    @Override
    public final void run() {
        Looper.prepare();
        this.repository.handler = new Handler();
        Looper.loop();
    }
}
