/*
 * Jackson-bound listing: a string-keyed map of Channel objects plus string lists for several
 * groupings. LoadByQueryTask hands it to ChannelManager.applyUpdate.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.Channel;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public class ChannelListing extends com.rentatix.rentatix.interfaces.BaseListener {
    public Map<String, Channel> channels;
    public List<String> nearby;
    /**
     * The JSON field forOwner fills my; likewise mostPopular and mostRecent fill popular and
     * recent.
     */
    @JsonProperty("forOwner")
    public List<String> my;
    public List<String> subscribed;
    public List<String> recommended;
    @JsonProperty("mostPopular")
    public List<String> popular;
    @JsonProperty("mostRecent")
    public List<String> recent;
}
