/*
 * Runnable that builds an ImageBody from the activity and a returned Intent when it runs, and
 * passes it to uploadPhotoAugmentation.
 */
package com.rentatix.rentatix.addaura;

import android.content.Intent;

import com.rentatix.rentatix.data.ImageBody;

final class SelectionIntentLoader implements Runnable
{
    final SelectAugmentationActivity activity;
    final Intent intent;

    SelectionIntentLoader(final SelectAugmentationActivity activity, final Intent intent)
    {
        this.activity = activity;
        this.intent = intent;
    }

    public final void run()
    {
        final ImageBody imageBody = new ImageBody(this.activity, this.intent);
        this.activity.uploadPhotoAugmentation(imageBody);
    }
}
