/*
 * Runnable that destroys a DataManager's storage when run and then tells the manager; with no
 * storage it does nothing.
 */
package com.rentatix.rentatix.application;

/*---------------------------------------------------------------------DataManagerShutdownTask------*/

final class DataManagerShutdownTask implements Runnable {
    final DataManager manager;
    DataManagerShutdownTask(final DataManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void run() {
        if (manager.storage != null) {
            manager.storage.destroy();
            // Destroy comes first, so the manager is told only after the storage call has
            // returned.
            manager.onStorageDestroyed();
        }
    }
} /* class DataManagerShutdownTask */
