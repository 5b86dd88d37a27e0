/*
 * Runs each SNS login the page can ask for (Naver, Kakao and Google), from onSnsLogin to the JSON
 * the page's appSnsLogin function receives. Each test first registers an account, or none, through
 * a static registerAccount call. start() then launches MainActivity and builds a fresh bridge over
 * it. The screens the sign-in libraries open are built from the intents they started and driven
 * until the login arrives. token() asks for the push token as the page does, so the login's
 * deviceToken can be compared with it.
 */
package app.web.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.kakao.sdk.auth.TalkAuthCodeActivity;
import com.kakao.sdk.user.model.Account;
import com.kakao.sdk.user.model.Gender;
import com.kakao.sdk.user.model.Profile;
import com.kakao.sdk.user.model.User;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.ui.OAuthCustomTabActivity;
import com.nhn.android.naverlogin.ui.OAuthLoginInAppBrowserActivity;
import com.quadavel.android.petsbemall.AppHarness;
import com.quadavel.android.petsbemall.main.controller.MainActivity;

import java.util.Date;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** SNS logins asked for by the page through the bridge, answered by the stand-in services and their screens. */
@RunWith(RobolectricTestRunner.class)
public class SnsLoginTest {

    private MainActivity activity;
    private AppJsInterface bridge;

    @After
    public void tearDown() {
        // registerAccount is static, so each registration outlives its test unless it is cleared
        // here.
        OAuthLogin.registerAccount(null);
        c.a.a.d.b.registerAccount(null);
        GoogleSignIn.registerAccount(null);
    }

    private void start() throws Exception {
        activity = AppHarness.start(null);
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // screens opened at start (the guide) are not under test here
        }
        shadowOf(activity).clearNextStartedActivities();
        // With checkActivities on, a start whose intent resolves to no registered activity throws
        // instead of being recorded. This is why tests install the apps a login opens.
        shadowOf(activity.getApplication()).checkActivities(true);
        // A new bridge over the activity, whose replies still appear in activity.webView, where
        // lastScript reads them.
        bridge = new AppJsInterface(activity);
    }

    // The installation's push token, as the page asks for it.
    private String token() throws Exception {
        // No callback is given, so the reply goes to appPushToken; idling lets it arrive before it
        // is read.
        bridge.onPushToken("{}");
        AppHarness.idle();
        return sentTo("appPushToken").getString("token");
    }

    // An app whose screen answers the action (and https links, for a browser).
    private void install(String name, String action) {
        ComponentName app = new ComponentName(name, "Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // The DEFAULT category lets implicit starts resolve to this activity. A VIEW filter also
        // takes https data so a browser lookup matches it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (Intent.ACTION_VIEW.equals(action)) filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    // The Naver login screen the stand-in opened, laid out.
    private <T extends Activity> ActivityController<T> naverScreen(Class<T> type) {
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Fails the test if the library opened another screen. The controller is returned so a
        // test can drive the screen's lifecycle.
        assertEquals(type.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(type, opened).setup();
    }

    private String lastScript() {
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    // The JSON the page's function received: its one argument is a JS string literal.
    private JSONObject sentTo(String function) throws Exception {
        String js = lastScript();
        if (js == null || !js.startsWith("javascript:" + function + "(")) return null;
        // Drops "javascript:fn(" and the trailing ");", then JSONTokener reads the JS string
        // literal, whose text is parsed as JSON: javascript:appSnsLogin("{\"uuid\":\"6\"}");
        // yields {"uuid":"6"}.
        String literal = js.substring(("javascript:" + function + "(").length(), js.length() - 2);
        return new JSONObject((String) new JSONTokener(literal).nextValue());
    }

    private JSONObject waitForLogin() throws Exception {
        // Waits until an appSnsLogin script is the last one evaluated, since the reply comes after
        // the screens' work, and only then parses it.
        AppHarness.waitFor(() -> lastScript() != null && lastScript().startsWith("javascript:appSnsLogin("));
        return sentTo("appSnsLogin");
    }

    @Test
    public void naverLoginSendsTheProfileWithTheDeviceToken() throws Exception {
        OAuthLogin.registerAccount(new JSONObject().put("id", "n-7").put("email", "n@example.com").put("name", "Naver User")
                .put("mobile", "010-1111-2222").put("gender", "F").put("birthday", "03-04").put("birthyear", "1990").put("nickname", "nv"));
        start();
        assertNull(sentTo("appPushToken"));   // not handed to the page unasked
        String token = token();

        // A lowercase n still starts the Naver login; the other tests send N.
        bridge.onSnsLogin("{\"loginType\":\"n\"}");
        // No browser is installed in this test, and the in-app browser screen opens.
        OAuthLoginInAppBrowserActivity browser = naverScreen(OAuthLoginInAppBrowserActivity.class).get();
        JSONObject sent = waitForLogin();
        assertFalse(ShadowLog.getLogsForTag("NaverLogin|OAuthLogin").isEmpty());
        // the layout listener keeps the page area's first height and shows the tab until the area shrinks
        assertEquals(browser.g.getHeight() + " " + View.VISIBLE, browser.a_4 + " " + browser.h.getVisibility());
        ((View) browser.g.getParent()).setPadding(0, 0, 0, 300);
        AppHarness.idle();
        assertEquals(View.GONE, browser.h.getVisibility());

        assertEquals("n-7", sent.getString("uuid"));
        assertEquals("n@example.com", sent.getString("email"));
        assertEquals("F", sent.getString("gender"));
        assertEquals("1990", sent.getString("birthyear"));
        assertEquals("nv", sent.getString("nickNm"));
        // snsLnkCd names the service: 10 for Naver here, 20 for Kakao and 30 for Google below.
        assertEquals("10", sent.getString("snsLnkCd"));
        assertEquals(token, sent.getString("deviceToken"));
    }

    @Test
    public void naverLoginWithNoAccountSendsNothing() throws Exception {
        start();
        bridge.onSnsLogin("{\"loginType\":\"N\"}");
        // With no account registered, the in-app screen finishes at once and the page gets no
        // login.
        assertTrue(naverScreen(OAuthLoginInAppBrowserActivity.class).get().isFinishing());
        AppHarness.idle();
        assertNull(sentTo("appSnsLogin"));
    }

    @Test
    public void naverLoginInTheChosenBrowserSignsInOnReturnAndACancelledChoiceSendsNothing() throws Exception {
        OAuthLogin.registerAccount(new JSONObject().put("id", "n-8"));
        start();
        install("org.example.one", Intent.ACTION_VIEW);
        // Two apps that handle https make the custom-tab screen ask which one to use.
        install("org.example.two", Intent.ACTION_VIEW);
        bridge.onSnsLogin("{\"loginType\":\"N\"}");
        OAuthCustomTabActivity tab = naverScreen(OAuthCustomTabActivity.class).get();
        // Cancelling that choice finishes the screen without a login.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        AppHarness.idle();
        assertTrue(tab.isFinishing());
        assertNull(sentTo("appSnsLogin"));

        bridge.onSnsLogin("{\"loginType\":\"N\"}");
        ActivityController<OAuthCustomTabActivity> chosen = naverScreen(OAuthCustomTabActivity.class);
        // Item 1 is the second app, so the login URL is opened in org.example.two.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent opened = shadowOf(chosen.get()).getNextStartedActivity();
        assertEquals("org.example.two " + OAuthLogin.LOGIN_URL, opened.getPackage() + " " + opened.getData());
        chosen.pause().stop().restart();   // back from the browser
        assertEquals("n-8", waitForLogin().getString("uuid"));
    }

    // presses a network dialog button (0: back) and logs in again; the dialogs shown so far
    private int press(int button) {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Button 0 cancels the dialog as the back key would; any other value is a DialogInterface
        // button id.
        if (button == 0) dialog.cancel(); else dialog.getButton(button).performClick();
        AppHarness.idle();
        bridge.onSnsLogin("{\"loginType\":\"N\"}");
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void naverLoginOfflineShowsOneNetworkDialogThatRetriesOrCloses() throws Exception {
        start();
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        bridge.onSnsLogin("{\"loginType\":\"N\"}");
        // The second request while the dialog is up shows no new dialog: two requests, one dialog.
        bridge.onSnsLogin("{\"loginType\":\"N\"}");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // retry checks again (still offline: a new dialog); after cancel or back a new login shows one
        assertEquals(shown + 2, press(DialogInterface.BUTTON_POSITIVE));
        assertEquals(shown + 3, press(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(shown + 4, press(0));
        // Cancelling the last dialog closes it with no screen started and nothing sent.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        AppHarness.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(sentTo("appSnsLogin"));
    }

    @Test
    public void kakaoTalkLoginSendsTheUserThroughTheTalkLoginScreen() throws Exception {
        c.a.a.d.b.registerAccount(new User(43L, new Account(null, null, null, Gender.MALE, null, null, null), null));
        start();
        // With the talk app installed under its login action, the Kakao login goes through
        // TalkAuthCodeActivity, which starts that app for a result.
        install("com.kakao.talk", "com.kakao.talk.intent.action.CAPRI_LOGGED_IN_ACTIVITY");
        bridge.onSnsLogin("{\"loginType\":\"K\"}");
        AppHarness.idle();
        TalkAuthCodeActivity talk = Robolectric.buildActivity(TalkAuthCodeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(talk).getNextStartedActivityForResult();
        // The redirect URL carrying code c1 answers that start; after idling, the user with id 43
        // reaches the page.
        shadowOf(talk).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("com.kakao.sdk.talk.redirectUrl", "kakao://oauth?code=c1"));
        AppHarness.idle();
        assertEquals("43", sentTo("appSnsLogin").getString("uuid"));
    }

    @Test
    public void kakaoLoginMapsGenderAndSendsTheUser() throws Exception {
        c.a.a.d.b.registerAccount(new User(42L, new Account("0304", "1991", "k@example.com", Gender.FEMALE,
                "Kakao User", "+82 10-3333-4444", new Profile("kk")), new Date()));
        start();
        String token = token();

        bridge.onSnsLogin("{\"loginType\":\"K\"}");
        // The Kakao flow finishes through work posted to the main looper, so it is idled before
        // the reply is read.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject sent = sentTo("appSnsLogin");

        assertEquals("42", sent.getString("uuid"));
        // Gender.FEMALE is sent as F.
        assertEquals("F", sent.getString("gender"));
        assertEquals("+82 10-3333-4444", sent.getString("mobile"));
        assertEquals("Y", sent.getString("snsDrctYn"));
        assertEquals("kk", sent.getString("nickNm"));
        assertEquals("20", sent.getString("snsLnkCd"));
        assertEquals(token, sent.getString("deviceToken"));
    }

    @Test
    public void kakaoLoginWithNoAccountSendsNothing() throws Exception {
        c.a.a.d.b.registerAccount(null);
        start();
        bridge.onSnsLogin("{\"loginType\":\"K\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sentTo("appSnsLogin"));
    }

    @Test
    public void kakaoLoginWithoutAccountDetailsSendsEmptyFields() throws Exception {
        // A user with no account or profile still logs in. getString throws on a missing key, so
        // these fields are sent, as empty strings.
        c.a.a.d.b.registerAccount(new User(6L, null, null));
        start();
        bridge.onSnsLogin("{\"loginType\":\"K\"}");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject sent = sentTo("appSnsLogin");
        assertEquals("6", sent.getString("uuid"));
        assertEquals("", sent.getString("email") + sent.getString("gender") + sent.getString("nickNm"));
    }

    @Test
    public void kakaoLoginWithoutAPushTokenStillSendsTheUser() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is set before start, and the login still arrives, with an empty
        // deviceToken.
        shadowOf(cm).setActiveNetworkInfo(null);
        c.a.a.d.b.registerAccount(new User(5L, new Account(null, null, null, Gender.MALE, null, null, null), null));
        start();

        bridge.onSnsLogin("{\"loginType\":\"K\"}");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject sent = sentTo("appSnsLogin");

        assertEquals("M", sent.getString("gender"));
        // snsDrctYn is N here, while the Kakao test with a full account and a date gets Y.
        assertEquals("N", sent.getString("snsDrctYn"));
        assertEquals("", sent.getString("email"));
        assertEquals("", sent.getString("deviceToken"));
    }

    // The sign-in screen is started for result 1000; its answer comes back to the activity.
    private void answerGoogleSignIn() {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The assertion pins the sign-in start at request code 1000.
        assertEquals(1000, asked.requestCode);
        // The hub is only created, and the result it set is handed to the activity through
        // receiveResult; idling then lets the login reply run.
        ActivityController<SignInHubActivity> hub = Robolectric.buildActivity(SignInHubActivity.class, asked.intent).create();
        Intent data = shadowOf(hub.get()).getResultIntent();
        shadowOf(activity).receiveResult(asked.intent, shadowOf(hub.get()).getResultCode(), data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void googleLoginSendsTheAccountWithItsEmail() throws Exception {
        GoogleSignIn.registerAccount(new GoogleSignInAccount("g-9", "g@example.com", "Google User"));
        start();
        String token = token();

        bridge.onSnsLogin("{\"loginType\":\"G\"}");
        answerGoogleSignIn();
        JSONObject sent = sentTo("appSnsLogin");

        assertNotNull(sent);
        assertEquals("g-9", sent.getString("uuid"));
        assertEquals("g@example.com", sent.getString("email"));
        assertEquals("Google User", sent.getString("name"));
        assertEquals("30", sent.getString("snsLnkCd"));
        assertEquals(token, sent.getString("deviceToken"));
    }

    @Test
    public void googleLoginWithNoAccountSendsNothing() throws Exception {
        start();
        // With no account registered, the answered sign-in sends nothing to the page.
        bridge.onSnsLogin("{\"loginType\":\"G\"}");
        answerGoogleSignIn();
        assertNull(sentTo("appSnsLogin"));
    }
}
