// Plain stand-in for the Adbrix (selvedex) SDK's PreferenceStore: the SDK's settings, kept in memory; once
// listenersEnabled is set, putting a value tells the listeners of its key.
package io.selvedex.sdk.core.storage;

import io.selvedex.sdk.core.registry.ConfigKey;
import io.selvedex.sdk.core.registry.DataRegistryEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PreferenceStore {
    public interface Listener {
        void onChanged(DataRegistryEvent registryEvent);
    }

    public volatile boolean listenersEnabled = false;
    private final Map<ConfigKey, Object> values = new ConcurrentHashMap<>();
    private final Map<ConfigKey, List<Listener>> listeners = new ConcurrentHashMap<>();

    public void addListener(ConfigKey key, Listener listener) {
        listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void put(DataRegistryEvent registryEvent) {
        if (registryEvent.value == null) {
            values.remove(registryEvent.key);
        } else {
            values.put(registryEvent.key, registryEvent.value);
        }
        List<Listener> keyListeners = listeners.get(registryEvent.key);
        if (listenersEnabled && keyListeners != null) {
            for (Listener listener : keyListeners) {
                listener.onChanged(registryEvent);
            }
        }
    }

    public void putString(ConfigKey key, String value) {
        put(new DataRegistryEvent(key, value));
    }

    public String getString(ConfigKey key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public void putInt(ConfigKey key, int value) {
        put(new DataRegistryEvent(key, value));
    }

    public int getInt(ConfigKey key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }
}
