package com.rentatix.rentatix.repository;

/**
 * A private class that is used to pass free style work on to the supplied repository elements.
 */
final class IterableTask implements Runnable {

    final Iterable removed, added;
    final ChannelRepository repository;

    IterableTask(ChannelRepository repository, Iterable added, Iterable removed) {
       this.repository = repository;
        this.added = added;
        this.removed = removed;
    }



    /**
     * Any exception from the update is swallowed, so callers get no signal that the added and
     * removed sets were not applied.
     */
    public final void run() {

            try {
                repository.channelManager.setSubscribed(added, removed);
            } catch (Exception e) {

            }

    }

}
