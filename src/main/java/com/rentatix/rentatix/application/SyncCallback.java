package com.rentatix.rentatix.application;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;

import java.util.List;

/**
 * Handles the result of the augmentation index request.
 */
final class SyncCallback implements ActionCallback
{
	final SyncScheduler owner;

	SyncCallback(SyncScheduler scheduler)
	{
		owner = scheduler;
	}

	public final void onFailed(DataManagerAction task, ActionErrorInfo error)
	{
		synchronized (SyncScheduler.instance)
		{
			// Only an out-of-memory error is retried, at most 3 times; every other error ends the
			// sync at once.
			if (error.getResourceId() == R.string.rentatix_out_of_memory_error && owner.retries < 3)
			{
				// retry the operation
				owner.retries++;

				owner.syncLock.lock();

				owner.startSyncIfReady(true);

				owner.syncLock.unlock();
			}
			else
			{
				// clear everything
				owner.finishSync();

				// clear ready flag so it is restored when the setup is finished again
				owner.ready = false;
			}
		}

		// an error occurred - schedule again
		SyncScheduler.scheduleSync(60);
	}

	/**
	 * Completes the sync operation by processing the index that was received.<br/>
	 * If the index has entries, the scheduled sync task is posted to the storage, otherwise the sync
	 * is scheduled again.
	 */
	public final void onFinished(DataManagerAction task, Object result)
	{
		List <String> requestedEntities = (List <String>) result;

		// The sync state is cleared before ready is checked, so it ends even when the result is
		// dropped.
		owner.finishSync();

		synchronized (SyncScheduler.instance)
		{
			if (owner.ready)
			{
				// clear ready flag to prevent multiple checks at the same time
				owner.ready = false;
				DataManager manager = DataManager.get();

				// An empty index means no work: the tracker is reset on Wi-Fi and the next check
				// runs in 300 seconds.
				if (requestedEntities.size() > 0)
				{
					manager.getStorage().postTask(owner.scheduledSync);
				}
				else
				{
					if (manager.isWifiConnected())
					{
						manager.getStorage().resetTracker();
					}

					SyncScheduler.scheduleSync(300);
				}
			}
		}
	}
}
