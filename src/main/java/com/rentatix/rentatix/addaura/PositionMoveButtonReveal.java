/*
 * Runnable that makes the activity's happeningView interactive and, for a ModelAGF augmentation
 * that is not fixed to a plane, shows the move and rotate button.
 */
package com.rentatix.rentatix.addaura;

import android.view.View;
import android.widget.ImageButton;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AugmentationType;

final class PositionMoveButtonReveal implements Runnable
{
    final PositionAuraActivity activity;

    PositionMoveButtonReveal(final PositionAuraActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        this.activity.happeningView.setInteractive(true);
        // For any other type, or for a model fixed to a plane, the button's visibility is left
        // unchanged.
        if (this.activity.state.getAugmentation().getAugType() == AugmentationType.ModelAGF && !this.activity.state.getAugmentation().isFixToPlane())
        {
            ((ImageButton)this.activity.findViewById(R.id.rentatix_moveRotateButton)).
            setVisibility(View.VISIBLE);
        }
    }
}
