/*
 * Turns an SMS link into a VIEW intent for the messaging app. The recipient goes into the address
 * extra and the body query goes into sms_body.
 */
package com.rentatix.rentatix.trackingar;

import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

public final class SmsIntentFactory
{
  public static Intent createSmsIntent(String uriString)
  {
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setType("vnd.android-dir/mms-sms");
    intent.putExtra("exit_on_sent", true);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    Uri uri = Uri.parse(uriString);
    String encodedQuery = uri.getEncodedQuery();
    String schemeSpecificPart = uri.getEncodedSchemeSpecificPart();
    if (schemeSpecificPart != null)
    {
      String rawAddress = schemeSpecificPart;
      if (encodedQuery != null)
        rawAddress = rawAddress.replaceAll(Pattern.quote(encodedQuery), "");
      // Removes the encoded query text and then every "?" from the scheme-specific part; an empty
      // result adds no address extra.
      String address = rawAddress.replaceAll(Pattern.quote("?"), "");
      if ((address != null) && (!"".equals(address)))
        intent.putExtra("address", address);
    }
    String query = uri.getQuery();
    if ((query != null) && (query.startsWith("body=")))
    {
      // Only a query that starts with body= is used, and the decoded query with "body=" removed
      // becomes the message.
      String body = query.replaceAll("body=", "");
      intent.putExtra("sms_body", body);
    }
    return intent;
  }
}
