package com.rentatix.rentatix.addaura;

import com.rentatix.rentatix.interfaces.DownloadObserverCallback;

/**
 * A class to keep a {@link DownloadObserverCallback.ObservableAuraType} and a url together.
 */
public final class AuraDownloadRequest {
    private final String url;
    private final DownloadObserverCallback.ObservableAuraType auraType;

    /**
     * Default constructor, sets immutable fields.
     * @param url - the url of the aura
     * @param auraType - the type of the aura
     */
    public AuraDownloadRequest(String url, DownloadObserverCallback.ObservableAuraType auraType) {
        this.url = url;
        this.auraType = auraType;
    }

    /**
     * {@link #url}.
     * @return The url.
     */
    public final String getUrl() {
        return url;
    }

    /**
     * {@link #auraType}.
     * @return the auraType.
     */
    public final DownloadObserverCallback.ObservableAuraType getAuraType() {
        return auraType;
    }
}
