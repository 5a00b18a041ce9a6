package com.rentatix.rentatix.ui;

import android.view.View;

import com.rentatix.rentatix.R;

/**
 * click listener of the happening icon: selects the happening aura type when a location is known
 */
final class HappeningTypeClickListener implements View.OnClickListener
{
    /** owner */
    final TakePictureView2 view;

    /**
     * Constructs a new HappeningTypeClickListener instance
     * @param view owner
     */
    HappeningTypeClickListener(TakePictureView2 view)
    {
        super();
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // Without a location the no location dialog is shown instead, and its cancel action
        // returns to anywhere.
        if (!TakePictureView2.showNoLocationDialogIfNeeded(view))
        {
            // Progress 47 stands for happening.
            view.typeSlider.setProgress(47);
            // Text and type are set only once a location is known, so this path saves happening
            // only with a location.
            view.infoText.setText(R.string.rentatix_HappeningCreationInfo);
            TakePictureView2.saveSelectedAuraType(view);
        }
    }
}
