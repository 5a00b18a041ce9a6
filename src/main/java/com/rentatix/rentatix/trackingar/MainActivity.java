package com.rentatix.rentatix.trackingar;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.actions.GetAuraAction;
import com.rentatix.rentatix.actions.LoadAugmentationAction;
import com.rentatix.rentatix.addaura.SharedUrlBuilder;
import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;
import com.rentatix.rentatix.data.SessionManager;
import com.rentatix.rentatix.exceptions.RentatixNumberedException;
import com.rentatix.rentatix.interfaces.AugmentationEngine;
import com.rentatix.rentatix.interfaces.AugmentationErrorCallback;
import com.rentatix.rentatix.interfaces.DownloadObserverCallback;
import com.rentatix.rentatix.trackerevents.TrackerEventHandler;

/**
 * Base class for apps that use an RentatixMainView as their main Activity
 */
public class MainActivity extends Activity
{
    
    // state variables
    static final TagLogger log = new TagLogger( "main" );
    /**
     * The Activity's main view object, looked up in onContentChanged() once the content has been set.
     */
    RentatixMainView mainView;
    
    Handler handler;
    boolean tapPending = false;
    boolean isPaused = false;
    protected String tag = "";
    boolean isStarted = false;
    private long pausedAt = -1;
    GetAuraAction actionHandle;
    private final Runnable idleTask = new PeriodicReportRunnable( this );
    private final AugmentationEventHandler augmentationHandler = new TrackingEventHandler( this );
    private final AugmentationErrorCallback errorCallback = new TrackerErrorListener( this );
    private final TrackerEventHandler trackerHandler = new TrackerEventListener( this );
    private final DownloadObserverCallback downloadCallback = new AuraCreateCallback2( this );
    AugmentationEngine arTracker;
    
    /**
     * @throws IllegalStateException if the DataManager singleton wasn't constructed correctly
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        DataManager manager = DataManager.restore( getApplicationContext() );
        if ( !manager.isInitialised() )
        {
            // The activity is finished before throwing so that the system does not keep an
            // unusable instance around; the exception still aborts creation.
            this.finish();
            throw new IllegalStateException( "Unable to start Rentatix. Make sure the DataManager was constructed correctly." );
        }
        // Tracking is only enabled when the activity requests portrait orientation; any other
        // requested orientation, including unspecified, turns it off globally for the app config.
        AppConfig.trackingEnabled = ( this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        this.setVolumeControlStream( AudioManager.STREAM_MUSIC );
        // Must run before any content is set, because requesting a window feature after
        // setContentView throws.
        this.requestWindowFeature( Window.FEATURE_NO_TITLE );
        this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        this.arTracker = manager.getStorage();
        this.handler = manager.getHandler();
        // The tracker event callback is registered once per creation, while the augmentation
        // handler and error callback are attached and detached with each resume and pause.
        this.arTracker.setTrackerEventCallback( trackerHandler );
    }
    
    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        // This runs whenever setContentView is called, so a subclass layout without this view
        // fails immediately rather than later in onResume with a null mainView.
        mainView = (RentatixMainView) findViewById( R.id.rentatix_mainView );
        if ( mainView == null )
        {
            throw new RuntimeException(
                    "Your MainActivity's layout file must include an RentatixWindowView object with id @com.rentatix.rentatix:id/rentatix_mainView" );
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        mainView.resumeCamera();
        overridePendingTransition( 0, 0 );
        // renew the session after more than ten minutes in the background
        if ( pausedAt >= 0 && SystemClock.elapsedRealtime() - pausedAt > 600000L )
        {
            DataManager.get().getSessionManager().start();
        }
        // The periodic report runs first one minute after resume; onPause removes it so it never
        // fires while paused.
        handler.postDelayed( idleTask, 60000L );
        // Any double-tap state from before the pause is discarded so a later back press finishes
        // the activity.
        tapPending = false;
        arTracker.trackerStart();
        arTracker.setTrackingEnabled( true );
        arTracker.setAugmentationEventHandler( augmentationHandler );
        arTracker.setAugmentationErrorCallback( errorCallback );
        arTracker.attachWebView( mainView.getWebEmbed(), this );
        DataManager data = DataManager.get();
        data.getSyncManager().register();
        data.getRepositoryManager().start();
        data.getOfflineStore().register();
        data.getTrackingManager().start();
        data.getAddAuraRegistry().setCallback( downloadCallback );
    }
    
    @Override
    protected void onPause()
    {
        // Teardown mirrors onResume in reverse: tracking is disabled and the handler and web view
        // are detached before the tracker is stopped and its augmentations cleared.
        mainView.pauseCamera();
        arTracker.setTrackingEnabled( false );
        arTracker.setAugmentationEventHandler( null );
        arTracker.attachWebView( null, null );
        arTracker.trackerStop();
        arTracker.cleanUpAugmentations();
        handler.removeCallbacks( idleTask );
        DataManager data = DataManager.get();
        data.getSyncManager().unregister();
        data.getRepositoryManager().stop();
        data.getOfflineStore().unregister();
        data.getTrackingManager().stop();
        // Only a finishing activity drops the download observer and shuts the DataManager down; a
        // plain pause just records the time used for session renewal.
        if ( isFinishing() )
        {
            data.getAddAuraRegistry().setCallback( null );
            data.shutdown();
        }
        else
        {
            pausedAt = SystemClock.elapsedRealtime();
        }
        
        super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if ( actionHandle != null )
        {
            // Cancels an outstanding aura request so its result is not delivered to a destroyed
            // activity.
            actionHandle.cancel();
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // While a tap is pending, back is passed to the tracker as a double tap at 0,0 instead of
        // leaving the activity.
        if ( tapPending )
        {
            arTracker.didDoubleTap( 0, 0 );
        }
        else
        {
            setResult( Activity.RESULT_OK );
            finish();
            // Passing 0,0 suppresses the exit animation, matching the call in onResume.
            overridePendingTransition( 0, 0 );
        }
    }
    
    /**
     * Creates a pre-defined dialog for any error string resource. Overriding
     * subclasses should call this if creating the dialog from a resource not listed
     * in this method.
     * 
     * @param dialogId The string resource id used for the error dialog (i.e. the error message)
     * @return The created Dialog
     */
    protected Dialog onCreateDialog( int dialogId )
    {
        return createErrorDialog( dialogId );
    }
    
    @Override
    protected Dialog onCreateDialog( int dialogId, Bundle args )
    {
        return createErrorDialog( dialogId );
    }
    
    /**
     * Creates a dialog with argument-dependent behaviour. Dialogs include:
     * <ul>
     * <li>General errors relating to opening the Camera controller
     * <li>The tracking error dialog
     * <li>A standard {@link ErrorDialog} otherwise
     * </ul>
     * 
     * @param dialogId The message resource for the dialog to be created. The message is also used to uniquely identify
     *        the dialog.
     * @return The created Dialog
     */
    private Dialog createErrorDialog( int dialogId )
    {
        ErrorDialog error = null;
        // Camera errors close the activity when confirmed, since it cannot work without the
        // camera; a tracking error restarts the tracker; any other id gets a plain dialog.
        if ( dialogId == R.string.rentatix_cameraBeingUsedError || dialogId == R.string.rentatix_generalCameraError )
        {
            error = new ErrorDialog( this, dialogId, new FinishActivityRunnable2( this ) );
        }
        else if ( dialogId == R.string.rentatix_augErrorTracking )
        {
            Runnable runOnOK = new TrackerStartRunnable( this );
            error = new ErrorDialog( this, dialogId, runOnOK );
        }
        else
        {
            error = new ErrorDialog( this, dialogId );
        }
        return error;
    }
    
    /**
     * Returns the main view's controller.
     * 
     * @return The main view's controller
     */
    protected final CameraPreview2 getOverlay()
    {
        return mainView.getController();
    }
    
    /**
     * The default implementation does nothing.
     */
    public void onCameraStopped()
    {
    
    }
    
    /**
     * The default implementation does nothing.
     */
    public void onCameraReady()
    {
    
    }
    
    /**
     * Passes the given state on to the main view.
     * 
     * @param state The next state.
     */
    protected final void applyState( ScreenshotResultListener state )
    {
        mainView.updateContent( state );
    }
    
    /**
     * The default implementation does nothing.
     * 
     * @param aura The Aura that triggered the tracking event.
     */
    public void onAuraFound( Aura aura )
    {
    
    }
    
    /**
     * Sends an event report with the current session details.
     */
    static void reportEvent( int eventType, String eventData )
    {
        // The user and location are read at call time, so the report carries whatever
        // session is current when the event happens.
        SessionManager session = DataManager.get().getSessionManager();
        UsageEvent report = new UsageEvent( eventType, eventData, session.getUserName(), session.getUserId(),
                DataManager.get().getTrackingManager().getLatLong() );
        LoadAugmentationAction action = new LoadAugmentationAction( report );
        DataManager.get().execute( action );
    }
    
    /**
     * Handles an incoming share link; only the "subscribe" action is supported.
     */
    void handleShareLink( Uri uri )
    {
        // constructed only for its side effects, the instance is not used
        new SharedUrlBuilder( getString( R.string.rentatix_share_link_scheme ),
                getString( R.string.rentatix_share_link_host ) );
        try
        {
            // The leading slash of the path is dropped before parsing; a null or empty path is
            // treated like a link that cannot be decoded.
            String path = uri.getPath();
            if ( path == null || path.isEmpty() )
            {
                runOnUiThread( new ShowSharedChannelDialogRunnable( this ) );
                return;
            }
            Uri link = SharedUrlBuilder.decodeUri( path.substring( 1 ) );
            String action = link.getQueryParameter( "action" );
            String channelId = link.getQueryParameter( "channelid" );
            // Both parameters are required; any missing one shows the missing-parameters message
            // on the UI thread, since this method may run off it.
            if ( action == null || channelId == null )
            {
                runOnUiThread( new SharedChannelFailureRunnable( this ) );
                return;
            }
            // The comparison is case-sensitive, so any other spelling counts as unsupported.
            if ( action.equals( "subscribe" ) )
            {
                SharedChannelJobCallback task = new SharedChannelJobCallback( this, channelId, link );
                DataManager.get().execute( task );
                return;
            }
            runOnUiThread( new ShowSharedFailureRunnable( this ) );
        }
        catch ( RentatixNumberedException e )
        {
            runOnUiThread( new ShowSharedChannelDialogRunnable( this ) );
        }
    }
}
