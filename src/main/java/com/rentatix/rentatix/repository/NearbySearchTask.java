/*
 * Runnable that runs the channelDb bounding-box query for a point and radius and reports the
 * result list through notifySuccess, or through notifyError on any exception.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

/**
 * Runs a search for Auras near a location.
 */
final class NearbySearchTask implements Runnable {
    final ResponseListener<List<Aura>> callback;
    /**
     * getAurasNear adds this directly to latitude and longitude, so it is in the same degree units
     * as the coordinates.
     */
    final double radius;
    final LatLong location;
    final ChannelRepository repository;

    NearbySearchTask(ChannelRepository channelRepository, LatLong latLong, double radius, ResponseListener<List<Aura>> responseListener) {
        this.repository = channelRepository;
        this.location = latLong;
        this.radius = radius;
        this.callback = responseListener;
    }

    public final void run() {
        try {
            List<Aura> aurasNear = this.repository.channelDb.getAurasNear(this.location, this.radius);
            ChannelRepository.notifySuccess(this.callback, aurasNear);
        } catch (Exception e) {
            ChannelRepository.notifyError(this.callback);
        }
    }
}
