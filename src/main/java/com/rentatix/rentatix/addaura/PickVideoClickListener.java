/*
 * Click handler in a dialog that opens the system picker for any video type, then dismisses the
 * dialog. The picked item returns to the activity's onActivityResult with request code 2.
 */
package com.rentatix.rentatix.addaura;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class PickVideoClickListener implements OnClickListener
{
    final Dialog dialog;
    final SelectAugmentationActivity activity;

    PickVideoClickListener(final SelectAugmentationActivity activity, final Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(final View view)
    {
        final Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("video/*");
        // Request code 2 is what lets onActivityResult match this pick; PickImageClickListener
        // uses 1.
        this.activity.startActivityForResult(intent, 2);
        this.dialog.dismiss();
    }
}
