/*
 * Tests AbxController on a hand-built instance. Commands run on a single-thread executor and are
 * passed to the current AbxContext, which the controller swaps between states such as
 * InitializedContext and DisabledContext. setUp records each call that reaches the context through
 * a dynamic proxy, and drain waits until the executor has caught up. start brings the controller
 * past initialization and the first resume, then clears the record. The tests cover the order in
 * which held commands are released, the pause setting, dropped duplicate restarts, and the GDPR
 * delete and restart paths.
 */
package io.selvedex.sdk.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.SdkComponent;
import io.selvedex.sdk.core.registry.ConfigKey;
import io.selvedex.sdk.core.registry.DataRegistryEvent;
import io.selvedex.sdk.domain.model.EventLog;
import io.selvedex.sdk.domain.model.GdprState;
import io.selvedex.sdk.utils.GdprUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AbxControllerTest {
    /**
     * Written from the executor thread and read from the test thread, hence a thread-safe list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private AbxController controller;
    private SdkComponent component;

    @Before
    public void setUp() throws Exception {
        // A fresh controller (the app's singleton keeps its flags), started as AbxApplication starts it,
        // with a context that records what the controller asks of it.
        Constructor<AbxController> constructor = AbxController.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        controller = constructor.newInstance();
        component = new SdkComponent(RuntimeEnvironment.getApplication());
        controller.preferences = component.preferences;
        controller.engine = component.engine;
        controller.domainHandler = component.domainHandler;
        // A single thread runs submitted commands one at a time in submission order, which drain
        // depends on.
        controller.executor = Executors.newSingleThreadExecutor();
        controller.foregroundQueue = new ConcurrentLinkedQueue<>();
        controller.backgroundQueue = new ConcurrentLinkedQueue<>();
        // The proxy stands in for the context: it records every method name except flush and
        // returns null, so a test sees exactly which commands were passed on.
        controller.abxContext = (AbxContext) Proxy.newProxyInstance(AbxContext.class.getClassLoader(),
                new Class<?>[]{AbxContext.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("flush")) calls.add(method.getName());
                    return null;
                });
    }

    private void drain() throws Exception {
        // twice: commands submitted from the executor itself land behind the first marker
        controller.executor.submit(() -> { }).get();
        controller.executor.submit(() -> { }).get();
    }

    private void start() throws Exception {
        // Drained and then cleared, so each test's record begins after initialization and the
        // first resume.
        controller.initialize(RuntimeEnvironment.getApplication(), "key", "secret");
        controller.onResume(null);
        drain();
        calls.clear();
    }

    @Test
    public void initializeAndFirstResumeReleaseTheQueuedCommandsInOrder() throws Exception {
        EventLog event = new EventLog("e", new HashMap<>());
        // Logged and resumed before initialize, both commands are held and nothing reaches the
        // context.
        controller.logEvent(event);
        controller.onResume(null);
        drain();
        assertTrue(calls.isEmpty());

        controller.initialize(RuntimeEnvironment.getApplication(), "key", "secret");
        drain();
        // Initialize releases the held commands behind its own call, with onResume first even
        // though the event was logged before it.
        assertEquals(Arrays.asList("initialize", "onResume", "logEvent"), calls);
        // The event is stamped with its date-time and idempotency token on the way through.
        assertNotNull(event.eventDatetime);
        assertNotNull(event.idempotencyToken);
    }

    @Test
    public void pauseConfigDisablesOnlyOnValueOne() throws Exception {
        // Registered before start so the pause setting arrives through the data registry; the real
        // InitializedContext replaces the recorder so the context's class shows the state.
        controller.registerConfigCallbacks();
        controller.abxContext = new InitializedContext(component.engine, component.domainHandler);
        start();

        // Only the value 1 pauses: 2 leaves the context initialized.
        controller.putDataRegistry(new DataRegistryEvent(ConfigKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, 2L));
        drain();
        assertEquals(InitializedContext.class, controller.abxContext.getClass());

        controller.putDataRegistry(new DataRegistryEvent(ConfigKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, 1L));
        drain();
        assertEquals(DisabledContext.class, controller.abxContext.getClass());
    }

    @Test
    public void secondRestartWhileOneRunsIsDropped() throws Exception {
        start();
        Runnable none = () -> { };
        // The second restart comes while the first is still queued or running and is dropped, so
        // restartSdk reaches the context once.
        controller.submit(AbxController.ControllerAction.RESTART_SDK, "key", none, none);
        controller.submit(AbxController.ControllerAction.RESTART_SDK, "key", none, none);
        drain();
        assertEquals(Arrays.asList("restartSdk"), calls);
    }

    @Test
    public void deleteOnceSyncedIsIgnoredAndInitializeDisables() throws Exception {
        // A delete that is already synced is stored before start, so initialization goes straight
        // to DisabledContext.
        GdprUtils.setGdprState(component.preferences, GdprState.DELETE_SYNCED);
        start();
        assertEquals(DisabledContext.class, controller.abxContext.getClass());

        List<String> ran = new CopyOnWriteArrayList<>();
        // Another delete while the state is synced is ignored, and neither runnable runs.
        controller.submit(AbxController.ControllerAction.DELETE_USER_DATA_AND_STOP_SDK, "token",
                (Runnable) () -> ran.add("stop"), (Runnable) () -> ran.add("callback"));
        drain();
        assertTrue(ran.isEmpty());
    }

    @Test
    public void disabledContextOnlyLogsButDeletesAndRestarts() throws Exception {
        start();
        // Disabling swaps in DisabledContext; clearing the log keeps earlier messages out of the
        // check below.
        controller.disableSdk("test");
        ShadowLog.clear();
        controller.logEvent(new EventLog("e", new HashMap<>()));
        drain();
        assertTrue(calls.isEmpty());
        // DisabledContext drops the event and logs a message containing Disabled instead.
        assertTrue(ShadowLog.getLogsForTag(AbxLog.TAG).stream().anyMatch(log -> log.msg.contains("Disabled")));

        List<String> ran = new CopyOnWriteArrayList<>();
        // A delete still runs while disabled: the stop runnable runs, then the callback, and the
        // state is stored as synced.
        controller.submit(AbxController.ControllerAction.DELETE_USER_DATA_AND_STOP_SDK, "token",
                (Runnable) () -> ran.add("stop"), (Runnable) () -> ran.add("callback"));
        drain();
        assertEquals(Arrays.asList("stop", "callback"), ran);
        assertEquals(GdprState.DELETE_SYNCED, GdprUtils.getGdprState(component.preferences));

        controller.submit(AbxController.ControllerAction.RESTART_SDK, "key",
                (Runnable) () -> ran.add("restart stop"), (Runnable) () -> ran.add("restart init"));
        drain();
        // The restart's init runnable comes right after the delete's two entries, so its stop
        // runnable does not run before it.
        assertEquals("restart init", ran.get(2));
        // re-enabled, then re-initialized through the executor
        assertEquals(InitializedContext.class, controller.abxContext.getClass());
    }
}
