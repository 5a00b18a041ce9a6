package com.rentatix.rentatix.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera.Size;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.rentatix.rentatix.RentatixButtonType;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.InvalidActionException;
import com.rentatix.rentatix.data.SessionManager;
import com.rentatix.rentatix.exceptions.RentatixNumberedException;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * This Class represents all of the manager classes in the application. If
 * Created, restored, or reset all other objects provided should now be
 * functional.
 */
public class DataManager extends Application
{
   /** the instance (as only one, this is a singleton) */
   private static DataManager instance = null;

   /**
    * The handler of the main thread. This manages scheduling of work in the
    * correct thread.
    */
   private Handler handler;

   /** for synchronising use of the storage instance */
   private final Lock instanceLock = new ReentrantLock();
   /** for synchronising use of the channel repository */
   private final Lock repositoryLock = new ReentrantLock();
   /** for synchronising use of the session manager */
   private final Lock sessionLock = new ReentrantLock();

   /** the device orientation provider */
   private com.rentatix.rentatix.sensors.DeviceOrientationProvider repositoryManager;

   /** the current location provider */
   private com.rentatix.rentatix.sensors.LocationProvider trackingManager;

   /** the compass sensor listener */
   private com.rentatix.rentatix.sensors.CompassSensorListener remoteStore;

   /** the acceleration sensor listener */
   private com.rentatix.rentatix.sensors.AccelerationSensorListener offlineStore;

   /** the current offline tracker storage */
   com.rentatix.rentatix.interfaces.AugmentationEngine storage;

   /** scheduler for AddAura video uploads */
   private com.rentatix.rentatix.addaura.VideoUploadScheduler addAuraIndex;
   /** tracker for AddAura downloads */
   private com.rentatix.rentatix.addaura.AuraDownloadTracker addAuraRegistry;

   /** the current application preferences */
   private SharedPreferences preferences;

   /** custom images for controls (when required by application) */
   private Bundle customImages;

   /** notifier for connection changes */
   private ConnectionNotifier connectionNotifier;

   /** General pool of scheduler threads for the DataManager */
   private ScheduledExecutorService executorService;

   /**
    * Manager for sessions.
    */
   private SessionManager sessionManager;

   /** the channel repository */
   private com.rentatix.rentatix.repository.ChannelRepository repository;

   /** JSON parsing interface */
   private ObjectMapper jsonMapper;

   /** controller for the setup process */
   private SetupManager setupController;

   /** the width of the recommended resolution from the camera information */
   private int cameraWidth = 0;
   /** the height of the recommended resolution from the camera information */
   private int cameraHeight = 0;

   /** set to true if and when repository creation fails */
   private boolean repositoryFailed = false;

   /** log output */
   public static final TagLogger log = new TagLogger("global");

   /**
    * Set to true when initialisation preferences are ready to use.
    */
   private boolean initialised = false;

   /**
    * Do any operations that cannot be delayed until the DataManager is used.
    */
   @Override
   public void onCreate()
   {
      // The framework path: the Application object becomes the singleton. initialiseHandlers()
      // runs before instance is set, so a failed thread check leaves instance unset.
      super.onCreate();

      initialiseHandlers();

      instance = this;
   }


   /**
    * Create the instance fields if they have not yet been created, or get the
    * current instance.
    *
    * @param context
    *      the context to create the DataManager in
    * @return the current instance of the DataManager
    */
   public static DataManager create(Context context)
   {
      // The manual path, used when this is not the framework Application; the new instance is
      // wired to the given context by hand.
      if ( null == instance )
      {
         // create our initial fields
         instance = new DataManager();
         instance.initialiseHandlers();
         // Without a base context, the preference, system-service and file calls below would fail
         // on this manually built instance.
         instance.attachBaseContext(context);
      }

      return instance;
   }

   /**
    * Create the handler to use for messaging as that is required by many other fields. To ensure
    * this is in the correct thread context it is checked against the main thread before creating.
    *
    * @throws IllegalStateException if not called from the main thread
    */
   private void initialiseHandlers()
   {
      // new Handler() binds to the calling thread's Looper, which is why the main-looper check
      // follows.
      handler = new Handler();

      Looper looper = handler.getLooper();

      if ( !looper.equals(Looper.getMainLooper()) )
      {
         // On a thread with no Looper, the constructor above throws before this check is reached.
         throw new IllegalStateException("DataManager create attempted from background thread");
      }

      // we also want to create this here

      setupController = new SetupManager(this);
   }

   /**
    * Get the current DataManager instance.
    *
    * @throws UnsupportedOperationException
    *      thrown if this is called without first calling create or restore
    */
   public static DataManager get()
   {
      if ( null == instance )
      {
         throw new UnsupportedOperationException("GetDataManager called without first calling create or restore");
      }
      else
      {
         return instance;
      }
   }

   /**
    * Check if the {@link DataManager} has been initialised.
    *
    * @return true if initialised
    */
   public final boolean isInitialised()
   {
      return initialised;
   }

   /**
    * Execute the action passed.
    *
    * @param action
    *      the action to execute
    */
   public final void execute(DataManagerAction<?> action)
   {
      // initialised is set only by saveSettings() or restored from preferences by restore().
      if ( !initialised )
      {
         // no use API call we made as this must be an invalid state
         throw new IllegalStateException("Attempt to execute action on uninitialised DataManager");
      }
      else
      {
         runAction(action);
      }
   }

   /**
    * Run the action. If it cannot be started it is failed with the default
    * action error.
    *
    * @param action
    *      the action to run
    */
   public final void runAction(DataManagerAction<?> action)
   {
      // If start() fails, execute() is never called; the action receives fail() with the generic
      // error instead.
      try
      {
         // we start first so that if this doesn't work and we cannot
         // continue....
         action.start(this);
      }
      catch (InvalidActionException e)
      {
         // cannot continue for whatever reason, so fail with default reason
         action.fail(R.string.rentatix_actionError);

         return;
      }

      // perform the action

      action.execute();
   }

// //////////////////////////////////////////////////////////////////////////////////
// GETTERS FOR MANAGERS
// //////////////////////////////////////////////////////////////////////////////////

   /**
    * Get the current handler for sending connectivity change messages.
    *
    * @return the handler for connection messages
    */
   public final ConnectionNotifier getConnectionNotifier()
   {
      // Lazily created getters without a lock assume callers stay on the main thread.
      if ( null == connectionNotifier )
      {
         connectionNotifier = new ConnectionNotifier(handler);
      }

      return connectionNotifier;
   }


   /**
    * Get the Location provider.
    *
    * @return the Location provider instance
    */
   public final com.rentatix.rentatix.sensors.LocationProvider getTrackingManager()
   {
      if ( null == trackingManager )
      {
         trackingManager = new com.rentatix.rentatix.sensors.LocationProvider(this, this.handler);
      }

      return trackingManager;
   }

   /**
    * Get the current handler for running tasks in the main thread.
    *
    * @return the handler for messages in the main thread
    */
   public final Handler getHandler()
   {
      return this.handler;
   }


   /**
    * Get the compass sensor listener, creating it if needed.
    *
    * @return the compass sensor listener instance
    */
   public final com.rentatix.rentatix.sensors.CompassSensorListener getOfflineStore()
   {
      if (null == remoteStore)
      {
         remoteStore = new com.rentatix.rentatix.sensors.CompassSensorListener(this);
      }

      return remoteStore;
   }


   /**
    * Get the acceleration sensor listener, creating it if needed.
    *
    * @return the acceleration sensor listener instance
    */
   public final com.rentatix.rentatix.sensors.AccelerationSensorListener getSyncManager()
   {
      if (null == offlineStore)
      {
         offlineStore = new com.rentatix.rentatix.sensors.AccelerationSensorListener(this);
      }

      return offlineStore;
   }

   /**
    * Returns if there is storage for the {@link AugmentationEngine}.
    *
    * @return true, if the storage has been retrieved (it will exist)
    *
    * @hide
    */
   public final boolean hasStorage()
   {
      if ( null != storage )
      {
         return true;
      }
      return false;
   }

   /**
    * Get the current offline tracker storage.
    *
    * @return the offline tracker engine
    *
    * @hide
    */
   public final com.rentatix.rentatix.interfaces.AugmentationEngine getStorage()
   {
      // Synchronises on the Lock object's monitor, not on the Lock itself; shutdown() uses the
      // same monitor.
      synchronized(instanceLock)
      {
         if (null == storage)
         {
            File storageDir = getExternalFilesDir(null);
            File sdCard = Environment.getExternalStorageDirectory();
            // The engine takes the camera size current at first call; loadPreviewSize() or
            // restore() must run first, or it is built with 0x0.
            storage = new ThreadedTracker(cameraWidth, cameraHeight, storageDir,
                  sdCard, new AugmentationDataHandler());
         }

         return storage;
      }
   }

   /**
    * Called by the shutdown task once the storage has been destroyed, so a later call builds a
    * new one.
    */
   final void onStorageDestroyed()
   {
      synchronized (instanceLock)
      {
         storage = null;
      }
   }

   /**
    * Completely shut down the Engine and recovery resources.
    *
    * @hide
    */
   public final void shutdown()
   {
      SyncScheduler.stop();
      // Static stops run first, then owned services are torn down and their fields cleared so the
      // getters recreate them later.
      AugmentationLoader2.stop();

      // ok, shutdown the scheduler
      if ( null != executorService )
      {
         // drop all tasks
         executorService.shutdownNow();

         // Clearing the field lets getExecutor() build a fresh pool after a restart.
         executorService = null;
      }

      if ( null != addAuraRegistry )
      {
         // stop all pending activity
         addAuraRegistry.stopAll();

         addAuraRegistry = null;
      }

      if ( null != addAuraIndex )
      {
         addAuraIndex.cancelAll();

         addAuraIndex = null;
      }

      if ( null != sessionManager )
      {
         sessionManager.cancelAll();

         sessionManager = null;
      }

      if ( null != repository )
      {
         // shut down
         repository.close();

         repository = null;
      }

      // allow repository creation to be retried
      repositoryFailed = false;

      // The storage field is not cleared here; the queued DataManagerShutdownTask receives this
      // DataManager, and the storage's own teardown is left to it.
      synchronized (instanceLock)
      {
         if ( null != storage )
         {
            // queue the shutdown task on the storage
            storage.postTask( new DataManagerShutdownTask(this) );
         }
      }

      // reset the setup controller so the setup can run again
      setupController.reset();
   }

   /**
    * Get the Channel repository, creating it if this has not already been done.
    *
    * @return the channel repository, or null if its creation failed
    */
   public final com.rentatix.rentatix.repository.ChannelRepository getRepository()
   {
      synchronized (repositoryLock)
      {
         // Once creation fails, null is returned on every call until shutdown() resets the flag.
         if ( null == repository && !repositoryFailed )
         {
            // avoid excessive recreations
            try
            {
               repository = new com.rentatix.rentatix.repository.ChannelRepository(this, getPreferences(), handler);
            }
            catch (RentatixNumberedException e)
            {
               // failed
               repositoryFailed = true;
            }
         }

         return repository;
      }
   }

   /**
    * Get the session manager instance.
    *
    * @return the session manager instance
    */
   public final SessionManager getSessionManager()
   {
      synchronized (sessionLock)
      {
         if ( null == sessionManager )
         {
            sessionManager = new SessionManager(getPreferences(), this.handler, getJsonMapper());
         }

         return sessionManager;
      }
   }

   /**
    * Get the preferences used by the rest of the application.
    *
    * @return the shared preferences for the application
    */
   public final SharedPreferences getPreferences()
   {
      if ( null == preferences )
      {
         preferences = getSharedPreferences("Rentatix", Context.MODE_PRIVATE);
      }

      return preferences;
   }

   /**
    * Get the device orientation provider, creating it if needed.
    *
    * @return a DeviceOrientationProvider
    */
   public final com.rentatix.rentatix.sensors.DeviceOrientationProvider getRepositoryManager()
   {
      if ( null == repositoryManager )
      {
         repositoryManager = new com.rentatix.rentatix.sensors.DeviceOrientationProvider(this, this.handler);
      }

      return repositoryManager;
   }

   /**
    * Get the AddAura download tracker. If an instance already exists,
    * it will be reused rather than created.
    * hide
    * @return a new/current download tracker instance
    */
   public final com.rentatix.rentatix.addaura.AuraDownloadTracker getAddAuraRegistry()
   {
      if ( null == addAuraRegistry )
      {
         addAuraRegistry = new com.rentatix.rentatix.addaura.AuraDownloadTracker();
      }

      return addAuraRegistry;
   }

   /**
    * Get the AddAura video upload scheduler. If an instance already exists,
    * it will be reused rather than created.
    *
    * @return a new/current upload scheduler instance
    *
    * hide
    */
   public final com.rentatix.rentatix.addaura.VideoUploadScheduler getAddAuraIndex()
   {
      if ( null == addAuraIndex )
      {
         addAuraIndex = new com.rentatix.rentatix.addaura.VideoUploadScheduler();
      }

      return addAuraIndex;
   }

   /**
    * Get the Scheduler Service used by the rest of the application.
    *
    * @return the general ScheduledExecutorService used by the application at large
    */
   public final ScheduledExecutorService getExecutor()
   {
      if (executorService == null)
      {
         // Fixed pool of 6 threads, shared by every caller of this getter.
         executorService = Executors.newScheduledThreadPool(6);
      }

      return executorService;
   }

   /**
    * Get a JSON mapper that ignores unknown properties.
    *
    * @return a JSON mapper instance
    */
   public final ObjectMapper getJsonMapper()
   {
      if ( null == jsonMapper )
      {
         jsonMapper = new ObjectMapper();
         DeserializationConfig config = jsonMapper.getDeserializationConfig();
         // Unknown JSON fields are skipped instead of failing deserialisation.
         config.set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
      }

      return jsonMapper;
   }

// ////////////////////////////////////////////////////////////////////////////////
// INITIALISATION AND SETTINGS METHODS
// ////////////////////////////////////////////////////////////////////////////////

   /**
    * Apply the LaunchOptions being provided and start the setup process, which reports
    * its progress to the callback.
    *
    * @param options the LaunchOptions to configure from
    * @param callback instance
    */
   public final void start(LaunchOptions options, RentatixSetupCallback callback)
   {
      options.applyTo(this);

      setupController.start(callback);
   }

   /**
    * Internal use only - saves the settings used in restore calls by the application.
    *
    * @hide
    */
   final void saveSettings()
   {
      SharedPreferences.Editor settings = getPreferences().edit();
      // Engine settings
      settings.putInt("DMCamWidth", cameraWidth);
      settings.putInt("DMCamHeight", cameraHeight);
      // AppConfig settings
      settings.putBoolean("APCustomImages", AppConfig.customButtonImages);
      // Per-button images are written only when both the config flag and the bundle are set;
      // missing entries are stored as -1.
      boolean hasCustomImages = AppConfig.customButtonImages && this.customImages != null;
      if (hasCustomImages)
      {
         for(RentatixButtonType type : RentatixButtonType.values())
         {
            settings.putInt("DMCustomImage_" + type.name(), this.customImages.getInt(type.name(), -1));
         }
      }
      settings.putString("APUserAgent", AppConfig.appName);
      settings.putString("APVersion", AppConfig.version);
      settings.putBoolean("APDisplayPort", AppConfig.trackingEnabled);
      settings.putBoolean("APSdkPermission", AppConfig.sdkMode);
      settings.putInt("APCustomOverlay", AppConfig.cacheSize);
      settings.putBoolean("APSplashVideo", AppConfig.splashAnimated);
      settings.putBoolean("APSplashImage", AppConfig.splashShown);
      // splashDuration is narrowed to int for storage; restore() reads it back with a default of
      // 1000.
      settings.putInt("APSplashDelay", (int)AppConfig.splashDuration);
      settings.putBoolean("APShowChannels", AppConfig.imageFeatureEnabled);
      settings.putBoolean("APShowCreate", AppConfig.animationFeatureEnabled);
      settings.putBoolean("APShowHelp", AppConfig.videoFeatureEnabled);
      settings.putBoolean("APShowTrackingButtons", AppConfig.modelFeatureEnabled);
      settings.putBoolean("APShowTray", AppConfig.extraFeatureEnabled);
      // flag that the settings were correctly initialised
      settings.putBoolean("DMInitialised", true);
      // save the settings
      EditorCompat.commitCompat(settings);
      // The flag is written before the in-memory field is set, so a later restore() can trust it.
      this.initialised = true;
   }

   /**
    * Restore the Data Manager instance, creating it if needed, and recover its settings
    * from the saved preferences.
    *
    * @param parent context this is running within
    *
    * @return the configured data manager instance
    */
   public static DataManager restore(Context parent)
   {
      // Returns early only when already initialised; otherwise settings are re-read over the
      // existing instance.
      if ( null != instance && instance.initialised )
      {
         // done or already started
         return instance;
      }
      else
      {
         // create (with handler etc.)
         DataManager dataManager = create(parent);

         SharedPreferences settings = dataManager.getPreferences();

         // recover settings
         dataManager.cameraWidth = settings.getInt("DMCamWidth", 0);
         dataManager.cameraHeight = settings.getInt("DMCamHeight", 0);
         AppConfig.customButtonImages = settings.getBoolean("APCustomImages", false);
         // Only when the flag is set is the bundle rebuilt; otherwise customImages is left
         // unchanged.
         if(AppConfig.customButtonImages)
         {
            dataManager.customImages = new Bundle();
            for(RentatixButtonType type : RentatixButtonType.values())
            {
               dataManager.customImages.putInt(type.name(), settings.getInt("DMCustomImage_" + type.name(), -1));
            }
         }
         // Each default applies only when the key was never saved.
         AppConfig.appName = settings.getString("APUserAgent", "Rentatix Lite");
         AppConfig.version = settings.getString("APVersion", "1.2.11");
         AppConfig.trackingEnabled = settings.getBoolean("APDisplayPort", false);
         AppConfig.sdkMode = settings.getBoolean("APSdkPermission", false);
         AppConfig.cacheSize = settings.getInt("APCustomOverlay", -1);
         AppConfig.splashAnimated = settings.getBoolean("APSplashVideo", true);
         AppConfig.splashShown = settings.getBoolean("APSplashImage", true);
         AppConfig.splashDuration = settings.getInt("APSplashDelay", 1000);
         AppConfig.imageFeatureEnabled = settings.getBoolean("APShowChannels", true);
         AppConfig.animationFeatureEnabled = settings.getBoolean("APShowCreate", true);
         AppConfig.videoFeatureEnabled = settings.getBoolean("APShowHelp", true);
         AppConfig.modelFeatureEnabled = settings.getBoolean("APShowTrackingButtons", true);
         AppConfig.extraFeatureEnabled = settings.getBoolean("APShowTray", true);
         // allow for any critical settings being missing
         dataManager.initialised = settings.getBoolean("DMInitialised", false);

         // Returns the static field; create() guarantees it is the same object as dataManager.
         return instance;
      }
   }

   /**
    * Choose the camera preview size, setting both the camera width and camera height
    * from this.
    *
    * @throws RentatixNumberedException
    *      if unable to calculate a valid size
    */
   final void loadPreviewSize() throws RentatixNumberedException
   {
      Size preview = com.rentatix.rentatix.trackingar.CameraPreview2.chooseOptimalPreviewSize(this);

      if (null == preview)
      {
         throw new RentatixNumberedException(this, R.string.rentatix_noPreviewSizeError);
      }
      else
      {
         cameraWidth = preview.width;
         cameraHeight = preview.height;
      }
   }

   /**
    * Get the Active Network type if possible.
    *
    * @return the active network type or -1 if none are active
    */
   private int getActiveNetworkType()
   {
      ConnectivityManager connman = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
      NetworkInfo activeNetwork = connman.getActiveNetworkInfo();

      if (null != activeNetwork)
      {
         // Returns a ConnectivityManager TYPE_ constant, such as TYPE_WIFI or TYPE_MOBILE.
         return activeNetwork.getType();
      }

      // otherwise we are offline
      return -1;
   }

   /**
    * Get a custom image for the control passed, returning the image that will be used or
    * -1 if using the default image.
    *
    * @param button the RentatixButtonType to check
    * @return the custom image resource id, or -1 if using the default image
    */
   public final int getButtonImage(RentatixButtonType button)
   {
      if ( null == this.customImages )
      {
         return -1;
      }
      else
      {
         return this.customImages.getInt(button.name(), -1);
      }
   }

   /**
    * Take the bundle of resource IDs associated with the buttons and save that
    * to take from while we run. If null no icons are substituted.
    *
    * @param images the image bundle to use for control icons
    */
   final void setCustomImages(Bundle images)
   {
      this.customImages = images;
   }

   /**
    * Pass the resource to the setup controller.
    *
    * @param resource to set
    */
   final void notifyOrientation(int resource)
   {
      setupController.setResourceId(resource);
   }

   /**
    * Check of the device is currently connected by WiFi.
    *
    * @return true if we are connected by WiFi
    */
   public final boolean isWifiConnected()
   {
      return getActiveNetworkType() == ConnectivityManager.TYPE_WIFI;
   }

   /**
    * Check if we have remote connectivity.
    *
    * @return true if cell data is active
    *
    * @hide
    */
   public final boolean isCellConnected()
   {
      return getActiveNetworkType() == ConnectivityManager.TYPE_MOBILE;
   }

   /**
    * Check if the device has remote connectivity.
    *
    * @return true if not in airplane mode and WiFi or cell data is active
    */
   public final boolean isNetworkAvailable()
   {
      // do not request network connections if we are in airplane mode
      @SuppressWarnings("deprecation")
      int state = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
      boolean inAirplaneMode = (state != 0);

      // Airplane mode wins even if an active network is still reported.
      return !inAirplaneMode && (isWifiConnected() || isCellConnected());
   }

   /**
    * Check if the device has a telephony unit.
    *
    * @return true if the device has telephony
    */
   public final boolean hasTelephony()
   {
      return getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
   }

   /**
    * Check if device is known to be low memory.
    *
    * @return true if the memory class is below 30
    */
   public final boolean isLowMemoryDevice()
   {
      ActivityManager systemManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
      // getMemoryClass() is the per-app heap limit in megabytes, so anything under 30 MB counts as
      // low.
      if( systemManager.getMemoryClass() < 30)
      {
         return true;
      }
      return false;
   }
}
