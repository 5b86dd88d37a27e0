package com.quadavel.android.petsbemall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quadavel.android.petsbemall.main.controller.MainActivity;
import com.quadavel.android.petsbemall.splash.controller.SplashActivity;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does, behind the signature check (TestAboutPetApplication), with
 * every host the code names pointed at one local server.
 */
public final class AppHarness {
    public static final String[] HOSTS = {"webshop.example", "api.example", "vod.api.example", "log.api.example",
            "aboutpet.co.kr", "naveropenapi.apigw.ntruss.com"};
    public static MockWebServer server;

    /** Answers 404 unless a test sets another dispatcher; a failed version check means no update. */
    public static MockWebServer server() throws IOException {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return new MockResponse().setResponseCode(404);
                }
            });
            server.start();
        }
        for (String host : HOSTS) System.setProperty("petsbemall.baseUrl." + host, "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** The main site as the app sees it. */
    public static String mainSite() throws IOException {
        return "http://127.0.0.1:" + server().getPort();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done, with real sleeps for the app's own threads. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        idle();
    }

    /** The first answer put in the queue, running the main looper meanwhile (null after 10 s). */
    public static <T> T poll(BlockingQueue<T> answers) throws InterruptedException {
        T answer = null;
        for (int i = 0; i < 200 && answer == null; i++) {
            idle();
            answer = answers.poll(50, TimeUnit.MILLISECONDS);
        }
        return answer;
    }

    /** Launches MainActivity with the launcher intent, or with the given one. */
    public static MainActivity launch(Intent intent) throws IOException {
        server();
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Launches MainActivity and runs the splash it opens, handing its result back. */
    public static MainActivity start(Intent intent) throws IOException {
        MainActivity main = launch(intent);
        ShadowActivity.IntentForResult splash = shadowOf(main).getNextStartedActivityForResult();
        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash.intent).setup().get();
        waitFor(splashActivity::isFinishing);
        answer(main, splash, splashActivity);
        return main;
    }

    /** Hands a finished activity's result back to the activity that started it. */
    public static void answer(Activity caller, ShadowActivity.IntentForResult started, Activity finished) {
        shadowOf(caller).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /**
     * Robolectric never tells a registered network callback of the network in use, as a device
     * does; this plays the system's part.
     */
    public static void online(Activity activity) {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
    }

    /** The text of the latest toast, from its custom layout or its plain text. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() != null) {
            TextView text = toast.getView().findViewById(R.id.tvMessage);
            if (text != null) return text.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible views with ids, one line each, indented by depth. */
    public static String describe(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        String name = view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        if (name != null) {
            out.append(indent).append(view.getClass().getSimpleName()).append(" #").append(name);
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(" \"").append(((TextView) view).getText()).append('"');
            }
            out.append('\n');
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(describe(((ViewGroup) view).getChildAt(i), indent));
            }
        }
        return out.toString();
    }
}
