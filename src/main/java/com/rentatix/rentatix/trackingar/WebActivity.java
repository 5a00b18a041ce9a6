package com.rentatix.rentatix.trackingar;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebViewClient;

import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.ui.FullscreenHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows web links in an embedded view and hands other schemes to external apps.
 */
public class WebActivity extends Activity
{

    static final TagLogger log = new TagLogger("web");

    private Html5WebView webView;

    private final WebViewClient webViewClient = new ExternalLinkWebClient(this);

    Map<String, String> extraHeaders;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        webView = new Html5WebView(this);

        webView.setWebViewClient(webViewClient);

        // Let's make a header.
        extraHeaders = new HashMap<String, String>();

        String userTrackId = userTrackId();

        // The tracking header is sent only for non-guest users whose id could be hashed.
        if (!"".equals(userTrackId))
        {
            extraHeaders.put("X-RENTATIX-USER-TRACK-ID", userTrackId);
        }

        // Full screen with no title bar.
        FullscreenHelper.setFullscreen(this);

        setContentView(webView.getContentLayout());

        // Hardware acceleration is requested only on API 11 and above, where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // Hardware accelerate video playing (not supported before Honeycomb).
            Window window = getWindow();
            window.setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        Intent intent = getIntent();
        String url = intent.getStringExtra("webUrl");

        // The URL extra must be present, because it is dereferenced here. HTTP and HTTPS links
        // load in the view with the extra headers. Any other scheme is handed to another app.
        if (url.startsWith("http://") || url.startsWith("https://"))
        {
            webView.loadUrl(url, extraHeaders);
        }
        else
        {
            Intent pendingIntent;

            if (url.startsWith("sms:") || url.startsWith("smsto:"))
            {
                pendingIntent = SmsIntentFactory.createSmsIntent(url);
            }
            else
            {
                pendingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }

            try
            {
                startActivity(pendingIntent);
            }
            catch (ActivityNotFoundException e)
            {
                // This could happen if the rentatix specifies a link whose handling is devolved to an
                // app that isn't on the phone.  Not much we can do, but better to display an error than
                // just bailing.
                showDialog(3);
            }
        }

    }

    @Override
    protected void onDestroy()
    {
        // Loading an empty URL unloads the current page before the activity is torn down.
        webView.loadUrl(""); // Unload the page
        super.onDestroy();
    }

    /**
     * Returns an empty string for guests, or when SHA-1 is unavailable. Otherwise it returns 40
     * hex characters of a salted SHA-1 of the user id.
     */
    private static String userTrackId()
    {
        if (DataManager.get().getSessionManager().isGuest())
            return "";

        // Hash the salted user id.
        try
        {
            // Build a string to hash.
            StringBuilder sb = new StringBuilder();
            sb.append("SALT_PLACEHOLDER");
            sb.append(DataManager.get().getSessionManager().getUserId());

            MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform's default charset.
            sha1.update(sb.toString().getBytes());
            return toHex(sha1.digest());
        }
        catch (NoSuchAlgorithmException e)
        {
            // This platform does not support SHA-1.
            return "";
        }
    }

    private static String toHex(byte[] bytes)
    {

        char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < bytes.length; i++)
        {

            // Bytes are signed, so the high nibble is masked after the shift. For example, 0xAB is
            // -85, and -85 >> 4 is -6, which masks to 10, giving 'a'. The low nibble 0xB gives
            // 'b'.
            buf.append(digits[(bytes[i] >> 4) & 0xf]);
            buf.append(digits[bytes[i] & 0xf]);
        }

        return buf.toString();

    }
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;

        // At the moment, we only have one dialog, so a new dialog case must be added if
        // we introduce another dialog
        if (id == 3)
        {
            final ErrorDialog errorDialog = new ErrorDialog(this, R.string.rentatix_cannotloadlinkerror, new FinishWebActivityRunnable(
                    this));

            dialog = errorDialog;
        }
        else
        {
            // Use the id as the error message
            dialog = new ErrorDialog(this, id);
        }

        return dialog;
    }

}
