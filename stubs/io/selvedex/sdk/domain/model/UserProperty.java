// Plain stand-in for the Adbrix (selvedex) SDK's UserProperty: one user property (key and value).
package io.selvedex.sdk.domain.model;

public final class UserProperty {
    public final String key;
    public final Object value;

    public UserProperty(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
