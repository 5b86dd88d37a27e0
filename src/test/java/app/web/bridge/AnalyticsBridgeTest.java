/*
 * Calls AppJsInterface's analytics methods with page-style JSON in single quotes, and checks what
 * lands in two places: the selvedex AbxController's event list and l.events. lastEvent waits on
 * the controller's executor before taking its newest event, while lastFacebookEvent reads l.events
 * directly, and both check the event name first. Numeric codes in the JSON come out as names, such
 * as sign-up channel 2 as Naver, payment method 3 as MobilePayment and currency 2 as US_USD. The
 * in-app review test checks that a key stored in the preferences file stops a second request.
 */
package app.web.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import c.d.i0.l;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.igaworks.v2.core.AdBrixRm;
import com.quadavel.android.petsbemall.AppHarness;
import com.quadavel.android.petsbemall.main.controller.MainActivity;

import io.selvedex.sdk.configuration.AbxController;
import io.selvedex.sdk.configuration.InitializedContext;
import io.selvedex.sdk.domain.model.EventLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsBridgeTest {
    private static final String PRODUCT = "{'productId':'P1','productName':'Kibble','price':1200.5,'quantity':2,"
            + "'discount':100,'currency':2,'categorys':['food','dry']}";
    private MainActivity activity;
    private AppJsInterface bridge;

    @Before
    public void setUp() throws Exception {
        activity = AppHarness.start(null);
        bridge = activity.jsInterface;
        // l.events is cleared before each test, so the newest entry always comes from the current
        // test.
        l.events.clear();
    }

    private Map<String, Object> lastEvent(String name) throws Exception {
        AbxController controller = AbxController.getInstance();
        // Waits on an empty task submitted to the controller's executor before the events are
        // read, so the read follows work already queued there.
        controller.executor.submit(() -> { }).get();
        List<EventLog> events = ((InitializedContext) controller.abxContext).events;
        EventLog event = events.get(events.size() - 1);
        assertEquals(name, event.eventName);
        return event.eventParam;
    }

    private l.Event lastFacebookEvent(String name) {
        l.Event event = l.events.get(l.events.size() - 1);
        assertEquals(name, event.name);
        return event;
    }

    private static AdBrixRm.CommerceProductModel item(Map<String, Object> param, int index) {
        // abx:items holds the event's list of CommerceProductModel; index picks one product.
        return ((List<AdBrixRm.CommerceProductModel>) param.get("abx:items")).get(index);
    }

    @Test
    public void userRegisterLogsChannelAndAttributes() throws Exception {
        // Channel code 2 comes out as Naver in both logs; eventAttrs are copied in as extra
        // parameters, and the whole number 3 arrives as a Long.
        bridge.onUserRegister("{'SignUpChnnel':2,'eventAttrs':{'grade':'vip','age':3}}");
        Map<String, Object> param = lastEvent("abx:sign_up");
        assertEquals("Naver", param.get("abx:sign_channel"));
        assertEquals("vip", param.get("grade"));
        assertEquals(3L, param.get("age"));
        l.Event fb = lastFacebookEvent("SignUp");
        assertEquals("Naver", fb.parameters.getString("Channel"));
        assertEquals("Member", fb.parameters.getString("fb_content_type"));
        // The l.i.application field holds the activity's Application object.
        assertSame(activity.getApplication(), l.i.application);
    }

    @Test
    public void customAndFirstPurchaseEventsCarryTheirAttributes() throws Exception {
        // A fractional and a boolean attribute keep their types.
        bridge.onSelvedexCustomEvent("{'eventName':'coupon','eventAttrs':{'rate':0.5,'first':true}}");
        Map<String, Object> param = lastEvent("coupon");
        assertEquals(0.5, param.get("rate"));
        assertEquals(true, param.get("first"));

        bridge.onFirstPurchase("{'eventAttrs':{'orderId':'O1'}}");
        assertEquals("O1", lastEvent("First_purchase").get("orderId"));
    }

    @Test
    public void purchaseLogsOrderAmountsAndProducts() throws Exception {
        // Amounts come out as doubles and payment method 3 as MobilePayment, while the product's
        // currency code 2 becomes US_USD.
        bridge.onPurchase("{'orderId':'O1','orderSales':2301,'discount':100,'deliveryCharge':2500,"
                + "'paymentMethod':3,'productModels':[" + PRODUCT + "],'eventAttrs':{'grade':'vip'}}");
        Map<String, Object> param = lastEvent("abx:purchase");
        assertEquals("O1", param.get("abx:order_id"));
        assertEquals(2301.0, param.get("abx:order_sales"));
        assertEquals(100.0, param.get("abx:discount"));
        assertEquals(2500.0, param.get("abx:delivery_charge"));
        assertEquals("MobilePayment", param.get("abx:payment_method"));
        assertEquals("vip", param.get("grade"));
        AdBrixRm.CommerceProductModel product = item(param, 0);
        assertEquals("P1", product.productID);
        assertEquals(1200.5, product.price, 0);
        assertEquals(2, (int) product.quantity);
        assertEquals(AdBrixRm.Currency.US_USD, product.currency);
        assertEquals(Arrays.asList("food", "dry"), product.category.categories);
        // The purchase event sums the order sales, 2301, in KRW and lists the product ids as a
        // JSON array.
        l.Event fb = lastFacebookEvent("fb_mobile_purchase");
        assertEquals(2301.0, fb.valueToSum, 0);
        assertEquals("KRW", fb.parameters.getString("fb_currency"));
        assertEquals("[\"P1\"]", fb.parameters.getString("fb_content_id"));
    }

    @Test
    public void productViewSearchAndCartLogTheirProducts() throws Exception {
        // productModels is a single object here, not an array, and is still read as one product.
        bridge.onProductView("{'productModels':" + PRODUCT + ",'eventAttrs':{'from':'list'}}");
        Map<String, Object> param = lastEvent("abx:product_view");
        assertEquals("Kibble", item(param, 0).productName);
        assertEquals("list", param.get("from"));
        // 2401.0 is price times quantity, 1200.5 × 2; the discount of 100 is not taken off.
        assertEquals(2401.0, lastFacebookEvent("fb_mobile_content_view").valueToSum, 0);

        bridge.onSearch("{'keyword':'bone','productModels':[" + PRODUCT + "]}");
        param = lastEvent("abx:search");
        assertEquals("bone", param.get("abx:keyword"));
        assertEquals("P1", item(param, 0).productID);

        // The second product, P2, sits at index 1.
        bridge.onAddToCart("{'productModels':[" + PRODUCT + "," + PRODUCT.replace("P1", "P2") + "]}");
        assertEquals("P2", item(lastEvent("abx:add_to_cart"), 1).productID);
        l.Event fb = lastFacebookEvent("fb_mobile_add_to_cart");
        // Two products at 1200.5 × 2 each sum to 4802.0.
        assertEquals(4802.0, fb.valueToSum, 0);
        assertEquals("[\"P1\",\"P2\"]", fb.parameters.getString("fb_content_id"));
    }

    @Test
    public void inAppReviewStoresItsKeyOnceAndAsksNoMore() throws Exception {
        ShadowLog.clear();
        // The same key is asked for twice; after the looper runs the key is Y in sk_magic_pref,
        // the file AppUtils.PREF_NAME names, and PlayCore logs only one request and one
        // not-installed message.
        bridge.requestInAppReview("reviewCheckPetLog");
        bridge.requestInAppReview("reviewCheckPetLog");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Y", activity.getSharedPreferences("sk_magic_pref", Context.MODE_PRIVATE)
                .getString("reviewCheckPetLog", ""));
        assertEquals(1, ShadowLog.getLogsForTag("PlayCore").stream()
                .filter(log -> log.msg.contains("requestInAppReview")).count());
        assertEquals(1, ShadowLog.getLogsForTag("PlayCore").stream()
                .filter(log -> log.msg.contains("not installed")).count());
        // the review screen it enables is declared
        ComponentName wrapper = new ComponentName(activity, PlayCoreDialogWrapperActivity.class);
        // getActivityInfo throws if the component is not in the manifest, so reaching the check
        // shows it is declared.
        assertTrue(activity.getPackageManager().getActivityInfo(wrapper, 0).name.endsWith("PlayCoreDialogWrapperActivity"));
    }
}
