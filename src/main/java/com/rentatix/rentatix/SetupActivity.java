/*
 * Initialisation activity variant whose createTargetIntent returns an explicit intent for
 * TrackingActivity.
 */
package com.rentatix.rentatix;

import android.content.Intent;

import com.rentatix.rentatix.trackingar.TrackingActivity;

public class SetupActivity extends RentatixInitialisationActivity
{

    @Override
    protected final Intent createTargetIntent()
    {
        return new Intent(this, TrackingActivity.class);
    }
}
