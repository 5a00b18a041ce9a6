package com.rentatix.rentatix.trackingar;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.SlidingDrawer;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.RentatixButtonType;
import com.rentatix.rentatix.CustomAlertDialog;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.AddLinkAction;
import com.rentatix.rentatix.actions.LoadAugmentationAction;
import com.rentatix.rentatix.actions.UsageEventsUploadAction;
import com.rentatix.rentatix.addaura.AddAuraState;
import com.rentatix.rentatix.anywhereslist.ShareAction;
import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.data.SessionManager;
import com.rentatix.rentatix.score.ScoreListener;
import com.rentatix.rentatix.happeningmap.MoreAuraView;
import com.rentatix.rentatix.interfaces.ConnectionListener;
import com.rentatix.rentatix.share.ShareIntents;
import com.rentatix.rentatix.ui.AspectFrameLayout;
import com.rentatix.rentatix.ui.ConnectivityView;
import com.rentatix.rentatix.ui.TakePictureForAnywhereView2;
import com.rentatix.rentatix.ui.ViewStackController;

import java.io.UnsupportedEncodingException;

/**
 * Main tracking screen. It wires the toolbar buttons, dialogs and drawer, and updates them as
 * auras are found, shared, rated or deleted.
 */
public class TrackingActivity extends MainActivity implements ConnectionListener
{
    // Static Members
    
    // Log infrastructure.
    static final TagLogger log2 = new TagLogger("main");
    
    // Members
    
    // Controls of the form
    private Button emailBuildButton = null;
    private ImageButton channelsButton;
    private ImageButton addHappeningButton;
    private ImageButton helpButton;
    ImageButton shareButton;
    private ImageButton deleteButton;
    private ImageButton rateButton;
    ImageButton screenshotButton;
    MoreAuraView moreAuraView;
    
    private SlidingDrawer drawer;
    private HappeningGallery gallery;
    Aura aura;
    
    // Set once the delete confirmation dialog has been shown
    boolean deleteConfirmShown = false;
    
    // The action currently used to upload a happening
    private AddLinkAction uploadAction;
    /**
     * Created once per activity, so every upload action started from onActivityResult reports back
     * through the same callback.
     */
    private final ActionCallback<String> uploadCallback = new AuraCreateCallback(this);
    
    // Stack of the main views
    ViewStackController viewStack;
    
    // Listener registered with the storage while the activity is resumed.
    private final ScoreListener dataListener = new GameViewUpdater(this);
        
    // Shared state
    final GameScore sharedState = new GameScore();
    
    
    
    // UI Handling
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Perform the inherited behaviour
        super.onCreate(savedInstanceState);
    
        // Set up the view        
        setContentView(R.layout.rentatix_tracker);
        
        
        // This sets the initial connectivity icon before onResume registers for changes. Wi-Fi is
        // checked first, so it wins when both Wi-Fi and cell report connected.
        final TrackingActivity activity = this;
        DataManager dataManager = DataManager.get();
        final ConnectivityView connectionView = (ConnectivityView)activity.findViewById(R.id.rentatix_connectivityId);
        
        // Initialize the connectivity icon
        if (dataManager.isWifiConnected())
        {
            connectionView.setImageResource(R.drawable.rentatix_connectivity_wifi);
        }
        else if (dataManager.isCellConnected())
        {
            connectionView.setImageResource(R.drawable.rentatix_connectivity_cell);
        }
        else
        {
            connectionView.setImageResource(R.drawable.rentatix_connectivity_none);
        }
        
        
        // Get the view stack ready
        viewStack = (ViewStackController) findViewById(R.id.rentatix_viewStack);
        // Called again in refreshControls, so the stack is rebuilt on every resume and
        // camera-ready event as well.
        viewStack.refreshStack();
        
        // Get hold of the "Email or Build" button
        emailBuildButton = (Button) findViewById(R.id.rentatix_emailBuildButton);
        
        // Add channels button
        channelsButton = (ImageButton) findViewById(R.id.rentatix_channels);
        // The listener is attached only when the feature is enabled at creation time.
        // refreshControls hides the button when the flag is off, so it is never clickable without
        // a listener.
        if(AppConfig.imageFeatureEnabled)
        {
            // Ensure the background is transparent
            channelsButton.setBackgroundColor(Color.TRANSPARENT);
            
            int imageResource;
    
            // A positive id means a custom image is configured. Zero or a negative value keeps the
            // image from the layout.
            if ((imageResource = DataManager.get().getButtonImage(RentatixButtonType.ButtonRentatixMenu)) > 0)
            {
                channelsButton.setImageResource(imageResource);
            }
            
            channelsButton.setOnClickListener(new OpenChannelsClickListener(this));
        }
            
        // Add add happening button
        addHappeningButton = (ImageButton) findViewById(R.id.rentatix_add_happening);
        if(AppConfig.animationFeatureEnabled)
        {
            // Ensure the background is transparent
            addHappeningButton.setBackgroundColor(Color.TRANSPARENT);
            
            int imageResource;
    
            if ((imageResource = DataManager.get().getButtonImage(RentatixButtonType.ButtonAddAura)) > 0)
            {
                addHappeningButton.setImageResource(imageResource);
            }
            
            addHappeningButton.setOnClickListener(new NetworkCheckClickListener(this));
        }
        
        // The drawer containing the Happenings
        drawer = (SlidingDrawer) findViewById(R.id.rentatix_drawer);
        
        
        
        // The gallery containing the Happenings 
        gallery = (HappeningGallery) findViewById(R.id.rentatix_content);
        
        // Add help button
        helpButton = (ImageButton) findViewById(R.id.rentatix_help);
        // The drawer stays visible only if it is already open or moving and the gallery has
        // something to show. Otherwise it is hidden from the start.
        if(AppConfig.videoFeatureEnabled)
        {
            // Hide the drawer unless it is open or moving and the gallery has happenings to show.
            if ((drawer.isOpened() || drawer.isMoving()) && !gallery.hasNoHappenings())
            {            
            }
            else
            {
                drawer.setVisibility(View.GONE);
            }
            
            int imageResource;
    
            if ((imageResource = DataManager.get().getButtonImage(RentatixButtonType.ButtonInfo)) > 0)
            {
                helpButton.setImageResource(imageResource);
            }
    
            // Ensure the background is transparent
            helpButton.setBackgroundColor(Color.TRANSPARENT);
            
            helpButton.setOnClickListener(new HelpClickListener(this));
        }
        
        // This overrides the branch above: with the extra feature off, the drawer is hidden
        // whatever its state.
        if(!AppConfig.extraFeatureEnabled)
        {
            drawer.setVisibility(View.GONE);
        }
    
        // Add share to social networks button
        shareButton = (ImageButton) findViewById(R.id.rentatix_share_aura);
        // One variable is reused for the four buttons below. Unlike the buttons above, these get
        // their custom image without any feature flag check.
        int imageResource;
    
        if ((imageResource = DataManager.get().getButtonImage(RentatixButtonType.ButtonShareAura)) > 0)
        {
            shareButton.setImageResource(imageResource);
        }
    
        // Add delete button
        deleteButton = (ImageButton) findViewById(R.id.rentatix_delete_aura);
        if ((imageResource = DataManager.get().getButtonImage(RentatixButtonType.ButtonDeleteAura)) > 0)
        {
            deleteButton.setImageResource(imageResource);
        }
    
        // Add rate button
        rateButton = (ImageButton) findViewById(R.id.rentatix_rate_aura_button);
        if ((imageResource = DataManager.get().getButtonImage(RentatixButtonType.ButtonRateAura)) > 0)
        {
            rateButton.setImageResource(imageResource);
        }
        
        //Add screenshot button
        screenshotButton = (ImageButton) findViewById(R.id.rentatix_screenshot_button);
        if ((imageResource = DataManager.get().getButtonImage(RentatixButtonType.ButtonScreenshot)) > 0)
        {
            screenshotButton.setImageResource(imageResource);
        }
        
        // The more-auras view
        moreAuraView = (MoreAuraView) findViewById(R.id.rentatix_more_happening_view);
    }
        
    /**
     * Redraw the controls, taking in to account any changes in state
     */
    final void refreshControls()
    {
        // Visibility is recomputed from the flags on every call, so the buttons always follow the
        // current AppConfig values.
        viewStack.refreshStack();
        channelsButton.setVisibility((AppConfig.imageFeatureEnabled) ? View.VISIBLE : View.GONE);
        addHappeningButton.setVisibility((AppConfig.animationFeatureEnabled) ? View.VISIBLE : View.GONE);
        helpButton.setVisibility((AppConfig.videoFeatureEnabled) ? View.VISIBLE : View.GONE);
        
        // Undoes the suppression set in onAuraFound, so the drawer can be used again after a
        // refresh.
        gallery.setDrawerSuppressed(false);
        
        
        // Open the drawer if necessary (and allowed).
        if (AppConfig.extraFeatureEnabled && !drawer.isOpened() && !gallery.hasNoHappenings())
        {
            // The drawer opens only when the extra feature is on, it is closed, and there are
            // happenings. If it is already open, its visibility is left as it is.
            drawer.animateOpen();
            drawer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records a usage event of the given type and uploads the usage events.
     */
    private static void createErrorDialog(int eventType)
    {
        // Obtain references.
        SessionManager sm = DataManager.get().getSessionManager();        
        DataManager dm = DataManager.get();
    
        // Log the event for analytics.
        UsageEvent event = new UsageEvent(eventType, null, sm.getUserName(),
                sm.getUserId(), dm.getTrackingManager().getLatLong());
        LoadAugmentationAction action = new LoadAugmentationAction(event);
        dm.execute(action);
    
        // Log the usage stats!
        UsageEventsUploadAction usageAction = new UsageEventsUploadAction();
        dm.execute(usageAction);
    }
    
    /*************************
    * Life Cycle Overrides
    *************************/
    
    @Override
    public void onStart()
    {
        // Clear any pending notifications
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // Perform the inherited start
        super.onStart();
    }
    
    @Override
    public void onPause()
    {
        // The registrations removed below mirror those made in onResume. Each add there needs a
        // matching remove here.
        super.onPause();

        // Check for a "More Happening" view
        hideMoreAuraView();
        
        // Get the main singletons
        final DataManager manager = DataManager.get();
        
        // Remove the connectivity change listener and data callback
        manager.getConnectionNotifier().removeListener(this);
        // Clears the storage callbacks while paused; onResume does not set them again.
        manager.getStorage().setAugmentationEventHandler(null);
        manager.getStorage().setAugmentationErrorCallback(null);
        manager.getStorage().removeCallback(dataListener);
    }
    
    @Override
    public void onResume()
    {
        // Perform common behaviour
        super.onResume();
        
        // Update the controls?
        refreshControls();
        
        // Get the main singletons
        final DataManager manager = DataManager.get();
        
        // Register for connectivity change notifications
        // Register for data callback
        manager.getConnectionNotifier().addListener(this);
        manager.getStorage().addCallback(dataListener);
        
        // Refresh the connectivity icon, in case it has changed.
        updateConnectivityIcon(manager.getConnectionNotifier().getConnectionType());
    }
    
    @Override
    protected Dialog onCreateDialog(final int id, final Bundle args)
    {
        // Dialog ids: 0 generic wait, 101 upload, 1005 delete, 40 rate, 20 share, 102 location
        // services. Negative ids and the limit id are error dialogs. The framework creates each id
        // once and then reuses it, so only onPrepareDialog runs on later shows.
        Dialog dialog = null;
        
        // Check which dialog has been asked for
        if (id == 0)
        {
            // Cancellable by back, but not by a touch outside the dialog.
            final ProgressDialog progress = new ProgressDialog(this);
            
            dialog = progress;
            
            // Set the message text
            progress.setMessage(getResources().getString(R.string.rentatix_wait_message));
            
            // Set up the dialog
            progress.setIndeterminate(true);
            
            // Ensure it's cancellable
            progress.setCancelable(true);
            
            // Make the progress dialog un-cancellable with touch outside of dialog presses
            progress.setCanceledOnTouchOutside(false);
        
        }
        else if (id == 101)
        {
            // Not cancellable, so it stays up until code dismisses it.
            final ProgressDialog uploadProgress = new ProgressDialog(this);
            
            dialog = uploadProgress;
            
            // Set the message text
            uploadProgress.setMessage(getResources().getString(R.string.rentatix_upload_message));
            
            // Set up the dialog
            uploadProgress.setIndeterminate(true);
            
            // Ensure it can't be cancelled
            uploadProgress.setCancelable(false);
        }
        else if (id == 1005)
        {
            final ProgressDialog deleteProgress = new ProgressDialog(this);
            
            dialog = deleteProgress;
            
            // An aura with a location is worded as a happening, any other as an anywhere aura.
            // Because the dialog is cached, the wording is fixed by whichever aura was current the
            // first time it was created.
            if (aura != null && aura.getLocation() != null)
            {
                // Set the message text
                deleteProgress.setMessage(String.format(getString(R.string.rentatix_delete_message,
                        getString(R.string.rentatix_just_happening))));
            }
            else
            {
                // Set the message text
                deleteProgress.setMessage(String.format(getString(R.string.rentatix_delete_message,
                        getString(R.string.rentatix_just_anywhere))));
            }
            
            // Set up the dialog
            deleteProgress.setIndeterminate(true);
        }
        else if (id == 40)
        {
            // Create a custom dialog
            final Dialog d = new Dialog(this, R.style.rentatix_rounded_dark_gray_dialog);
            
            // Set the title message
            d.setTitle(R.string.rentatix_rateAuraTitle);
            
            // Set the view content
            d.setContentView(R.layout.rentatix_rate_aura_dialog);
            
            // Ensure that the dialog can be cancelled
            d.setCancelable(true);
            
            // Ensure tha the dialog is cancelled by touch outside of the bounds of it
            d.setCanceledOnTouchOutside(true);
        
            // Update the dialog result
            dialog = d;
        }
        else if (id == -11)
        {
            // The negative ids map to error messages: -11 has its own message, and the ids listed
            // below share one.
            dialog = new ErrorDialog(this, R.string.rentatix_anywhereWorldCreateFailed);
        }
        else if (id == -12 ||
            id == -13 ||
            id == -14 ||
            id == -18 ||
            id == -19)
        {
            dialog = new ErrorDialog(this, R.string.rentatix_auraCreateFailed);
        }
        // The limit error is requested with its message id
        else if (id == R.string.rentatix_AnywhereLimitExceeded)
        {
            dialog = new ErrorDialog(this, R.string.rentatix_AnywhereLimitExceeded);
        }
        // Use the share dialog defined in xml
        else if (id == 20)
        {
            // We need to assign the dialog to a dialog instance to allow user information to be stored in it.
            // This is not possible if we rely on the built in dialog creation
            dialog = new Dialog(this, R.style.rentatix_rounded_dark_gray_dialog);
            // The no-title feature must be requested before setContentView, or the window request
            // fails.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rentatix_shareauradialog);
            
            // Cancel the dialog when touching outside of it
            dialog.setCanceledOnTouchOutside(true);
            
            // Set a dismiss listener to ensure that resources are cleared up again
            dialog.setOnDismissListener(new DialogDismissListener(this));
        }
        else if (id == 102)
        {
            final LocationSettingsRunnable r = new LocationSettingsRunnable(this);
                    
            final CustomAlertDialog alertDialog = new CustomAlertDialog(this, R.string.rentatix_location_services_off_error, r, null);
            
            alertDialog.setMessageResId(R.string.rentatix_settings);
            
            // Update the dialog result
            dialog = alertDialog;
        }
        else
        {
            // Get the dialog via super
            dialog = super.onCreateDialog(id);
        }
        
        return dialog;
    }
    
    /**
     * Prepare dialog.
     *
     * @param id the id
     * @param dialog the dialog
     * @param args the args
     */
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog, final Bundle args)
    {
        // This runs on every show, so the listeners are rebound to the current aura and dialog
        // each time.
        switch (id)
        {
            case 20:
                
                // Load up the email button
                final Button emailButton = (Button) dialog.findViewById(R.id.rentatix_shareEmailButton);
                
                // Set the listener to set the dialog result and close
                emailButton.setOnClickListener(new AnywhereAddClickListener(this, dialog));
                
                // Load up the sms button
                final Button smsButton = (Button) dialog.findViewById(R.id.rentatix_shareSmsButton);
                
                // On devices without telephony the SMS button is hidden. The share dialog is
                // cached, so it stays hidden for the life of the activity.
                if (DataManager.get().hasTelephony())
                {
                    // Set the listener to set the dialog result and close
                    smsButton.setOnClickListener(new AnywhereEditClickListener(this, dialog));
                }
                else
                {
                    // Hide this button because it doesn't work on this platform
                    smsButton.setVisibility(View.GONE);
                }
                
                // Load up the twitter button
                final Button twitterButton = (Button) dialog.findViewById(R.id.rentatix_shareTwitterButton);
                
                // Set the listener to set the dialog result and close
                twitterButton.setOnClickListener(new AnywhereDeleteClickListener(this, dialog));
                
                // Load up the facebook button
                final Button facebookButton = (Button) dialog.findViewById(R.id.rentatix_sharefacebookButton);
                
                // Set the listener to set the dialog result and close
                facebookButton.setOnClickListener(new AnywhereShareClickListener(this, dialog));
            break;
            
            case 40:
                
                // Load up the rate bar
                final RatingBar bar = (RatingBar) dialog.findViewById(R.id.rentatix_ratingBar);
                
                // Default to 2.5
                bar.setRating(2.5f);
                
                final String channelId;
                // With no current aura, an empty channel id is passed on instead of failing here.
                if (aura == null)
                {
                    // In a scenario where this is not populated, there is little we can do without throwing an exception
                    channelId = "";
                }
                else
                {
                    // Get the channelId
                    channelId = aura.getChannelId();
                }
                
                // Load up the rate button
                final Button rateButton = (Button)dialog.findViewById(R.id.rentatix_rateButton);
                
                // Set the listener to set the dialog result and close
                rateButton.setOnClickListener(new RatingSubmitClickListener(this, dialog, channelId, bar));
                
                // Load up the cancel button
                final Button cancelButton = (Button) dialog.findViewById(R.id.rentatix_cancelButton);
                
                // Set the listener to set the dialog result and close
                cancelButton.setOnClickListener(new DialogDismissClickListener(this, dialog));
                
                             
            break;
            
            default:
            break;
        }
    }
    
    @Override
    public void onStop()
    {
        // Perform the inherited stop
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // Perform the inherited destroy
        super.onDestroy();

        // Cancel any pending upload
        if (uploadAction != null)
        {
            // Stops an upload that is still running when the activity is destroyed.
            uploadAction.cancel();
        }
    }

    
    /*************************
    * Startup And Response
    *************************/

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data)
    {
        switch (requestCode)
        {
            // Upload if the form was accepted, otherwise clear the cached state
            case 1:
    
                // When the add-aura form returns OK, this starts the upload and returns. Any other
                // result clears the cached state and falls through into case 3, which logs usage
                // event 1001.
                if (resultCode == RESULT_OK)
                {
                    // If there are cached results then upload the data
                    final AddAuraState state = AddAuraState.getInstance();
                    
                    // The upload action takes these values now, so the shared state can be cleared
                    // right after it is queued.
                    final double[] position = state.getPosition();
                    uploadAction = new AddLinkAction(
                            state.getAugmentation(),
                            state.getName(),
                            "",
                            state.getChannelId(),
                            state.getLocation(),
                            state.getChannelName(),
                            position,
                            uploadCallback);
                    
                    // Start the action.
                    DataManager.get().execute(uploadAction);
                    
                    // Prevent this happening twice.
                    AddAuraState.clearInstance();
                    return;
                }
                else
                {
                    // If there are cached results then clear them
                    AddAuraState.clearInstance();
                    
                    // Fall through to record the usage event
                }
                    
            // Reached directly for request code 3, or by fall-through from a rejected add-aura
            // form.
            case 3:
    
                // Usage Event logging.
                createErrorDialog(1001);

                break;
                
            default:
            break;
        }
    }
    
    
    /*************************
    * Inbound Connectivity Change
    *************************/
    
    public final void onConnectionChanged(final connectionType type)
    {
        // Update the connection status icon
        updateConnectivityIcon(type);
    }
    
    @Override
    public void onBackPressed()
    {
        // Hide the more auras view if it is shown, otherwise go back
        if (moreAuraView.getVisibility() == View.VISIBLE)
        {
            hideMoreAuraView();
        }
        else
        {
            super.onBackPressed();
        }    
    }
    
    /**
     * Sets the connectivity icon, given the supplied connection type.
     * 
     * @param type the connection type
     */
    private void updateConnectivityIcon(final ConnectionListener.connectionType type)
    {
        final ConnectivityView connectionView = (ConnectivityView) findViewById(R.id.rentatix_connectivityId);
    
        // Connection types other than the four listed leave the icon unchanged.
        if (type == connectionType.CONNECTION_WIFI)
        {
            connectionView.setImageResource(R.drawable.rentatix_connectivity_wifi);
        }
        else if (type == connectionType.CONNECTION_CELL)
        {
            connectionView.setImageResource(R.drawable.rentatix_connectivity_cell);
        }
        else if (type == connectionType.CONNECTION_NOSERVER)
        {
            connectionView.setImageResource(R.drawable.rentatix_connectivity_noserver);
        }
        else if (type == connectionType.CONNECTION_DOWN)
        {
            connectionView.setImageResource(R.drawable.rentatix_connectivity_none);
        }
    }
    
    /**
     * Shows the given aura in the more auras view.
     * 
     * @param aura the aura to show
     */
    final void showAuraPreview(final Aura aura)
    {
        this.aura = aura;
        
        final TrackingActivity activity = this;
        
        // Can we get the aspect ratio of the bitmap? (might still be null, if the Aura image has not finished downloading).
        final Bitmap bitmap = activity.aura.getBitmap();
        // Width over height, for example 640x480 gives 1.333. A bitmap that is still downloading
        // gives 0.
        final double aspectRatio = (bitmap == null) ? 0 : (double) bitmap.getWidth() / bitmap.getHeight();
        
        // Update the layout with the given aspect ratio
        activity.moreAuraView.layoutImage(aspectRatio, 110, 0, true, false);
        activity.moreAuraView.setVisibility(View.VISIBLE);
        
        // Build the click callbacks for the Rentatix that we're specifically shown.
        final ShowOnMapClickListener mapListener = new ShowOnMapClickListener(activity);
        
        final ShowDialog20ClickListener shareListener = new ShowDialog20ClickListener(activity);
        
        final ShowDialog40ClickListener rateListener = new ShowDialog40ClickListener(activity);
        
        final HideAndRefreshClickListener hideListener = new HideAndRefreshClickListener(activity);
        
        // Finally show the aura
        activity.moreAuraView.bindAura(activity.aura, bitmap, shareListener, mapListener, hideListener, rateListener, null);
    }
    
    /**
     * If the More Aura View is currently shown, hide it again. 
     */
    final void hideMoreAuraView()
    {
        // Hide the more Auras view.
        moreAuraView.setVisibility(View.GONE);
    }
    
    /**
     * Dismisses the progress dialog and starts the share intent for the type of the given action.
     */
    final void openAuraLink(final String aura, final ShareAction action)
    {
        final Context context = getApplicationContext();
        
        // Closes the wait dialog that shareAura opened with showDialog(0), before any share
        // activity starts.
        dismissDialog(0);
        
        // Open the link with an appropriate activity
        switch (action.getType())
        {
            // SMS
            case 1001:
                startActivity(ShareIntents.createSmsIntent(aura, context));
            break;
            
            // Email
            case 1002:
                startActivity(ShareIntents.createEmailIntent(aura, context));
            break;
            
            // Twitter
            case 1003:
                try
                {
                    startActivity(ShareIntents.createTwitterIntent(aura, context));
                }
                catch (UnsupportedEncodingException e)
                {
                    // If the Twitter intent cannot be encoded, no activity starts. The wait dialog
                    // has already been dismissed.
                    break;
                }
            break;
            
            // Facebook
            case 1004:
                startActivity(ShareIntents.createFacebookIntent(aura));
            break;
            
            default:
            break;
        }
    }
    
    /**
     * The Camera is "ready" (as in up and running...), so update the UI.
     */
    @Override
    public final void onCameraReady()
    {
        // Preserve the visibility status of the GamePlayView elements.
        final View view = findViewById(R.id.rentatix_game_splash_view);
        // refreshControls rebuilds the view stack, so the game views' visibility is saved here and
        // restored afterwards.
        final int visibility = view.getVisibility();
        
        // Preserve the visibility status of the GamePlayView elements.
        final View scoreBoardView = findViewById(R.id.rentatix_final_score_board);
        // Saved before refreshControls for the same reason as the splash view.
        final int scoreBoardVisibility = scoreBoardView.getVisibility();
        
        // Refresh the rest
        refreshControls();
        
        // Restore the visibility status of the GamePlayView elements.
        findViewById(R.id.rentatix_final_score_board).setVisibility(scoreBoardVisibility);
        // Restored in the reverse order of saving.
        findViewById(R.id.rentatix_game_splash_view).setVisibility(visibility);
    }
    
    /**
     * The Camera is "stopped" (as in going away...), so update the UI.
     */
    @Override
    public final void onCameraStopped()
    {
        // Show only the GL surface
        viewStack.showOnly(R.id.rentatix_GLSurface);
    }
    
    /**
     * An aura has been found by the camera.
     * 
     * @param aura the aura found
     */
    @Override
    public final void onAuraFound(final Aura aura)
    {
        // Add the tray and hide the error image.
        final View gamePlayView = findViewById(R.id.rentatix_game_banner_view);
        // Saved before showOnly, which would otherwise hide the banner along with the other views.
        final int gamePlayVisibility = gamePlayView.getVisibility();
        
        // Everything except the GL surface is hidden first, then only the tray is added back.
        viewStack.showOnly(R.id.rentatix_GLSurface);

        viewStack.showChild(R.id.rentatix_happeningTrayContainer);

        // Restore the visibility status of the GamePlayView elements.
        findViewById(R.id.rentatix_game_banner_view).setVisibility(gamePlayVisibility);
        
        // Set the currently displayed augmentation.
        this.aura = aura;
        
        final TrackingActivity activity = this;
        final Button emailBuild = activity.emailBuildButton;
        final ImageButton share = activity.shareButton;
        final ImageButton delete = activity.deleteButton;
        final ImageButton rate = activity.rateButton;
        final ImageButton screenshot = activity.screenshotButton;
        
        // The drawer containing the Happenings and the gallery containing the Happenings.
        final HappeningGallery gallery = (HappeningGallery) findViewById(R.id.rentatix_content);
        final SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.rentatix_drawer);

        // Modify the UI
        
        // Get the session.
        SessionManager sm = DataManager.get().getSessionManager();

        hideMoreAuraView();
        
        // Share and delete are only offered for auras that aren't super channels
        if (!activity.aura.isSuperChannel())
        {
            if (share != null)
            {
                boolean visible = sm.isLoggedIn() && AppConfig.modelFeatureEnabled;
                
                // Ensure the background is transparent
                share.setVisibility((visible) ? View.VISIBLE : View.GONE);
                share.setBackgroundColor(Color.TRANSPARENT);

                // Add a click listener
                share.setOnClickListener(new DisableAndShowDialogClickListener(activity));
            }
            
            // Both comparisons call equals on the creator name, so auras must always carry a
            // non-null creator username. Delete is offered only to the aura's creator.
            if (activity.aura.getCreatorUsername().equals(sm.getUserName()) && delete != null)
            {
                // Do we show delete? Only if it's an aura that we created
                boolean visible = AppConfig.modelFeatureEnabled;
                
                // Ensure the background is transparent
                delete.setVisibility((visible) ? View.VISIBLE : View.GONE);
                delete.setBackgroundColor(Color.TRANSPARENT);
            
                // Add a click listener
                delete.setOnClickListener(new RefreshClickListener(this));
            }
        }
        
        // If the aura is not created by the current user then we show rate
        if (!activity.aura.getCreatorUsername().equals(sm.getUserName()) && rate != null)
        {
            boolean visible = AppConfig.modelFeatureEnabled;
            // Ensure the background is transparent
            rate.setVisibility((visible) ? View.VISIBLE : View.GONE);
            rate.setBackgroundColor(Color.TRANSPARENT);
        
            // Add a click listener
            rate.setOnClickListener(new ShowDialog40AltClickListener(this));
        }
        
        if (screenshot != null)
        {
            boolean visible = AppConfig.modelFeatureEnabled;
            // Ensure the background is transparent
            screenshot.setVisibility((visible) ? View.VISIBLE : View.GONE);
            screenshot.setBackgroundColor(Color.TRANSPARENT);
        
            // Add a click listener
            screenshot.setOnClickListener(new ScreenshotClickListener(this));
        }

        // Disable the sliding drawer to avoid an inconsistent appearance.
        gallery.setDrawerSuppressed(true);
        
        // Close the drawer, if it was open.
        if (drawer.isOpened())
        {
            drawer.animateClose();
            drawer.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows the view for taking a picture for an anywhere aura.
     */
    static void showAnywhereCapture(final TrackingActivity activity, final Runnable runnable)
    {
        final SessionManager sm = DataManager.get().getSessionManager();
        final boolean registered = sm.isRegistered();
        final boolean guest = sm.isGuest();
        final SelectAugmentationRunnable captureCallback = new SelectAugmentationRunnable(activity, guest, registered);
        final ClearAugmentationRunnable cancelCallback = new ClearAugmentationRunnable(activity);
        // Marks the add-aura state inactive before the capture UI takes over the screen.
        AddAuraState.getInstance().setActive(false);
        activity.hideMoreAuraView();
        
        final TakePictureForAnywhereView2 view = (TakePictureForAnywhereView2) activity.findViewById(R.id.rentatix_anywhereUIContainer);
        view.initialize(activity.getOverlay(), captureCallback, runnable, cancelCallback);
        // The capture view uses the main view's aspect ratio, so the preview matches the camera
        // layout.
        view.setPreviewData(((AspectFrameLayout) activity.findViewById(R.id.rentatix_mainView)).getChildMargins());
        view.setFocusableInTouchMode(true);
        view.setOnFocusChangeListener(new SoftInputFocusListener(activity));
        view.requestFocus();
        
        // This becomes the only visible child of the stack; onAuraFound and onCameraStopped switch
        // it back.
        activity.viewStack.showOnly(R.id.rentatix_anywhereUIContainer);
    }
    
    static void createDefaultErrorDialog()
    {
        // Records usage event 1000.
        createErrorDialog(1000);
    }
    
    /**
     * Shares the current aura; an own aura without a location gets its link created first.
     */
    static void shareAura(final TrackingActivity activity, final ShareAction action)
    {
        // Opens the wait dialog first. openAuraLink dismisses it, either right away or once the
        // link action completes.
        activity.showDialog(0);
        
        // The user's own aura without a location needs its link created before sharing. Every
        // other aura is shared by its channel id directly.
        if (activity.aura.getLocation() == null
                && activity.aura.getCreatorUsername().equals(DataManager.get().getSessionManager().getUserName()))
        {
            final LinkRequest shareLinkAction = new LinkRequest(activity, activity.aura.getAuraId(), action);
            DataManager.get().execute(shareLinkAction);
            return;
        }
        
        activity.openAuraLink(activity.aura.getChannelId(), action);
    }
    
    /**
     * Asks the user to confirm deleting the current aura, unless that was already asked.
     */
    static boolean confirmDelete(final TrackingActivity activity)
    {
        // Asks for confirmation at most once per activity instance. Later calls show nothing, and
        // the method always returns true.
        if (!activity.deleteConfirmShown)
        {
            activity.deleteConfirmShown = true;
            
            final ResetTrackingRunnable confirm = new ResetTrackingRunnable(activity);
            final ClearBusyRunnable cancel = new ClearBusyRunnable(activity);
            
            final CustomAlertDialog alertDialog = new CustomAlertDialog(activity, 0, confirm, cancel);
            alertDialog.setMessage(String.format(activity.getString(R.string.rentatix_delete_confirmation_message),
                    activity.aura.getName()));
            alertDialog.show();
        }
        
        return true;
    }
    
    /**
     * Deletes the current aura, removing it from the gallery first if it has a location.
     */
    static void deleteAura(final TrackingActivity activity)
    {
        // Only located auras live in the gallery, so only those are removed from it before the
        // delete starts.
        if (activity.aura.getLocation() != null)
        {
            ((HappeningGallery) activity.findViewById(R.id.rentatix_content)).onAuraRemoved(activity.aura);
        }
        
        final ActionResultCallback deleteAction = new ActionResultCallback(activity, activity.aura);
        // The delete progress dialog is shown before the action is queued.
        activity.showDialog(1005);
        DataManager.get().execute(deleteAction);
    }
}
