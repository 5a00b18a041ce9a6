/*
 * Wraps android.util.Log with one fixed tag and printf-style messages, plus an error logger that
 * never throws.
 */
package com.rentatix.rentatix.application;

import android.util.Log;

/*-------------------------------------------------------------------------------- TagLogger ------*/

/** A tagged wrapper around android.util.Log for error output.
 */
public final class TagLogger {
    private final String tag;
    public final boolean enabled = true;

    public TagLogger(final String tag) {
        // %1s only sets a minimum width of one, so new TagLogger("tracker") yields the tag
        // "AUR-tracker".
        this.tag = String.format("%1s-%2s", "AUR", tag);
    }

    /**
     * Logs the localized message and full stack trace at error level, or "[null exception]" for
     * null; any exception raised while formatting or logging is swallowed.
     */
    public final void logError(final Throwable t) {
        try {
            Log.e(
                    tag,
                    t != null
                            ? String.format("%1s\n%2s",
                            t.getLocalizedMessage(),
                            Log.getStackTraceString(t)) :
                            "[null exception]");
        } catch (Exception ex) {
            // never propagate exceptions from logging methods
        }
    }

    /**
     * Unlike logError, an invalid format or mismatched arguments throws IllegalFormatException to
     * the caller; the same holds for w and e.
     */
    public final void d(final String format, final Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public final void w(final String format, final Object... args) {
        Log.w(tag, String.format(format, args));
    }

    public final void e(final String format, final Object... args) {
        Log.e(tag, String.format(format, args));
    }

}
