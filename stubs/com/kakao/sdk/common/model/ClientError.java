// Plain stand-in for the Kakao SDK's ClientError (the error a Kakao callback receives for a failure on the device).
package com.kakao.sdk.common.model;

public class ClientError extends RuntimeException {

    public ClientError(ClientErrorCause reason, String msg) {
        super(msg);
    }
}
