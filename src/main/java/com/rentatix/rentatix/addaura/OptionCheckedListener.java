/*
 * Reacts to the radio group that picks the result source and type. rentatix_blinkxOption sets
 * inBlinkx and shows blinkxAdapter. Every other option clears inBlinkx, shows augmentationAdapter
 * and sets its search query to the AugmentationFlags image, animation, model or empty key. Each
 * change ends with resetSearch on the activity.
 */
package com.rentatix.rentatix.addaura;

import android.widget.RadioGroup;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AugmentationFlags;

final class OptionCheckedListener implements RadioGroup.OnCheckedChangeListener
{
    final SelectAugmentationActivity activity;

    OptionCheckedListener(final SelectAugmentationActivity activity)
    {
        this.activity = activity;
    }

    public final void onCheckedChanged(final RadioGroup radioGroup, final int checkedId)
    {
        if (checkedId == R.id.rentatix_blinkxOption) {
            this.activity.inBlinkx = true;
            // setListAdapter is called only when the adapter actually changes.
            if (this.activity.getListAdapter() != this.activity.blinkxAdapter)
            {
                this.activity.setListAdapter(this.activity.blinkxAdapter);
            }
        }
        else
        {
            this.activity.inBlinkx = false;
            if (this.activity.getListAdapter() != this.activity.augmentationAdapter)
            {
                this.activity.setListAdapter(this.activity.augmentationAdapter);
            }
            if (checkedId == R.id.rentatix_imageOption)
            {
                this.activity.augmentationAdapter.setSearchQuery(AugmentationFlags.imageKey);
            }
            else if (checkedId == R.id.rentatix_animOption)
            {
                this.activity.augmentationAdapter.setSearchQuery(AugmentationFlags.animationKey);
            }
            else if (checkedId == R.id.rentatix_threeDOption)
            {
                this.activity.augmentationAdapter.setSearchQuery(AugmentationFlags.modelKey);
            }
            else
            {
                // Any id not matched above gets the empty key.
                this.activity.augmentationAdapter.setSearchQuery(AugmentationFlags.emptyKey);
            }
        }
        this.activity.resetSearch();
    }
}
