package com.rentatix.rentatix.application;

import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.DeleteWorldsAction;

import java.util.Collection;

/**
 * Deletes the collected ids, then lets the scheduler continue the sync.
 */
final class StaleAugmentationRemover extends DeleteWorldsAction
{
	final AugmentationSyncCallback parent;

	StaleAugmentationRemover(AugmentationSyncCallback parent, Collection ids)
	{
		super(ids);
		this.parent = parent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onFailed(DataManagerAction <Void> task, ActionErrorInfo error)
	{
		// A failed delete clears ready and retries the whole sync after 60 seconds.
		synchronized (SyncScheduler.instance)
		{
			// clear ready flag so it is restored when the setup is finished again
			parent.owner.ready = false;
		}

		// an error occurred - schedule again
		SyncScheduler.scheduleSync(60);
	}

	@Override
	public final void onFinished(DataManagerAction <?> task, Object result)
	{
		// hold the sync lock
		parent.owner.syncLock.lock();

		// The deletion is done; clearing the flag under the lock lets startSync go on.
		parent.owner.syncRunning = false;
		parent.owner.startSyncIfReady(false);

		// release the sync lock
		parent.owner.syncLock.unlock();
	}
}
