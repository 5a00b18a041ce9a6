package com.rentatix.rentatix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.rentatix.rentatix.addaura.SharedUrlBuilder;
import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.LaunchOptions;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.exceptions.RentatixNumberedException;

import java.util.concurrent.Semaphore;

/**
 * Splash activity that runs the Rentatix initialisation before moving on to the target activity.
 */
public abstract class RentatixInitialisationActivity extends Activity {

    /**
     * Shared by every subclass; the tag "main" is used as it stands.
     */
    protected static final TagLogger log = new TagLogger("main");

    Dialog pendingDialog;
    Dialog settingsDialog;
    Dialog lowStorageDialog;
    boolean videoCompleted = false;
    private boolean windowFocused = false;
    
    /**
     * Starts with no permits. handleLaunchIntent and onActivityResult release it, and the preload
     * task is what waits on it.
     */
    final Semaphore readySignal = new Semaphore(0);
    
    VideoView splashVideo;

    /**
     * Supplies the intent of the activity that follows initialisation.
     */
    protected abstract Intent createTargetIntent();

    /**
     * Sets up the splash screen, starts the data manager and the preload, and either plays the
     * splash video or posts a timeout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.rentatix_splash);
        
        ProgressBar spinny = (ProgressBar)findViewById(R.id.rentatix_loadingIcon);
        spinny.setIndeterminate(true);
        
        splashVideo = (VideoView)findViewById(R.id.rentatix_videoView);
                
        // When no splash image is configured, the layout's drawable is cleared so only the
        // progress spinner shows.
        if (!AppConfig.splashShown) {
            ImageView splashImage = (ImageView)findViewById(R.id.rentatix_splashImage);
            splashImage.setImageDrawable(null);
        }
        
        // Reset the ready signal
        readySignal.drainPermits();
        
        RentatixInitCallback setupCallback = new RentatixInitCallback(this);
        
        Intent myIntent = getIntent();
        LaunchOptions opts = myIntent.getParcelableExtra("com.rentatix.rentatix.launchOptions");
        DataManager manager = DataManager.create(getApplicationContext());
        manager.start(opts, setupCallback);
        
        if (AppConfig.splashAnimated) {
            splashVideo.setVisibility(View.VISIBLE);
            splashVideo.setOnCompletionListener(new PlaybackCompletionListener(this));
        } else {
            // A static splash waits a fixed AppConfig.splashDuration instead of waiting for video
            // completion.
            manager.getHandler().postDelayed(timeoutTask, AppConfig.splashDuration);
        }

        // start the preload
        manager.getExecutor().execute(preloadTask);
        
    }

    /**
     * Called when an activity is destroyed. If the activity is finishing then the permit is
     * drained.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Permits are dropped only when the activity is really finishing, not when it is recreated
        // for a configuration change.
        if (isFinishing()) {
            readySignal.drainPermits();
        }
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
        // The video is stopped only while it is visible and playing; onResume sets the URI again
        // and restarts it from the start.
        if (splashVideo.getVisibility() == View.VISIBLE && splashVideo.isPlaying()) {
            splashVideo.stopPlayback();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        if (splashVideo.getVisibility() == View.VISIBLE) {
            // The URI is built from the package name and the raw resource id.
            final Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.rentatix_rentatix_splash_land);
            splashVideo.setVideoURI(uri);
            splashVideo.start();
		}
    }
    
    // Keep the newest intent.
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Releases the ready signal when returning from request 40.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 40 is the only one that releases the signal; other results are ignored.
        if (requestCode == 40) {
            readySignal.release();
        }
    }

    /**
     * Creates the error, location, low storage and shared link dialogs.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        // 1001 builds a fresh error dialog each time, because its message comes from args. 1003
        // and 1004 are built once and then reused.
        if (id == 1001) {
            int msgId = args.getInt("msg");
            dialog = new ErrorDialog(this, msgId, new FinishTask(this));
        } else if (id == 1003) {
            if (settingsDialog == null) {
                CustomAlertDialog alert = new CustomAlertDialog(this);
                alert.setCancelAction(new ReleaseTask(this));
                alert.setOkAction(new LocationSettingsTask(this));
                alert.setMessageResId(R.string.rentatix_settings);
                alert.setMessage(getString(R.string.rentatix_noLocationWarning));
                settingsDialog = alert;
            }
            dialog = settingsDialog;
        }
        else if (id == 1004)
        {
            if (lowStorageDialog == null)
            {
                lowStorageDialog = new ErrorDialog(this, R.string.rentatix_lowSDCardSpaceError, new ReleaseOnStartTask(this));
            }
            dialog = lowStorageDialog;
        }
        else if (id == R.string.rentatix_receivedSharedAnywhereFailure)
        {
        	dialog = new ErrorDialog(this, R.string.rentatix_receivedSharedAnywhereFailure, new ReleaseOnResumeTask(this));
        }
        else {
            // Any unknown id falls back to a generic error dialog with no follow-up action.
            dialog = new ErrorDialog(this, R.string.rentatix_error_dialog, null);
        }
        return dialog;
    }

    /**
     * When the error dialog is shown, hides the low storage and location dialogs and remembers
     * the error dialog.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // Hiding the other dialogs stops them from sitting on top of the error. The error dialog
        // is kept in pendingDialog.
        if (id == 1001) {
            if (null != lowStorageDialog && lowStorageDialog.isShowing()) {
                lowStorageDialog.hide();
            }
            if (null != settingsDialog && settingsDialog.isShowing()) {
                settingsDialog.hide();
            }
            pendingDialog = dialog;
        }
    }

    /**
     * Update the splash image when the activity configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The splash drawable is set again after a configuration change, but only when a splash
        // image is shown.
        if (AppConfig.splashShown)
        {
            ImageView splashImage = (ImageView)findViewById(R.id.rentatix_splashImage);
            splashImage.setImageResource(R.drawable.rentatix_splash_screen);            
        }
    }	
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is stored first so proceedIfReady sees the current state.
        windowFocused = hasFocus;        
        proceedIfReady();
    }

    /*************  Asynchronous code  **************/
    
    final Runnable timeoutTask = new ReleaseAndLogTask(this); 
    
    // Proceeds on the UI thread once the video is done and the window has focus.
    final void proceedIfReady() {
        // Both conditions are needed: the video has ended and the window has focus. Whichever
        // happens last triggers the proceed.
        if (videoCompleted && windowFocused) {
            runOnUiThread(new LaunchIntentRunnable(this));
        }
    }

    /**
     * Started at the end of onCreate on the data manager's executor.
     */
    private final Runnable preloadTask = new AcquireTask(this);

    /**
     * Handles a shared channel link in the launch intent. Without a link the ready signal is
     * released; a subscribe link is passed on to the data manager, anything else shows the
     * shared link failure dialog.
     */
    static void handleLaunchIntent(RentatixInitialisationActivity activity, Intent intent) {
        // Every early exit must release readySignal, or the preload would wait forever.
        if (AppConfig.sdkMode) {
            activity.readySignal.release();
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            activity.readySignal.release();
            return;
        }
        // The codec instance is not kept; only the static decode is used afterwards.
        new SharedUrlBuilder(activity.getString(R.string.rentatix_share_link_scheme),
                activity.getString(R.string.rentatix_share_link_host));
        try {
            Uri uri;
            if (data.getScheme().equals("http")) {
                // For http links, the leading "/" is dropped from the path before decoding.
                if (data.getPath() == null || data.getPath().length() == 0) {
                    throw new RentatixNumberedException(R.string.rentatix_receivedSharedAnywhereFailure);
                }
                uri = SharedUrlBuilder.decodeUri(data.getPath().substring(1));
            } else {
                if (!data.getScheme().equals("rentatix")) {
                    throw new RentatixNumberedException(R.string.rentatix_receivedSharedAnywhereFailure);
                }
                // For rentatix links, the scheme-specific part begins with "//", and substring(2)
                // removes it.
                uri = SharedUrlBuilder.decodeUri(data.getSchemeSpecificPart().substring(2));
            }
            String action = uri.getQueryParameter("action");
            String channelId = uri.getQueryParameter("channelid");
            // A link missing either parameter is treated as a failure; no exception is thrown.
            if (action == null || channelId == null) {
                activity.showDialog(R.string.rentatix_receivedSharedAnywhereFailure);
                return;
            }
            if (action.equals("subscribe")) {
                SharedChannelCallback subscriber = new SharedChannelCallback(activity, channelId, uri);
                // Subscribe links hand off to the subscriber rather than releasing the signal
                // here.
                DataManager.get().execute(subscriber);
                return;
            }
            activity.showDialog(R.string.rentatix_receivedSharedAnywhereFailure);
        } catch (RentatixNumberedException e) {
            activity.showDialog(R.string.rentatix_receivedSharedAnywhereFailure);
        }
    }

    /**
     * This always returns true.
     */
    static boolean markVideoCompleted(RentatixInitialisationActivity activity) {
        activity.videoCompleted = true;
        return true;
    }

}
