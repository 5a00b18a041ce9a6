package com.rentatix.rentatix.application;

final class LoadWarningNotifier implements Runnable
{
	final SetupManager setup;
	final int warningCode;

	LoadWarningNotifier(SetupManager warning, int code)
	{
		setup = warning;
		warningCode = code;
	}

	public final void run()
	{
		// Warnings keep the callback so that the final result still reaches it.
		if (setup.callback != null)
		{
			setup.callback.onLoadWarning(warningCode);
		}
	}
}
