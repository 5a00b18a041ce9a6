/*
 * Robolectric tests for the help pages that the app's local content provider serves from unpacked
 * resources. Before each test, startApp sets up the test device and server data, then acquires a
 * client for the provider so it exists before any activity. The first test follows the chain from
 * the camera screen's help button to the index web view, then from a topic link to a paged topic
 * activity. The other tests check that the provider refuses paths outside its folder and missing
 * pages, and that it serves again once external storage returns.
 */
package com.rentatix.rentatix.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.deezapps.widget.HorizontalPager;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.TestDevice;
import com.rentatix.rentatix.TestServer;
import com.rentatix.rentatix.application.OfflineDataStore;
import com.rentatix.rentatix.trackingar.TrackingActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The help pages from the camera screen, served from the bundled resources by the app's own
 * content provider.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private ContentResolver resolver;

    /**
     * Acquiring the client creates the provider, so the static authority is asserted only after
     * that creation.
     */
    @Before
    public void startApp() throws Exception {
        TestDevice.play();
        TestServer.dataManager();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // a device creates the app's providers as its process starts, before any activity
        try (ContentProviderClient provider = resolver.acquireContentProviderClient("com.rentatix.rentatix.local")) {
            assertEquals("content://com.rentatix.rentatix.local", LocalFileContentProvider.authority);
        }
    }

    /**
     * The "\\A" delimiter makes the whole stream one token, so next() returns the full page; an
     * empty stream would make next() throw NoSuchElementException.
     */
    private String read(String url) throws Exception {
        try (InputStream in = resolver.openInputStream(Uri.parse(url))) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void helpButtonOpensTheIndexAndATopicOpensItsPage() throws Exception {
        // The started help intent is built into a real index activity, so the test covers both the
        // button's intent and the activity that receives it.
        TrackingActivity camera = Robolectric.setupActivity(TrackingActivity.class);
        camera.findViewById(R.id.rentatix_help).performClick();
        Intent help = shadowOf(camera).getNextStartedActivity();
        HelpMainActivity index = Robolectric.buildActivity(HelpMainActivity.class, help).setup().get();

        WebView indexView = (WebView) index.findViewById(R.id.rentatix_content);
        String indexUrl = shadowOf(indexView).getLastLoadedUrl();
        assertEquals("content://com.rentatix.rentatix.local/help/main-menu.html", indexUrl);
        assertTrue(read(indexUrl).contains("<a href=\"make-aura\">"));

        // the relative link, resolved against the index, is what the web view hands its client
        assertTrue(shadowOf(indexView).getWebViewClient().shouldOverrideUrlLoading(indexView,
                Uri.parse(indexUrl).buildUpon().path("/help/make-aura").build().toString()));
        // The client returned true for the topic link and started this intent, which the next
        // lines turn into the topic activity.
        Intent topic = shadowOf(index).getNextStartedActivity();
        ScrollHelpActivity pages = Robolectric.buildActivity(ScrollHelpActivity.class, topic).setup().get();
        assertEquals("Making Auras", ((TextView) pages.findViewById(R.id.rentatix_titleBarText)).getText().toString());
        HorizontalPager pager = (HorizontalPager) pages.findViewById(R.id.rentatix_pager);
        String pageUrl = shadowOf((WebView) pager.getChildAt(8)).getLastLoadedUrl();
        assertEquals("content://com.rentatix.rentatix.local/help/make-aura-1.html", pageUrl);
        assertTrue(read(pageUrl).contains("<h1>Making Auras</h1>"));
    }

    @Test
    public void theProviderServesOnlyItsOwnFolderAndNoMissingPage() throws Exception {
        // Serving a valid page first shows the provider works, so the failures below come from the
        // paths alone.
        read(LocalFileContentProvider.authority + "/help/main-menu.html");
        // a file beside the unpacked resources, reached with "..": it exists but is not served
        File outside = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "outside.html");
        try (FileOutputStream out = new FileOutputStream(outside)) {
            out.write("private".getBytes("UTF-8"));
        }
        // Each path must throw FileNotFoundException; a successful read reaches fail, and any
        // other exception also fails the test.
        for (String path : new String[] { "/help/../../outside.html", "/help/no-such-page.html" }) {
            try {
                read(LocalFileContentProvider.authority + path);
                fail(path + " was served");
            } catch (FileNotFoundException expected) {
                // refused
            }
        }
    }

    @Test
    public void pagesAreServedOnceTheStorageIsBack() throws Exception {
        // a new process, started while the external storage is away
        ReflectionHelpers.setStaticField(OfflineDataStore.class, "cachedDir", null);
        // A one-element array lets the anonymous context read a mount state that the test changes
        // later.
        boolean[] mounted = { false };
        Context device = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getExternalFilesDir(String type) {
                return mounted[0] ? super.getExternalFilesDir(type) : null;
            }
        };
        // The provider is attached to the wrapping context rather than the application, so its
        // external directory follows the mounted flag.
        LocalFileContentProvider provider = new LocalFileContentProvider();
        provider.attachInfo(device, null);
        Uri index = Uri.parse(LocalFileContentProvider.authority + "/help/main-menu.html");
        try {
            // With storage away, getExternalFilesDir returns null and the provider must refuse the
            // page.
            provider.openFile(index, "r");
            fail("a page was served without storage");
        } catch (FileNotFoundException expected) {
            // refused
        }

        // The same provider instance is reused, so this passes only if it looks up storage again
        // on a later call instead of keeping the first null result.
        mounted[0] = true;
        provider.openFile(index, "r").close();
    }
}
