// Plain stand-in for the Adbrix SDK's AbxApplication (an ad service): starts io.selvedex's AbxController (its
// component, executor, queues and first context), initializes it with the app key and secret key from the
// manifest's meta-data (AdBrixRmAppKey, AdBrixRmSecretKey) and tells it of resumed and paused activities.
package com.igaworks.v2.core.application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.selvedex.sdk.component.SdkComponent;
import io.selvedex.sdk.configuration.AbxController;
import io.selvedex.sdk.configuration.EnabledContext;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;

public class AbxApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        startSdk();
    }

    public void startSdk() {
        AbxController controller = AbxController.getInstance();
        SdkComponent component = new SdkComponent(this);
        controller.component = component;
        controller.preferences = component.preferences;
        controller.engine = component.engine;
        controller.domainHandler = component.domainHandler;
        controller.executor = Executors.newSingleThreadExecutor();
        controller.foregroundQueue = new ConcurrentLinkedQueue<>();
        controller.backgroundQueue = new ConcurrentLinkedQueue<>();
        controller.abxContext = new EnabledContext(component.engine, component.domainHandler);
        component.engine.setAbxContext(controller.abxContext);
        controller.registerConfigCallbacks();

        Bundle metaData = null;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        controller.initialize(this,
                metaData == null ? null : metaData.getString("AdBrixRmAppKey"),
                metaData == null ? null : metaData.getString("AdBrixRmSecretKey"));

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                AbxController.getInstance().onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AbxController.getInstance().submit(AbxController.ControllerAction.ON_PAUSE);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
