// Plain stand-in for the Facebook SDK's LoggingBehavior (shortened name c.d.y): the behaviors the app names.
package c.d;

public enum y {
    APP_EVENTS,
    GRAPH_API_DEBUG_INFO,
    GRAPH_API_DEBUG_WARNING
}
