package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.actions.ChangePrivacyAction;
import com.rentatix.rentatix.actions.GetChannelAurasAction;
import com.rentatix.rentatix.actions.RemoveChannelTask;

/**
 * Holds the actions of a channel info screen.
 */
final class ChannelActionHolder {
    /**
     * The aura load action.
     */
    public GetChannelAurasAction loadAction;

   /**
     * The channel removal action.
     */
      public RemoveChannelTask subscribeAction;

    /**
     * The privacy change action.
     */
        public ChangePrivacyAction privacyAction;

    /**
     * Any of the three actions may be passed as null. The constructor does not check them.
     */
    public ChannelActionHolder(
        GetChannelAurasAction loadAction,
        RemoveChannelTask subscribeAction,
        ChangePrivacyAction privacyAction
    ) {
        this.loadAction = loadAction;
        this.subscribeAction = subscribeAction;
        this.privacyAction = privacyAction;
    }
}
