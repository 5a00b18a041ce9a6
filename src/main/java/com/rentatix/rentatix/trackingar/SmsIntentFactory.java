package com.rentatix.rentatix.trackingar;

import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

public final class SmsIntentFactory
{
  /**
   * Builds an SMS compose intent from an sms: or smsto: URI.
   */
  public static Intent createSmsIntent(String paramString)
  {
    Intent localIntent = new Intent("android.intent.action.VIEW");
    localIntent.setType("vnd.android-dir/mms-sms");
    localIntent.putExtra("exit_on_sent", true);
    localIntent.setFlags(65536);
    Uri localUri1 = Uri.parse(paramString);
    String str1 = localUri1.getEncodedQuery();
    String str2 = localUri1.getEncodedSchemeSpecificPart();
    if (str2 != null)
    {
      String str5 = str2;
      if (str1 != null)
        str5 = str5.replaceAll(Pattern.quote(str1), "");
      // Removes the query and the "?" from the scheme-specific part; an empty result gives no
      // address extra.
      String str6 = str5.replaceAll(Pattern.quote("?"), "");
      if ((str6 != null) && (!"".equals(str6)))
        localIntent.putExtra("address", str6);
    }
    String str3 = localUri1.getQuery();
    if ((str3 != null) && (str3.startsWith("body=")))
    {
      // Removes every "body=" in the query, not only the leading one.
      String str4 = str3.replaceAll("body=", "");
      localIntent.putExtra("sms_body", str4);
    }
    return localIntent;
  }
}
