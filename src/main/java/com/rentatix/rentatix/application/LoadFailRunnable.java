/*
 * Tells a callback that a newer start call replaced it, by reporting ERROR_INTERRUPTED on the
 * handler thread.
 */
package com.rentatix.rentatix.application;

final class LoadFailRunnable implements Runnable
{
	final SetupManager setup;
	final RentatixSetupCallback callback;

	LoadFailRunnable(SetupManager manager, RentatixSetupCallback previousCallback)
	{
		setup = manager;
		callback = previousCallback;
	}

	public final void run()
	{
		callback.onLoadFail(RentatixSetupCallback.ERROR_INTERRUPTED);
	}
}
