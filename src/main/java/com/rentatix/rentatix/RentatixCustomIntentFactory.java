package com.rentatix.rentatix;

import android.content.Context;
import android.content.Intent;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.LaunchOptions;
import com.rentatix.rentatix.exceptions.RentatixLaunchException;

/**
 * Static helpers only; the private constructor stops instances.
 */
public class RentatixCustomIntentFactory extends RentatixIntentFactory {

	private RentatixCustomIntentFactory() {}

	/**
	 * Get the launch intent and apply the given theme to its launch options.
	 * @param context the caller's context
	 * @param apiKey the API key
	 * @param appKey the application key
	 * @param theme the resource ID of the theme
	 * @return the launch intent
	 * @throws RentatixLaunchException if the launch intent can't be created
	 */
	public static Intent getRentatixLaunchIntent(Context context, String apiKey, String appKey, int theme) throws RentatixLaunchException {
		// The launch options extra must be set by the base factory, or the cast result is null and
		// loadKey throws.
		Intent returnIntent = getRentatixLaunchIntent(context, apiKey, appKey);
		((LaunchOptions)returnIntent.getParcelableExtra("com.rentatix.rentatix.launchOptions")).loadKey(context, theme);
		return returnIntent;
	}

	/**
	 * Allowed only when the AppConfig flag is on. The options are put back because
	 * getParcelableExtra may hand out a copy.
	 */
	public static void setCustomButtonImage(Intent intent,  RentatixButtonType buttonType, int resId) {

		if(!AppConfig.customButtonImages) {
			// Checked before the intent is read, so a disallowed call never changes it.
			throw new UnsupportedOperationException("Invalid permissions");
		}

		LaunchOptions loadedOptions = intent.getParcelableExtra("com.rentatix.rentatix.launchOptions");
		loadedOptions.setCustomImage(buttonType, resId);
		// Needs an intent from getRentatixLaunchIntent; without the extra, setCustomImage throws
		// NullPointerException.
		intent.putExtra("com.rentatix.rentatix.launchOptions", loadedOptions);
	}
}
