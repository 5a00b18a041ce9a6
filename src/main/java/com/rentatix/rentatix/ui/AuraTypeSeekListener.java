package com.rentatix.rentatix.ui;

import android.widget.SeekBar;

import com.rentatix.rentatix.R;

/**
 * seek listener of the aura type slider: a released slider snaps to anywhere (3) or happening (47)
 */
final class AuraTypeSeekListener implements SeekBar.OnSeekBarChangeListener
{
    /** owner */
    final TakePictureView2 view;

    /**
     * Constructs a new AuraTypeSeekListener instance
     * @param view owner
     */
    AuraTypeSeekListener(TakePictureView2 view)
    {
        super();
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // the type is only decided when the slider is released
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // The nearer end wins; a happening without a location shows the no location dialog, whose
        // cancel action returns to anywhere.
        if (seekBar.getProgress() < 25)
        {
            seekBar.setProgress(3);
            view.infoText.setText(R.string.rentatix_AnywhereCreationInfo);
        }
        else
        {
            // The slider moves before the location check; the dialog's cancel action moves it
            // back.
            seekBar.setProgress(47);
            if (TakePictureView2.showNoLocationDialogIfNeeded(view))
            {
                // The type stays unsaved and the info text unchanged while the dialog is open.
                return;
            }
            view.infoText.setText(R.string.rentatix_HappeningCreationInfo);
        }
        // Every release ends here except a happening that still waits on the location dialog.
        TakePictureView2.saveSelectedAuraType(view);
    }
}
