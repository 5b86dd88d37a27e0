// Plain stand-in for the Adbrix (selvedex) SDK's IObserver: something told about an observed value.
package io.selvedex.sdk.component;

public interface IObserver {
    void update(Object observable);
}
