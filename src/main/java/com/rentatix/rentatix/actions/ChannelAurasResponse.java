/*
 * Target type for the aura-by-channel MappedRequest; GetChannelAurasCallback reads its results
 * list.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.interfaces.BaseListener;

import java.util.List;

class ChannelAurasResponse extends BaseListener {

    public List<Aura> results;

    private ChannelAurasResponse() {
    }
}
