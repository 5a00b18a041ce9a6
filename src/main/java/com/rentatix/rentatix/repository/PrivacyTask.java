package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.ChannelPrivacy;

/**
 * A private class that is used to pass free style work on to the supplied repository elements.
 */
final class PrivacyTask implements Runnable {

    final String channelId, channelName;
    final ChannelPrivacy privacy;
    final ChannelRepository repository;

    PrivacyTask(ChannelRepository repository, String channelId, String channelName, ChannelPrivacy privacy) {
       this.repository = repository;
        this.channelId = channelId;
        this.channelName = channelName;
        this.privacy = privacy;
    }



    /**
     * Runs off the calling thread; any failure in setPrivacy is swallowed and the privacy change
     * is silently dropped.
     */
    public final void run() {

            try {
                repository.channelManager.updateChannelPrivacy(channelId, channelName, privacy);
            } catch (Exception e) {

            }

    }

}
