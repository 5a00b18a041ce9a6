package com.rentatix.rentatix.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.DownloadBytesAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.interfaces.LifecycleListener;

/**
 * ImageView that includes loading behavior and a spinner that shows while loading
 */
public class URLLoadingImageView extends FrameLayout implements LifecycleListener
{
    /** indeterminate spinner */
    ProgressBar spinner;

    /** image display */
    ImageView imageView;

    /** info logger */
    static TagLogger imageLoadLog = new TagLogger("imgLoad");

    /** URL of the current image */
    String currentUrl;

    /** current bitmap or null if loading */
    Bitmap currentBitmap;

    /** current image load task or null if not loading */
    DownloadBytesAction loader;

    /**
     * Constructs a new URLLoadingImageView instance
     * @param context current application context
     * @param attrs xml attributes
     */
    public URLLoadingImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    /**
     * Constructs a new URLLoadingImageView instance
     * @param context current application context
     * @param attrs xml attributes
     * @param defStyle current style
     */
    public URLLoadingImageView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * initializes the view
     */
    private void initViews()
    {
        // The layout is attached to this FrameLayout, so the two finds below must run after
        // inflation or they return null.
        LayoutInflater.from(getContext()).inflate(R.layout.rentatix_loadableimage, this, true);

        spinner = (ProgressBar) findViewById(R.id.rentatix_imageLoading);
        spinner.setIndeterminate(true);
        imageView = (ImageView) findViewById(R.id.rentatix_imageLoaded);
    }

    /**
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow()
    {
        // release the last image
        currentBitmap = null;

        // kills one of the 2 refs to the bitmap
        imageView.setImageBitmap(null);

        // Clearing the URL means that if the view is attached again, loading the same URL
        // downloads it again rather than being skipped.
        currentUrl = null;

        if (null != loader)
        {
            // The loader is cancelled but the field keeps pointing at it, so a later load cancels
            // it a second time.
            loader.cancel();
        }
    }

    /**
     * Loads a given URL.
     * @param url the source url
     * @param callback optional callback to get notified when the image is loaded (or immediately if still in memory)
     * @param placeHolder optional placeHolder to display while the image is downloading
     */
    public final void loadImage(String url, ThumbnailListener callback, Bitmap placeHolder)
    {
        loadImageScaled(url, callback, placeHolder, ImageView.ScaleType.FIT_CENTER, true);
    }

    /**
     * Loads a given URL.
     * @param url the source url
     * @param callback optional callback to get notified when the image is loaded (or immediately if still in memory)
     * @param placeHolder optional placeHolder to display while the image is downloading
     * @param scaleType conversion option
     * @param clearBeforeLoad flag handed to the load listener
     */
    public final void loadImageScaled(String url, ThumbnailListener callback,
            Bitmap placeHolder, ImageView.ScaleType scaleType, boolean clearBeforeLoad)
    {
        // Throws NullPointerException on a null url. An equal URL never restarts the download,
        // even while it is still loading.
        if (url.equals(currentUrl))
        {
            // same one
            if (null != currentBitmap && null != callback)
            {
                // The callback fires here only when the bitmap has already arrived. During a load
                // in progress it is left to the listener created by the earlier call.
                callback.onThumbnailLoaded(currentBitmap);
            }
        }
        else
        {
            // clear current image
            if (null != placeHolder && !placeHolder.isRecycled())
            {
                // A recycled placeholder is skipped because drawing a recycled bitmap throws at
                // draw time.
                imageView.setImageBitmap(placeHolder);
            }
            else
            {
                imageView.setImageBitmap(null);
            }

            imageView.setScaleType(scaleType);
            spinner.setVisibility(View.VISIBLE);

            // init for next load
            currentUrl = url;
            // A null currentBitmap marks a load in progress until the listener fills it in.
            currentBitmap = null;

            // stop loader
            if (null != loader)
            {
                // Cancelling the old download stops a slow earlier URL from finishing after the
                // new one and overwriting it.
                loader.cancel();
            }

            // load image
            ImageLoadListener imageLoadListener = new ImageLoadListener(this, clearBeforeLoad, callback);
            loader = new DownloadBytesAction(url, false, imageLoadListener);
            DataManager.get().execute(loader);
        }
    }

    //// LifecycleListener interface

    /** called when the view containing this controlled among others becomes non-active */
    @Override
    public final void onStop()
    {
        // Uses INVISIBLE rather than GONE, so the frame keeps its size in the layout while
        // stopped.
        setVisibility(INVISIBLE);
    }

    /** called when the view containing this controlled among others becomes active */
    @Override
    public final void onStart()
    {
        // Any holder of the bitmap may recycle it. If that happened, the state is cleared so the
        // next loadImage of the same URL downloads it again instead of reusing a dead bitmap.
        if (null != currentBitmap && currentBitmap.isRecycled())
        {
            currentUrl = null;
            currentBitmap = null;
            imageView.setImageBitmap(null);
        }

        setVisibility(VISIBLE);
    }

    /** @return current LifecycleListener state, always invisible */
    @Override
    public final int getState()
    {
        // ViewStackController.refreshStack reads this value, so it always hides this view through
        // onStop.
        return INVISIBLE;
    }
}
