/*
 * Runs UploadCheckTask on DataManager's shared executor, with a first check queued 5 seconds after
 * construction. pendingIds and uploads are shared with the task: the first holds the link ids of
 * uploads in progress, the second every upload action started, all of which cancelAll cancels.
 */
package com.rentatix.rentatix.addaura;

import com.rentatix.rentatix.actions.EditAugmentationAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class VideoUploadScheduler {
    static final TagLogger uploadLog = new TagLogger("happeningVideoUploader");
    /**
     * A synchronized set, as it is read and changed on the executor's thread as well as by callers
     * of this class.
     */
    final Set<String> pendingIds = Collections.synchronizedSet(new HashSet());
    private final Runnable uploadRunnable = new UploadCheckTask(this);
    final List<EditAugmentationAction> uploads = new ArrayList();

    public VideoUploadScheduler() {
        schedule(5000);
    }

    final void schedule(int delay) {
        ScheduledExecutorService executor = DataManager.get().getExecutor();
        // Before queuing a new check, tries to take the queued one off the executor; the removal
        // is only tried when the executor is a ThreadPoolExecutor.
        if (executor instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) executor).remove(this.uploadRunnable);
        }
        executor.schedule(this.uploadRunnable, delay, TimeUnit.MILLISECONDS);
    }

    public final void cancelAll() {
        this.pendingIds.clear();
        for (EditAugmentationAction action : this.uploads) {
            action.cancel();
        }
        ScheduledExecutorService executor = DataManager.get().getExecutor();
        if (executor instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) executor).remove(this.uploadRunnable);
        }
    }

    /**
     * Starts a check after 5 seconds only when no upload is pending, since while uploads are
     * pending the task keeps rescheduling itself.
     */
    public final void scheduleIfPending() {
        if (this.pendingIds.isEmpty()) {
            schedule(5000);
        }
    }
}
