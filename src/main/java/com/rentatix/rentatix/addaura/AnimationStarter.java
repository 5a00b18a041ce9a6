/*
 * Runnable that clears the activity's hasPendingQuery flag and then starts the animation of each
 * animated type icon in the rows the ListView currently holds.
 */
package com.rentatix.rentatix.addaura;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.rentatix.rentatix.R;

final class AnimationStarter implements Runnable
{
    final SelectAugmentationActivity activity;

    AnimationStarter(final SelectAugmentationActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        // AugmentationAdapter sets this flag when it posts activity.reloadRunnable for an
        // animation row. Clearing it first lets the next animation row that gets bound post again.
        this.activity.hasPendingQuery = false;
        final ListView listView = this.activity.getListView();
        // Only children attached to the ListView are visited, which are the rows currently laid
        // out.
        for (int childCount = listView.getChildCount(), i = 0; i < childCount; ++i)
        {
            final View child = listView.getChildAt(i);
            // A row is skipped unless it is a ViewGroup holding a type ImageView whose drawable is
            // an AnimationDrawable, so still icons and empty rows fall through.
            if (!(child instanceof ViewGroup))
            {
                continue;
            }
            final ImageView imageView = (ImageView)child.findViewById(R.id.rentatix_augmentationType);
            if (imageView == null)
            {
                continue;
            }
            final Drawable drawable = imageView.getDrawable();
            if (!(drawable instanceof AnimationDrawable))
            {
                continue;
            }
            ((AnimationDrawable)drawable).start();
        }
    }
}
