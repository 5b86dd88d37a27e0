// Plain stand-in for the Adbrix (selvedex) SDK's UserPropertyModel: the user's properties.
package io.selvedex.sdk.domain.model;

import java.util.Map;

public final class UserPropertyModel {
    public final Map<String, Object> properties;

    public UserPropertyModel(String userId, Map<String, Object> properties) {
        this.properties = properties;
    }
}
