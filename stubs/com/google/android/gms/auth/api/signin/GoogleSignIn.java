// Plain stand-in for Google sign-in's GoogleSignIn; it also plays Google's side: the account a test registers is the one the sign-in screen signs in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {

    // Google's side: the account the sign-in screen signs in (none: the user backs out).
    static GoogleSignInAccount account;

    // Registers the Google account the next sign-ins sign in; null: none.
    public static void registerAccount(GoogleSignInAccount registered) {
        account = registered;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    // Reads the sign-in screen's result: the account, or a Task failing with ApiException and the screen's status code.
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR)));
        }
        if (!data.hasExtra(SignInHubActivity.EXTRA_ID)) {
            int statusCode = data.getIntExtra(SignInHubActivity.EXTRA_STATUS, CommonStatusCodes.INTERNAL_ERROR);
            return Tasks.forException(new ApiException(new Status(statusCode)));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(SignInHubActivity.EXTRA_ID),
                data.getStringExtra(SignInHubActivity.EXTRA_EMAIL),
                data.getStringExtra(SignInHubActivity.EXTRA_NAME)));
    }
}
