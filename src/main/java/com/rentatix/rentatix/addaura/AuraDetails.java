/*
 * Holds the details of one aura as read from JSON: Jackson maps the keys "name", "image", "url"
 * and "description" onto the annotated setters, while the thumbnail bitmap has no JSON key and is
 * filled in separately through setThumbnail.
 */
package com.rentatix.rentatix.addaura;

import android.graphics.Bitmap;

import com.rentatix.rentatix.interfaces.BaseListener;

import org.codehaus.jackson.annotate.JsonSetter;

public final class AuraDetails extends BaseListener {
    private String description;
    private String name;
    /**
     * Filled from the JSON "image" key; the image itself is kept in the thumbnail field.
     */
    private String thumbnailUrl;
    /**
     * No JSON key maps here, so this stays null until setThumbnail is called.
     */
    private Bitmap thumbnail;
    /**
     * Filled from the JSON "url" key.
     */
    private String videoUrl;

    public final String getName() {
        return this.name;
    }

    @JsonSetter("name")
    public final void setName(String name) {
        this.name = name;
    }

    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    @JsonSetter("image")
    public final void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public final String getVideoUrl() {
        return this.videoUrl;
    }

    @JsonSetter("url")
    public final void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public final Bitmap getThumbnail() {
        return this.thumbnail;
    }

    public final void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    @JsonSetter("description")
    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return this.description;
    }
}
