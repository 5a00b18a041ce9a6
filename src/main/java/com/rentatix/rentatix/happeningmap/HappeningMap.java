/*
 * Map activity that shows auras as arrow markers, either around the user's location or, when
 * started with the isFromChannelInfo extra, only the auras passed in the intent. onCreate sets up
 * the map and the aura overlay. In channel-info mode it zooms straight to the given auras;
 * otherwise it asks the DataManager for nearby auras, and the list arrives in onFinished. Resume
 * and pause turn location tracking and overlay registration on and off. showMoreAura fills the
 * MoreAuraView panel for a marker picked by overlay index. Dialogs are created by numeric id and
 * wired with per-show arguments in onPrepareDialog. In channel-info mode, subscription and
 * deletion flags are gathered and returned as the activity result when the user backs out.
 */
package com.rentatix.rentatix.happeningmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.CustomAlertDialog;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.GetNearbyAurasAction;
import com.rentatix.rentatix.actions.RemoveAuraAction;
import com.rentatix.rentatix.actions.ChannelGetAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.channellist.ChannelsTabBar;
import com.rentatix.rentatix.ui.FullscreenHelper;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MyLocationOverlay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HappeningMap extends MapActivity implements ActionCallback {

    private static final TagLogger LOG = new TagLogger("map");

    HappeningMapView mapView;
    HappeningOverlay auraOverlay = null;
    MyLocationOverlay locationOverlay = null;
    MapController controller;

    /**
     * Created on the first showSignInDialog call and reused afterwards with the same actions.
     */
    CustomAlertDialog signInDialog = null;

    /**
     * Set once in onCreate from the intent. It selects channel-info mode, which shows only the
     * passed auras, turns off drag reloading in the map view and changes how back and login
     * results end the activity.
     */
    private boolean fromChannelInfo = false;
    /**
     * These three values are returned to the caller as result extras by onBackPressed in
     * channel-info mode. refreshAfterSubscribe sets haveSubscribed.
     */
    boolean haveSubscribed = false;
    boolean haveDeletedAuras = false;
    ArrayList<String> deletedAuras = new ArrayList<String>();
    
	/**
	 * Marker images handed to HappeningOverlay; their bounds are set once in onCreate.
	 */
	private Drawable greyArrow;
	private Drawable greenArrow;
	private Drawable brownArrow;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        final Intent intent = getIntent();
        fromChannelInfo = intent.getBooleanExtra("isFromChannelInfo", false);
        if (fromChannelInfo) {
            FullscreenHelper.setFullscreen(this);
        }

        setContentView(R.layout.rentatix_map);

        mapView = (HappeningMapView) findViewById(R.id.rentatix_mapviewt);
        controller = mapView.getController();
        controller.setZoom(16); // Fixed Zoom Level
        mapView.setBuiltInZoomControls(true);
        
        mapView.setClickable(true);
        mapView.setSatellite(false);
        mapView.setEnabled(true);

        Resources res = getResources();

        greyArrow = res.getDrawable(R.drawable.rentatix_arrowmark_grey);
        // A drawable paints within its bounds, which start empty, so each marker gets its
        // intrinsic size anchored at 0,0.
        greyArrow.setBounds(0, 0, 
        		greyArrow.getIntrinsicWidth(), 
        		greyArrow.getIntrinsicHeight());
        
        greenArrow = res.getDrawable(R.drawable.rentatix_arrowmark_green);
        greenArrow.setBounds(0, 0,
        		greenArrow.getIntrinsicWidth(),
        		greenArrow.getIntrinsicHeight());
        
        brownArrow = res.getDrawable(R.drawable.rentatix_arrowmark_brown);
        brownArrow.setBounds(0, 0,
        		brownArrow.getIntrinsicWidth(),
        		brownArrow.getIntrinsicHeight());
        

        auraOverlay = new HappeningOverlay(greyArrow, greenArrow, brownArrow, this, mapView);

        haveDeletedAuras = false;
        deletedAuras = new ArrayList<String>();
        haveSubscribed = false;
        
        // Non-null only in channel-info mode, and it is run only in that mode below, so a null is
        // never run.
        final Runnable zoomRunnable;
        mapView.setInChannelInfoMode(fromChannelInfo);
        if (fromChannelInfo) {
            // A missing extra gives null. addAuras is then skipped, but ZoomToAurasRunnable still
            // receives the null.
            ArrayList<Aura> auras = intent.getParcelableArrayListExtra("auras");
            if (auras != null) {
            	auraOverlay.addAuras(auras);
            }
            zoomRunnable = new ZoomToAurasRunnable(this, auras);
        } else {
            zoomRunnable = null;
            // load the nearby auras
            DataManager dm = DataManager.get();
            // This activity is the callback, so the nearby-aura list comes back through
            // onFinished.
            DataManagerAction action = new GetNearbyAurasAction(null, 0.0, this);
            dm.execute(action);
        }
        
        locationOverlay = new MyLocationOverlay(this, mapView);
        if (fromChannelInfo) {
            zoomRunnable.run();
        } else {
            // Outside channel-info mode, CurrentLocationRunnable runs once the first location fix
            // arrives. Fixes only come after enableMyLocation, which onResume calls.
            locationOverlay.runOnFirstFix(firstFixRunnable);
        }
        // Overlays draw in list order, so the aura markers are painted over the location marker.
        mapView.getOverlays().add(locationOverlay);
        mapView.getOverlays().add(auraOverlay);
    }
    
    
    @Override
    public void onNewIntent(final Intent intent) {
        // Stores the new intent so later getIntent calls see it instead of the launch intent.
        setIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            
            //do the search
            try {
                Geocoder fwdGeocoder = new Geocoder(this, Locale.getDefault());
                // The lookup blocks the calling thread and returns at most 10 matches. It throws
                // IOException when the geocoder cannot be reached.
                List<Address> searchAddresses = fwdGeocoder.getFromLocationName(query, 10);

                // With no matches, no dialog is shown and the map stays as it was.
                if(searchAddresses != null && searchAddresses.size()>0) {
                    // show a chooser dialog with one entry per address
                    List<String> addressText = new ArrayList<String>();
                    for (Address address : searchAddresses) {
                        StringBuilder sb = new StringBuilder();
                        // getMaxAddressLineIndex is the last valid index; lines are joined with
                        // commas.
                        for (int i=0; i <= address.getMaxAddressLineIndex(); i++) {
                            if (i > 0) {
                                sb.append(", ");
                            }
                            sb.append(address.getAddressLine(i));
                        }
                        addressText.add(sb.toString());
                    }
                    String[] addressArray = addressText.toArray(new String[addressText.size()]);
                    
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    
                    // Items are listed in the same order as searchAddresses, so the listener gets
                    // the full list to map the chosen position back to its Address.
                    dialogBuilder.setItems(addressArray, new AddressSelectListener(this, searchAddresses));
                    
                    AlertDialog dialog = dialogBuilder.create();
                    dialog.show();
                }
            } catch (IOException e) {
                // geocoding failed, nothing to show
            }
        }
    }
    
    
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refits the detail panel's image for the new orientation, using the margins relayout
        // fixes.
        MoreAuraView mav = (MoreAuraView) findViewById(R.id.rentatix_more_happening_view);
        mav.relayout(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
    
    @Override
    public void onBackPressed() {
        MoreAuraView mav = (MoreAuraView) findViewById(R.id.rentatix_more_happening_view);
        // Back first closes an open detail panel; only a second press leaves the map.
        if (mav.getVisibility() == View.VISIBLE) {
            mav.setVisibility(View.GONE);
        } else {
            Activity parent = getParent();
            if (parent != null) {
                // auto-dismiss if this activity is part of a tab-bar
                parent.onBackPressed();
            } else if (fromChannelInfo) {
                // Channel-info mode reports subscriptions and deletions back to the activity that
                // opened the map.
                Intent intent = new Intent();
                intent.putExtra("haveSubscribed", haveSubscribed);
                intent.putExtra("haveDeletedAuras", haveDeletedAuras);
                intent.putStringArrayListExtra("deletedAuras", deletedAuras);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }
    
    /**
     * Required by MapActivity; this map never draws a route.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    
    public final boolean isFromChannelInfo() {
        return fromChannelInfo;
    }

    /**
     * Field initialisers run when the instance is constructed, before onCreate, so this runnable
     * exists when onCreate passes it to runOnFirstFix.
     */
    private final Runnable firstFixRunnable = new CurrentLocationRunnable(this);

    @Override
    protected void onResume() {
        super.onResume();
        // Location updates run only while the activity is in front; onPause turns them off again.
        locationOverlay.enableMyLocation();
        // Paired with unregister in onPause.
        auraOverlay.register();
        mapView.invalidate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationOverlay.disableMyLocation();
        // The info bubble and detail panel are closed on pause, so neither is still open when the
        // user comes back.
        auraOverlay.hideInfoBubble();
        auraOverlay.unregister();
        MoreAuraView mav = (MoreAuraView) findViewById(R.id.rentatix_more_happening_view);
        mav.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is looked up again so the overlays are removed from the current view before
        // the references are cleared.
        mapView = (HappeningMapView) findViewById(R.id.rentatix_mapviewt);
        mapView.getOverlays().remove(auraOverlay);
        mapView.getOverlays().remove(locationOverlay);
        
        auraOverlay = null;
        locationOverlay = null;
        
        System.gc();
    }

	@Override
	public void onFinished(DataManagerAction action, Object result) {
	    // Receives the nearby-aura list requested in onCreate; the cast to List of Aura is
	    // unchecked.
	    List<Aura> auras = (List<Aura>) result;
	    auraOverlay.addAuras(auras);
	    mapView.invalidate();
	}
	
	// no error handling
	@Override
	public void onFailed(DataManagerAction action, ActionErrorInfo errorInfo) {
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 7 with RESULT_OK is handled. In channel-info mode the activity ends
        // with result code 50; otherwise it opens ChannelsTabBar and finishes. Any other result is
        // ignored.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            if (fromChannelInfo) {
                setResult(50);
                finish();
            } else {
                startActivityForResult(new Intent(this, ChannelsTabBar.class), 60);
                finish();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Ids used here are 4 for rating, 3 for sharing, 5 for delete confirmation and 8 for
        // location services being off. Any other id becomes an ErrorDialog built with that id.
        switch (id) {
        case 4:
            dialog = new Dialog(this, R.style.rentatix_rounded_dark_gray_dialog);
            dialog.setTitle(R.string.rentatix_rateAuraTitle);
            dialog.setContentView(R.layout.rentatix_rate_aura_dialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            break;
        case 3:
            dialog = new Dialog(this, R.style.rentatix_rounded_dark_gray_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rentatix_shareauradialog);
            dialog.setCanceledOnTouchOutside(true);
            break;
        case 5:
            dialog = new CustomAlertDialog(this);
            break;
        case 8:
            Runnable okRunnable = new OpenLocationSettingsRunnable(this);
            // The OK button runs OpenLocationSettingsRunnable; no cancel action is given.
            dialog = new CustomAlertDialog(this, R.string.rentatix_location_services_off_error, okRunnable, null);
            ((CustomAlertDialog)dialog).setMessageResId(R.string.rentatix_settings);
            break;
        default:
            dialog = new ErrorDialog(this, id);
        }
        return dialog;
    }

    /**
     * Managed dialogs are created once per id but prepared before every show, so per-aura data
     * from args is bound here. For ids 4 and 3, args must be non-null and hold channelUuid; for id
     * 5 it must hold overlayIndex.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        switch (id) {
        case 4:
            RatingBar rbar = (RatingBar)dialog.findViewById(R.id.rentatix_ratingBar);
            // The rating resets to 2.5 on every show, so a previous choice is not carried over.
            rbar.setRating(2.5f); // default for initial rating
            String channelUuid = args.getString("channelUuid");
            Button rateButton = (Button)dialog.findViewById(R.id.rentatix_rateButton);
            rateButton.setOnClickListener(new RatingSubmitListener(this, dialog, channelUuid, rbar));
            Button dcancelButton = (Button)dialog.findViewById(R.id.rentatix_cancelButton);
            dcancelButton.setOnClickListener(new DialogCancelListener(this, dialog));
            break;

        case 3:
            String cuuid = args.getString("channelUuid");
            Button shareEmail = (Button)dialog.findViewById(R.id.rentatix_shareEmailButton);
            shareEmail.setOnClickListener(new DialogLaunchUriListener(this, dialog, cuuid));
            Button shareSMS = (Button)dialog.findViewById(R.id.rentatix_shareSmsButton);
            // On devices without telephony the SMS button is hidden instead of wired.
            if (DataManager.get().hasTelephony()) {            	
            	shareSMS.setOnClickListener(new DialogLaunchIntentListener(this, dialog, cuuid));
            } else {
            	shareSMS.setVisibility(View.GONE);
            }
            
            Button shareTwitter = (Button)dialog.findViewById(R.id.rentatix_shareTwitterButton);
            shareTwitter.setOnClickListener(new DialogLaunchEncodedListener(this, dialog, cuuid));
            Button sharefacebook = (Button)dialog.findViewById(R.id.rentatix_sharefacebookButton);
            sharefacebook.setOnClickListener(new DialogLaunchSimpleListener(this, dialog, cuuid));
            break;

        case 5:
            // The index refers to the overlay's current item list. The aura's name fills the
            // confirmation text, and the same index goes to the OK action.
            int overlayIndex = args.getInt("overlayIndex");
            AuraMapItem item = (AuraMapItem) auraOverlay.getItem(overlayIndex);
            Aura aura = item.getAura();
            ((CustomAlertDialog) dialog).setMessage(String.format(getString(R.string.rentatix_delete_confirmation_message), aura.getName()));
            Runnable okAction = new ShowDialogRunnable(this, overlayIndex);

            ((CustomAlertDialog) dialog).setOkAction(okAction);
            break;
        }
    }


    /**
     * Shows a blocking progress dialog and then runs RemoveAuraAction. AuraDeleteCallback receives
     * the dialog, the index and the aura so it can act on the outcome.
     */
    public final void deleteAura(int overlayIndex) {
        AuraMapItem item = (AuraMapItem) auraOverlay.getItem(overlayIndex);
        final Aura aura = item.getAura();

        ProgressDialog pd = createProgressDialog(String.format(getResources().getString(R.string.rentatix_delete_message), aura.getName()));
        pd.show();

        ActionCallback callback = new AuraDeleteCallback(this, overlayIndex, aura, pd);
        DataManager da = DataManager.get();
        da.execute(new RemoveAuraAction(aura, callback));
    }


    /**
     * The dialog cannot be cancelled by the user, so whoever receives it must dismiss it.
     */
    ProgressDialog createProgressDialog(String message) {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.setMessage(message);
        return pd;
    }

    public final void showMoreAura(int overlayIndex) {
        AuraMapItem item = (AuraMapItem) auraOverlay.getItem(overlayIndex);
        Aura aura = item.getAura();

        MoreAuraView mav = (MoreAuraView) findViewById(R.id.rentatix_more_happening_view);

        Bitmap bm = aura.getBitmap();
        // The loaded bitmap's shape wins: a 600x300 bitmap gives 2.0. Without a bitmap, the aura's
        // stored aspect ratio is used.
        double aspectRatio = bm != null ? (double)bm.getWidth() / bm.getHeight() : aura.getAspectRatio();
        // keep a 50px margin at the left and bottom
        mav.layoutImage(aspectRatio, 50, 50, getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE, false);
        
        mav.setVisibility(View.VISIBLE);        
        
        final OnClickListener dirListener = new OpenDirectionsListener(this, aura);
        final OnClickListener ftListener = new ChannelInfoClickListener(this, aura);
        final OnClickListener ratingListener = new ChannelDetailClickListener(this, aura);
        // This listener is never null, so in bindAura the subscribe-button path depends only on
        // whether the aura is owned or subscribed.
        final OnClickListener actionListener = new MoreAuraActionListener(this, mav, aura);
        // Passed in the slot that bindAura attaches to the trash button, which it shows only for
        // owned auras.
        final OnClickListener subcriptionListener = new OverlayIndexClickListener(this, mav, overlayIndex);
        mav.bindAura(aura, bm, ftListener, dirListener, subcriptionListener, ratingListener, actionListener);
    }

    // step the zoom until the map is at the requested level
    void zoomToLevel(int level) {
        // Each zoomIn or zoomOut call moves one zoom level, and the loops repeat until
        // getZoomLevel reports the target.
        while (mapView.getZoomLevel() < level) {
            controller.zoomIn();
        }
        while (mapView.getZoomLevel() > level) {
            controller.zoomOut();
        }
        mapView.invalidate();
    }

    void reloadAuras() {
        // The channel info mode shows only the auras it was given.
        if (!fromChannelInfo) {
            auraOverlay.loadNearbyAuras();
        }
    }

    void refreshAfterSubscribe(String channelUuid) {
        // Recorded so onBackPressed can report the subscription in channel-info mode.
        haveSubscribed = true;
        // The markers of the channel's auras turn to the subscribed arrow.
        for (int i = 0; i < auraOverlay.size(); i++) {
            Aura aura = ((AuraMapItem) auraOverlay.getItem(i)).getAura();
            // channelUuid must be non-null. Auras whose channel id is null simply do not match.
            if (channelUuid.equals(aura.getChannelId())) {
                aura.setSubscription(true);
            }
        }
    }

    void showSignInDialog() {
        if (signInDialog == null) {
            Runnable signInAction = new StartLoginRunnable(this);
            Runnable cancelAction = new ReloadAurasRunnable(this);
            signInDialog = new CustomAlertDialog(this, R.string.rentatix_SignInRequiredForChannelSubscription, signInAction, cancelAction);
        }
        signInDialog.show();
    }

    void subscribeToChannel(String channelUuid) {
        // The progress dialog is handed to ChannelSubscribeCallback along with the activity.
        ProgressDialog pd = createProgressDialog(getString(R.string.rentatix_subscribeWaitMessage));
        pd.show();

        ActionCallback callback = new ChannelSubscribeCallback(this, pd);
        ChannelGetAction action = new ChannelGetAction(channelUuid);
        // The callback is set on the action after construction, not passed to the constructor.
        action.setCallback(callback);
        DataManager.get().execute(action);
    }
}
