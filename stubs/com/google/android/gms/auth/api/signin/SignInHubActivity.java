// Plain stand-in for Google Play services' sign-in screen: signs in the account registered with GoogleSignIn, or backs out (status 12501) when there is none.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Finishes at once: the GoogleSignIn-registered account, with email only if the intent asked for
 * it, or, with none, cancels with status 12501.
 */
public class SignInHubActivity extends Activity {

    public static final String EXTRA_REQUEST_EMAIL = "requestEmail";
    public static final String EXTRA_ID = "googleSignInAccount.id";
    public static final String EXTRA_EMAIL = "googleSignInAccount.email";
    public static final String EXTRA_NAME = "googleSignInAccount.displayName";
    public static final String EXTRA_STATUS = "googleSignInStatus";

    // GoogleSignInStatusCodes.SIGN_IN_CANCELLED
    private static final int SIGN_IN_CANCELLED = 12501;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInAccount account = GoogleSignIn.account;
        Intent result = new Intent();
        if (account == null) {
            result.putExtra(EXTRA_STATUS, SIGN_IN_CANCELLED);
            setResult(RESULT_CANCELED, result);
        } else {
            result.putExtra(EXTRA_ID, account.getId());
            result.putExtra(EXTRA_NAME, account.getDisplayName());
            if (getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
                result.putExtra(EXTRA_EMAIL, account.getEmail());
            }
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
