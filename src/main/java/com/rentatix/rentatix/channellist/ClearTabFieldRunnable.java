package com.rentatix.rentatix.channellist;

/**
 * Clears the list activity's dialog reference.
 *
 */
final class ClearTabFieldRunnable implements Runnable {
    
    final ChannelCheckClickListener owner;

    ClearTabFieldRunnable(final ChannelCheckClickListener owner) {
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        owner.adapter.activity.dialog = null;
    }

}
