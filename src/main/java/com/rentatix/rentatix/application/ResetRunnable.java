package com.rentatix.rentatix.application;

/**
 * Clears the queued flag and restarts the sync operation.
 */
final class ResetRunnable implements Runnable
{
	final SyncScheduler owner;

	ResetRunnable(SyncScheduler scheduler)
	{
		owner = scheduler;
	}

	/**
	 * Runs as the storage sync's completion; clearing syncQueued under the lock lets startSync
	 * pick up the next step.
	 */
	public final void run()
	{
		// hold the sync lock
		owner.syncLock.lock();

		// reset queue flag
		owner.syncQueued = false;
		owner.startSyncIfReady(false);

		// release the sync lock
		owner.syncLock.unlock();
	}
}
