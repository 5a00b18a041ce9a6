/*
 * Closes AddNameAndChannelActivity with PositionAuraActivity.RESULT_BACK as its result code.
 */
package com.rentatix.rentatix.addaura;

final class FinishActivityRunnable implements Runnable {
    final AddNameAndChannelActivity activity;

    FinishActivityRunnable(AddNameAndChannelActivity parent) {
        this.activity = parent;
    }

    public final void run() {
        this.activity.setResult(PositionAuraActivity.RESULT_BACK);
        this.activity.finish();
    }
}
