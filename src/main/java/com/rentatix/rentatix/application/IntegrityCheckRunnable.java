/*
 * Runs the resource checksum verification on the executor and releases one of the four setup
 * permits when it passes. A failed check or any exception instead posts a setup failure and shuts
 * the data manager down, so no permit comes from this task.
 */
package com.rentatix.rentatix.application;

import android.util.Log;

import com.rentatix.rentatix.integrity.ChecksumVerifier;

final class IntegrityCheckRunnable implements Runnable
{
	final SetupManager setup;

	IntegrityCheckRunnable(SetupManager manager)
	{
		setup = manager;
	}

	public final void run()
	{
		try
		{
			ChecksumVerifier verifier = new ChecksumVerifier(DataManager.get());
			if (verifier.verify())
			{
				setup.semaphore.release();
			}
			else
			{
				setup.postFailure(6);
				if (DataManager.get() != null)
				{
					DataManager.get().shutdown();
				}
				Log.e("ViewerKernel", "Resource integrity check failed");
			}
		}
		catch (Exception e)
		{
			setup.postFailure(6);
			if (DataManager.get() != null)
			{
				DataManager.get().shutdown();
			}
			SetupManager.log.logError(e);
		}

	}
}
