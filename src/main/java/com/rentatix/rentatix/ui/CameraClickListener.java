package com.rentatix.rentatix.ui;

import android.view.View;

/**
 * click listener of the camera button: keeps the chosen aura type and takes the cropped picture
 */
final class CameraClickListener implements View.OnClickListener
{
    /** owner */
    final TakePictureView2 view;

    /**
     * Constructs a new CameraClickListener instance
     * @param view owner
     */
    CameraClickListener(TakePictureView2 view)
    {
        super();
        this.view = view;
    }

    /**
     * Each tap saves the type and takes a picture; repeated taps are not held back here.
     */
    @Override
    public void onClick(View v)
    {
        // The type is saved first, because the crop reads it to decide whether a location is kept.
        TakePictureView2.saveSelectedAuraType(view);
        view.takeAndCropPicture();
    }
}
