package com.rentatix.rentatix.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;

/**
 * callback of an image download: shows the decoded image in its view and hides the spinner
 */
final class ImageLoadListener implements ActionCallback<byte[]>
{
    /** owner */
    final URLLoadingImageView view;

    /** whether a failed load clears the placeholder too */
    final boolean clearBeforeLoad;

    /** optional callback for the loaded image */
    final ThumbnailListener callback;

    /**
     * Constructs a new ImageLoadListener instance
     * @param view owner
     * @param clearBeforeLoad whether a failed load leaves the view empty
     * @param callback optional callback for the loaded image
     */
    ImageLoadListener(URLLoadingImageView view, boolean clearBeforeLoad, ThumbnailListener callback)
    {
        super();
        this.view = view;
        this.clearBeforeLoad = clearBeforeLoad;
        this.callback = callback;
    }

    @Override
    public void onFinished(DataManagerAction<?> action, Object result)
    {
        // The download result holds the raw image bytes.
        final byte[] bytes = (byte[]) result;
        Bitmap bitmap = null;
        try
        {
            // An image too big for memory is caught and treated like bytes that do not decode.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        catch (OutOfMemoryError e)
        {
            // handled as undecodable below
        }
        // Cleared on success, on failure and on bad bytes alike, and the spinner hidden likewise.
        view.loader = null;
        view.spinner.setVisibility(View.INVISIBLE);
        // Bytes that do not decode count as a failed load.
        if (null == bitmap)
        {
            clearIfNeeded();
            return;
        }
        // Kept on the view as the image it currently shows.
        view.currentBitmap = bitmap;
        view.imageView.setImageBitmap(bitmap);
        if (null != callback)
        {
            // The callback hears only of images that decoded; failures never reach it.
            callback.onThumbnailLoaded(bitmap);
        }
    }

    @Override
    public void onFailed(DataManagerAction<byte[]> action, ActionErrorInfo error)
    {
        view.loader = null;
        view.spinner.setVisibility(View.INVISIBLE);
        clearIfNeeded();
    }

    /**
     * drops the placeholder after a failed load when asked to
     */
    private void clearIfNeeded()
    {
        // When false, the view keeps whatever it showed before the load.
        if (clearBeforeLoad)
        {
            view.imageView.setImageBitmap(null);
        }
    }
}
