package com.rentatix.rentatix.application;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rentatix.rentatix.augmentationevents.AugmentationDataRequired;
import com.rentatix.rentatix.augmentationevents.AugmentationEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;

import java.io.File;

/**
 * Event handler that loads the data of required augmentations from offline data or starts its
 * download.
 */
public final class AugmentationDataHandler implements AugmentationEventHandler
{
	private static final TagLogger log = new TagLogger("augData");

	/**
	 * If the event was a request for augmentation data, the data is loaded or its download is
	 * started.
	 * 
	 * @param event
	 *            the event to check
	 */
	public final void onAugmentationEvent(AugmentationEvent event)
	{
		if (event instanceof AugmentationDataRequired)
		{
			AugmentationDataRequired augDataRequired = (AugmentationDataRequired) event;
			String augDataId = augDataRequired.getAugDataId();
			AugmentationType augType = augDataRequired.getAugmentationType();
			String path = augDataRequired.getAugDataUrl();
			// Without a URL from the event, a server path is built from the id and type; unlisted
			// types use the image data path.
			if (path == null || path.equals(""))
			{
				switch (augType)
				{
					case Animation:
						path = "/videos/" + augDataId + "-0/animation.tar";
						break;
					case Image:
						path = "/augmentation/getAugData?augId=" + augDataId;
						break;
					case Video:
						path = "/videos/" + augDataId + "-0/video_ep_128k.mp4";
						break;
					default:
						path = "/augmentation/getAugData?augId=" + augDataId;
						break;
				}
			}
			final String url = path;
			final boolean priority = augDataRequired.isPreload();

			DataManager manager = DataManager.get();
			File offlineData = OfflineDataStore.getOfflineDataDir(manager);
			String offline = OfflineDataStore.getOverlayPath(offlineData, augDataId);

			// Images are decoded to bitmaps; every other type is stored as a file.
			if (augType == AugmentationType.Image)
			{
				// Offline data found for the id is used and no download starts.
				if (offline != null)
				{
					byte[] data = OfflineDataStore.readOverlayBytes(offlineData, augDataId);
					saveImageData(augDataRequired, data);
				}
				else
				{
					// The preload flag is passed both as download priority and as the silent flag,
					// so preloads report no errors.
					DataManager.get().runAction(new ImageDataRequest(this, url, priority, augDataRequired, event,
								priority, augDataId));
				}
			}
			else
			{
				if (offline != null)
				{
					saveFileData(augDataRequired, offline);
				}
				else
				{
					manager.runAction(new StringDataRequest(this, url, augDataId, priority, augDataRequired, event,
								priority, augDataId));
				}
			}
		}
	}

	/**
	 * Hands the retrieved data file to the storage.
	 * 
	 * @param augmentationDataRequired
	 *            the object holding information about the requested data
	 * @param tempFilePath
	 *            the path of the temporary file holding the retrieved data
	 */
	static void saveFileData(AugmentationDataRequired augmentationDataRequired, String tempFilePath)
	{
		// Copies the temporary file into storage under the augmentation id.
		DataManager.get().getStorage().copyAugmentationDataFromTempFile(tempFilePath, augmentationDataRequired.getAugDataId());
	}

	/**
	 * Decodes the retrieved image data and hands the bitmap to the storage.
	 * 
	 * @param augmentationDataRequired
	 *            the object holding information about the requested data
	 * @param bytes
	 *            a byte array containing the retrieved image data
	 */
	static void saveImageData(AugmentationDataRequired augmentationDataRequired, byte[] bytes)
	{
		Bitmap bitmap = null;
		try
		{
			// A bitmap too large for memory is dropped instead of crashing.
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		catch (OutOfMemoryError e)
		{
			bitmap = null;
		}

		// Undecodable data is ignored without an error event.
		if (bitmap == null)
		{
			return;
		}
		DataManager.get().getStorage().addTrackerImage(bitmap, augmentationDataRequired.getAugDataId(), true, augmentationDataRequired.isPreload());
	}
}
