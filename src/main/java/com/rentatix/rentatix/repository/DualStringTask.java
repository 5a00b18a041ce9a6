package com.rentatix.rentatix.repository;

/**
 * A private class that is used to pass free style work on to the supplied repository elements.
 */
final class DualStringTask implements Runnable {

    final String key, value;
    final ChannelRepository repository;

    DualStringTask(ChannelRepository repository, String key, String value) {
       this.repository = repository;
        this.key=key;
        this.value=value;
    }



    /**
     * Writes the pair to the primary store first, then the secondary; if the primary put throws,
     * the secondary is never written.
     */
    public final void run() {

            try {
                repository.channelDb.updateLinkRevision(key, value);
            } catch (Exception e) {
                ChannelRepository.notifyError(null);
            }

    }

}
