/*
 * Downloads non-image augmentation data when no offline copy exists, then copies the retrieved
 * file into storage through saveFileData. A failed download raises an AugmentationErrorEvent to
 * the storage's event handler unless the request was a preload.
 */
package com.rentatix.rentatix.application;

import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.RenameAugmentationAction;
import com.rentatix.rentatix.augmentationevents.AugmentationDataRequired;
import com.rentatix.rentatix.augmentationevents.AugmentationErrorEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;
import com.rentatix.rentatix.interfaces.AugmentationEngine;

final class StringDataRequest extends RenameAugmentationAction
{
	/**
	 * Set from the preload flag; when true, a failed download is dropped without an error event.
	 */
	final boolean silent;

	final AugmentationEvent event;
	final AugmentationDataRequired required;

	final String augmentationId;

	final AugmentationDataHandler handler;

	StringDataRequest(AugmentationDataHandler manager, String webPath, String localName, boolean priority,
				AugmentationDataRequired event, AugmentationEvent source, boolean preload, String id)
	{
		// AugmentationDataHandler passes the augmentation id as the local name and the same
		// isPreload value as both priority and preload.
		super(webPath, localName, priority);
		handler = manager;
		required = event;
		this.event = source;
		silent = preload;
		augmentationId = id;
	}

	@Override
	public final void onFailed(DataManagerAction <String> task, ActionErrorInfo error)
	{
		AugmentationEngine manager = DataManager.get().getStorage();

		if (!silent && manager != null)
		{
			// raise an error event if we didn't get the data
			AugmentationEvent errorEvent = new AugmentationErrorEvent(augmentationId);
			AugmentationEventHandler eventHandler = manager.getAugmentationEventHandler();
			if (eventHandler != null)
			{
				eventHandler.onAugmentationEvent(errorEvent);
			}
		}
	}

	@Override
	public final void onFinished(DataManagerAction <?> task, Object result)
	{
		// The result is the path of the retrieved file, which saveFileData copies into storage
		// under the augmentation id.
		String path = (String) result;
		AugmentationDataHandler.saveFileData(required, path);
	}
}
