package com.rentatix.rentatix.addaura;

import com.rentatix.rentatix.data.ImageBody;

/**
 * Simple singleton class for storing channel properties during Activity changes
 * <p>
 * <b> Channel data model:</b>
 * <pre>
 * Channel:
 * - channel (image file) [optional]
 * - name (channel name) [optional]
 * - channelId
 * </pre>
 */
public final class ChannelSelection {
    
    private static ChannelSelection instance;
    
    private ImageBody channel;
    private String name;
    private String channelId;
    
    private ChannelSelection() {}

    /**
     * Lazy creation without synchronization. Use it on one thread.
     */
    public static ChannelSelection getInstance() {
        if (instance == null) {
            instance = new ChannelSelection();
        }
        return instance;
    }
    
    public static void clearInstance() {
        instance = null;
    }
    
    public final ImageBody getChannel() {
        return channel;
    }

    public final void setChannel(ImageBody channel) {
        this.channel = channel;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getChannelId() {
        return channelId;
    }

    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
