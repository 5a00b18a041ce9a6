package com.rentatix.rentatix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppConfigTest
{
	@After
	public void restoreDefaults()
	{
		AppConfig.splashAnimated = true;
		AppConfig.splashShown = true;
		AppConfig.splashDuration = 1000;
		AppConfig.imageFeatureEnabled = AppConfig.animationFeatureEnabled = AppConfig.videoFeatureEnabled = true;
		AppConfig.modelFeatureEnabled = AppConfig.extraFeatureEnabled = true;
		AppConfig.customButtonImages = false;
		AppConfig.sdkMode = false;
	}

	@Test
	public void configForAnotherAppChangesNothing() throws Exception
	{
		try
		{
			AppConfig.parseConfig(new JSONObject("{\"name\":\"Other\",\"splashType\":\"0\",\"SDK\":true}"));
			fail("config of another app was taken");
		}
		catch (IllegalArgumentException expected)
		{
		}
		assertTrue(AppConfig.splashShown);
		assertFalse(AppConfig.sdkMode);
	}

	@Test
	public void splashTypeAndDisabledFeatureBits() throws Exception
	{
		JSONObject config = new JSONObject();
		config.put("name", AppConfig.appName);
		config.put("splashType", "2");
		config.put("disabledFeatures", "1c");
		AppConfig.parseConfig(config);

		assertTrue(AppConfig.splashShown);
		assertFalse(AppConfig.splashAnimated);
		assertEquals(4000, AppConfig.splashDuration);
		assertTrue(AppConfig.imageFeatureEnabled);
		assertTrue(AppConfig.animationFeatureEnabled);
		assertFalse(AppConfig.videoFeatureEnabled);
		assertFalse(AppConfig.modelFeatureEnabled);
		assertFalse(AppConfig.extraFeatureEnabled);
		// absent keys keep their values
		assertFalse(AppConfig.customButtonImages);

		config.put("splashType", "1");
		AppConfig.parseConfig(config);
		assertFalse(AppConfig.splashShown);
		assertEquals(0, AppConfig.splashDuration);
	}
}
