/*
 * Map overlay that keeps one marker per located aura, with duplicates kept out by world id, and
 * shows a reusable info balloon when a marker is tapped. Markers come in bulk from a
 * nearby-happenings query built from the visible region, or one at a time through addAura. They
 * are removed by index, or by aura id through onAuraRemoved. auraItems and auraIds change
 * together, and populate() runs after changes so the base overlay rebuilds its items through
 * size() and createItem(). register() and unregister() attach it to and detach it from the
 * repository's aura notices.
 */
package com.rentatix.rentatix.happeningmap;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.actions.GetChannelAction;
import com.rentatix.rentatix.actions.GetHappeningsNearbyAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.interfaces.AuraListener;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MapView.LayoutParams;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ItemizedOverlay of auras that pops up an info view when a marker on the
 * map is tapped.
 */

public final class HappeningOverlay extends ItemizedOverlay<AuraMapItem> implements AuraListener {

    /**
     * Tag logger; here it traces the region that each nearby query covers.
     */
    static final TagLogger log = new TagLogger("happMap");

    /**
     * Overlay items in display order. An item's position here is the index that onTap, createItem
     * and removeAuraAt use.
     */
    private final ArrayList<AuraMapItem> auraItems;
    /**
     * World ids of the items, checked to reject duplicates. Ids are looked up and removed by
     * value, not by position.
     */
    private final ArrayList<String> auraIds;

    /**
     * Both markers are handed to every AuraMapItem. That class uses selectedMarker for owned auras
     * when an account is signed in, and defaultMarker for subscribed ones.
     */
    private final Drawable selectedMarker;
    private final Drawable defaultMarker;

    final MapView mapView;

    private final MapController mapController;

    /**
     * Created on the first tap and reused after that. It is null until then, which hideInfoBubble
     * checks for.
     */
    private HappeningBalloonView infoBubble;

    /**
     * Owning map screen, reached through this field by helpers such as OverlayInfoClickListener.
     * It is assigned after the first populate.
     */
    final HappeningMap map;

    public HappeningOverlay(Drawable marker, Drawable selectedMarker, Drawable defaultMarker,
            HappeningMap theMap, MapView mapView) {
        // boundCenterBottom anchors each marker's bottom center on its point.
        super(boundCenterBottom(marker));

        auraItems = new ArrayList<AuraMapItem>();
        auraIds = new ArrayList<String>();

        this.mapView = mapView;
        mapController = mapView.getController();
        this.selectedMarker = boundCenterBottom(selectedMarker);
        this.defaultMarker = boundCenterBottom(defaultMarker);
        // Called on the empty list so the base overlay has its items set up before the first draw.
        populate();

        map = theMap;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event, MapView mapView) {
        // Any touch on the map hides the balloon. Returning false leaves the event unconsumed, so
        // the map and other overlays still handle it.
        hideInfoBubble();
        return false;
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent event, MapView mapView) {
        // Returning true marks every trackball event as handled by this overlay.
        return true;
    }

    @Override
    public final int size() {
        return auraItems.size();
    }

    @Override
    protected final boolean onTap(final int index) {
        // index comes from the base overlay and matches auraItems, because createItem reads the
        // same list.
        AuraMapItem item;
        item = auraItems.get(index);
        int flags;
        flags = LayoutParams.BOTTOM_CENTER;
        GeoPoint point;
        point = item.getPoint();
        boolean reusing;
        // The balloon view is built only once. The flag decides below whether to add it to the map
        // or just move it.
        if (this.infoBubble == null) {
            this.infoBubble = new HappeningBalloonView(mapView.getContext());
            reusing = false;
        } else {
            reusing = true;
        }

        /*
         * Hide any currently showing info bubbles on other overlays
         */
        MapView currentMapView;
        currentMapView = this.mapView;
        List<?> overlays;
        overlays = currentMapView.getOverlays();
        // The loop is skipped when the map has at most one overlay. Otherwise every other
        // HappeningOverlay on this map hides its balloon, leaving only this one visible.
        if (overlays.size() > 1) {
            Iterator<?> overlayIter;
            overlayIter = overlays.iterator();
            while (overlayIter.hasNext()) {
                Overlay mapOverlay;
                mapOverlay = (Overlay) overlayIter.next();
                if (mapOverlay instanceof HappeningOverlay && mapOverlay != this) {
                    ((HappeningOverlay) mapOverlay).hideInfoBubble();
                }
            }
        }

        // bindItem fills the balloon from the tapped item. The More button is then given a new
        // listener bound to this index, so the listener from an earlier tap no longer fires.
        this.infoBubble.bindItem(item);

        // For an aura whose channel name is empty, a channel fetch starts and its callback gets
        // the snippet view. Nothing is fetched if the balloon has no snippet view.
        if ("".equals(item.getAura().getChannelName())) {
            TextView snippetView = this.infoBubble.getSnippetView();
            Aura aura = item.getAura();
            if (snippetView != null)
            {
                ChannelNameCallback channelNameCallback = new ChannelNameCallback(this,
                        snippetView);
                GetChannelAction channelAction = new GetChannelAction(aura.getChannelId(),
                        channelNameCallback);
                DataManager.get().execute(channelAction);
            }
        }

        // MODE_MAP ties the balloon to the geographic point, anchored bottom center on the marker,
        // so it moves with the map when the map pans.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, point, flags);

        lp.mode = MapView.LayoutParams.MODE_MAP;
        // Register the button click listener
        this.infoBubble.getMoreButton().setOnClickListener(new OverlayInfoClickListener(this, index));

        
        // Set the visibility before putting it in the view
        this.infoBubble.setVisibility(View.VISIBLE);
        if (reusing) {
            // If it's being reused, setting layout params should trigger
            // a relayout
            this.infoBubble.setLayoutParams(lp);
        } else {
            // Otherwise, add it into the Google Maps view as a new balloon
            mapView.addView(this.infoBubble, lp);
        }
        // Center the map on the tapped marker
        mapController.animateTo(point);

        return true;
    }

    /**
     * Hides the balloon rather than removing it, and clears the More listener so a hidden balloon
     * holds no index. onTap makes it visible again.
     */
    public final void hideInfoBubble() {
        if (infoBubble != null) {
            // Unregister any click listeners
            infoBubble.getMoreButton().setOnClickListener(null);
            // Make it invisible
            infoBubble.setVisibility(View.GONE);
        }
    }

    /**
     * Queries for happenings in the visible region. It sends the center plus spans converted from
     * microdegrees to degrees, e.g. a latitude span of 2500000 becomes 2.5. Results arrive later
     * at AuraListCallback.
     */
    public final void loadNearbyAuras() {

        log.d("showNearbyHappenings: lat: " + mapView.getMapCenter().getLatitudeE6() + " long: "
                + mapView.getMapCenter().getLongitudeE6() + ", latSpan: "
                + mapView.getLatitudeSpan() + " longSpan: " + mapView.getLongitudeSpan());
        AuraListCallback auraCallback;
        auraCallback = new AuraListCallback(this);
        LatLong centerGeo;
        centerGeo = new LatLong(mapView.getMapCenter());
        GetHappeningsNearbyAction getNearby;
        getNearby = new GetHappeningsNearbyAction(centerGeo,
                mapView.getLatitudeSpan() / 1E06,
                mapView.getLongitudeSpan() / 1E06, auraCallback);
        DataManager.get().execute(getNearby);
    }

    /**
     * Skips auras with no location or with a world id already shown. populate runs only when an
     * item was added, but the focus index is reset either way.
     */
    public final void addAura(Aura aura) {
        if (aura.getLocation() != null && !auraIds.contains(aura.getWorldId())) {
            auraItems.add(new AuraMapItem(aura, selectedMarker, defaultMarker));
            auraIds.add(aura.getWorldId());
            populate();
        }

        setLastFocusedIndex(-1);
    }

    /**
     * Bulk form of addAura with the same filters. populate runs once after the loop, even when
     * nothing was added, and the focus index is left as it was.
     */
    public final void addAuras(List<Aura> auras) {
        Iterator<?> iter = auras.iterator();

        while (iter.hasNext()) {
            Aura aura = (Aura) iter.next();

            if (aura.getLocation() != null && !auraIds.contains(aura.getWorldId())) {
                auraItems.add(new AuraMapItem(aura, selectedMarker, defaultMarker));
                auraIds.add(aura.getWorldId());
            }
        }
        populate();
    }

    /**
     * Removes by list position; i must be in range or get throws IndexOutOfBoundsException. The id
     * is removed by value, and focus is reset so the base overlay does not point at a shifted
     * index.
     */
    public final void removeAuraAt(int i) {

        AuraMapItem theAura = auraItems.get(i);

        if (theAura != null) {
            auraIds.remove(theAura.getAura().getWorldId());
            auraItems.remove(i);
            populate();
            setLastFocusedIndex(-1);
        }
    }

    /**
     * The base overlay calls this during populate for each index below size().
     */
    @Override
    protected final OverlayItem createItem(int i) {
        return auraItems.get(i);
    }

    @Override
    public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);
        // Keep the zoom level at 2 or above
        if (mapView.getZoomLevel() < 2) {
            mapView.getController().setZoom(2);
        }
    }

    /**
     * Handles the repository's notice of a new aura. No marker is added here; it only starts a
     * channel fetch, whose SubscribeAuraCallback receives the aura.
     */
    @Override
    public final void onAuraAdded(Aura aura) {
        // Fetch the aura's channel unless the map was opened from channel info
        if (!map.isFromChannelInfo()) {
            SubscribeAuraCallback newAuraListener;
            GetChannelAction getChannel;
            newAuraListener = new SubscribeAuraCallback(this, aura);
            getChannel = new GetChannelAction(aura.getChannelId(), newAuraListener);
            DataManager.get().execute(getChannel);
        }
    }

    /**
     * Removes the first item whose aura id matches. A null aura, a null id or no match changes
     * nothing. AuraDeleteCallback also calls this directly.
     */
    @Override
    public final void onAuraRemoved(Aura aura) {
        if (aura != null && aura.getAuraId() != null) {
            String auraId = aura.getAuraId();
            for (int i = 0; i < auraItems.size(); i++) {
                if (auraId.equals(auraItems.get(i).getAura().getAuraId())) {
                    removeAuraAt(i);
                    break;
                }
            }
        }
    }

    /**
     * Subscribes this overlay to the repository's aura notices, which are delivered to onAuraAdded
     * and onAuraRemoved.
     */
    public final void register() {
        DataManager.get().getRepository().addAuraListener(this);
    }

    public final void unregister() {
        DataManager.get().getRepository().removeAuraListener(this);
    }
}
