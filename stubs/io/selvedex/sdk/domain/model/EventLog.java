// Plain stand-in for the Adbrix (selvedex) SDK's EventLog: one event (name and parameters) with its time and token.
package io.selvedex.sdk.domain.model;

import java.util.Map;

public final class EventLog {
    public final String eventName;
    public final Map<String, Object> eventParam;
    public String eventDatetime;
    public String idempotencyToken;

    public EventLog(String eventName, Map<String, Object> eventParam) {
        this.eventName = eventName;
        this.eventParam = eventParam;
    }
}
