/*
 * Listener that stores a loaded thumbnail bitmap on its AuraDetails, where BlinkxAdapter reads it
 * back and passes it to loadImage when the row is bound again.
 */
package com.rentatix.rentatix.addaura;

import android.graphics.Bitmap;

import com.rentatix.rentatix.ui.ThumbnailListener;

final class ThumbnailCallback implements ThumbnailListener
{
    final AuraDetails video;
    final BlinkxAdapter adapter;

    ThumbnailCallback(final BlinkxAdapter adapter, final AuraDetails video)
    {
        this.adapter = adapter;
        this.video = video;
    }

    public final void onThumbnailLoaded(final Bitmap thumbnail)
    {
        this.video.setThumbnail(thumbnail);
    }
}
