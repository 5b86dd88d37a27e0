package com.quadavel.android.petsbemall.webview.model;

import static org.junit.Assert.*;


import java.util.concurrent.*;

import okhttp3.mockwebserver.*;

import com.quadavel.android.petsbemall.AppHarness;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewProviderTest {
    final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("petsbemall.baseUrl.vod.api.example", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("petsbemall.baseUrl.vod.api.example");
        server.shutdown();
    }

    String check(String body) throws Exception {
        if (body != null) server.enqueue(new MockResponse().setBody(body));
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        WebViewProvider.requestEncodingCheck("v1,v2", (encoded, nothingToWaitFor) -> results.add(encoded + " " + nothingToWaitFor));
        return AppHarness.poll(results);
    }

    @Test
    public void encodingCheckTellsDoneNothingOrWaiting() throws Exception {
        assertEquals("true false", check("{\"code\":200,\"result_cnt\":2,\"result\":{\"videos\":[{\"encoding_state\":\"complete\"},{\"encoding_state\":\"complete\"}]}}"));
        RecordedRequest request = server.takeRequest();
        assertEquals("/v1/vod/encoding", request.getRequestUrl().encodedPath());
        assertEquals("v1,v2", request.getRequestUrl().queryParameter("ids"));

        assertEquals("false true", check("{\"result_cnt\":0,\"result\":{\"videos\":[]}}"));
        assertEquals("false false", check("{\"result\":{\"videos\":[{\"encoding_state\":\"complete\"},{\"encoding_state\":\"encoding\"}]}}"));
        server.shutdown();
        assertEquals("false false", check(null));
    }
}
