/*
 * Tests VersionProvider.requestVersionCheck against a MockWebServer, with the installed version
 * fixed at 1.2.0. Each outcome is read as the status and the update URL the callback hands back.
 * check queues one response per call, so each call expects one request and takes its answer from
 * the result queue.
 */
package com.quadavel.android.petsbemall.splash.model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.concurrent.*;

import okhttp3.mockwebserver.*;

import com.quadavel.android.petsbemall.AppHarness;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionProviderTest {
    /**
     * Release times before now and well after now, used for the marketRegDtm field.
     */
    static final String PAST = "2000-01-01 00:00", FUTURE = "2999-01-01 00:00";
    final MockWebServer server = new MockWebServer();
    Activity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("petsbemall.baseUrl.aboutpet.co.kr", "http://127.0.0.1:" + server.getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.2.0";
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("petsbemall.baseUrl.aboutpet.co.kr");
        server.shutdown();
    }

    String check(MockResponse response) throws Exception {
        if (response != null) server.enqueue(response);
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        // The callback may run on another thread, so results pass through a blocking queue that
        // the harness polls.
        VersionProvider.requestVersionCheck(activity, (status, url) -> results.add(status + " " + url));
        return AppHarness.poll(results);
    }

    static MockResponse version(String appVer, String requiredYn, String marketRegDtm) {
        return new MockResponse().setBody("{\"result\":{\"resultCode\":\"SUCCESS\"},\"versionInfo\":{\"appVer\":\"" + appVer
                + "\",\"requiredYn\":\"" + requiredYn + "\",\"marketRegDtm\":\"" + marketRegDtm + "\",\"updateUrl\":\"market://u\"}}");
    }

    @Test
    public void newerReleasedVersionAsksForUpdate() throws Exception {
        assertEquals("forcedUpdate market://u", check(version("1.2.1", "Y", PAST)));
        // The first recorded request shows the check is a POST to this path with the OS query
        // parameter.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST /common/checkAppVersion?mobileOs=A", request.getMethod() + " " + request.getPath());

        assertEquals("newVersion market://u", check(version("1.3.0", "N", PAST)));
        // Parts compare as numbers: 10 is above 2, whereas a text comparison would put 1.10.0
        // below 1.2.0.
        assertEquals("newVersion market://u", check(version("1.10.0", "N", PAST)));
        // A shorter version with a higher second part still counts as newer.
        assertEquals("newVersion market://u", check(version("1.3", "N", PAST)));
        // A larger third part does not outweigh a lower second part, as in 1.1.10 against 1.2.0.
        assertEquals("noUpdate market://u", check(version("1.1.10", "N", PAST)));
        // An equal version gives no update even when it is marked required.
        assertEquals("noUpdate market://u", check(version("1.2.0", "Y", PAST)));
        // A newer required version whose release time is still ahead gives no update.
        assertEquals("noUpdate market://u", check(version("1.2.1", "Y", FUTURE)));
    }

    @Test
    public void errorEmptyBodyAndFailedCallGiveNoUpdate() throws Exception {
        // A server error, an empty body and a refused connection each give noUpdate with an empty
        // URL.
        assertEquals("noUpdate ", check(new MockResponse().setResponseCode(500)));
        assertEquals("noUpdate ", check(new MockResponse().setBody("")));
        // With the server stopped, the request itself fails.
        server.shutdown();
        assertEquals("noUpdate ", check(null));
    }
}
