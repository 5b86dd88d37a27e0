package c.i.a.a.b.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the map API's key headers (Naver Cloud Platform API gateway) to every request of the
 * reverse geocoding client.
 */
public class ApiKeyInterceptor implements Interceptor {

    // The key values are hidden in this source and stay empty here.
    static final String API_KEY_ID = "";
    static final String API_KEY = "";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("X-NCP-APIGW-API-KEY-ID", API_KEY_ID)
                .header("X-NCP-APIGW-API-KEY", API_KEY)
                .build();
        return chain.proceed(request);
    }
}
