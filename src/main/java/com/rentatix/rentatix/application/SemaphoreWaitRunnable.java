/*
 * Blocks an executor thread until the four setup tasks have each released a permit, then finishes
 * setup; an interruption posts ERROR_INTERRUPTED and shuts down.
 */
package com.rentatix.rentatix.application;

final class SemaphoreWaitRunnable implements Runnable
{
	final SetupManager setup;

	SemaphoreWaitRunnable(SetupManager manager)
	{
		setup = manager;
	}

	public final void run()
	{
		try
		{
			setup.semaphore.acquire(4);
			setup.finishSetup();
		}
		catch (InterruptedException e)
		{
			setup.postFailure(RentatixSetupCallback.ERROR_INTERRUPTED);
			if (DataManager.get() != null)
			{
				DataManager.get().shutdown();
			}
		}
	}
}
