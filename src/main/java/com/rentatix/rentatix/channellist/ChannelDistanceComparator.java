/*
 * Orders channels by ascending getDistance using Double.compare, so a channel 1.5 away sorts
 * before one 3.0 away. Elements that are not Channel instances throw ClassCastException.
 */
package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.Channel;

import java.util.Comparator;

/**
 * Sorts channels by distance.
 */
final class ChannelDistanceComparator implements Comparator {
    ChannelDistanceComparator(NearbyListView list) {
        this.list = list;
    }
    public final int compare(Object a, Object b) {
        Channel c1 = (Channel)a;
        Channel c2 = (Channel)b;

        return Double.compare(c1.getDistance(), c2.getDistance());
    }
    final NearbyListView list;
}
