// Plain stand-in for the Kakao SDK's ClientErrorCause (reasons of errors raised on the device).
package com.kakao.sdk.common.model;

public enum ClientErrorCause {
    Cancelled,
    NotSupported,
    TokenNotFound
}
