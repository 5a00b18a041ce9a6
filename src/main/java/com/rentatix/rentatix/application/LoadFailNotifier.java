/*
 * Reports a setup failure code to the current callback on the handler thread, then clears it so
 * later notices for that run are skipped.
 */
package com.rentatix.rentatix.application;

final class LoadFailNotifier implements Runnable
{
	final SetupManager setup;
	final int errorCode;

	LoadFailNotifier(SetupManager manager, int error)
	{
		setup = manager;
		errorCode = error;
	}

	public final void run()
	{
		if (setup.callback != null)
		{
			setup.callback.onLoadFail(errorCode);
			setup.callback = null;
		}
	}
}
