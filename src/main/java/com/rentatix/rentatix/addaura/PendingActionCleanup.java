/*
 * Callback for one upload action started by an UploadCheckTask and keyed by an id. On success it
 * tells the AugmentationEngine the key has an augmentation, then removes the key from the
 * scheduler's pending ids and the action from its upload list. On failure only the action is
 * removed, so the key stays pending.
 */
package com.rentatix.rentatix.addaura;

import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.interfaces.AugmentationEngine;

final class PendingActionCleanup implements ActionCallback{
    final AugmentationEngine observer;
    final String key;
    
    final UploadCheckTask owner;
    
    PendingActionCleanup(UploadCheckTask owner, AugmentationEngine observer, String key)
    {
        this.owner = owner;
        this.observer = observer;
        this.key = key;
    }

    public final void onFinished(DataManagerAction action, Object result) {
        observer.hasAugmentation(key);
        
        owner.scheduler.pendingIds.remove(key);
        owner.scheduler.uploads.remove(action);
    }

    public final void onFailed(DataManagerAction action, ActionErrorInfo errorInfo) {
        owner.scheduler.uploads.remove(action);
    }
}
