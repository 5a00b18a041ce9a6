/*
 * Runnable that finishes PositionAuraActivity after an error. It sets RESULT_DONE first only when
 * the code is the position error string, so any other code finishes with whatever result was
 * already set.
 */
package com.rentatix.rentatix.addaura;

import com.rentatix.rentatix.R;

final class PositionErrorFinisher implements Runnable
{
    final int errorCode;
    final PositionAuraActivity activity;

    PositionErrorFinisher(final PositionAuraActivity activity, final int errorCode)
    {
        this.activity = activity;
        this.errorCode = errorCode;
    }

    public final void run()
    {
        if (this.errorCode == R.string.rentatix_augErrorPosition)
        {
            this.activity.setResult(PositionAuraActivity.RESULT_DONE);
        }
        this.activity.finish();
    }
}
