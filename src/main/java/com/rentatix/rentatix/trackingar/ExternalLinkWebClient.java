/*
 * Routes each link loaded in the web activity's WebView. http and https URLs reload in the same
 * view with the activity's extra headers. Other schemes go to outside apps by intent, and sms or
 * smsto links are built through SmsIntentFactory. Pages whose certificate fails are refused.
 */
package com.rentatix.rentatix.trackingar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentatix.rentatix.R;

/** The web client that handles external links (tel:, sms:, http://). */
final class ExternalLinkWebClient extends WebViewClient
{
    final WebActivity activity;

    /** Creates a new external link web client for the specified activity. */
    ExternalLinkWebClient(WebActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(
        WebView view, String url)
    {
        if (url.startsWith("http://") || url.startsWith("https://"))
        {
            view.loadUrl(url, this.activity.extraHeaders);
        }
        else
        {
            Intent intent = null;
            if (url.startsWith("sms:") || url.startsWith("smsto:"))
            {
                intent = SmsIntentFactory.createSmsIntent(url);
            }
            else
            {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }

            try
            {
                this.activity.startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                this.activity
                    .showDialog(R.string.rentatix_cannotloadlinkerror);
            }

        }

        // Returning true tells the WebView this client handled the URL, so the view never loads it
        // on its own.
        return true;
    }

    @Override
    public final void onReceivedSslError(
        WebView view, SslErrorHandler handler, SslError error)
    {
        // refuse pages whose certificate could not be verified
        handler.cancel();
    }

}
