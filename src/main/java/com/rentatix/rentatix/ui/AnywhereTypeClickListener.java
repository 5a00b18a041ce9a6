package com.rentatix.rentatix.ui;

import android.view.View;

import com.rentatix.rentatix.R;

/**
 * click listener of the anywhere icon: selects the anywhere aura type
 */
final class AnywhereTypeClickListener implements View.OnClickListener
{
    /** owner */
    final TakePictureView2 view;

    /**
     * Constructs a new AnywhereTypeClickListener instance
     * @param view owner
     */
    AnywhereTypeClickListener(TakePictureView2 view)
    {
        super();
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // Progress 3 stands for anywhere.
        view.typeSlider.setProgress(3);
        // Anywhere needs no location, so no location dialog is checked here.
        view.infoText.setText(R.string.rentatix_AnywhereCreationInfo);
        // Saved after the slider and the text are changed, in the same order as the slider's
        // release.
        TakePictureView2.saveSelectedAuraType(view);
    }
}
