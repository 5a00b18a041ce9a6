/*
 * Shows the help index. It first checks that the WebView database is available and clears the
 * WebView cache, then loads main-menu.html from the local content provider into the layout's
 * WebView. Link taps go to HelpWebViewClient, which starts ScrollHelpActivity with request code
 * 400; when that returns resultCloseHelp, this activity finishes with RESULT_OK. Any failure
 * during setup instead shows the web cache error dialog, whose actions either open the website or
 * finish.
 */
package com.rentatix.rentatix.help;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;

import com.rentatix.rentatix.CustomAlertDialog;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.ui.RentatixWindowView;
import com.rentatix.rentatix.ui.FullscreenHelper;

public class HelpMainActivity extends Activity {

	/**
	 * Read when the activity is constructed, so LocalFileContentProvider.onCreate must already
	 * have set authority; HelpWebViewClient compares link URLs against this prefix.
	 */
	final String helpBaseUrl = LocalFileContentProvider.authority + "/help/";

	private final WebViewClient webClient = new HelpWebViewClient(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FullscreenHelper.setFullscreen(this);

		boolean errorFound = false;

		// The WebView database must be available
		try {
			if (WebViewDatabase.getInstance(HelpMainActivity.this) == null) {
				errorFound = true;
			}

			// Clear the WebView cache
			new WebView(this).clearCache(true);
		} catch (Exception e) {
			errorFound = true;
		}

		// Skipped once the first block has failed, so a failed check never reaches setContentView.
		try {
			if (!errorFound) {
				setContentView(R.layout.rentatix_helpindexlayout);

				RentatixWindowView window = (RentatixWindowView) findViewById(R.id.rentatix_container);
				window.setTitleText("Help");

				WebView webContent = (WebView) findViewById(R.id.rentatix_content);
				webContent.loadUrl(helpBaseUrl + "main-menu.html");
				webContent.setVerticalScrollBarEnabled(false);
				webContent.setWebViewClient(webClient);
			}
		} catch (Exception e) {
			errorFound = true;
		}

		if (errorFound) {
			showDialog(R.string.rentatix_webCacheError);
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		if (id == R.string.rentatix_webCacheError) {
			Runnable finishActitityAction = new FinishActivityRunnable(this);
			Runnable openWebsiteAction = new OpenWebsiteRunnable(this);
			return new CustomAlertDialog(this, id, 0,
					openWebsiteAction, finishActitityAction);
		} else {
			return new ErrorDialog(this, id, new FinishRunnable(this));
		}
	}

	/**
	 * Request code 400 matches the one HelpWebViewClient uses; any other result leaves the index
	 * open.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Help sends close command
		if (requestCode == 400
				&& resultCode == ScrollHelpActivity.resultCloseHelp) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

}
