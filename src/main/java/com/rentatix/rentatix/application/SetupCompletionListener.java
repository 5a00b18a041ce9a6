package com.rentatix.rentatix.application;

import com.rentatix.rentatix.interfaces.ProgressListener;

/**
 * Progress listener that SetupDataRunnable registers on the session manager; the first start or
 * progress event unregisters it, starts AugmentationLoader2 and releases one setup permit.
 */
final class SetupCompletionListener implements ProgressListener
{
	final SetupManager setup;

	SetupCompletionListener(SetupManager manager)
	{
		setup = manager;
	}

	public final void onStarted()
	{
		releaseSetup();
	}

	public final void onProgressChanged(int progress)
	{
		releaseSetup();
	}

	public final void onFinished()
	{
	}

	private void releaseSetup()
	{
		DataManager.get().getSessionManager().removeListener(this);
		AugmentationLoader2.start();

		setup.semaphore.release();
	}
}
