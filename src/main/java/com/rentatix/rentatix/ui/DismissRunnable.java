package com.rentatix.rentatix.ui;

/**
 * runnable that dismisses the picture view: back, close and a taken picture all end here
 */
final class DismissRunnable implements Runnable
{
    /** owner */
    final TakePictureView2 view;

    /**
     * Constructs a new DismissRunnable instance
     * @param view owner
     */
    DismissRunnable(TakePictureView2 view)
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
        // The dismiss callback restores the owner's controls, which hides this view again.
        if (view.onDismissCallback != null)
        {
            view.onDismissCallback.run();
        }
    }
}
