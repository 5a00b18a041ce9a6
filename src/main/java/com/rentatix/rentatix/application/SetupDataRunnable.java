/*
 * Checks that a repository exists and starts the session; a null repository posts
 * ERROR_LOW_SD_CARD_SPACE and shuts down.
 */
package com.rentatix.rentatix.application;

final class SetupDataRunnable implements Runnable
{
	final SetupManager setup;

	SetupDataRunnable(SetupManager manager)
	{
		setup = manager;
	}

	public final void run()
	{
		if (DataManager.get().getRepository() == null)
		{
			setup.postFailure(RentatixSetupCallback.ERROR_LOW_SD_CARD_SPACE);
			if (DataManager.get() != null)
			{
				DataManager.get().shutdown();
			}
		}
		else
		{
			// this might return async...
			setup.dataManager.getSessionManager().addListener(setup.setupListener);
			// The setup permit for this step is released later by setupListener, not by this
			// runnable.
			setup.dataManager.getSessionManager().start();
		}
	}
}
