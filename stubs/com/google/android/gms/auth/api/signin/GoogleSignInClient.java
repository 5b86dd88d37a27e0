// Plain stand-in for Google sign-in's GoogleSignInClient: the sign-in intent (to the stand-in SignInHubActivity) and sign-out (nothing is kept signed in).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInHubActivity.class)
                .setAction("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra(SignInHubActivity.EXTRA_REQUEST_EMAIL, options.email);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
