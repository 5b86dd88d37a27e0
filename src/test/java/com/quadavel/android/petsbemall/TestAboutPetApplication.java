package com.quadavel.android.petsbemall;

/**
 * The application that tests and the start command run: Robolectric gives the app no signing
 * certificate, so this is the one place that begins behind AboutPetApplication's signature check.
 * It starts the analytics SDK as AbxApplication.onCreate would, then the rest of the app's start.
 */
public class TestAboutPetApplication extends AboutPetApplication {
    @Override
    public void onCreate() {
        startSdk();
        startApp();
    }
}
