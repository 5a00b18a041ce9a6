/*
 * Binds a channel's auras to list rows, with a null item standing for a footer spacer. At most one
 * position is expanded at a time. toggleExpanded records it in selectedPosition, and getView then
 * builds that row from the expanded layout with a larger icon. For a logged-in user who owns or
 * subscribes to the channel, the expanded row also gets a share button that calls back into
 * ChannelInfoActivity. Collapsed rows reuse recycled views through an AuraRowHolder kept in each
 * view's tag.
 */
package com.rentatix.rentatix.channellist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;

import java.util.List;

final class AurasListAdapter extends ArrayAdapter<Aura> {
    public AurasListAdapter(ChannelInfoActivity activity, Context context, List auras) {
        super(context, R.layout.rentatix_anywhereslistviewlayout, auras);
        this.activity = activity;
    }

    @Override
    public final boolean isEnabled(int position)
    {
		return true;
	}
    
    /**
     * A list holding only the null footer item counts as empty, so [null] returns true, just as a
     * list with no items does.
     */
    @Override
    public final boolean isEmpty()
    {
    	if (this.getCount() != 0)
    	{
    		if (this.getCount() == 1 && this.getItem(0) == null)
    			return true;
    		else
    			return false;
    	}
    	else
    		return true;
    }
    
    /**
     * Calling this again with the expanded position collapses it, setting selectedPosition back to
     * -1. Any other position replaces the previous one.
     */
    public final void toggleExpanded(int position)
    {
    	if (position == this.selectedPosition)
    	{
    		this.selectedPosition = -1;
    	}
    	else
    	{
    		this.selectedPosition = position;
    	}
    }
    
    public final int getExpandedPosition()
    {
    	return this.selectedPosition;
    }

    @Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
    	boolean isExpanded = false;
    	Aura aura = this.getItem(position);
    	
    	if (aura != null)
    	{
    	    // The expanded row is inflated fresh on every call instead of reusing convertView,
    	    // because its layout differs from the collapsed one.
    	    if (position == this.selectedPosition)
    		{
        		isExpanded = true;
	    	    final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
	    	    convertView = inflater.inflate(R.layout.rentatix_happeninglistlayoutexpanded, null);
	    		this.holder = new AuraRowHolder(this);
	    		this.holder.titleView = (TextView) convertView.findViewById(R.id.rentatix_list_text);
	    		this.holder.subtitleView = (TextView) convertView.findViewById(R.id.rentatix_distance_text);
	    		this.holder.iconView = (ImageView) convertView.findViewById(R.id.rentatix_icon);
	    		
	    		// The share button's layout is left hidden unless the user is logged in and either
	    		// owns the channel or is subscribed to it.
	    		if (DataManager.get().getSessionManager().isLoggedIn() && (activity.isOwnChannel() || activity.channel.isSubscribedInDb()))
	    		{
		    		this.holder.shareButton = (Button) convertView.findViewById(R.id.rentatix_share_aura_button);
		    		this.holder.shareButton.setOnClickListener(new ShareAuraClickListener(this));
		    		
		    		convertView.findViewById(R.id.rentatix_share_aura_button_linear_layout).setVisibility(View.VISIBLE);
	    		}
	    		
	    		convertView.setTag(this.holder);
    		}
    		else
    		{
    			// A recycled view is reused only when its id is rentatix_row_layout, so expanded
    			// rows and footer views handed back by the list get a fresh collapsed layout.
    			if (convertView == null || convertView.getId() != R.id.rentatix_row_layout)
    			{
	        	    final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
	        	    convertView = inflater.inflate(R.layout.rentatix_happeninglistlayout, null);
	        		this.holder = new AuraRowHolder(this);
	        		this.holder.titleView = (TextView) convertView.findViewById(R.id.rentatix_list_text);
	        		this.holder.subtitleView = (TextView) convertView.findViewById(R.id.rentatix_distance_text);
	        		this.holder.iconView = (ImageView) convertView.findViewById(R.id.rentatix_icon);
	        		
	        		convertView.setTag(this.holder);
    			}
    			else
    			{
    				this.holder = (AuraRowHolder)convertView.getTag();
    			}
    		}
    		
    		// With no icon, any image left on a recycled view is cleared.
    		if (aura.hasIcon())
    		{
    			Drawable iconDrawable;
    			if (isExpanded)
    			{
    				// Expanded rows get the icon scaled to 300 by 225, while collapsed rows use
    				// the aura's default drawable.
    				iconDrawable = aura.getScaledDrawable(parent.getContext(), 300, 225);
    			}
    			else
    			{
    				iconDrawable = aura.getDrawable(parent.getContext());
    			}
    			this.holder.iconView.setImageDrawable(iconDrawable);
    		}
    		else
    		{
    			this.holder.iconView.setImageDrawable(null);
    		}
    		// The listener returns false, so touches on the icon are not consumed.
    		this.holder.iconView.setOnTouchListener(new NoOpTouchListener(this));
    		this.holder.iconView.setVisibility(View.VISIBLE);
    		this.holder.titleView.setText(aura.getName());
    		
    		// Without a location the distance line is set to GONE, so it takes no space in the
    		// row.
    		if (aura.getLocation() != null)
    		{
	    		this.holder.subtitleView.setText(aura.getDistanceText());
	    		this.holder.subtitleView.setVisibility(View.VISIBLE);
    		}
    		else
    		{
    			this.holder.subtitleView.setVisibility(View.GONE);
    		}
    	}
    	else
    	{
    		// Adding a simple View for the footer
    		convertView = new View(parent.getContext());
    		// The footer is a blank view 30 pixels high that spans the row width.
    		int footerHeight = 30;
    		
    		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight));
    	}

    	return convertView;
	}
    
    /*
     * Using this select the View Type
     */
    
    public final int getItemViewType(int position) {
		// Returns 0 for an aura row and 1 for the footer
		Aura aura = this.getItem(position);
		
		if (aura != null)
		{
			return 0;
		}
		else
			return 1;
		
	}

    /*
     * We have 2 ViewTypes, an aura row and the footer
     *
     */
    
    public final int getViewTypeCount() {
		return 2;
	}

    final ChannelInfoActivity activity;
    /**
     * Overwritten on every getView call with the holder of the row just built or reused.
     */
    AuraRowHolder holder;
    
    /**
     * -1 means no row is expanded.
     */
    private int selectedPosition = -1;
}
