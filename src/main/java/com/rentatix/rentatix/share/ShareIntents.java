/*
 * Builds Android intents that share a subscribe link through SMS, email, Twitter or Facebook,
 * leaving the caller to start them. Each factory makes a SharedUrlBuilder from AppConfig's product
 * id and share host, then passes its own shareHost argument to buildSubscribeUrl. setFlags
 * replaces any earlier flags, leaving FLAG_ACTIVITY_NO_ANIMATION as the only one.
 */
package com.rentatix.rentatix.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.addaura.SharedUrlBuilder;
import com.rentatix.rentatix.application.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ShareIntents {
	/**
	 * The message body is the twitter text resource, one space, then the link; exit_on_sent is
	 * also set as an extra.
	 */
	public static Intent createSmsIntent(String shareHost, Context context) {
		SharedUrlBuilder builder = new SharedUrlBuilder(AppConfig.productId, AppConfig.shareHost);
		String urlText = context.getString(R.string.rentatix_twitterauratext) + " " + builder
			.buildSubscribeUrl(shareHost);
		Intent smsIntent = new Intent("android.intent.action.VIEW");
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.putExtra("sms_body", urlText);
		smsIntent.putExtra("exit_on_sent", true);
		smsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return smsIntent;
	}

	/**
	 * The body resource is used as a format string with the link as its first argument, so the
	 * link appears only where that resource has a placeholder such as %s.
	 */
	public static Intent createEmailIntent(String shareHost, Context context) {
		SharedUrlBuilder builder = new SharedUrlBuilder(AppConfig.productId, AppConfig.shareHost);
		String body = String.format(context.getString(R.string.rentatix_sendanywherebodytext1), builder
			.buildSubscribeUrl(shareHost));
		Intent emailIntent = new Intent("android.intent.action.SEND");
		emailIntent.setType("plain/text");
		emailIntent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.rentatix_sendanywhereemailsubject));
		emailIntent.putExtra("android.intent.extra.TEXT", body);
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return emailIntent;
	}

	/**
	 * Only the text is URL-encoded as UTF-8. The exclamation mark is added after encoding so it
	 * stays literal, and the link and via parameters follow. The checked exception comes from the
	 * charset-name form of URLEncoder.encode.
	 */
	public static Intent createTwitterIntent(String shareHost, Context context) throws UnsupportedEncodingException {
		SharedUrlBuilder builder = new SharedUrlBuilder(AppConfig.productId, AppConfig.shareHost);
		String locator = "http://www.twitter.com/share/?text=";

		locator += URLEncoder.encode(context.getString(R.string.rentatix_twitterauratext), "UTF-8") + "!";
		locator += "&url=";
		locator += builder.buildSubscribeUrl(shareHost);
		locator += "&via=exampleapp";

		Intent twitterIntent = new Intent("android.intent.action.VIEW", Uri.parse(locator));
		twitterIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		return twitterIntent;
	}

	/**
	 * The link is appended after the u parameter as the builder returns it; no Context is needed
	 * because no resource text is used.
	 */
	public static Intent createFacebookIntent(String shareHost) {
		SharedUrlBuilder builder = new SharedUrlBuilder(AppConfig.productId, AppConfig.shareHost);
		String locator = "http://www.facebook.com/sharer.php?u=";

		locator += builder.buildSubscribeUrl(shareHost);

		Intent fbIntent = new Intent("android.intent.action.VIEW", Uri.parse(locator));
		fbIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		return fbIntent;
	}
}
