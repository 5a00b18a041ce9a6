/*
 * SetupManager.start posts this to the handler first; it loads the camera preview size and then
 * queues KernelInitRunnable on the executor, so kernel init only runs once a preview size has been
 * found.
 */
package com.rentatix.rentatix.application;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.exceptions.RentatixNumberedException;

final class SetupRunnable implements Runnable
{
	final SetupManager setup;

	SetupRunnable(SetupManager manager)
	{
		setup = manager;
	}

	public final void run()
	{
		try
		{
			setup.dataManager.loadPreviewSize();
			setup.dataManager.getExecutor().execute(setup.initRunnable);
		}
		catch (RentatixNumberedException e)
		{
			// The exception's message id picks the failure code: rentatix_noPreviewSizeError maps
			// to ERROR_NO_VALID_CAM_SIZES, rentatix_noTrActInManifestError to ERROR_MANIFEST,
			// anything else to ERROR_UNABLE_TO_OPEN_CAM, and each path shuts the data manager
			// down.
			SetupManager.log.logError(e);
			if (e.getMsgId() == R.string.rentatix_noPreviewSizeError)
			{
				setup.postFailure(RentatixSetupCallback.ERROR_NO_VALID_CAM_SIZES);
				if (DataManager.get() != null)
				{
					DataManager.get().shutdown();
				}
			}
			else if (e.getMsgId() == R.string.rentatix_noTrActInManifestError)
			{
				setup.postFailure(RentatixSetupCallback.ERROR_MANIFEST);
				if (DataManager.get() != null)
				{
					DataManager.get().shutdown();
				}
			}
			else
			{
				setup.postFailure(RentatixSetupCallback.ERROR_UNABLE_TO_OPEN_CAM);
				if (DataManager.get() != null)
				{
					DataManager.get().shutdown();
				}
			}
		}
		catch (ExceptionInInitializerError e)
		{
			// Class-loading errors are reported as ERROR_LOADING_NATIVE_CODE.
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
