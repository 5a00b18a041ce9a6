/*
 * SQLiteTransactionListener that carries a name and a sequence id. Its begin, commit and rollback
 * callbacks do nothing, so attaching it leaves transaction behaviour unchanged.
 */
package com.rentatix.rentatix.repository;

import android.database.sqlite.SQLiteTransactionListener;

import com.rentatix.rentatix.application.TagLogger;

import java.util.concurrent.atomic.AtomicInteger;

public final class NamedTransactionListener implements SQLiteTransactionListener {
    private static final TagLogger LOG = new TagLogger("xact");
    private static final AtomicInteger COUNTER = new AtomicInteger(0);
    /**
     * Each instance takes the next value of the shared atomic counter, starting at 0, so ids stay
     * distinct across threads.
     */
    private final Integer id = COUNTER.getAndIncrement();
    private final String name;

    public NamedTransactionListener(String name) {
        this.name = name;
    }

    @Override
    public final void onBegin() {
    }

    @Override
    public final void onCommit() {
    }

    @Override
    public final void onRollback() {
    }
}
