/*
 * Marks setup ready, reports onLoaded and clears the callback, so a later start call just finishes
 * again.
 */
package com.rentatix.rentatix.application;

final class LoadedNotifier implements Runnable
{
	final SetupManager setup;

	LoadedNotifier(SetupManager manager)
	{
		setup = manager;
	}

	public final void run()
	{
		setup.ready = true;
		setup.callback.onLoaded();
		setup.callback = null;
	}
}
