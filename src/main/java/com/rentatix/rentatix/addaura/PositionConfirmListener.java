package com.rentatix.rentatix.addaura;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.rentatix.rentatix.R;

//Stores the chosen position and closes the positioning screen
final class PositionConfirmListener implements OnClickListener
{
	final PositionAuraActivity activity;
	
	PositionConfirmListener(PositionAuraActivity activity)
	{
		this.activity = activity;
	}

    /**
     * The button is disabled first so a second tap cannot store the position twice. It is enabled
     * again only if no corners are available.
     */
    public final void onClick(View view)
    {
		//Prevent the user from pressing the button again
        activity.happeningView.setEnabled(false);

        // Set the position to the state
        double[] newPos = activity.tracker.getFixedAugmentationCornersScaled();

        // The tracker may not have a fix yet, in which case an error is shown and the screen
        // stays.
        if (newPos != null)
        {
            activity.state.setPosition(newPos);

            activity.setResult(Activity.RESULT_OK);

            activity.finish();
        }
        else
        {
            activity.showDialog(R.string.rentatix_error_dialog);
            activity.happeningView.setEnabled(true);
        }
    }
}
