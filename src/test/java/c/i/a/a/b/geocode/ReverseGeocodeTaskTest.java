package c.i.a.a.b.geocode;

import static org.junit.Assert.*;

import c.i.a.a.b.net.NetworkUtils;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReverseGeocodeTaskTest {
    final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("petsbemall.baseUrl.naveropenapi.apigw.ntruss.com");
        server.shutdown();
    }

    @Test
    public void answerFillsTheAddressFields() throws Exception {
        server.start();
        System.setProperty("petsbemall.baseUrl.naveropenapi.apigw.ntruss.com", "http://127.0.0.1:" + server.getPort());
        String region = "\"region\":{\"area1\":{\"name\":\"Seoul\"},\"area2\":{\"name\":\"Gangnam\"},\"area3\":{\"name\":\"Yeoksam\"}}";
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0},\"results\":["
                + "{\"name\":\"addr\"," + region + ",\"land\":{\"type\":\"1\",\"number1\":\"737\",\"number2\":\"\"}},"
                + "{\"name\":\"roadaddr\"," + region + ",\"land\":{\"name\":\"Teheran-ro\",\"number1\":\"152\",\"number2\":\"\","
                + "\"addition1\":{\"type\":\"zipcode\",\"value\":\"06236\"}}}]}"));
        GeocodeApi api = NetworkUtils.createClient("https://naveropenapi.apigw.ntruss.com/").create(GeocodeApi.class);

        new ReverseGeocodeTask(api, "127.03,37.50").run();
        assertEquals("Seoul Gangnam Yeoksam 737", NetworkUtils.cachedPath);
        assertEquals("Seoul Gangnam Teheran-ro 152", NetworkUtils.cachedToken);
        assertEquals("06236", NetworkUtils.cachedName);
        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals("/map-reversegeocode/v2/gc", url.encodedPath());
        assertEquals("127.03,37.50 addr,roadaddr json", url.queryParameter("coords") + " " + url.queryParameter("orders") + " " + url.queryParameter("output"));

        // A failed call keeps the last address; an answer without results empties it.
        server.enqueue(new MockResponse().setResponseCode(500));
        new ReverseGeocodeTask(api, "0,0").run();
        assertEquals("06236", NetworkUtils.cachedName);
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":3},\"results\":[]}"));
        new ReverseGeocodeTask(api, "0,0").run();
        assertEquals("", NetworkUtils.cachedPath + NetworkUtils.cachedToken + NetworkUtils.cachedName);
    }
}
