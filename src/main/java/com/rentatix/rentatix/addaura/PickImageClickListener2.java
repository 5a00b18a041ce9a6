/*
 * Starts the system picker for any image type with request code 1, so AddChannelActivity receives
 * the chosen image in its activity result.
 */
package com.rentatix.rentatix.addaura;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class PickImageClickListener2 implements OnClickListener {
    final AddChannelActivity activity;

    PickImageClickListener2(AddChannelActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        this.activity.startActivityForResult(intent, 1);
    }
}
