package com.rentatix.rentatix.ui;

import com.rentatix.rentatix.R;

/**
 * runnable run when the no location dialog closes: a happening needs a location, so the type
 * goes back to anywhere
 */
final class NoLocationDialogListener implements Runnable
{
    /** owner */
    final TakePictureView2 view;

    /**
     * Constructs a new NoLocationDialogListener instance
     * @param view owner
     */
    NoLocationDialogListener(TakePictureView2 view)
    {
        super();
        this.view = view;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        // Slider position, info text and saved type change together, so the stored type matches
        // what the screen now shows.
        view.typeSlider.setProgress(3);
        view.infoText.setText(R.string.rentatix_AnywhereCreationInfo);
        TakePictureView2.saveSelectedAuraType(view);
    }
}
