/*
 * Runnable that renames a creator: its two strings go, in order, as old and new name to the
 * channel manager's renameCreator. A failure is reported through notifyError with a null listener,
 * because this task holds none.
 */
package com.rentatix.rentatix.repository;

final class ChannelStringPairTask implements Runnable {
    final String firstArg;
    final String secondArg;
    final ChannelRepository outer;

    ChannelStringPairTask(
            final ChannelRepository outer,
            final String firstArg,
            final String secondArg) {
        this.outer = outer;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    public void run() {
        try {
            outer.channelManager.renameCreator(firstArg, secondArg);
        } catch (Exception e) {
            ChannelRepository.notifyError(null);
        }
    }
}
