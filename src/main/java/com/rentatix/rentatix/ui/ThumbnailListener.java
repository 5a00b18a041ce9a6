package com.rentatix.rentatix.ui;

import android.graphics.Bitmap;

/**
 * Notified when a {@link URLLoadingImageView} has its image.
 */
public interface ThumbnailListener
{
    /**
     * Receives the loaded image with the notification.
     */
    void onThumbnailLoaded(Bitmap thumbnail);
}
