// Plain stand-in for the Adbrix (selvedex) SDK's SdkException: a call the SDK could not serve yet.
package io.selvedex.sdk.domain.exception;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
