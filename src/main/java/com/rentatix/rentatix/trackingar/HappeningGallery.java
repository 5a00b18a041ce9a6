package com.rentatix.rentatix.trackingar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.SlidingDrawer;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.GeoUtils;
import com.rentatix.rentatix.interfaces.AuraListener;
import com.rentatix.rentatix.interfaces.LocationListener2;
import com.devsmart.android.ui.HorizontalListView;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/** Horizontal happening gallery that displays up to 50 nearby happenings. */
public class HappeningGallery extends HorizontalListView implements OnItemSelectedListener, AuraListener, LocationListener2 {

	/** New type of list to help navigate and maintain the local happening list. */
	class LocalHappeningList extends ArrayList<Aura>
	{

		private final int MAX_DISPLAYED_HAPPENINGS = 50;
		private final int MAX_HAPPENING_DISTANCE = 300; /* Meters radius from current location */
		
		private final Comparator<Aura> nearestHappeningComparator = new HappeningComparator(this);
		final HappeningGallery gallery;
		
		/** Kept in step with the list contents. */  
		private final Set<String> uuidSet = new HashSet<String>(MAX_DISPLAYED_HAPPENINGS);
		private final Map<String, Reference<Drawable>> thumbnailCache = new HashMap<String, Reference<Drawable>>(MAX_DISPLAYED_HAPPENINGS);
		
		public LocalHappeningList(HappeningGallery gallery) 
		{
			super();
			this.gallery = gallery;
		}

		/**
		 * Called when the location moves slightly, since distances change but membership is not
		 * re-queried.
		 */
		public final void sortByDistance() 
		{
			Collections.sort(this, nearestHappeningComparator);
			gallery.adapter.notifyDataSetChanged();
		}

		/** Adds the aura if it is nearby and closer than the 50th nearest happening. */
		public final boolean addAura(Aura aura) 
		{
			// Check the aura's location, number of happenings, and if this is a new aura
			if (aura.getLocation() != null && gallery.currentLocation != null
				&& !(GeoUtils.distanceMeters(aura.getLocation(), gallery.currentLocation) > MAX_HAPPENING_DISTANCE)
				&& !uuidSet.contains(aura.getAuraId())) 
			{
				
				// Don't add if we have too many
				if (size() >= MAX_DISPLAYED_HAPPENINGS)
				{
					// Must be a better happening
					if (nearestHappeningComparator.compare(aura, get(size()-1)) < 0)
					{
						// Evicts the farthest to keep at most 50, dropping its id and thumbnail
						// so it can be re-added later.
						Aura farthest = this.get(MAX_DISPLAYED_HAPPENINGS-1);
						this.remove(farthest);
						uuidSet.remove(farthest.getAuraId());
						thumbnailCache.remove(farthest.getAuraId());
					}
					else // Skip happening. It is too far to be a lesser value
					{
						return false;
					}
				}

				// Add aura
				uuidSet.add(aura.getAuraId());
				
				// Insert into the list, bumping others down
				ListIterator<Aura> it = listIterator();
				// Finds the first entry not closer than the new aura; stepping back inserts before
				// it, or appends at the end.
				while(it.hasNext())
		        {
		        	// Is the happening closer?
		        	if(nearestHappeningComparator.compare(aura, it.next()) <= 0)
		        	{
		        		it.previous();
		        		break;
		        	}
		        }
				it.add(aura);
				// Update display
				gallery.adapter.notifyDataSetChanged();
				return true;
			}
			else
			{
				// Ignore aura.
				return false;
			}
		}

		public final boolean removeByUuid(String uuid) 
		{
        	// Locally, our lists are small. Linear searches are okay.
        	for (Aura aura: this)
        	{
        		// Found it! Remove it
        		if (aura.getAuraId().equals(uuid))
        		{
        			if (super.remove(aura))
        			{
        				uuidSet.remove(uuid);
        				thumbnailCache.remove(uuid);
		            
        				// Update display
        				gallery.adapter.notifyDataSetChanged();
        				
        				// Close drawer and hide
        				if (isEmpty())
        				{
        					SlidingDrawer drawer = (SlidingDrawer) gallery.getParent();
        					drawer.animateClose();
        					drawer.setVisibility(View.GONE);
        				}
        				return true;
        			}
        			else
        			{
        				return false;
        			}
        		}        		
        	}
			return false;			
		}
		
		@Override
		public void clear() 
		{
			super.clear();
			uuidSet.clear();
			thumbnailCache.clear();
	        gallery.adapter.notifyDataSetChanged();
		}

		public final Drawable getThumbnail(int position) {
			Aura aura = get(position);
			
			// Re-generate the thumbnail if it was never made or has been collected.
			Reference<Drawable> ref = thumbnailCache.get(aura.getAuraId());
			if (ref == null || ref.get() == null)
			{
				Drawable d = aura.getScaledDrawable(gallery.getContext(), 100, 100);
				thumbnailCache.put(aura.getAuraId(), new SoftReference<Drawable>(d));
				return d;
			}
			else
			{
				 return ref.get();
			}
		}

		/**
		 * Routes add through the distance, duplicate and capacity rules, so add may return false.
		 */
		public boolean add(Aura aura) 
		{
			return addAura(aura);
		}
		
		
	}
	
	private DataManager dataManager;
	HappeningAdapter adapter;
	
	LatLong currentLocation; // Most recent location
	LatLong lastQueryLocation; // Location of the last nearby query
	
	/** A flag used to turn-off anyone from opening the drawer.*/
	private boolean drawerSuppressed;	
	
	/** List data structure, and adapter holder. This is the array that the gallery will load elements from. */
	final LocalHappeningList happenings = new LocalHappeningList(this);
	
	public HappeningGallery(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		adapter = new HappeningAdapter(this);
		a(adapter);
		
		// Start from the last known location
		currentLocation = DataManager.get().getTrackingManager().getLatLong();		        
	
		// Respond to clicks
		setOnItemSelectedListener(this);		
        drawerSuppressed = false;
		
        dataManager = DataManager.get();
	}

	
    public void onAttachedToWindow() {
        // Fires a query right away, and listeners are registered only while attached, so events
        // are not delivered while detached.
        refreshNearby();
        dataManager.getRepository().addAuraListener(this);
        dataManager.getTrackingManager().addListener(this);
    }

    public void onDetachedFromWindow() {
        dataManager.getRepository().removeAuraListener(this);
        dataManager.getTrackingManager().removeListener(this);
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
    {
    	// The context must be a TrackingActivity.
    	TrackingActivity context = (TrackingActivity) getContext();

    	// We can use the position directly here..
    	Aura aura = happenings.get(position);
    	context.showAuraPreview(aura);
	}

	public void onNothingSelected(AdapterView<?> parent) {
		// Nothing
		
	}
	
	private void refreshNearby()
	{
		// No query is made without a location; lastQueryLocation stays unset so the next fix
		// triggers one.
		if (currentLocation != null)
		{
			HappeningListCallback loadCallback = new HappeningListCallback(this, currentLocation);
			dataManager.execute(loadCallback); 
			lastQueryLocation = currentLocation;
		}				
	}

    public final boolean hasNoHappenings() {
		return adapter.getCount() == 0;
	}
	
	public final void setDrawerSuppressed(boolean drawerSuppressed) 
	{
		this.drawerSuppressed = drawerSuppressed;
	}


	/** We have a new location. We will take this opportunity to re-sort our local displays. */
	public final void onLocationChanged(LatLong loc) {

		this.currentLocation = loc;
		
		// A move of over 20 m from the last query fetches fresh content; smaller moves only
		// re-sort.
		if (lastQueryLocation == null ||  GeoUtils.distanceMeters(loc, lastQueryLocation) > 20.0)
		{
			// Ask the proxy for fresh content
			refreshNearby();	
		}
		else
		{
			// Just resort
			happenings.sortByDistance();
		}
		
	}

	/** A new aura has become available. Insert it and bump if necessary. */
	public final void onAuraAdded(Aura aura) {
		addAndOpen(aura);
		
	}

	public final void addAndOpen(Aura aura) {
		if (happenings.addAura(aura))
		{
			SlidingDrawer drawer = (SlidingDrawer) getParent();
			// Opens only when not suppressed and the drawer is neither open nor animating.
			if (!drawerSuppressed && !drawer.isOpened() && !drawer.isMoving())
			{
				drawer.setVisibility(VISIBLE);
				drawer.animateOpen();
			}
		}
	}

	/** An aura has been removed. Find and remove it. */
	public final void onAuraRemoved(Aura aura) {
		happenings.removeByUuid(aura.getAuraId());
	}
}
