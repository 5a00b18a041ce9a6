/*
 * Orders channels by name using a Collator for the default locale. Comparisons follow locale
 * rules, so "apple" comes before "Banana", where String.compareTo would place it after.
 */
package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.Channel;

import java.text.Collator;
import java.util.Comparator;

/**
 * Sorts channels alphabetically by name.
 */
final class SubscribedNameComparator implements Comparator {
    private final Collator collator;

    SubscribedNameComparator(SubscribedListView list) {
        this.list = list;
        collator = Collator.getInstance();
    }

    public final int compare(Object a, Object b) {
        Channel c1 = (Channel)a;
        Channel c2 = (Channel)b;

        return collator.compare(c1.getName(), c2.getName());
    }

    final SubscribedListView list;
}
