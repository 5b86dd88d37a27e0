// Plain stand-in for the Adbrix (selvedex) SDK's ConfigKey: the keys of its stored settings.
package io.selvedex.sdk.core.registry;

public enum ConfigKey {
    STRING_APPKEY,
    STRING_SECRETKEY,
    INT_GDPR_STATE,
    LONG_S3_CONFIG_SELVEDEX_PAUSE,
    LONG_S3_CONFIG_SELVEDEX_ALL_STOP
}
