package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.Channel;

import java.util.Comparator;

/**
 * Sorts channels by recommended rank, highest first; channels with the same
 * rank are sorted by distance.
 */
final class RecommendedChannelComparator implements Comparator {
    RecommendedChannelComparator(RecommendedListView list) {
        this.list = list;
    }

    public final int compare(Object a, Object b) {
        Channel c1 = (Channel) a;
        Channel c2 = (Channel) b;

        // A higher rank sorts first. Subtracting the ranks in reverse order gives descending
        // order, e.g. ranks 5 and 3 give 3-5=-2, so the rank-5 channel comes first.
        return (c1.getRankRecommended() == c2.getRankRecommended()) ? Double
                .compare(c1.getDistance(), c2.getDistance()) : c2
                .getRankRecommended() - c1.getRankRecommended();
    }
    final RecommendedListView list;
}
