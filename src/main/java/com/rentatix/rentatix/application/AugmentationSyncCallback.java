package com.rentatix.rentatix.application;

import android.util.Pair;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.interfaces.AugmentationEngine;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles the result of the augmentation metadata request.
 */
final class AugmentationSyncCallback implements ActionCallback
{
	final SyncScheduler owner;

	AugmentationSyncCallback(SyncScheduler scheduler)
	{
		owner = scheduler;
	}

	/**
	 * Only clears ready; no sync is scheduled again from here.
	 */
	public final void onFailed(DataManagerAction task, ActionErrorInfo error)
	{
		// an error occurred - don't reschedule
		synchronized (SyncScheduler.instance)
		{
			// clear ready flag so it is restored when the setup is finished again
			owner.ready = false;
		}
	}

	/**
	 * Completes the sync operation by processing the id lists that were received.<br/>
	 * Local world models and augmentations that are missing from the received lists are handed to
	 * the storage, received augmentation ids that are not stored locally are passed to a separate
	 * action.
	 */
	public final void onFinished(DataManagerAction task, Object result)
	{
		Pair<List <String>, List <String>> info = (Pair<List <String>, List <String>>) result;
		synchronized (SyncScheduler.instance)
		{
			// If a failure cleared ready while the request ran, the result is dropped and nothing
			// is rescheduled.
			if (owner.ready)
			{
				AugmentationEngine storage = DataManager.get().getStorage();

				// get two copies of the id lists - one to compare the other to remove
				List <String> serverAugmentations = info.first;
				List <String> serverWorldModels = info.second;
				Set <String> missingWorldModels = new HashSet <String>();
				Set <String> missingAugmentations = new HashSet <String>();
				// Starts as every server id; local ids are removed below, leaving server ids with
				// no local augmentation.
				Set <String> removedAugmentations = new HashSet <String>(serverAugmentations);

				for (WorldModel worldModel : storage.getWorldModels())
				{
					String id = worldModel.getWorldId();
					if (!serverWorldModels.contains(id))
					{
						missingWorldModels.add(id);
					}
				}

				// compare local to server
				for (Augmentation augmentation : storage.getAugmentations())
				{
					String id = augmentation.getLinkIdAlias();
					if (!serverAugmentations.contains(id))
					{
						missingAugmentations.add(id);
					}
					removedAugmentations.remove(id);
				}

				owner.syncQueued = false;
				owner.syncRunning = false;

				// hold the sync lock while the follow-up work is queued
				owner.syncLock.lock();
				// The flags were cleared above, so each one set here marks follow-up work that is
				// actually pending: syncQueued while the storage syncs missing ids, syncRunning
				// while stale ones are deleted.
				if (missingAugmentations.size() > 0 || missingWorldModels.size() > 0)
				{
					owner.syncQueued = true;
					storage.syncAugmentations(missingWorldModels, missingAugmentations, owner.followUpTask);
				}

				if (removedAugmentations.size() > 0)
				{
					owner.syncRunning = true;
					owner.syncTask = new StaleAugmentationRemover(this, removedAugmentations);
					DataManager.get().runAction(owner.syncTask);
				}

				// Runs after both flags are set so startSync sees any follow-up work still
				// pending.
				owner.startSyncIfReady(false);

				// release the sync lock
				owner.syncLock.unlock();
			}
		}
	}
}
