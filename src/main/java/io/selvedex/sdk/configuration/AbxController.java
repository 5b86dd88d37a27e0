/*
 * Routes each SDK command through one executor and hands it to whichever AbxContext is current, so
 * the context object decides whether a command does real work or is refused. Public entry points
 * call submit, which wraps arguments in a CommandTask and holds commands back until INITIALIZE has
 * been submitted and the first ON_RESUME has been dispatched, then releases them in arrival order.
 * The context is swapped through setAbxContext from the initialize callbacks, GDPR forget-me, the
 * pause and all-stop config listeners and restart completion. The executor, queues, engine, domain
 * handler and preferences are public fields set from outside; until they are set, most methods log
 * and return.
 */
package io.selvedex.sdk.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.component.ResultCallback;
import io.selvedex.sdk.component.SdkComponent;
import io.selvedex.sdk.component.SdkEngine;
import io.selvedex.sdk.core.SdkState;
import io.selvedex.sdk.core.registry.ConfigKey;
import io.selvedex.sdk.core.registry.DataRegistryEvent;
import io.selvedex.sdk.core.storage.PreferenceStore;
import io.selvedex.sdk.domain.DomainHandler;
import io.selvedex.sdk.domain.action.ForgetMeAction;
import io.selvedex.sdk.domain.action.PauseAction;
import io.selvedex.sdk.domain.exception.SdkException;
import io.selvedex.sdk.domain.model.EventLog;
import io.selvedex.sdk.domain.model.GdprState;
import io.selvedex.sdk.domain.model.UserProperty;
import io.selvedex.sdk.domain.model.UserPropertyModel;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.utils.GdprUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// SelveDexController is the single point of access to the SDK; its commands run on a single-thread executor.
public final class AbxController implements IObserver {
    // making singleton for the SelveDexController class.
    private AbxController() {
    }

    /**
     * Lazy holder idiom: the JVM builds the instance once, when this class is first initialized,
     * so the singleton needs no locking.
     */
    public static final class InstanceHolder {
        private static final AbxController instance = new AbxController();

        public static AbxController getInstance() {
            return instance;
        }
    }

    public static AbxController getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Collaborators assigned from outside; the null checks below treat a null here as "controller
     * not started yet".
     */
    public PreferenceStore preferences;
    public SdkEngine engine;
    public DomainHandler domainHandler;

    public SdkComponent component;
    public ExecutorService executor;
    /**
     * Current state object that every CommandTask dispatches to; it changes only through
     * setAbxContext or a CHANGE_ABX_CONTEXT command.
     */
    public AbxContext abxContext;
    /**
     * Holds ON_RESUME tasks that arrive before processing starts; submit releases only its head.
     */
    public Queue<CommandTask> foregroundQueue;
    /**
     * Holds every other early command until processing is set, then is drained in FIFO order.
     */
    public Queue<CommandTask> backgroundQueue;
    // set once INITIALIZE has been submitted.
    private boolean initialized = false;
    // set once the first queued ON_RESUME has been submitted; later commands go straight to the executor.
    private boolean processing = false;
    /**
     * Rejects overlapping RESTART_SDK commands; cleared by onRestartCompleted or by the restart
     * failure callback.
     */
    private boolean restartInProgress = false;
    /**
     * Rejects overlapping delete requests; both delete callbacks clear it.
     */
    private boolean deleteInProgress = false;

    // command wrapper of SelveDexController's method.
    public enum ControllerAction {
        CHANGE_ABX_CONTEXT,
        INITIALIZE,
        SAVE_USER_PROPERTY,
        SAVE_USER_PROPERTY_WITHOUT_EVENT,
        LOG_EVENT,
        ON_RESUME,
        ON_PAUSE,
        DEEPLINK,
        DEEPLINK_WITH_INTENT,
        GDPR_FORGET_ME,
        PUT_DATA_REGISTRY,
        /**
         * Both background kinds run the caller's Runnable on the executor; they differ only in
         * submit, where WITHOUT_ORDER skips the queues once initialized.
         */
        RUN_IN_BACKGROUND_IN_ORDER,
        RUN_IN_BACKGROUND_WITHOUT_ORDER,
        DELETE_USER_DATA_AND_STOP_SDK,
        RESTART_SDK
    }

    // wrapper class for commandTask
    public final static class CommandMessage {
        public ControllerAction type;
        public Object[] args;

        public CommandMessage(ControllerAction type, Object... args) {
            this.type = type;
            this.args = args;
        }
    }

    // runnable that processes one command on the executor against the current AbxContext.
    public final class CommandTask implements Runnable {
        private CommandMessage command;

        public CommandTask(ControllerAction type, Object... args) {
            command = new CommandMessage(type, args);
        }

        @Override
        public final void run() {
            // The outer catch logs and drops any other failure, such as a ClassCastException from
            // wrongly typed args, so one bad command does not stop the tasks queued after it.
            try {
                if (command == null) {
                    abxContext.flush();
                    return;
                }

                // SdkException is logged as a warning rather than an error; in that case the flush
                // at the end is skipped for this command.
                try {
                    switch (command.type) {
                        case CHANGE_ABX_CONTEXT: {
                            // Assigns the field directly, skipping setAbxContext's same-class
                            // check and the engine update.
                            AbxContext newContext = (AbxContext) command.args[0];
                            AbxController.this.abxContext = newContext;
                            break;
                        }
                        case INITIALIZE: {
                            // Arg order matches initialize(): context, app id, secret key.
                            Context applicationContext = (Context) command.args[0];
                            String appId = (String) command.args[1];
                            String secretKey = (String) command.args[2];
                            // A pending or completed forget-me disables the SDK without calling
                            // the context's initialize; the return also skips flush.
                            if (isGdprForgetMe()) {
                                disableSdk("GDPR FORGET ME");
                                return;
                            }
                            // initialize SDK
                            abxContext
                                    .initialize(
                                            applicationContext,
                                            appId,
                                            secretKey,
                                            new ResultCallback() {
                                                @Override
                                                public void onSuccess(Object theResult) {
                                                    String result = (String) theResult;
                                                    // Marks initialization done in the shared state
                                                    // before swapping in InitializedContext;
                                                    // setAbxContext ignores the swap if the context is
                                                    // already of that class.
                                                    SdkState.Holder.getInstance().initializeCompleted.getAndSet(true);
                                                    setAbxContext(new InitializedContext(engine, domainHandler));
                                                    AbxLog.d(result, true);
                                                }

                                                @Override
                                                public void onFailure(Object theResult) {
                                                    String result = (String) theResult;
                                                    // The failure text becomes the disable reason logged
                                                    // by DisabledContext.
                                                    disableSdk(result);
                                                    AbxLog.w(result, true);
                                                }
                                            });
                            break;
                        }
                        case SAVE_USER_PROPERTY: {
                            UserProperty property = (UserProperty) command.args[0];
                            abxContext.saveUserProperty(property);
                            break;
                        }
                        case SAVE_USER_PROPERTY_WITHOUT_EVENT: {
                            UserProperty property = (UserProperty) command.args[0];
                            abxContext.saveUserPropertyWithoutEvent(property);
                            break;
                        }
                        case LOG_EVENT: {
                            EventLog eventLog = (EventLog) command.args[0];
                            // An event without a timestamp gets the current UTC time and a fresh
                            // idempotency token here on the executor; an event that already has a
                            // datetime keeps its token as given.
                            if (eventLog.eventDatetime == null) {
                                eventLog.eventDatetime = CommonUtils.getCurrentUTCInDBFormat();
                                eventLog.idempotencyToken = CommonUtils.randomUUIDWithCurrentTime();
                            }
                            abxContext.logEvent(eventLog);
                            break;
                        }
                        case ON_RESUME: {
                            Activity activity = (Activity) command.args[0];
                            abxContext.onResume(activity);
                            break;
                        }
                        case ON_PAUSE: {
                            abxContext.onPause();
                            break;
                        }
                        case DEEPLINK: {
                            Activity activity = (Activity) command.args[0];
                            abxContext.onDeepLink(activity);
                            break;
                        }
                        case DEEPLINK_WITH_INTENT: {
                            Intent intent = (Intent) command.args[0];
                            abxContext.onDeepLinkWithIntent(intent);
                            break;
                        }
                        case GDPR_FORGET_ME: {
                            (new ForgetMeAction(domainHandler)).execute();
                            disableSdk("GDPR FORGET ME");
                            break;
                        }
                        case PUT_DATA_REGISTRY: {
                            DataRegistryEvent dataRegistryEvent = (DataRegistryEvent) command.args[0];
                            abxContext.putDataRegistry(dataRegistryEvent);
                            break;
                        }
                        case RUN_IN_BACKGROUND_IN_ORDER:
                        case RUN_IN_BACKGROUND_WITHOUT_ORDER:
                            ((Runnable) command.args[0]).run();
                            break;
                        case DELETE_USER_DATA_AND_STOP_SDK: {
                            // These early returns skip both the flush and the caller's callback,
                            // so a repeated or already-synced delete request gets no callback.
                            if (GdprUtils.getGdprState(preferences) == GdprState.DELETE_SYNCED) {
                                AbxLog.d("Delete user data already synced!", true);
                                return;
                            }
                            if (deleteInProgress) {
                                AbxLog.d("Delete API is already processing!", true);
                                return;
                            }
                            deleteInProgress = true;
                            String idempotencyToken = (String) command.args[0];
                            final Runnable sdkStopHandler = (Runnable) command.args[1];
                            final Runnable callback = (Runnable) command.args[2];
                            // On success both callbacks clear the flag first, then run the stop
                            // handler followed by the callback; on failure only the callback runs,
                            // so the SDK keeps running.
                            abxContext.deleteUserData(
                                    idempotencyToken,
                                    new ResultCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            deleteInProgress = false;
                                            sdkStopHandler.run();
                                            callback.run();
                                        }

                                        @Override
                                        public void onFailure(Object result) {
                                            deleteInProgress = false;
                                            callback.run();
                                        }
                                    });
                            break;
                        }
                        case RESTART_SDK: {
                            if (restartInProgress) {
                                AbxLog.d("InitRestart API is already processing!", true);
                                return;
                            }
                            restartInProgress = true;

                            String appKey = (String) command.args[0];
                            final Runnable stopHandler = (Runnable) command.args[1];
                            final Runnable initializeHandler = (Runnable) command.args[2];
                            // Success goes through onRestartCompleted, which clears the flag and
                            // may re-enable the SDK before initializeHandler runs; failure clears
                            // the flag and runs stopHandler.
                            abxContext.restartSdk(
                                    appKey,
                                    new ResultCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            onRestartCompleted();
                                            initializeHandler.run();
                                        }

                                        @Override
                                        public void onFailure(Object result) {
                                            restartInProgress = false;
                                            stopHandler.run();
                                        }
                                    });
                            break;
                        }
                        default:
                            // Caught by the outer catch below, so it is only logged.
                            throw new IllegalStateException("Unexpected value: " + command.type);
                    }
                    // Flushes whichever context is current after the command, so a command that
                    // swapped contexts flushes the new one.
                    abxContext.flush();
                } catch (SdkException sdke) {
                    AbxLog.w(command.type + "\n" + String.format(
                            "초기화전에 호출되었습니다. 하지만 초기화 이후 안전하게 처리됩니다. 메시지 : %s", sdke.toString()), true);
                }
            } catch (Exception e) {
                AbxLog.e(String.format("메시지를 처리하는 도중 에러가 발생했습니다. " +
                                "해당 메시지는 무시합니다. 메시지 : %s, 에러내용 : %s",
                        command.type.toString(), e.toString()), true);
                AbxLog.e(Arrays.toString(e.getStackTrace()), true);
            }
        }
    }

    // Runs the command right away or queues it until INITIALIZE and the first ON_RESUME have been submitted.
    public final void submit(ControllerAction command, Object... args) {
        // Before the controller is wired up, commands are dropped with a debug log, not queued.
        if (executor == null || backgroundQueue == null || foregroundQueue == null) {
            AbxLog.d("controller.submit is called before controller.startcontroller", true);
            return;
        }

        // A shut-down executor is replaced with a fresh single-thread one so that later commands
        // still run.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }

        // Once INITIALIZE has been submitted, these three kinds bypass the queues even before
        // processing starts, so they can run ahead of commands still waiting in the queues.
        if (initialized && command == ControllerAction.RUN_IN_BACKGROUND_WITHOUT_ORDER) {
            executor.submit(new CommandTask(command, args));
            return;
        }
        if (initialized && command == ControllerAction.RESTART_SDK) {
            executor.submit(new CommandTask(command, args));
            return;
        }

        if (initialized && command == ControllerAction.DELETE_USER_DATA_AND_STOP_SDK) {
            executor.submit(new CommandTask(command, args));
            return;
        }

        // After the first ON_RESUME has been dispatched, every command goes straight to the
        // executor in call order.
        if (processing) {
            executor.submit(new CommandTask(command, args));
            return;
        }


        if (command == ControllerAction.INITIALIZE) {
            // INITIALIZE is never queued, so it runs ahead of any commands already waiting.
            executor.submit(new CommandTask(command, args));
            initialized = true;
        } else if (command == ControllerAction.ON_RESUME) {
            foregroundQueue.offer(new CommandTask(command, args));
        } else {
            backgroundQueue.offer(new CommandTask(command, args));
        }

        // Trace: LOG_EVENT A arrives and waits in backgroundQueue; INITIALIZE is submitted, so
        // initialized is true; ON_RESUME R is queued, this check submits R and sets processing;
        // the drain below submits A. The executor runs INITIALIZE, R, A. If R arrived before
        // INITIALIZE, it is released here during the INITIALIZE call.
        if (initialized && !foregroundQueue.isEmpty() && !processing) {
            executor.submit(foregroundQueue.poll());
            processing = true;
        }

        if (processing) {
            // Every waiting command is released after the first resume, in FIFO order.
            while (!backgroundQueue.isEmpty()) {
                executor.submit(backgroundQueue.poll());
            }
        }
    }

    public final void setAbxContext(AbxContext abxContext) {
        // Swaps are ignored before startup and when the new context has the same class as the
        // current one, so a second disable keeps the first DisabledContext; the engine is kept
        // pointing at the same context.
        if (this.abxContext == null || engine == null) {
            AbxLog.d("controller.changeABXContext is called before controller.startcontroller", true);
            return;
        }
        if (this.abxContext.getClass() == abxContext.getClass()) {
            AbxLog.d("Same ABXContext! : " + this.abxContext.getClass().getName() + ", Cannot change ABXContext!", true);
            return;
        }
        this.abxContext = abxContext;
        engine.setAbxContext(abxContext);
    }

    public final void onResume(Activity activity) {
        // The resumed flag is set before submitting; the domain handler is told right away on the
        // calling thread, not via the executor.
        SdkState.Holder.getInstance().resumeCalled.getAndSet(true);
        submit(ControllerAction.ON_RESUME, activity);
        if (domainHandler != null) {
            domainHandler.onResume(activity);
        }
    }

    public final PreferenceStore getPreferences() {
        // Throws NullPointerException instead of returning null when preferences are unset.
        return Objects.requireNonNull(preferences);
    }

    public final void logEvent(EventLog eventLog) {
        submit(ControllerAction.LOG_EVENT, eventLog);
    }

    public final void initialize(Context applicationContext, String appKey, String secretKey) {
        submit(ControllerAction.INITIALIZE, applicationContext, appKey, secretKey);
    }

    public final void putDataRegistry(DataRegistryEvent registryEvent) {
        submit(ControllerAction.PUT_DATA_REGISTRY, registryEvent);
    }

    public final void saveUserProperty(UserProperty property) {
        submit(ControllerAction.SAVE_USER_PROPERTY, property);
    }

    /**
     * Returns an empty model instead of null when the engine is unset or fails.
     */
    public final UserPropertyModel getCurrentUserProperties() {
        try {
            if (engine == null) {
                AbxLog.d("controller.getCurrentUserPropertyModel is "
                        + "called before controller.startcontroller", true);
                return new UserPropertyModel(null, new HashMap<>());
            }
            return engine.getUserPropertyManager().getUserPropertyModel();
        } catch (SdkEngine.EngineException exception) {
            AbxLog.e(Arrays.toString(exception.getStackTrace()), true);
            return new UserPropertyModel(null, new HashMap<>());
        }
    }

    public final void onDeepLink(String dynamicLink) {
        // Goes straight to the domain handler, not through the executor; it does nothing before
        // startup.
        if (domainHandler != null) {
            domainHandler.onDeepLink(dynamicLink);
        }
    }

    /**
     * Needs preferences set first. After this, a config value of 1 for pause or all-stop disables
     * the SDK.
     */
    public final void registerConfigCallbacks() {
        this.preferences.listenersEnabled = true;
        preferences.addListener(
                ConfigKey.LONG_S3_CONFIG_SELVEDEX_PAUSE,
                this::handlePause);

        preferences
                .addListener(
                        ConfigKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP,
                        this::handleAllStop);
    }

    private void handlePause(DataRegistryEvent registryEvent) {
        try {
            long configurationPause = registryEvent.getLongValue();

            // Only the value 1 acts; the pause action runs before the SDK is disabled. A non-long
            // value is logged and ignored.
            if (configurationPause == 1L) {
                (new PauseAction(domainHandler)).execute();
                this.disableSdk("Selvedex Pause");
            }
        } catch (DataRegistryEvent.ValueTypeException dae) {
            AbxLog.e(
                    Arrays.toString(dae.getStackTrace()),
                    true);
        }
    }

    private void handleAllStop(DataRegistryEvent registryEvent) {
        try {
            long configurationAllStop = registryEvent.getLongValue();

            // Unlike pause, all-stop disables the SDK without running a domain action first.
            if (configurationAllStop == 1L) {
                this.disableSdk("Selvedex All Stop");
            }
        } catch (DataRegistryEvent.ValueTypeException dae) {
            AbxLog.e(
                    Arrays.toString(dae.getStackTrace()),
                    true);
        }
    }

    public final void saveUserPropertyWithoutEvent(UserProperty property) {
        submit(ControllerAction.SAVE_USER_PROPERTY_WITHOUT_EVENT, property);
    }

    @Override
    public final void update(Object observable) {
        // Observer callback: the argument must be an EventLog, otherwise the cast throws
        // ClassCastException back to the notifier.
        EventLog event = (EventLog) observable;
        submit(ControllerAction.LOG_EVENT, event);
    }

    public final void disableSdk(String reason) {
        if (engine == null || domainHandler == null) {
            AbxLog.d("controller.disableSDK is called before controller.startcontroller", true);
            return;
        }

        // DisabledContext logs its reason when constructed, even if setAbxContext then rejects it
        // because the SDK is already disabled; the engine is told either way.
        setAbxContext(new DisabledContext(reason, domainHandler));
        engine.onSdkDisabled();
        return;
    }

    public final boolean isGdprForgetMe() {
        if (domainHandler == null || preferences == null) {
            AbxLog.d(
                    "controller.isGdprForgetMe is called before controller.startcontroller",
                    true);
            return false;
        }

        // The in-memory flag is checked first, and the forget-me action starts if it has not
        // started yet. Otherwise the stored GDPR state decides: FORGET_ME or DELETE_SYNCED both
        // return true.
        if (SdkState.Holder.getInstance().forgetMe.get()) {
            if (!SdkState.Holder.getInstance().forgetMeStarted.get()) {
                new ForgetMeAction(domainHandler).execute();
            }
            return true;
        }
        int gdprState = GdprUtils.getGdprState(preferences);

        if (gdprState == GdprState.FORGET_ME) {
            return true;
        }

        if (gdprState == GdprState.DELETE_SYNCED) {
            return true;
        }

        // Reads the in-memory flag again after the stored state was checked.
        return SdkState.Holder.getInstance().forgetMe.get();
    }

    public final void onRestartCompleted() {
        // The flag is cleared first, so a later restart is accepted even if this method returns
        // early.
        restartInProgress = false;

        if (abxContext == null || engine == null || preferences == null) {
            AbxLog.d("controller.onRestartCompleted is called "
                    + "before controller.startcontroller", true);
            return;
        }

        // Acts only when disabled: it re-enables, reinitializes with the stored app key and secret
        // (null if absent), clears the stopped flag and submits ON_RESUME with a null Activity.
        if (abxContext instanceof DisabledContext) {
            setAbxContext(new EnabledContext(engine, domainHandler));

            initialize(getEngineContext(), preferences.getString(ConfigKey.STRING_APPKEY, null), preferences.getString(ConfigKey.STRING_SECRETKEY, null));

            SdkState.Holder.getInstance().sdkStopped.getAndSet(false);

            onResume(null);
        }
    }

    /**
     * Returns null when the engine throws, and initialize is then submitted with a null context.
     */
    private Context getEngineContext() {
        try {
            return engine.getContext();
        } catch (SdkEngine.EngineException e) {
            AbxLog.d(Arrays.toString(e.getStackTrace()), true);
        }
        return null;
    }
}
