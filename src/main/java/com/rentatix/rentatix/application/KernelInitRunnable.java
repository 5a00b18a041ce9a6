/*
 * Initializes the storage by calling getStorage on the executor, where SetupRunnable queues it
 * after the preview size has loaded, and releases one setup permit on success.
 */
package com.rentatix.rentatix.application;

final class KernelInitRunnable implements Runnable
{
	final SetupManager setup;

	KernelInitRunnable(SetupManager manager)
	{
		setup = manager;
	}

	public final void run()
	{
		try
		{
			// initialize the storage
			DataManager.get().getStorage();
			setup.semaphore.release();
		}
		catch (Exception e)
		{
			// Exceptions and both class-loading errors end the same way: the error is logged,
			// ERROR_LOADING_NATIVE_CODE is posted and the data manager is shut down, with no
			// permit released.
			SetupManager.log.logError(e);
			setup.postFailure(RentatixSetupCallback.ERROR_LOADING_NATIVE_CODE);
			if (DataManager.get() != null)
			{
				DataManager.get().shutdown();
			}
		}
		catch (ExceptionInInitializerError e)
		{
			SetupManager.log.logError(e);
			setup.postFailure(RentatixSetupCallback.ERROR_LOADING_NATIVE_CODE);
			if (DataManager.get() != null)
			{
				DataManager.get().shutdown();
			}
		}
		catch (NoClassDefFoundError e)
		{
			SetupManager.log.logError(e);
			setup.postFailure(RentatixSetupCallback.ERROR_LOADING_NATIVE_CODE);
			if (DataManager.get() != null)
			{
				DataManager.get().shutdown();
			}
		}
	}

}
