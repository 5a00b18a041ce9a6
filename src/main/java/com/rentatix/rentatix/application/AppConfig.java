package com.rentatix.rentatix.application;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds application configuration data.<br/>
 * Provides a method to apply configuration values from JSON data.
 */
public final class AppConfig extends ConfigBase
{
	public static String appName = "Viewer Lite";
	public static String version = "1.2.11";

	public static String shareHost = "share.viewer.example";

	public static String productId = "viewer";
	public static boolean debugEnabled = true;
	public static boolean gestureEnabled = true;

	public static boolean trackingEnabled = false;

	public static int cacheSize = -1;

	public static final boolean emulator = "google_sdk".equals(Build.PRODUCT);

	public static boolean splashAnimated = true;
	public static boolean splashShown = true;
	public static long splashDuration = 1000;

	public static boolean customButtonImages = false;

	// feature flags
	public static boolean imageFeatureEnabled = true;
	public static boolean animationFeatureEnabled = true;
	public static boolean videoFeatureEnabled = true;
	public static boolean modelFeatureEnabled = true;
	public static boolean extraFeatureEnabled = true;

	public static boolean sdkMode = false;

	/**
	 * Apply a configuration instance from a JSON object.<br/>
	 * Reads the splash type, disabled features, custom button images and SDK flags if present.
	 * 
	 * @param jsonObject
	 *            JSON object holding the configuration
	 * @throws JSONException
	 *             if the JSON object doesn't provide a name field
	 * @throws IllegalArgumentException
	 *             if the name doesn't match the local application name
	 */
	public static void parseConfig(JSONObject jsonObject) throws JSONException
	{
		String newName = jsonObject.getString("name");
		// Rejects configuration meant for another application before any value is changed.
		if (!appName.equals(newName))
		{
			throw new IllegalArgumentException("Invalid name");
		}

		// Absent keys leave the current values unchanged.
		if (jsonObject.has("splashType"))
		{
			// Bit 0 picks animated, bit 1 picks shown; e.g. 3 gives an animated splash of 1000 ms,
			// 2 a static one of 4000 ms, 0 or 1 none.
			int splashType = Integer.parseInt(jsonObject.getString("splashType"));
			splashAnimated = (splashType & 0x01) == 0x01;
			splashShown = (splashType & 0x02) == 0x02;
			if (splashShown)
			{
				if (splashAnimated)
				{
					// animated splash screen
					splashDuration = 1000;
				}
				else
				{
					splashDuration = 4000;
				}
			}
			else
			{
				splashDuration = 0;
			}
		}

		if (jsonObject.has("disabledFeatures"))
		{
			// Parsed as hex and each set bit disables one feature; e.g. "1c" (28) disables video,
			// model and extra and keeps image and animation.
			int features = Integer.parseInt(jsonObject.getString("disabledFeatures"), 16);
			imageFeatureEnabled = (features & 0x01) == 0;// 1
			animationFeatureEnabled = (features & 0x02) == 0;// 2
			videoFeatureEnabled = (features & 0x04) == 0;// 4
			modelFeatureEnabled = (features & 0x08) == 0;// 8
			extraFeatureEnabled = (features & 0x10) == 0;// 16
		}

		if (jsonObject.has("customButtonImages"))
		{
			customButtonImages = jsonObject.getBoolean("customButtonImages");
		}

		if (jsonObject.has("SDK"))
		{
			sdkMode = jsonObject.getBoolean("SDK");
		}
	}
}
