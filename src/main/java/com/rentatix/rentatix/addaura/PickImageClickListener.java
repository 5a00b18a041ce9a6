/*
 * Click handler in a dialog that opens the system picker for any image type, then dismisses the
 * dialog. The picked item returns to the activity's onActivityResult with request code 1.
 */
package com.rentatix.rentatix.addaura;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class PickImageClickListener implements OnClickListener
{
    final Dialog dialog;
    final SelectAugmentationActivity activity;

    PickImageClickListener(final SelectAugmentationActivity activity, final Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(final View view) {
        final Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        // Request code 1 is what lets onActivityResult match this pick; PickVideoClickListener
        // uses 2.
        this.activity.startActivityForResult(intent, 1);
        this.dialog.dismiss();
    }
}
