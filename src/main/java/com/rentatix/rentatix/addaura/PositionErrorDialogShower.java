/*
 * Runnable that shows the position error dialog on PositionAuraActivity, using the string resource
 * id as the dialog id.
 */
package com.rentatix.rentatix.addaura;

import com.rentatix.rentatix.R;

final class PositionErrorDialogShower implements Runnable
{
    final PositionAuraActivity activity;

    PositionErrorDialogShower(final PositionAuraActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        this.activity.showDialog(R.string.rentatix_augErrorPosition);
    }
}
