// Plain stand-in for the Adbrix (selvedex) SDK's DataRegistryEvent: one setting (key and value) put into the registry.
package io.selvedex.sdk.core.registry;

public final class DataRegistryEvent {
    public static final class ValueTypeException extends Exception {
        public ValueTypeException(String message) {
            super(message);
        }
    }

    public final ConfigKey key;
    public final Object value;

    public DataRegistryEvent(ConfigKey key, Object value) {
        this.key = key;
        this.value = value;
    }

    public long getLongValue() throws ValueTypeException {
        if (!(value instanceof Long)) {
            throw new ValueTypeException(key + " is not a long: " + value);
        }
        return (Long) value;
    }
}
