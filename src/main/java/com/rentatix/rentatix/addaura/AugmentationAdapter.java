/*
 * Paged list adapter for the augmentation search results shown by SelectAugmentationActivity.
 * getPageSize and onLoadNext fill the AugmentationListAdapter hooks: each next page starts a
 * search on the activity, offset by the loaded count and filtered by searchQuery.
 * ListFetchCallback then appends the returned items with addItems. getDataView binds each
 * AugmentationItem into a row with a fitted preview image, a title and a type icon.
 */
package com.rentatix.rentatix.addaura;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AugmentationType;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.ui.AugmentationListAdapter;
import com.rentatix.rentatix.ui.BitmapUtils;

final class AugmentationAdapter extends AugmentationListAdapter
{
    final SelectAugmentationActivity activity;
    /**
     * Type filter passed to every search. It starts empty and OptionCheckedListener replaces it
     * with one of the AugmentationFlags keys.
     */
    private String searchQuery;

    public AugmentationAdapter(final SelectAugmentationActivity activity, final Context context, final int resource)
    {
        super(context, resource);
        this.searchQuery = "";
        this.activity = activity;
    }

    public final void setSearchQuery(final String searchQuery)
    {
        this.searchQuery = searchQuery;
    }

    public final String getSearchQuery()
    {
        return this.searchQuery;
    }

    private View bindAugmentationView(final AugmentationItem augmentationItem, final View view)
    {
        // A recycled row is reused when one is given; otherwise a new row is inflated with no
        // parent.
        View rowView = view;
        if (view == null)
        {
            rowView = ((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(R.layout.rentatix_augmentationresultrow, null);
        }
        // A null item leaves the row untouched, and the inflated or recycled view is returned as
        // is.
        if (augmentationItem != null)
        {
            final ImageView previewImageView = (ImageView)rowView.findViewById(R.id.rentatix_augmentationpreview);
            final TextView titleTextView = (TextView)rowView.findViewById(R.id.rentatix_augmentationtitle);
            final ImageView typeImageView = (ImageView)rowView.findViewById(R.id.rentatix_augmentationType);
            if (previewImageView != null)
            {
                Drawable previewDrawable;
                Bitmap bitmap;
                // A reused row still holds the previous item's bitmap. It is recycled to free its
                // pixels before the row is given this item's image.
                if ((previewDrawable = previewImageView.getDrawable()) != null && previewDrawable instanceof BitmapDrawable && (bitmap = ((BitmapDrawable)previewDrawable).getBitmap()) != null)
                {
                    bitmap.recycle();
                }
                try
                {
                    // BitmapUtils fits the item's image into a 100 by 75 box; the false flag is
                    // passed through as is.
                    previewImageView.setImageDrawable(BitmapUtils.createFittedDrawable(this.activity, augmentationItem.getImage(), 100, 75, false));
                    // An item that reports its image failed makes the base adapter mark its end as
                    // reached. An OutOfMemoryError while fitting does the same and also leaves the
                    // preview empty.
                    if (augmentationItem.hasImageFailed())
                    {
                        this.markEndReached();
                    }
                }
                catch (OutOfMemoryError e)
                {
                    this.markEndReached();
                    previewImageView.setImageDrawable(null);
                }
            }
            if (titleTextView != null)
            {
                titleTextView.setText(augmentationItem.getName());
            }
            if (typeImageView != null)
            {
                // A recycled row may still hold a running AnimationDrawable, so that animation is
                // stopped before the icon is replaced.
                final Drawable drawable = typeImageView.getDrawable();
                if (drawable instanceof AnimationDrawable)
                {
                    ((AnimationDrawable)drawable).stop();
                }
                // Image items get rentatix_still_man, Animation items the rentatix_running_man
                // animation and ModelAGF items rentatix_still_3d; any other type gets no icon.
                if (augmentationItem.getAugType() == AugmentationType.Image)
                {
                    typeImageView.setImageResource(R.drawable.rentatix_still_man);
                }
                else if (augmentationItem.getAugType() == AugmentationType.Animation)
                {
                    typeImageView.setImageDrawable((AnimationDrawable)this.activity.getResources().getDrawable(R.drawable.rentatix_running_man));
                    // The flag lets only one reloadRunnable reach the DataManager handler until it
                    // is cleared. Without it, every animation row bound in one pass would post its
                    // own.
                    if (!this.activity.hasPendingQuery)
                    {
                        DataManager.get().getHandler().post(this.activity.reloadRunnable);
                        this.activity.hasPendingQuery = true;
                    }
                }
                else if (augmentationItem.getAugType() == AugmentationType.ModelAGF)
                {
                    typeImageView.setImageResource(R.drawable.rentatix_still_3d);
                }
                else
                {
                    typeImageView.setImageDrawable(null);
                }
            }
        }
        return rowView;
    }

    @Override
    protected final int getPageSize()
    {
        // Ten items per page here, against 21 in BlinkxAdapter.
        return 10;
    }

    @Override
    protected final void onLoadNext(final int loadedCount)
    {
        // The offset loadedCount is the count already loaded, so with 10 loaded the next fetch starts at 10.
        this.activity.startAuraSearch(this.activity.searchText, loadedCount, this.searchQuery);
    }

    @Override
    protected final View getDataView(final Object item, final View view)
    {
        // Items are cast to AugmentationItem, the type ListFetchCallback adds to this adapter.
        return this.bindAugmentationView((AugmentationItem)item, view);
    }
}
