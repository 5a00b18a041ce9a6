/*
 * Tests the aura map through the two ways the program opens it: the map tab of the channels tab
 * bar, and channel info's map button. Name searches are answered by ShadowNamedPlaces from its
 * places table, which is cleared before each test. Helpers set a location fix, pan or tap the map
 * view with made-up touch sequences, and open a marker's balloon and then its details view.
 * Results are checked on the overlay's items, the map centre and zoom, the activities started, and
 * the server's answers through TestServer. Each test places its auras around its own whole-degree
 * point, since they stay on the server for the rest of the process.
 */
package com.rentatix.rentatix.happeningmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.LoginActivity;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.TestDevice;
import com.rentatix.rentatix.TestServer;
import com.rentatix.rentatix.actions.AddChannelAction;
import com.rentatix.rentatix.actions.ChannelGetAction;
import com.rentatix.rentatix.actions.GetChannelAction;
import com.rentatix.rentatix.actions.GetHappeningsNearbyAction;
import com.rentatix.rentatix.channellist.ChannelInfoActivity;
import com.rentatix.rentatix.channellist.ChannelsTabBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The map of auras, entered as the program enters it: the channels tab bar's map tab and channel
 * info's "view on map", against the replacement server. Each test keeps to its own part of the
 * world, since the server lives as long as the test process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HappeningMapTest.ShadowNamedPlaces.class)
public class HappeningMapTest {

    /**
     * The platform's name search, answered from the places set here. Robolectric's ShadowGeocoder
     * answers only the listener form, per Geocoder, and the map makes its own and blocks.
     */
    @Implements(Geocoder.class)
    public static class ShadowNamedPlaces {
        /**
         * The table is static, so it holds across tests until newUser clears it.
         */
        static final Map<String, List<Address>> places = new HashMap<>();

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // An unknown name finds an empty list rather than null.
            List<Address> found = places.getOrDefault(name, Collections.<Address>emptyList());
            // Returns at most maxResults addresses. The copy keeps callers from changing the
            // table's lists.
            return new ArrayList<>(found.subList(0, Math.min(maxResults, found.size())));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void newUser() throws Exception {
        // Clearing the table means a search set up by one test finds nothing in another.
        ShadowNamedPlaces.places.clear();
        TestServer.dataManager();
    }

    @Test
    public void mapTabCentresOnTheUserAndLoadsTheAurasAroundOnPan() throws Exception {
        // beyond the 0.005 degrees the sync brings from around the user
        String channel = placeAura("Fountain", 10.0045, 20.0045);
        // Called again so the map is opened in a new session. The marker check at the end shows
        // the aura as neither own nor subscribed.
        newUser();
        HappeningMap map = mapFromTab();
        fix(10, 20);
        assertCentre(map, 10, 20);
        // A fix centres the map on the user at zoom 19.
        assertEquals(19, map.mapView.getZoomLevel());

        // each drag of more than 0.001 degrees reloads /happenings/nearby around the new centre
        for (int i = 0; i < 4; i++) {
            assertEquals(0, map.auraOverlay.size());
            drag(map.mapView, -400, 400);
        }
        TestServer.await(() -> map.auraOverlay.size() == 1);
        AuraMapItem item = (AuraMapItem) map.auraOverlay.getItem(0);
        assertEquals("Fountain", item.getTitle());
        assertEquals(channel, item.getAura().getChannelId());
        assertNull(item.getMarker(0)); // neither own nor subscribed: the grey arrow
    }

    @Test
    public void tappedMarkerShowsBalloonThenDetails() throws Exception {
        // Signed in as the placer, so the aura is the user's own and gets the green marker.
        TestServer.signIn("bandleader");
        placeAura("Bandstand", 11.0005, 21.0005);
        HappeningMap map = mapAroundUser(11, 21);
        AuraMapItem item = (AuraMapItem) map.auraOverlay.getItem(0);
        assertEquals(R.drawable.rentatix_arrowmark_green, shadowOf(item.getMarker(0)).getCreatedFromResId());

        tap(map, item.getPoint());
        // The balloon is added as the map view's first child.
        HappeningBalloonView balloon = (HappeningBalloonView) map.mapView.getChildAt(0);
        assertEquals(View.VISIBLE, balloon.getVisibility());
        assertEquals("Bandstand", text(balloon, R.id.rentatix_happening_item_title));
        assertEquals("Bandstand walks", balloon.getSnippetView().getText().toString());

        MoreAuraView details = more(map, balloon);
        assertEquals("Bandstand", text(details, R.id.rentatix_happening_item_title));
        ImageView picture = (ImageView) details.findViewById(R.id.rentatix_imageLoaded);
        // The picture is checked only after the loading indicator is no longer visible.
        TestServer.await(() -> details.findViewById(R.id.rentatix_imageLoading).getVisibility() != View.VISIBLE);
        assertNotNull(picture.getDrawable());
        // the owner's actions: share, directions and delete, not rate or subscribe
        assertShown(details, R.id.rentatix_ft_button, R.id.rentatix_direction_button, R.id.rentatix_trash_button);
        assertHidden(details, R.id.rentatix_rating_button, R.id.rentatix_subs_aura_button);
        details.findViewById(R.id.rentatix_ft_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_shareEmailButton).performClick();
        // Sharing by email starts an ACTION_SEND activity.
        assertEquals(Intent.ACTION_SEND, shadowOf(map).getNextStartedActivity().getAction());

        // Back closes the details view first.
        map.onBackPressed();
        assertEquals(View.GONE, details.getVisibility());
    }

    @Test
    public void directionsOpenTheMapsAppOrTheLocationSettings() throws Exception {
        placeAura("Lighthouse", 12.0005, 22.0005);
        HappeningMap map = mapAroundUser(12, 22);
        more(map, 0).findViewById(R.id.rentatix_direction_button).performClick();
        Intent directions = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("com.google.android.maps.MapsActivity", directions.getComponent().getClassName());
        Uri uri = directions.getData();
        // Both points are written with six decimals: the fix as the start, the aura as the
        // destination.
        assertEquals("12.000000,22.000000", uri.getQueryParameter("saddr"));
        assertEquals("12.000500,22.000500", uri.getQueryParameter("daddr"));
        // the same on a device whose numbers take a decimal comma
        Locale given = Locale.getDefault();
        // A German default locale would write 12,000000. The default is restored in finally, so
        // other tests keep theirs.
        Locale.setDefault(Locale.GERMANY);
        try {
            more(map, 0).findViewById(R.id.rentatix_direction_button).performClick();
            assertEquals("12.000000,22.000000", shadowOf(map).getNextStartedActivity().getData().getQueryParameter("saddr"));
        } finally {
            Locale.setDefault(given);
        }
        // a fix from before the last five minutes is the best there is, and gives the start too
        TestDevice.fix(12, 22, 10 * 60 * 1000);
        more(map, 0).findViewById(R.id.rentatix_direction_button).performClick();
        assertEquals("12.000000,22.000000", shadowOf(map).getNextStartedActivity().getData().getQueryParameter("saddr"));

        // With every provider off there is no start point, and the user is sent to the location
        // settings instead.
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setProviderEnabled(provider, false);
        }
        more(map, 0).findViewById(R.id.rentatix_direction_button).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.rentatix_location_services_off_error), text(settings, R.id.rentatix_errorMessage));
        settings.findViewById(R.id.rentatix_okButton).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
    }

    /**
     * Checks that a search with a match offers the address lines joined by ", ", and that choosing
     * one centres the map there at zoom 16. A search with no match changes nothing.
     */
    @Test
    public void addressSearchMovesTheMapToTheChosenAddress() throws Exception {
        Address square = new Address(Locale.UK);
        square.setAddressLine(0, "Market Square");
        square.setAddressLine(1, "Old Town");
        square.setLatitude(13.25);
        square.setLongitude(23.5);
        ShadowNamedPlaces.places.put("market", Arrays.asList(square));
        ActivityController<HappeningMap> controller = mapControllerFromTab();
        HappeningMap map = controller.get();

        // A new ACTION_SEARCH intent reaches the running map as a user's search would.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "market"));
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Market Square, Old Town", choices.getListView().getAdapter().getItem(0));
        shadowOf(choices).clickOnItem(0);
        assertCentre(map, 13.25, 23.5);
        assertEquals(16, map.mapView.getZoomLevel());

        // nothing found: no list, the map stays
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "nowhere"));
        // The latest dialog is still the earlier list, which shows no new list was opened.
        assertSame(choices, ShadowDialog.getLatestDialog());
        assertCentre(map, 13.25, 23.5);
    }

    @Test
    public void guestMustSignInBeforeSubscribing() throws Exception {
        placeAura("Statue", 14.0005, 24.0005);
        newUser();
        HappeningMap map = mapAroundUser(14, 24);
        MoreAuraView details = more(map, 0);
        assertShown(details, R.id.rentatix_subs_aura_button);
        assertHidden(details, R.id.rentatix_ft_button, R.id.rentatix_trash_button);

        details.findViewById(R.id.rentatix_subs_aura_button).performClick();
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.rentatix_SignInRequiredForChannelSubscription), text(signIn, R.id.rentatix_errorMessage));
        signIn.findViewById(R.id.rentatix_okButton).performClick();
        // Subscribing as a guest starts LoginActivity for a result with request code 7, and
        // nothing is subscribed yet.
        IntentForResult login = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(7, login.requestCode);
        assertFalse(map.haveSubscribed);

        // A successful login starts ChannelsTabBar with request code 60 and finishes the map.
        shadowOf(map).receiveResult(login.intent, Activity.RESULT_OK, null);
        IntentForResult tabs = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(ChannelsTabBar.class.getName(), tabs.intent.getComponent().getClassName());
        assertEquals(60, tabs.requestCode);
        assertTrue(map.isFinishing());
    }

    @Test
    public void subscribingTurnsTheMarkerAndOffersRatingButNoDelete() throws Exception {
        placeAura("Clock", 15.0005, 25.0005);
        newUser();
        TestServer.signIn("subscriber");
        HappeningMap map = mapAroundUser(15, 25);
        AuraMapItem item = (AuraMapItem) map.auraOverlay.getItem(0);
        assertNull(item.getMarker(0));
        more(map, 0).findViewById(R.id.rentatix_subs_aura_button).performClick();
        // haveSubscribed turns true once the subscription has gone through. The marker then
        // becomes the brown arrow.
        TestServer.await(() -> map.haveSubscribed);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.rentatix_arrowmark_brown, shadowOf(item.getMarker(0)).getCreatedFromResId());
        // A window of 0.001 degrees around the aura finds it on the server, where it now shows as
        // subscribed.
        List<?> nearby = (List<?>) TestServer.run(new GetHappeningsNearbyAction(new LatLong(15.0005, 25.0005), 0.001, 0.001, null));
        assertTrue(((Aura) nearby.get(0)).isSubscribed());

        MoreAuraView details = more(map, 0);
        assertShown(details, R.id.rentatix_ft_button, R.id.rentatix_direction_button, R.id.rentatix_rating_button);
        assertHidden(details, R.id.rentatix_trash_button, R.id.rentatix_subs_aura_button);
    }

    @Test
    public void ratingGoesToTheAurasChannel() throws Exception {
        String channel = placeAura("Bench", 16.0005, 26.0005);
        newUser();
        TestServer.run(new ChannelGetAction(channel)); // subscribed before, which offers the rating
        HappeningMap map = mapAroundUser(16, 26);
        more(map, 0).findViewById(R.id.rentatix_rating_button).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rentatix_ratingBar)).setRating(4);
        rate.findViewById(R.id.rentatix_rateButton).performClick();
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The rating of 4 is stored on the aura's channel, as read back from /channels/getAll.
        assertTrue(TestServer.post("/channels/getAll", "channelId=" + channel).contains("\"rating\":4.0"));
    }

    @Test
    public void ownAuraDeletedFromTheChannelInfoMap() throws Exception {
        // Two auras in one channel: Gate at 17.001, 27.001 and Arch at 17.003, 27.005.
        String channel = placeAura("Gate", 17.001, 27.001);
        Channel own = (Channel) TestServer.run(new GetChannelAction(channel, null));
        LatLong second = new LatLong(17.003, 27.005);
        TestServer.aura("Arch", second, channel);

        ActivityController<ChannelInfoActivity> info = Robolectric.buildActivity(ChannelInfoActivity.class,
                new Intent(app, ChannelInfoActivity.class).putExtra("channelId", own)).setup();
        View mapButton = info.get().findViewById(R.id.rentatix_map_button);
        TestServer.await(() -> mapButton.getVisibility() == View.VISIBLE);
        mapButton.performClick();
        IntentForResult started = shadowOf(info.get()).getNextStartedActivityForResult();
        // Channel info starts the map for a result with request code 30, which receives the
        // deleted ids on return.
        assertEquals(30, started.requestCode);
        HappeningMap map = Robolectric.buildActivity(HappeningMap.class, started.intent).setup().get();
        // fitted: centred on the mean, zoomed in as far as both show
        assertEquals(2, map.auraOverlay.size());
        // The centre is the mean of the two auras: (17.001 + 17.003) / 2 = 17.002 and (27.001 +
        // 27.005) / 2 = 27.003.
        assertCentre(map, 17.002, 27.003);
        assertEquals(16, map.mapView.getZoomLevel());

        // The overlay's order is not fixed, so Gate's index is looked up by title.
        int gate = "Gate".equals(map.auraOverlay.getItem(0).getTitle()) ? 0 : 1;
        String gateId = ((AuraMapItem) map.auraOverlay.getItem(gate)).getAura().getAuraId();
        more(map, gate).findViewById(R.id.rentatix_trash_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete Gate?", text(confirm, R.id.rentatix_errorMessage));
        confirm.findViewById(R.id.rentatix_okButton).performClick();
        // the repository's removal notice can take the marker out before the delete itself ends
        TestServer.await(() -> map.haveDeletedAuras && map.auraOverlay.size() == 1);
        assertEquals("Arch", map.auraOverlay.getItem(0).getTitle());
        assertFalse(TestServer.post("/aura/byChannel", "channelId=" + channel).contains("\"name\":\"Gate\""));

        map.onBackPressed();
        // Back returns the deleted aura ids under deletedAuras.
        assertEquals(Arrays.asList(gateId), shadowOf(map).getResultIntent().getStringArrayListExtra("deletedAuras"));
        shadowOf(info.get()).receiveResult(started.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // Given that result, channel info lists only the remaining aura.
        assertEquals(1, info.get().getListAdapter().getCount());
    }

    @Test
    public void fitToAurasWithNoneOrOne() throws Exception {
        Intent fromInfo = new Intent(app, HappeningMap.class).putExtra("isFromChannelInfo", true)
                .putParcelableArrayListExtra("auras", new ArrayList<Aura>());
        HappeningMap none = Robolectric.buildActivity(HappeningMap.class, fromInfo).setup().get();
        assertEquals(0, none.auraOverlay.size());
        // With no auras, the map is centred on 0, 0 at zoom 16.
        assertCentre(none, 0, 0);
        assertEquals(16, none.mapView.getZoomLevel());

        Aura one = new Aura("a1", "1", "w1", "Well", null, 18.5, 28.5, "c1", "Wells", "someone", false, false);
        fromInfo.putParcelableArrayListExtra("auras", new ArrayList<Aura>(Arrays.asList(one)));
        HappeningMap single = Robolectric.buildActivity(HappeningMap.class, fromInfo).setup().get();
        assertEquals(1, single.auraOverlay.size());
        assertCentre(single, 18.5, 28.5);
        // With a single aura, the map is centred on it at zoom 17.
        assertEquals(17, single.mapView.getZoomLevel());
        // channel-info mode does not reload on pan
        drag(single.mapView, -224, 224);
        TestServer.await(() -> true);
        assertEquals(1, single.auraOverlay.size());
    }

    // helpers: the program's ways in, the device, the user's gestures

    private HappeningMap mapFromTab() {
        return mapControllerFromTab().get();
    }

    /** The map tab as ChannelsTabBar builds it (Robolectric's TabHost starts no tab activities). */
    private ActivityController<HappeningMap> mapControllerFromTab() {
        ChannelsTabBar tabs = Robolectric.buildActivity(ChannelsTabBar.class).setup().get();
        TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
        // Reads the intent that the tab bar set for its map tab, then starts HappeningMap with
        // that same intent.
        Intent intent = shadowOf(shadowOf(host).getSpecByTag(app.getString(R.string.rentatix_mapTab))).getContentAsIntent();
        return Robolectric.buildActivity(HappeningMap.class, intent).setup();
    }

    /** The map tab after a fix at the given place and a pan that loads the auras just north-east of it. */
    private HappeningMap mapAroundUser(double latitude, double longitude) throws Exception {
        HappeningMap map = mapFromTab();
        fix(latitude, longitude);
        // The drag of -224, 224 moves the centre north-east, where placeAura's auras sit 0.0005
        // degrees away.
        drag(map.mapView, -224, 224);
        TestServer.await(() -> map.auraOverlay.size() > 0);
        return map;
    }

    private static void fix(double latitude, double longitude) throws Exception {
        TestDevice.fix(latitude, longitude);
        TestServer.await(() -> true);
    }

    /** An aura of this user's, in a new channel of theirs named after it; returns the channel id. */
    private String placeAura(String name, double latitude, double longitude) throws Exception {
        LatLong place = new LatLong(latitude, longitude);
        Channel channel = (Channel) TestServer.run(new AddChannelAction(null, name + " walks", null, null));
        TestServer.aura(name, place, channel.getUuid());
        return channel.getUuid();
    }

    private static void drag(View view, float dx, float dy) {
        // The finger goes down at the view's centre, moves in four equal steps and lifts at the
        // full offset. For dx of -400 the moves are at -100, -200, -300 and -400.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step, MotionEvent.ACTION_MOVE,
                    x + dx * step / 4, y + dy * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 5, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** A tap just above the point, on its marker (the arrow's tip is at the point). */
    private static void tap(HappeningMap map, GeoPoint point) {
        HappeningMapView view = map.mapView;
        // Microdegrees per pixel at this zoom: 360e6 / (256 * 2^zoom). At zoom 19 this is about
        // 2.68.
        double perPixel = 360E6 / (256.0 * (1L << view.getZoomLevel()));
        float x = (float) (view.getWidth() / 2 + (point.getLongitudeE6() - view.getMapCenter().getLongitudeE6()) / perPixel);
        // Screen y grows downward, so a point to the north has a smaller y. The extra 4 pixels up
        // land on the arrow rather than on its tip.
        float y = (float) (view.getHeight() / 2 - (point.getLatitudeE6() - view.getMapCenter().getLatitudeE6()) / perPixel) - 4;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static MoreAuraView more(HappeningMap map, HappeningBalloonView balloon) {
        // The balloon's more button opens the details view, which must then be visible.
        balloon.getMoreButton().performClick();
        MoreAuraView details = (MoreAuraView) map.findViewById(R.id.rentatix_more_happening_view);
        assertEquals(View.VISIBLE, details.getVisibility());
        return details;
    }

    private static MoreAuraView more(HappeningMap map, int index) {
        // Taps the marker to open its balloon, then goes on to the details.
        tap(map, map.auraOverlay.getItem(index).getPoint());
        return more(map, (HappeningBalloonView) map.mapView.getChildAt(0));
    }

    private static void assertCentre(HappeningMap map, double latitude, double longitude) {
        // The cast truncates, so 13.25 gives 13250000.
        assertEquals((int) (latitude * 1E6), map.mapView.getMapCenter().getLatitudeE6());
        assertEquals((int) (longitude * 1E6), map.mapView.getMapCenter().getLongitudeE6());
    }

    private static void assertShown(View parent, int... ids) {
        for (int id : ids) {
            // The resource entry name is the failure message, so a failed check names the view it
            // was about.
            assertTrue(parent.getResources().getResourceEntryName(id), parent.findViewById(id).isShown());
        }
    }

    private static void assertHidden(View parent, int... ids) {
        for (int id : ids) {
            assertFalse(parent.getResources().getResourceEntryName(id), parent.findViewById(id).isShown());
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
