/*
 * Runs MainActivity under Robolectric with a MockWebServer that answers reverse-geocoding requests
 * and records click-log posts. It checks three flows: onCurrentLoc answering the page's callback
 * with a location or zeros, location updates being geocoded into NetworkUtils' parcel address,
 * road address and postal code and sent in onIbrixClick's log, and those updates going on across a
 * detail screen and stopping when the main screen is destroyed. NetworkUtils' static fields carry
 * state between the application, the bridge and the test, so they are reset before and after each
 * test.
 */
package app.web.bridge;

import static com.quadavel.android.petsbemall.AppHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Instrumentation;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.permission.helper.PermissionRequestActivity;
import app.ui.dialog.MessageDialog;

import c.i.a.a.b.net.NetworkUtils;

import com.quadavel.android.petsbemall.AboutPetApplication;
import com.quadavel.android.petsbemall.AppHarness;
import com.quadavel.android.petsbemall.main.controller.DetailActivity;
import com.quadavel.android.petsbemall.main.controller.MainActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The page asks for the device's location and logs clicks with it; the application follows the device's fixes. */
@RunWith(RobolectricTestRunner.class)
public class LocationBridgeTest {
    static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Both geocoding results share this region, so both addresses begin with Seoul Gangnam
     * Yeoksam.
     */
    static final String REGION = "\"region\":{\"area1\":{\"name\":\"Seoul\"},\"area2\":{\"name\":\"Gangnam\"},\"area3\":{\"name\":\"Yeoksam\"}}";
    MockWebServer server;
    MainActivity main;
    LocationManager locations;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.server();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every other path, the click log included, gets a 404; the server still records
                // those requests for clickLog to read.
                if (!request.getPath().startsWith("/map-reversegeocode/v2/gc")) return new MockResponse().setResponseCode(404);
                // The first result gives the parcel address, region plus land number 737; the
                // second gives the road address, region plus road name and number 152, and the
                // postal code 06236 from addition1.
                return new MockResponse().setBody("{\"status\":{\"code\":0},\"results\":[{\"name\":\"addr\"," + REGION
                        + ",\"land\":{\"type\":\"1\",\"number1\":\"737\"}},{\"name\":\"roadaddr\"," + REGION
                        + ",\"land\":{\"name\":\"Teheran-ro\",\"number1\":\"152\",\"addition1\":{\"type\":\"zipcode\",\"value\":\"06236\"}}}]}");
            }
        });
        // Drains requests already recorded, so clickLog sees only those made in this test.
        while (server.takeRequest(10, TimeUnit.MILLISECONDS) != null) { }
        // Resets NetworkUtils' static fields even if an earlier run left them set.
        tearDown();
        // Fine location is granted before the activity starts; a test that needs it refused denies
        // it afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        main = AppHarness.start(null);
        shadowOf(main).clearNextStartedActivities();   // the guide
        locations = main.getSystemService(LocationManager.class);
    }

    @After
    public void tearDown() {
        // These fields are static and outlive a single test.
        NetworkUtils.lastLocation = null;
        NetworkUtils.parcelAddress = NetworkUtils.roadAddress = NetworkUtils.postalCode = "";
    }

    /**
     * A GPS fix at the given coordinates, stamped with the current time.
     */
    static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Runs the main looper, then returns the last script the WebView evaluated, which is how the
     * bridge answers the page.
     */
    String told() {
        idle();
        return shadowOf(main.webView).getLastEvaluatedJavascript();
    }

    static String location(String callback, double lat, double lng, String authYn) throws Exception {
        // The expected answer calls the page's function with the location JSON in single quotes;
        // the tests expect authYn N with zeros when no location is given, and Y with a fix.
        return "javascript:" + callback + "('" + new JSONObject().put("latitude", lat).put("longitude", lng).put("authYn", authYn) + "');";
    }

    /** The click log the page's onIbrixClick posts to the log server. */
    String clickLog(String consent) throws Exception {
        // parameters is a JSON string inside the JSON; pstInfoAgrYn Y adds the location and
        // addresses to the log, while N sends zeros and empty addresses.
        main.jsInterface.onIbrixClick("{'parameters':\"{'mbr_no':'7','section':'home','content_id':3,'pstInfoAgrYn':'" + consent + "'}\"}");
        // Waits up to five seconds for each request, skips the geocoding ones and returns the
        // first click-log body, or null when nothing more comes.
        for (RecordedRequest request; (request = server.takeRequest(5, TimeUnit.SECONDS)) != null; ) {
            if (request.getPath().equals("/ibrix/click")) return request.getBody().readUtf8();
        }
        return null;
    }

    @Test
    public void withoutPermissionThePageHearsNoLocation() throws Exception {
        // Permission is withdrawn after start, so only the onCurrentLoc calls below see the
        // refusal.
        shadowOf(main.getApplication()).denyPermissions(FINE);
        // With no callback and deniedMessage N, the page's appCurrentLoc gets zeros and authYn N,
        // with no request screen.
        main.jsInterface.onCurrentLoc("{'deniedMessage':'N'}");
        assertEquals(location("appCurrentLoc", 0, 0, "N"), told());

        // Asked for: the request screen is refused, the prompt is declined.
        main.jsInterface.onCurrentLoc("{'callback':'gotLoc'}");
        // The bridge starts PermissionRequestActivity; it is built from that intent, and the
        // request is refused with -1, PERMISSION_DENIED.
        PermissionRequestActivity request = Robolectric.buildActivity(PermissionRequestActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        request.onRequestPermissionsResult(1, new String[]{FINE}, new int[]{-1});
        // The refusal opens a MessageDialog sending the user to settings; its cancel button makes
        // the bridge send gotLoc zeros.
        MessageDialog prompt = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("위치 권한이 없습니다. 설정에서 권한을 허용해주세요.", prompt.message);
        prompt.cancelButton.performClick();
        assertEquals(location("gotLoc", 0, 0, "N"), told());
    }

    @Test
    public void withPermissionThePageHearsTheDevicesLastLocation() throws Exception {
        // The last known GPS fix is handed to gotLoc with authYn Y.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(37.5, 127.03));
        main.jsInterface.onCurrentLoc("{'callback':'gotLoc'}");
        assertEquals(location("gotLoc", 37.5, 127.03, "Y"), told());
    }

    @Test
    public void locationUpdatesFillTheAddressAndTheClickLog() throws Exception {
        // A simulated update is geocoded in the background; waitFor polls until the postal code,
        // filled together with the two addresses, is no longer empty.
        shadowOf(locations).simulateLocation(fix(37.51, 127.04));
        AppHarness.waitFor(() -> !NetworkUtils.postalCode.isEmpty());
        assertEquals("Seoul Gangnam Yeoksam 737|Seoul Gangnam Teheran-ro 152|06236",
                NetworkUtils.parcelAddress + "|" + NetworkUtils.roadAddress + "|" + NetworkUtils.postalCode);

        // A known location is handed over as it is, even when the page asks not to prompt.
        main.jsInterface.onCurrentLoc("{'deniedMessage':'N'}");
        assertEquals(location("appCurrentLoc", 37.51, 127.04, "Y"), told());

        String log = clickLog("Y");
        // With consent Y, lttd and litd follow content_id, and prclAddr is URL-encoded with %20
        // for each space.
        assertTrue(log, log.startsWith("mbr_no=7&section=home&content_id=3&") && log.contains("&lttd=37.51&litd=127.04&prclAddr=Seoul%20Gangnam%20Yeoksam%20737&"));
        assertTrue(clickLog("N").endsWith("&lttd=0&litd=0&prclAddr=&roadAddr=&postNoNew="));

        // A detail screen opens and closes in Android's order (the main screen resumes before the detail one
        // is destroyed); back on the main screen the updates go on, and they stop when the main screen goes.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        AppHarness.online(main);
        // onNewPage for a goods URL starts DetailActivity for a result; the looper runs 100 ms so
        // that the start is issued.
        main.jsInterface.onNewPage("{'url':'" + AppHarness.mainSite() + "/goods'}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        host.callActivityOnPause(main);
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        host.callActivityOnStop(main);
        detail.pause();
        host.callActivityOnRestart(main);
        host.callActivityOnStart(main);
        host.callActivityOnResume(main);
        detail.stop().destroy();
        Location moved = fix(37.6, 127.1);
        moved.setElapsedRealtimeNanos(TimeUnit.MINUTES.toNanos(10));   // one update interval on
        shadowOf(locations).simulateLocation(moved);
        // The update must still reach NetworkUtils even though the detail screen was destroyed
        // after the main one resumed.
        AppHarness.waitFor(() -> NetworkUtils.lastLocation.getLatitude() == 37.6);
        assertEquals(37.6, NetworkUtils.lastLocation.getLatitude(), 0);

        host.callActivityOnDestroy(main);
        // Destroying the main screen leaves the application's fusedLocationClient null.
        assertNull(((AboutPetApplication) main.getApplication()).fusedLocationClient);
    }
}
