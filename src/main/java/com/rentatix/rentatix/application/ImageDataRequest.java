/*
 * Downloads augmentation image bytes for AugmentationDataHandler when no offline copy exists, then
 * decodes and stores them through saveImageData. A failed download raises an
 * AugmentationErrorEvent to the storage's event handler unless the request was a preload.
 */
package com.rentatix.rentatix.application;

import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.DownloadBytesAction;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.augmentationevents.AugmentationDataRequired;
import com.rentatix.rentatix.augmentationevents.AugmentationErrorEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;
import com.rentatix.rentatix.interfaces.AugmentationEngine;

final class ImageDataRequest extends DownloadBytesAction
{
	/**
	 * Set from the preload flag; when true, a failed download is dropped without an error event.
	 */
	final boolean silent;

	final AugmentationEvent event;
	final AugmentationDataRequired required;

	final String augmentationId;

	final AugmentationDataHandler handler;

	ImageDataRequest(AugmentationDataHandler manager, String webPath, boolean priority, AugmentationDataRequired event,
				AugmentationEvent source, boolean preload, String id)
	{
		// The web path and priority go to the byte download; AugmentationDataHandler passes the
		// same isPreload value as both priority and preload.
		super(webPath, priority);
		handler = manager;
		required = event;
		this.event = source;
		silent = preload;
		augmentationId = id;
	}

	@Override
	public final void onFailed(DataManagerAction <byte[]> task, ActionErrorInfo error)
	{
		AugmentationEngine manager = DataManager.get().getStorage();

		// A null storage or a null event handler also means no error event is sent.
		if (!silent && manager != null)
		{
			// raise an error event if we didn't get the image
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
		// The result is the downloaded byte array; saveImageData returns without storing anything
		// if decoding yields no bitmap or runs out of memory.
		byte[] data = (byte[]) result;
		AugmentationDataHandler.saveImageData(required, data);
	}
}
