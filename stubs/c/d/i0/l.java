// Plain stand-in for the Facebook SDK's AppEventsLoggerImpl (shortened name c.d.i0.l; an ad service): nothing is sent
// (no app id, no servers); every logged event is kept in the static list `events` (and written to logcat when
// the APP_EVENTS behavior is on); i.b(application, appId) is activateApp and keeps the application.
package c.d.i0;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class l {
    public static final String c_4 = "AppEventsLoggerImpl";
    public static final List<Event> events = new CopyOnWriteArrayList<>();
    public static final a i = new a();

    public static final class Event {
        public final String name;
        public final Double valueToSum;
        public final Bundle parameters;

        Event(String name, Double valueToSum, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters;
        }
    }

    // the companion's activateApp
    public static final class a {
        public volatile Application application;

        public void b(Application application, String applicationId) {
            this.application = application;
        }
    }

    l(Context context) {
    }

    // logEvent(name, parameters)
    public void e(String eventName, Bundle parameters) {
        log(eventName, null, parameters);
    }

    // logEvent(name, valueToSum, parameters)
    public void d(String eventName, double valueToSum, Bundle parameters) {
        log(eventName, valueToSum, parameters);
    }

    // logPurchase(amount, currency, parameters, isImplicitlyLogged)
    public void h(BigDecimal purchaseAmount, Currency currency, Bundle parameters, boolean isImplicitlyLogged) {
        Bundle purchaseParameters = parameters == null ? new Bundle() : parameters;
        purchaseParameters.putString("fb_currency", currency.getCurrencyCode());
        log("fb_mobile_purchase", purchaseAmount.doubleValue(), purchaseParameters);
    }

    private void log(String eventName, Double valueToSum, Bundle parameters) {
        events.add(new Event(eventName, valueToSum, parameters));
        if (c.d.n.isLoggingBehaviorEnabled(c.d.y.APP_EVENTS)) {
            Log.d(c_4, eventName + " " + valueToSum + " " + parameters);
        }
    }
}
