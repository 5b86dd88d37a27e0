package c.i.a.a.b.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import common.util.AppUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    interface Upload {
        @POST("upload")
        Call<ResponseBody> upload(@Body RequestBody body);
    }

    @Test
    public void mainPageUrlIsMainSiteFollowedByMainPagePath() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.putString(context, "MAIN_PAGE_URL", "/shop/home/");
        System.clearProperty("petsbemall.baseUrl.webshop.example");
        assertEquals("https://webshop.example/shop/home/", NetworkUtils.getMainPageUrl(context));
    }

    @Test
    public void customUrlReplacesMainSite() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.putString(context, "CustomURL", "https://dev.shop.example");
        assertEquals("https://dev.shop.example/tv/home/", NetworkUtils.getMainPageUrl(context));
    }

    @Test
    public void uploadGoesToOverriddenHostAndReportsProgressWhileWriting() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        String property = "petsbemall.baseUrl.api.example";
        System.setProperty(property, server.url("/").toString().replaceAll("/$", ""));
        try {
            final List<long[]> updates = new ArrayList<>();
            Upload api = NetworkUtils.createUploadClient("https://api.example",
                    (written, length) -> updates.add(new long[]{written, length})).create(Upload.class);
            byte[] data = new byte[100_000];
            api.upload(RequestBody.create(data, MediaType.get("application/octet-stream"))).execute();

            RecordedRequest request = server.takeRequest();
            assertEquals("/upload", request.getPath());
            assertEquals(data.length, request.getBodySize());
            assertTrue(updates.size() > 1);
            assertTrue(updates.get(0)[0] < data.length);
            assertEquals(data.length, updates.get(updates.size() - 1)[0]);
            assertEquals(data.length, updates.get(0)[1]);
        } finally {
            System.clearProperty(property);
            server.shutdown();
        }
    }

    @Test
    public void aesOutputDecryptsBack() throws Exception {
        String key = "0123456789abcdef0123456789abcdef";
        String encrypted = CryptoUtils.encryptAes("client-tag", key);

        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes, 0, 16));
        byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
        assertEquals("client-tag", new String(plain, StandardCharsets.UTF_8));
    }
}
