/*
 * Click handler whose only step is calling refreshResults on SelectAugmentationActivity.
 */
package com.rentatix.rentatix.addaura;

import android.view.View;
import android.view.View.OnClickListener;

final class SearchClickListener implements OnClickListener
{
    final SelectAugmentationActivity activity;

    SearchClickListener(final SelectAugmentationActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final View view)
    {
        this.activity.refreshResults();
    }
}
