/*
 * Shows the help pages as a horizontally paged set of WebViews, opening on the page chosen by the
 * helpStartType extra. onCreate loads pageFileNames[i] into the pager's i-th child and registers
 * PagerListener so the title follows pageTitles. It then moves to the start page and sets that
 * page's title directly. The helpType constants are shared with HelpWebViewClient, which sets the
 * extra.
 */
package com.rentatix.rentatix.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.webkit.WebView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.ui.RentatixWindowView;
import com.rentatix.rentatix.ui.FullscreenHelper;
import com.deezapps.widget.HorizontalPager;

import java.util.Arrays;
import java.util.List;

public class ScrollHelpActivity extends Activity {

	private static final TagLogger logger = new TagLogger("help");

	/**
	 * These values arrive as the helpStartType extra; onCreate maps each one to the index of its
	 * topic's first page in pageFileNames.
	 */
	public static int helpTypeGettingStarted = 101;
	public static int helpTypeVideoTutorials = 102;
	public static int helpTypeAura = 103;
	public static int helpTypeAnywhere = 104;
	public static int helpTypeHappening = 105;
	public static int helpTypeChannel = 106;
	public static int helpTypeMakeAura = 107;
	public static int helpTypeViewAura = 108;
	public static int helpTypeDeletingAura = 109;
	public static int helpTypeSharingAuras = 110;
	public static int helpTypeFurtherHelp = 111;
	public static int helpTypeWontWork = 112;

	// Result code on which the help index closes as well
	public static int resultCloseHelp = 20;

	private final String helpBaseUrl = LocalFileContentProvider.authority
			+ "/help/";

	/**
	 * Parallel to pageTitles: both have 19 entries, and index i of one describes index i of the
	 * other.
	 */
	private final List<String> pageFileNames = Arrays.asList("getting-started-1.html",
			"getting-started-2.html", "video-tutorials-1.html", "aura-1.html",
			"anywhere-2.html", "happening-1.html", "channel-1.html", "channel-2.html",
			"make-aura-1.html", "make-aura-2.html", "make-aura-3.html", "view-aura-1.html",
			"view-aura-2.html", "view-aura-3.html", "deleting-aura-1.html",
			"sharing-auras-1.html", "sharing-auras-2.html", "wont-work-1.html",
			"further-help-1.html");

	final List<String> pageTitles = Arrays.asList(
			"Getting Started",
			"Getting Started",
			"Tutorials",
			"What is an Aura?",
			"What is a Super Aura?",
			"What is a Location Aura?",
			"What is a Channel?",
			"What is a Channel?",
			"Making Auras",
			"Making Auras",
			"Making Auras",
			"Viewing Auras",
			"Viewing Auras",
			"Viewing Auras",
			"Deleting Auras",
			"Sharing Auras",
			"Sharing Auras",
			"Can't get it to work?",
			"Getting extra help");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FullscreenHelper.setFullscreen(this);

		setContentView(R.layout.rentatix_scrollhelplayout);

		// Stays 0, the first Getting Started page, when there are no extras, for
		// helpTypeGettingStarted, or for any unknown value.
		int pageIndex = 0;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Display display = getWindowManager().getDefaultDisplay();

			int width = display.getWidth();

			int helpStartType = extras.getInt("helpStartType");

			// Example: helpTypeMakeAura, 107, gives 8, which is make-aura-1.html, titled Making
			// Auras.
			if (helpStartType == helpTypeVideoTutorials)
				pageIndex = 2;
			else if (helpStartType == helpTypeAura)
				pageIndex = 3;
			else if (helpStartType == helpTypeAnywhere)
				pageIndex = 4;
			else if (helpStartType == helpTypeHappening)
				pageIndex = 5;
			else if (helpStartType == helpTypeChannel)
				pageIndex = 6;
			else if (helpStartType == helpTypeMakeAura)
				pageIndex = 8;
			else if (helpStartType == helpTypeViewAura)
				pageIndex = 11;
			else if (helpStartType == helpTypeDeletingAura)
				pageIndex = 14;
			else if (helpStartType == helpTypeSharingAuras)
				pageIndex = 15;
			else if (helpStartType == helpTypeWontWork)
				pageIndex = 17;
			else if (helpStartType == helpTypeFurtherHelp)
				pageIndex = 18;
		}

		RentatixWindowView window = (RentatixWindowView) findViewById(R.id.rentatix_container);

		HorizontalPager horizontalPager = (HorizontalPager) findViewById(R.id.rentatix_pager);
		horizontalPager.a(new PagerListener(this, window));

		// The layout's pager must hold at least 19 children, each a WebView, or the cast or a null
		// child fails.
		for (int i = 0; i < pageFileNames.size(); i++) {
			WebView page = (WebView) horizontalPager.getChildAt(i);
			page.loadUrl(helpBaseUrl + pageFileNames.get(i));
			page.setVerticalScrollBarEnabled(false);
		}

		horizontalPager.a(pageIndex);
		// Uses the same index as the pager, so the title and the page agree from the start.
		window.setTitleText(pageTitles.get(pageIndex));
	}
}
