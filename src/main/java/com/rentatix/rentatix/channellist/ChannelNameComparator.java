/*
 * Orders channels by name using a Collator for the default locale, so "apple" sorts before
 * "Banana", where String.compareTo would put it after because 'B' has the lower character code.
 */
package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.Channel;

import java.text.Collator;
import java.util.Comparator;

/**
 * Sorts channels alphabetically by name.
 */
final class ChannelNameComparator implements Comparator {
    private final Collator collator;

    ChannelNameComparator(MyChannelsListView list) {
        this.list = list;
        collator = Collator.getInstance();
    }

    public final int compare(Object a, Object b) {
        Channel c1 = (Channel)a;
        Channel c2 = (Channel)b;

        return collator.compare(c1.getName(), c2.getName());
    }

    final MyChannelsListView list;
}
