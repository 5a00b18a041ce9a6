package com.rentatix.rentatix.application;

final class LoadFailRunnable implements Runnable
{
	final SetupManager setup;
	final RentatixSetupCallback callback;

	LoadFailRunnable(SetupManager fail, RentatixSetupCallback error)
	{
		setup = fail;
		callback = error;
	}

	public final void run()
	{
		// Code 7 tells the replaced callback its setup request was dropped.
		callback.onLoadFail(7);
	}
}
