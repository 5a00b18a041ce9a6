/*
 * Periodic check that uploads videos for augmentations still linked to the share placeholder URL.
 * On Wi-Fi, each such augmentation not already pending gets a VideoFile built from its second
 * stored id and, unless oversized, an EditAugmentationAction. The check repeats every 5 seconds
 * while uploads are pending; without Wi-Fi it retries in 5 minutes.
 */
package com.rentatix.rentatix.addaura;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.actions.EditAugmentationAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.data.VideoFile;
import com.rentatix.rentatix.interfaces.AugmentationEngine;

final class UploadCheckTask implements Runnable {
    final VideoUploadScheduler scheduler;

    UploadCheckTask(VideoUploadScheduler parent) {
        this.scheduler = parent;
    }

    public final void run() {
        if (DataManager.get().isWifiConnected()) {
            AugmentationEngine engine = DataManager.get().getStorage();
            for (Augmentation augmentation : engine.getAugmentationsForTracker(Augmentation.shareplaceholderURL)) {
                // pendingIds stops the same link from being uploaded twice while its action runs;
                // PendingActionCleanup receives the link id.
                if (augmentation != null && !this.scheduler.pendingIds.contains(augmentation.getLinkId())) {
                    String linkId = augmentation.getLinkId();
                    String[] details = engine.getAugmentationIds(linkId);
                    if (details[0].equals(Augmentation.shareplaceholderURL)) {
                        VideoFile video = new VideoFile(details[1]);
                        Object[] logArgs;
                        // Oversized videos are never marked pending, so every later check finds
                        // and skips them again.
                        if (video.isOversized()) {
                            logArgs = new Object[1];
                            logArgs[0] = linkId;
                        } else {
                            logArgs = new Object[1];
                            logArgs[0] = linkId;
                            this.scheduler.pendingIds.add(linkId);
                            EditAugmentationAction uploader = new EditAugmentationAction(augmentation, video, new PendingActionCleanup(this, engine, linkId));
                            this.scheduler.uploads.add(uploader);
                            DataManager.get().runAction(uploader);
                        }
                    }
                }
            }
            // Once nothing is pending the task is not queued again; only the scheduler's
            // constructor or scheduleIfPending start it again.
            if (!this.scheduler.pendingIds.isEmpty()) {
                this.scheduler.schedule(5000);
                return;
            }
            return;
        }
        // Without Wi-Fi, check again in five minutes
        this.scheduler.schedule(300000);
    }
}
