package com.rentatix.rentatix.ui;

import android.view.View;

/**
 * click listener of the close button: acts as the back key
 */
final class CloseClickListener implements View.OnClickListener
{
    /** owner */
    final TakePictureView2 view;

    /**
     * Constructs a new CloseClickListener instance
     * @param view owner
     */
    CloseClickListener(TakePictureView2 view)
    {
        super();
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // The same action as the back key, so closing and going back end the view alike.
        view.onBackPressedAction.run();
    }
}
