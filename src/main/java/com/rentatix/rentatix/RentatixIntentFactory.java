package com.rentatix.rentatix;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.rentatix.rentatix.application.RentatixSetupCallback;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.LaunchOptions;
import com.rentatix.rentatix.exceptions.RentatixDeviceException;
import com.rentatix.rentatix.exceptions.RentatixLaunchException;
import com.rentatix.rentatix.exceptions.RentatixNumberedException;
import com.rentatix.rentatix.trackingar.CameraPreview2;

public class RentatixIntentFactory
{
    /**
     * This class should not be instantiated since it solely contains static methods.
     */
    protected RentatixIntentFactory()
    {
    }

    /**
     * Creates the intent that launches Rentatix.
     *
     * @throws RentatixLaunchException
     *             if the launch fails
     * @deprecated use getRentatixLaunchIntent(Context, String, String) instead.
     */
    @Deprecated
    public static Intent getRentatixLaunchIntent(Context context, String userAgent, String sdkVersion, boolean test) throws RentatixLaunchException
    {
        return RentatixIntentFactory.getRentatixLaunchIntent(context, userAgent, sdkVersion);
    }
    
    /**
     * Creates the intent that launches Rentatix.
     *
     * @throws RentatixLaunchException
     *             if the launch fails
     */
    public static Intent getRentatixLaunchIntent(Context context, String userAgent, String sdkVersion) throws RentatixLaunchException
    {
        boolean deviceIsOK = true;
        try {
            // An RentatixLaunchException from the check is swallowed, so the launch goes ahead;
            // only an explicit false blocks it.
            deviceIsOK = deviceSupportsRentatix(context);
        } catch(RentatixLaunchException e) {
            // If there is a problem, then just pass through with the assumption it is ok.
        }
        if (!deviceIsOK) {
            throw new RentatixDeviceException();			
        }

        
        Intent out = null;

        LaunchOptions opt = new LaunchOptions();
        try
        {
            // Invalid arguments show up as IllegalArgumentException from the setters and are
            // rethrown as a launch exception.
            opt.setUserAgent(userAgent);
            opt.setVersion(sdkVersion);
        }
        catch (IllegalArgumentException e)
        {
            throw new RentatixLaunchException("Invalid Parameters", e);
        }

        // The launch options travel as a Parcelable extra under the same key that the setup reads.
        out = new Intent(context, SetupActivity.class);
        out.putExtra("com.rentatix.rentatix.launchOptions", opt);

        return out;
    }
    

	
    /**
     * Sets the offline data resource in the launch options of the intent.
     *
     * @param in    the launch intent
     * @param id    the data resource id
     */
    public static void setOfflineDataResource(Intent in, int id)
    {
    	// The intent must come from getRentatixLaunchIntent, or opt is null. The option is stored
    	// through setOrientation.
    	LaunchOptions opt = in.getParcelableExtra("com.rentatix.rentatix.launchOptions");
    	opt.setOrientation(id);
        // The options are put back in case getParcelableExtra returned a copy.
        in.putExtra("com.rentatix.rentatix.launchOptions", opt);
    }

    /**
     * Sets the custom overlay resource in the launch options of the intent.
     *
     * @param in    the launch intent
     * @param id    the overlay resource id
     */
    public static void setCustomOverlayResource(Intent in, int id)
    {
    	LaunchOptions opt = in.getParcelableExtra("com.rentatix.rentatix.launchOptions");
    	opt.setCustomOverlay(id);
        in.putExtra("com.rentatix.rentatix.launchOptions", opt);
    }

    /*
     * Starts preloading Rentatix data with the launch options of the intent, reporting to the
     * callback.
     * 
     * @see RentatixSetupCallback
     *
     * @param intent
     *            the launch intent
     * @param client
     *            callback interface to initialisation process
     */
    public static void startRentatixPreload(Context context, Intent intent, RentatixSetupCallback client)
    {
        // A null intent fails early with a clear message instead of failing inside the data
        // manager.
        if (intent == null)
        {
            throw new NullPointerException("Invalid intent");
        }
        LaunchOptions opts = intent.getParcelableExtra("com.rentatix.rentatix.launchOptions");

        DataManager.create(context).start(opts, client);
        
    }
    
	/**
	 * Checks whether the device meets minimum criteria to run Rentatix.
	 * 
	 * @return true if the device meets the minimum requirements to run Rentatix.
	 * @throws RentatixLaunchException if the camera cannot be accessed
	 */
	public static boolean deviceSupportsRentatix(Context context) throws RentatixLaunchException {
		
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();

		PackageManager packageManager = context.getPackageManager();
		
			
			// API level 8 or higher is required; older devices always return false.
			if (Build.VERSION.SDK_INT >= 8) {
				
				// 0x20000 means OpenGL ES 2.0 or later, packed as major<<16 | minor.
				if (configurationInfo.reqGlEsVersion >= 0x20000 &&
						packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION) &&
						packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
					
					try {
						Object size = CameraPreview2.chooseOptimalPreviewSize(context);
						if (size != null) {
							return true;
						}
						
					} catch (RentatixNumberedException e) {
						// When no preview size fits, the device is reported as unsupported. Any
						// other camera error is thrown to the caller.
						if (e.getMsgId() == R.string.rentatix_noPreviewSizeError) {
							return false;
						} else {
							throw new RentatixLaunchException("Unable to access camera");
						}
					} catch (ExceptionInInitializerError ex) {
						return false;
					} catch (NoClassDefFoundError ex) {
						return false;
					}
					
				}
			}
	    return false;
	}

    
}
