/*
 * Installs offline data from the raw resource chosen by setResourceId; SetupManager queues it on
 * the executor only when that id is positive.
 */
package com.rentatix.rentatix.application;

final class ResourceLoadRunnable implements Runnable
{
	final SetupManager setup;

	ResourceLoadRunnable(SetupManager manager)
	{
		setup = manager;
	}

	public final void run()
	{
		try
		{
			OfflineDataStore.installOfflineData(setup.dataManager,
						setup.dataManager.getResources().openRawResource(setup.rawResourceId));
			setup.semaphore.release();
		}
		catch (Exception e)
		{
			// forward a warning and move on
			setup.postWarning(RentatixSetupCallback.WARNING_OFFLINE_DATA_FAILED);
			// Failure here is not fatal: after the warning the permit is still released, so the
			// wait thread's acquire of four permits can complete.
			SetupManager.log.logError(e);
			setup.semaphore.release();
		}
		catch (OutOfMemoryError e)
		{
			// forward a warning and move on
			setup.postWarning(RentatixSetupCallback.WARNING_OFFLINE_DATA_FAILED);
			SetupManager.log.logError(e);
			setup.semaphore.release();
		}
	}
}
