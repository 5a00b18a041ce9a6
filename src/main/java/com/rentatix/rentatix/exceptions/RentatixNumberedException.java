/*
 * Checked exception whose message is looked up from a string resource id; the id is kept so
 * callers can read it back with getMsgId.
 */
package com.rentatix.rentatix.exceptions;

import android.content.Context;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;

public class RentatixNumberedException extends Exception {
    private static final TagLogger LOG = new TagLogger("NumbExcep");
    private static final long serialVersionUID = -6774414211201625722L;
    private final int msgId;

    /**
     * Uses DataManager.get() as the Context for the string lookup.
     */
    public RentatixNumberedException(int id) {
        this(DataManager.get(), id);
    }

    public RentatixNumberedException(Context context, int id) {
        super(context.getString(id));
        this.msgId = id;
        context.getString(msgId);
    }

    public final int getMsgId() {
        return this.msgId;
    }
}
