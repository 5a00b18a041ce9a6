/*
 * Passes a warning code to the current setup callback on the handler thread; unlike a failure, a
 * warning leaves the callback in place.
 */
package com.rentatix.rentatix.application;

final class LoadWarningNotifier implements Runnable
{
	final SetupManager setup;
	final int warningCode;

	LoadWarningNotifier(SetupManager manager, int code)
	{
		setup = manager;
		warningCode = code;
	}

	public final void run()
	{
		if (setup.callback != null)
		{
			setup.callback.onLoadWarning(warningCode);
		}
	}
}
