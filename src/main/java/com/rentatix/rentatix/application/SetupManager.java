package com.rentatix.rentatix.application;

import android.os.Handler;
import android.os.StatFs;

import com.rentatix.rentatix.interfaces.ProgressListener;

import java.io.File;
import java.util.concurrent.Semaphore;

/**
 * Handles the setup operations at the application startup.
 * 
 */
public final class SetupManager
{
	final DataManager dataManager;
	private final Handler handler;
	/**
	 * Setup completes after 4 releases: kernel init, integrity check, session start, offline data
	 * or its skip.
	 */
	final Semaphore semaphore = new Semaphore(0);
	final ProgressListener setupListener;

	final Runnable initRunnable;
	private final Runnable checkRunnable;
	private final Runnable resourceRunnable;
	private final Runnable dataRunnable;
	private final Runnable waitRunnable;

	RentatixSetupCallback callback;
	boolean ready = false;
	int rawResourceId = 0;

	static final TagLogger log = new TagLogger("setup");

	SetupManager(DataManager manager)
	{
		dataManager = manager;
		handler = manager.getHandler();

		// create background tasks
		setupListener = new SetupCompletionListener(this);
		initRunnable = new KernelInitRunnable(this);
		checkRunnable = new IntegrityCheckRunnable(this);
		resourceRunnable = new ResourceLoadRunnable(this);
		dataRunnable = new SetupDataRunnable(this);
		waitRunnable = new SemaphoreWaitRunnable(this);
	}

	/**
	 * Executes all operations necessary to get the application up and running.<br/>
	 * Includes the integrity check, offline data installation, augmentations loading, camera size
	 * detection and storage availability check.<br/>
	 * This method can be called again before this application setup completes and supersedes the
	 * previously passed callback object.
	 * 
	 * @param loadCallback
	 *            the callback to inform about setup progress
	 */
	final void start(RentatixSetupCallback loadCallback)
	{
		// swap callbacks - make sure that there is only one caller within the wait thread
		RentatixSetupCallback old = callback;
		// Only the newest callback gets the final result; the one replaced gets error 7.
		callback = loadCallback;

		// notify previous caller that it was superseded
		if (old != null)
		{
			// A replaced callback means setup is already running, so nothing is started again.
			this.handler.post(new LoadFailRunnable(this, old));
		}
		else if (ready)
		{
			// setup is already finished - notify again without restart
			finishSetup();
		}
		else
		{
			// notify that we started initializing the application
			handler.post(new SetupRunnable(this));

			// check the external files directory
			File externalDir = dataManager.getExternalFilesDir(null);
			if (externalDir == null)
			{
				postFailure(RentatixSetupCallback.ERROR_NO_SD_CARD);
				return;
			}
			StatFs statFs = new StatFs(externalDir.getAbsolutePath());
			// Both factors are widened to long before multiplying so large volumes do not overflow
			// int.
			long availableSpace = (long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize();

			// 20 MB is 20971520 bytes; less free space is only a warning.
			if (availableSpace < 1024 * 1024 * 20)
			{
				// external has less than 20MB free space
				postWarning(RentatixSetupCallback.WARNING_LOW_SD_CARD_SPACE);
			}

			if (!DataManager.get().getTrackingManager().isAnyProviderEnabled())
			{
				postWarning(RentatixSetupCallback.WARNING_NO_LOCATION_SERVICES);
			}

			// clear semaphore permits if we restarted the setup
			semaphore.drainPermits();

			// only install offline data if a resource has been set up
			if (rawResourceId > 0)
			{
				dataManager.getExecutor().execute(resourceRunnable);
			}
			else
			{
				// don't wait for offline data installation
				semaphore.release();
			}

			// and the rest
			dataManager.getExecutor().execute(dataRunnable);
			dataManager.getExecutor().execute(checkRunnable);

			// do the loading
			dataManager.getExecutor().execute(waitRunnable);
		}
	}

	/**
	 * Sets the resource ID of the offline data raw file.
	 * 
	 * @param resourceId
	 *            the ID of the raw resource
	 */
	final void setResourceId(int resourceId)
	{
		rawResourceId = resourceId;
	}

	/**
	 * Posts the appropriate runnable to the user thread and sets the error code.
	 * 
	 * @param error
	 *            the error code to post
	 */
	final void postFailure(int error)
	{
		handler.post(new LoadFailNotifier(this, error));
	}

	/**
	 * Posts the appropriate runnable to the user thread and sets the warning code.
	 * 
	 * @param warning
	 *            the warning code to post
	 */
	final void postWarning(int warning)
	{
		handler.post(new LoadWarningNotifier(this, warning));
	}

	/**
	 * Shared code for finishing the setup.<br/>
	 * Requests the augmentation sync, saves the settings and notifies the callback.
	 */
	final void finishSetup()
	{
		// run the augmentation sync
		SyncScheduler.requestSync();
		// Settings are saved before the callback is told that loading is done.
		dataManager.saveSettings();

		// we are done
		handler.post(new LoadedNotifier(this));
	}

	/**
	 * Resets the instance by setting the <em>ready</em> flag to {@code false}.
	 */
	final void reset()
	{
		// Makes the next start run the full setup again.
		ready = false;
	}
}
