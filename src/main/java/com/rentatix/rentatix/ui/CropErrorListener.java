package com.rentatix.rentatix.ui;

/**
 * runnable run when the crop error dialog closes: the view is dismissed and the failure reported
 */
final class CropErrorListener implements Runnable
{
    /** owner */
    final TakePictureForAnywhereView2 view;

    /**
     * Constructs a new CropErrorListener instance
     * @param view owner
     */
    CropErrorListener(TakePictureForAnywhereView2 view)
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
        // The same order as a missing camera frame: dismiss, then report the failure.
        view.onBackPressedAction.run();
        // Reported only after the view has been dismissed.
        view.onFailureCallback.run();
    }
}
