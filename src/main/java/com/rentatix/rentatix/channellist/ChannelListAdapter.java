/*
 * Binds the activity's channels list to list rows, filling in each row's name, description,
 * thumbnail, rating and an aura count with optional distance text. The adapter reads the
 * activity's list directly and holds no copy. Whenever the list changes, the list view therefore
 * has to be told. Rows for the activity's unsubscribable mode or for the user's own channels show
 * as checked with no checkbox. Every other row gets a checkbox that mirrors the stored
 * subscription state, plus a fresh ChannelCheckClickListener that handles taps.
 */
package com.rentatix.rentatix.channellist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.ui.CheckableLinearLayout;

public final class ChannelListAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;

    /**
     * Package-visible so ChannelCheckClickListener can reach the activity's list view, dialog and
     * subscription state.
     */
    final ChannelsListActivity activity;

    public ChannelListAdapter( final ChannelsListActivity activity )
    {
        this.activity = activity;
        inflater = LayoutInflater.from( activity );
    }

    @Override
    public final boolean isEnabled( final int position )
    {
        // Every row is clickable, whatever kind of row it is.
        return true;
    }

    @Override
    public final int getCount()
    {
        return activity.channels.size();
    }

    @Override
    public final Object getItem( final int position )
    {
        // Returns the adapter itself rather than a Channel, so callers must index
        // activity.channels to find the item.
        return this;
    }

    @Override
    public final long getItemId( final int position )
    {
        // The id is just the position, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public final View getView( final int position, final View convertView, final ViewGroup parent )
    {
        // A recycled row is reused as it is, so every field below must be reset on each bind to
        // avoid showing stale data.
        final View row = convertView != null ? convertView : inflater.inflate( R.layout.rentatix_listviewlayout, null );
        final TextView name = (TextView) row.findViewById( R.id.rentatix_list_text );
        final TextView description = (TextView) row.findViewById( R.id.rentatix_description_text );
        final CompoundButton checkBox = (CompoundButton) row.findViewById( R.id.rentatix_list_checkbox );
        final ImageView icon = (ImageView) row.findViewById( R.id.rentatix_icon );
        final RatingBar ratingBar = (RatingBar) row.findViewById( R.id.rentatix_small_ratingbar );
        final TextView auraCountAndDistanceTextView = (TextView) row.findViewById( R.id.rentatix_aura_count );
        final Channel element = activity.channels.get( position );
        final int auraCount = element.getAuraCount();
        // The word agrees with the count: 1 gives "1 Aura", while 0 or 3 give "0 Auras" or "3
        // Auras".
        final StringBuilder auraCountAndDistance =
        new StringBuilder( auraCount + ( auraCount == 1 ? " Aura" : " Auras" ) );
        final String distanceAsString = element.getDistanceText();
        // Any distance text other than the empty string is appended after a comma, giving for
        // example "3 Auras, " followed by the distance.
        if ( !"".equals( distanceAsString ) )
        {
            auraCountAndDistance.append( ", " );
            auraCountAndDistance.append( distanceAsString );
        }
        auraCountAndDistanceTextView.setText( auraCountAndDistance.toString() );
        icon.setImageDrawable( element.getThumbnail( parent.getContext() ) );
        // These rows get no click listener, so they cannot be toggled from the list.
        if ( activity.isUnsubscribable() || ChannelsListActivity.isOwnChannel( element ) )
        {
            checkBox.setVisibility( View.GONE );
            ( (CheckableLinearLayout) row ).setChecked( true );
        }
        else
        {
            checkBox.setVisibility( View.VISIBLE );
            // The checkbox and the row both follow the stored subscription state, which undoes any
            // check left over on a recycled row.
            checkBox.setChecked( element.isSubscribedInDb() );
            ( (CheckableLinearLayout) row ).setChecked( element.isSubscribedInDb() );
            // A new listener replaces the recycled row's old one, so taps act on this row's
            // current position.
            checkBox.setOnClickListener( new ChannelCheckClickListener( this, position ) );
        }
        name.setText( element.getName() );
        // A null or empty description hides the view, so the row takes up no space for it.
        if ( element.getDescription() != null && element.getDescription().length() > 0 )
        {
            description.setVisibility( View.VISIBLE );
            description.setText( element.getDescription() );
        }
        else
        {
            description.setVisibility( View.GONE );
        }
        ratingBar.setRating( element.getRating() );
        return row;
    }
}
