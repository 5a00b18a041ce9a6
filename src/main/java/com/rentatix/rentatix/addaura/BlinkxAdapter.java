/*
 * Paged list adapter for the AuraDetails results in SelectAugmentationActivity, 21 items per page.
 * onLoadNext builds a BlinkxFetchCallback for the activity's current search text, stores it as the
 * activity's pendingAction and runs it through DataManager. That action then appends its results
 * with addItems. Each row shows a thumbnail loaded from a URL, a title and a description.
 */
package com.rentatix.rentatix.addaura;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.ui.AugmentationListAdapter;
import com.rentatix.rentatix.ui.URLLoadingImageView;

final class BlinkxAdapter extends AugmentationListAdapter
{
    final SelectAugmentationActivity activity;

    public BlinkxAdapter(final SelectAugmentationActivity activity, final Context context, final int resource)
    {
        super(context, resource);
        this.activity = activity;
        this.setNotifyOnChange(true);
    }

    @Override
    protected final int getPageSize()
    {
        return 21;
    }

    @Override
    protected final void onLoadNext(final int loadedCount)
    {
        // Any earlier pendingAction is replaced. Unlike AugmentationAdapter, loadedCount is not
        // passed on; the action receives only the search text.
        this.activity.pendingAction = new BlinkxFetchCallback(this, this.activity.searchText);
        DataManager.get().execute(this.activity.pendingAction);
    }

    @Override
    protected final View getDataView(final Object item, final View view)
    {
        final AuraDetails auraDetails = (AuraDetails)item;
        View rowView = view;
        if (view == null)
        {
            // A recycled row is reused when given; otherwise a new row is inflated with no parent.
            rowView = ((LayoutInflater)this.getContext().getSystemService(
                    "layout_inflater")).inflate(R.layout.rentatix_blinkxresultrow, null);
        }
        if (auraDetails != null)
        {
            final URLLoadingImageView urlLoadingImageView = (URLLoadingImageView)rowView.findViewById(R.id.rentatix_videopreview);
            final TextView titleTextView = (TextView)rowView.findViewById(R.id.rentatix_videotitle);
            final TextView descriptionTextView = (TextView)rowView.findViewById(R.id.rentatix_videodescription);
            if (urlLoadingImageView != null)
            {
                // The thumbnail already stored on the AuraDetails is passed along with the URL.
                // ThumbnailCallback stores a freshly loaded bitmap back on that same AuraDetails,
                // so later binds of the item can supply it.
                urlLoadingImageView.loadImage(auraDetails.getThumbnailUrl(), new ThumbnailCallback(this, auraDetails), auraDetails.getThumbnail());
            }
            if (titleTextView != null)
            {
                titleTextView.setText(auraDetails.getName());
            }
            if (descriptionTextView != null)
            {
                descriptionTextView.setText(auraDetails.getDescription());
            }
        }
        return rowView;
    }
}
