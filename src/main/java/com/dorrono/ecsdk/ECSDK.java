/*
 * Acts as the SDK's entry point. initialize builds the single instance, applies the API key and
 * product, restores debug and dev-endpoint settings from stored preferences, and registers the
 * instance on the default EventBus. Most public static methods just construct one request object
 * per API call, passing the caller's context and listener through. The instance watches the
 * process lifecycle: on each return to the foreground it resets and re-queues unsent messages and
 * media through WorkManager, deletes expired messages and runs the optional old-message cleanup.
 * Send results arrive as events on the main thread and hand off from message sending to media
 * sending, and the static sender methods throw unless initialize has run first.
 */
package com.dorrono.ecsdk;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.client.ECRegister;
import com.dorrono.ecsdk.api.client.ECUpdate;
import com.dorrono.ecsdk.api.event.ECList;
import com.dorrono.ecsdk.api.event.ECSend;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECUserData;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.api.model.organization.ECTopicData;
import com.dorrono.ecsdk.api.organization.ECJoin;
import com.dorrono.ecsdk.api.organization.ECLeave;
import com.dorrono.ecsdk.api.organization.activation.ECRemove;
import com.dorrono.ecsdk.api.organization.activation.ECResend;
import com.dorrono.ecsdk.api.organization.topic.ECSubscribe;
import com.dorrono.ecsdk.api.organization.topic.ECUnsubscribe;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.events.ECAPIEventSendEvent;
import com.dorrono.ecsdk.utils.ECDebugTree;
import com.dorrono.ecsdk.utils.ECFileLoggingTree;
import com.dorrono.ecsdk.utils.ECLocaleManager;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.ecsdk.utils.ECSDKConstants;
import com.dorrono.ecsdk.workers.ECMediaSendWorker;
import com.dorrono.ecsdk.workers.ECMessageSendWorker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ECSDK implements LifecycleObserver {

    public static final int API_RESULT_ERROR = 200;

    /**
     * Set by initialize and replaced on each call to it. Every static method that needs the
     * Application reads it here, and the sender methods throw a RuntimeException while it is null.
     */
    private static ECSDK instance;
    public static final String sdkVersion = "2.2.2";

    public static final String apiVersion = "2.0";

    public static final String apiHost = "https://webapi.service.example/";
    public static final String apiDevHost = "https://api.dev.service.example/";
    public static final String taskHost = "https://task.service.example/";
    public static final String taskDevHost = "https://task.dev.service.example/";

    public static final String API_STATE_BROADCAST = "api-state";
    public static final String API_PROMPT_BROADCAST = "api-prompt";
    public static final String API_TEST_MODE_BROADCAST = "api-test-mode";


    /**
     * Becomes true only at the end of initialize, after the EventBus registration.
     */
    public static boolean isInitialized;
    public static ECLocaleManager localeManager;

    private Application mApplication;
    /**
     * Set by the lifecycle observer below: false on process start, true on stop. Read through
     * isInBackground.
     */
    private boolean inBackground = false;
    /**
     * Can also be called directly, but only initialize stores the result in instance, so the
     * static sender methods keep throwing after a bare construction.
     */
    public ECSDK(Application application) {
        super();

        mApplication = application;

        // watch lifecycle
        DefaultLifecycleObserver activityLifecycle = new DefaultLifecycleObserver() {
            @Override
            public void onStart(LifecycleOwner owner) {
                // The onStart steps run in order on each move of the process to the foreground:
                // sending checks, expired-message deletion, then the old-message cleanup, which
                // only acts once the auto-delete prompt flag is stored.
                DefaultLifecycleObserver.super.onStart(owner);
                // Cleared first so isInBackground already reports false while the checks below
                // run.
                inBackground = false;

                // check pending messages
                doSendingMessageChecks(mApplication);

                // check expired time messages
                ECDBLoader.getInstance(mApplication).deleteExpiredMessages();


                // check if old messages should be removed
                shouldRemoveOldMessages();

            }

            @Override
            public void onStop(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStop(owner);

                inBackground = true;

            }
        };
        // ProcessLifecycleOwner reports on the app as a whole, so onStart fires when the first
        // activity starts and onStop shortly after the last one stops, not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(activityLifecycle);
    }



    //-------------------------------------------------------------------- PUBLIC Functions

    public static void initialize(String pApiKey, String pProduct, Application application)
    {

        // Created first because the lifecycle observer and the sender methods depend on instance
        // and its Application.
        instance = new ECSDK(application);

        ECSDK.setApiKey(pApiKey);
        ECSDKConfig.setProduct(pProduct);

        // Installs the default EventBus with subscriber exceptions not rethrown; it must exist
        // before the getDefault register call below.
        EventBus.builder().throwSubscriberException(false).installDefaultEventBus();

        // Stored dev URLs are null when never saved, and enableDebugAPI and enableDebugTask then
        // leave the current URLs untouched.
        String customDevApi = ECPreferenceManager.getString(application.getApplicationContext(), "DEV_API_URL", null);
        String customDevTask = ECPreferenceManager.getString(application.getApplicationContext(), "DEV_TASK_URL", null);

        // Stored preference values win, and the ECSDKConfig fields serve only as defaults when
        // nothing is saved. Each enable call writes its value back, so the choice persists across
        // launches.
        enableDebugAPI(ECPreferenceManager.getBoolean(application.getApplicationContext(), "USE_DEV_API", ECSDKConfig.getUseDevApi()), customDevApi,application.getApplicationContext());
        enableDebugTask(ECPreferenceManager.getBoolean(application.getApplicationContext(), "USE_DEV_TASK", ECSDKConfig.getUseDevTask()), customDevTask,application.getApplicationContext());
        enableDebugMode(ECPreferenceManager.getBoolean(application.getApplicationContext(), "IS_DEBUG", ECSDKConfig.getIsDebug()), application.getApplicationContext());

        Timber.d("Starting ECSDK");

        // Start listening to Events
        EventBus.getDefault().register(instance);
        // Set last, so it only turns true once all of the setup above has run.
        isInitialized = true;
    }

    public static void register(Context pContext, ECAPIListener<ECClientData> pListener, ECUserData pUserData)
    {
        // Same as the four-argument register with a null code.
        new ECRegister(pContext, pListener, pUserData, null);
    }

    public static void clientUpdate(Context pContext, ECAPIListener<ECUserData> pListener, ECUserData pUserData, ECClientData pClientData)
    {
        new ECUpdate(pContext,pListener, pUserData, pClientData);
    }

    public static void listTopics(Context pContext, ECAPIListener<Map<String, List<ECTopicData>>> pListener, ECClientData pClient, List<ECOrganizationData> pOrganizations)
    {
        new com.dorrono.ecsdk.api.organization.topic.ECList(pContext, pListener, pClient, pOrganizations);
    }

    public static void joinOrganizations(Context pContext, ECAPIListener<JsonArray> pListener, ECClientData pClient, List<ECOrganizationData> pOrganizations)
    {
        new ECJoin(pContext,pListener, pClient, pOrganizations);
    }

    public static void leaveOrganizations(Context pContext, ECAPIListener<Boolean> pListener, ECClientData pClient, List<ECOrganizationData> pOrganizations)
    {
        new ECLeave(pContext,pListener, pClient, pOrganizations);
    }

    /**
     * trigger below builds the same request, taking the event list and client in swapped parameter
     * order.
     */
    public static void sendEvents(Context pContext, ECAPIListener<List<ECEventBaseData>> pListener, ECClientData pClient, List<ECEventBaseData> pEvents) { new ECSend(pContext,pListener,pClient,pEvents); }

    public static void listEvents(Context pContext, ECAPIListener<List<ECEventBaseData>> pListener, ECClientData pClient, Date pDate, Boolean pAll)
    {
        new ECList(pContext,pListener, pClient, pDate, pAll);
    }

    public static void listOrganizations(Context pContext, ECAPIListener<Map<String, List<ECOrganizationData>>> pListener, ECClientData pClient) {
        // Defaults pAll to false.
        ECSDK.listOrganizations(pContext,pListener,pClient,false);
    }

    public static void listOrganizations(Context pContext, ECAPIListener<Map<String, List<ECOrganizationData>>> pListener, ECClientData pClient, Boolean pAll) {
        new com.dorrono.ecsdk.api.organization.ECList(pContext, pListener, pClient, pAll);
    }

    public static void register(Context pContext, ECAPIListener<ECClientData> pListener, ECUserData pUserData, String pCode)
    {
        new ECRegister(pContext, pListener, pUserData, pCode);
    }

    public static void removeActivation(Context pContext, ECAPIListener<JsonObject> pListener, ECClientData pClient, ECOrganizationData pOrg)
    {
        new ECRemove(pContext,pListener, pClient, pOrg);
    }

    public static void resendActivation(Context pContext, ECAPIListener<JsonObject> pListener, ECClientData pClient, ECOrganizationData pOrg)
    {
        new ECResend(pContext,pListener, pClient, pOrg);
    }

    public static void subscribeToTopics(Context pContext, ECAPIListener<JsonObject> pListener, ECClientData pClient, ECOrganizationData pOrg, List<ECTopicData> pTopics)
    {
        new ECSubscribe(pContext,pListener, pClient, pOrg, pTopics);
    }

    public static void unsubscribeToTopics(Context pContext, ECAPIListener<JsonObject> pListener, ECClientData pClient, ECOrganizationData pOrg, List<ECTopicData> pTopics)
    {
        new ECUnsubscribe(pContext,pListener, pClient, pOrg, pTopics);
    }

    public static void trigger(Context pContext, ECAPIListener<List<ECEventBaseData>> pListener, List<ECEventBaseData> pEvents, ECClientData pClient)
    {
        new ECSend(pContext, pListener, pClient, pEvents);
    }


    public static void uploadMedia(Context pContext, ECAPIListener<ECMediaData> pListener, ECClientData pClient, ECMediaData pData)
    {
        new com.dorrono.ecsdk.api.event.media.ECSend(pContext, pListener, pClient, pData);
    }

    public static void uploadUserMedia(Context pContext, ECAPIListener<ECMediaData> pListener, ECClientData pClient, ECMediaData pData)
    {
        new com.dorrono.ecsdk.api.client.media.ECSend(pContext, pListener, pClient, pData);
    }










    //-------------------------------------------------------------------- DEBUG MODE
    /* SETTINGS */

    public static void enableDebugAPI(boolean pBoolUseDevApi, String pApiUrl, Context pContext) {

        // The on/off choice is stored even when pApiUrl is null.
        ECSDKConfig.enableDevApi(pBoolUseDevApi, pContext);

        // Three cases for the URL: null changes nothing, an empty string restores ECSDK.apiDevHost
        // and deletes the stored override, and any other value becomes the dev URL and is stored
        // for the next initialize.
        if (pApiUrl != null) {
            if (pApiUrl.isEmpty()) {
                ECSDKConfig.DEV_API_URL = ECSDK.apiDevHost;
                ECPreferenceManager.remove(pContext, "DEV_API_URL");
            } else {
                ECSDKConfig.DEV_API_URL = pApiUrl;
                ECPreferenceManager.putString(pContext, "DEV_API_URL", pApiUrl);
            }
        }
    }

    public static void enableDebugTask(boolean pBoolUseDevTask, String pTaskUrl, Context pContext) {

        // Same rules as enableDebugAPI, applied to the task host and the DEV_TASK_URL preference.
        ECSDKConfig.enableDevTask(pBoolUseDevTask, pContext);

        if (pTaskUrl != null) {
            if (pTaskUrl.isEmpty()) {
                ECSDKConfig.DEV_TASK_URL = ECSDK.taskDevHost;
                ECPreferenceManager.remove(pContext, "DEV_TASK_URL");
            } else {
                ECSDKConfig.DEV_TASK_URL = pTaskUrl;
                ECPreferenceManager.putString(pContext, "DEV_TASK_URL", pTaskUrl);
            }
        }
    }


    public static void enableLogging() {
        // Each call plants a console tree and a file tree, and Timber sends every later log call
        // to all planted trees.
        Timber.plant(new ECDebugTree());
        Timber.plant(new ECFileLoggingTree());
    }

    public static void enableDebugMode(boolean pBoolEnabled, Context pContext) {

        ECSDKConfig.IS_DEBUG = pBoolEnabled;
        // The flag is persisted so initialize restores it. Passing false does not remove trees
        // planted by an earlier true call.
        ECPreferenceManager.putBoolean(pContext,"IS_DEBUG",pBoolEnabled);
        if (pBoolEnabled) {
            enableLogging();
        }

    }




    //-------------------------------------------------------------------- SETTERS
    /* METHODS */

    public static void setApiKey(String pApiKey) {
        // Held only in memory, unlike the debug settings, so initialize sets it again on each
        // launch.
        ECSDKConfig.API_KEY = pApiKey;
    }



    //-------------------------------------------------------------------- client
    /* METHOD */

    /**
     * login to the SDK
     */
    public static void login(Context pContext, String pToken)
    {
        // Marks the device id as UUID-based and stores the token under the key that getClientToken
        // reads.
        ECSDKConfig.setUseUUIDForDeviceId(true);
        ECPreferenceManager.putString(pContext, "token", pToken);
    }

    /**
     * logout of the SDK for the current user
     */
    public static void logout(Context pContext)
    {
        // Clears the in-memory device id override; USE_UUID_FOR_DEVICE_ID keeps the value that
        // login set.
        ECSDKConfig.setOverrideDeviceId(null);
        ECPreferenceManager.removeAllPreferences(pContext);
        ECOrganizationHelper.clearSelectedOrgsList(pContext);
    }


    public static String getClientToken(Context pContext) {
        // Returns null when no token is stored under "token".
        return ECPreferenceManager.getString(pContext, "token", null);
    }




    //-------------------------------------------------------------------- event SENDING / REMOVING


    /**
     * Reset unsent messages and media and start sending any that are pending
     *
     */
    public void doSendingMessageChecks(Context pContext) {

        // Check if any messages in DB were not sent with last session
        ECDBLoader.getInstance(pContext).resetUnsentMessages();
        // Resetting comes before the counts below, so messages and media left unsent by an earlier
        // session are counted and queued again.
        ECDBLoader.getInstance(pContext).resetUnsentMedia();

        // kick off message sending
        if (ECDBLoader.getInstance(pContext).getUnSentCreatedMessagesCount() > 0) {
            // Started only when at least one created message is unsent, because the static starter
            // itself enqueues without checking.
            ECSDK.startMessageSenderService();
        }

        // kick off media sending
        if (ECDBLoader.getInstance(pContext).getUnSentMediaCount() > 0) {
            // startMediaSenderService checks the count again itself, so this guard only saves the
            // extra call.
            ECSDK.startMediaSenderService();
        }
    }

    /**
     * Start Media sending service
     *
     */
    public static void startMediaSenderService() {
        // Throws rather than returning when initialize has not run, since WorkManager needs the
        // Application's context.
        if (null == instance) {
            throw new RuntimeException("ECUISDK HAS NOT BEEN INITIALIZED YET AND CAN NOT START MEDIA SENDING");
        } else if (null == instance.mApplication) {
            throw new RuntimeException("ECUISDK DOES NOT HAVE ACTIVE APPLICATION FOR START MEDIA SENDING");
        } else {

            // do we have media to send?
            if (ECDBLoader.getInstance(ECSDK.instance.mApplication).getUnSentMediaCount() <= 0) {
                Timber.d("No Media to send");
                return;
            }

            Timber.d("Starting Sending Media Service");

            // No constraints are set, so WorkManager may run the worker at once, with or without a
            // network.
            Constraints constraints = new Constraints.Builder()
            .build();

            // With linear backoff, each retry the worker requests waits 30 seconds times its
            // attempt count, for example 30, 60, then 90 seconds.
            OneTimeWorkRequest sendWork = new OneTimeWorkRequest.Builder(ECMediaSendWorker.class)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 30, TimeUnit.SECONDS)
                    .build();

            // Unique work named send_media with KEEP: if that work is still queued or running,
            // this request is dropped, so repeated calls never stack parallel uploads.
            WorkManager.getInstance(ECSDK.instance.mApplication.getApplicationContext()).enqueueUniqueWork(
                    "send_media",
                    ExistingWorkPolicy.KEEP,
                    sendWork);
        }
    }

    /**
     * Start message sending service
     *
     */
    public static void startMessageSenderService() {
        // Passes false for pClean.
        startMessageSenderService(false);
    }

    /**
     * pClean is not read here. Unlike the media starter, this one enqueues without checking any
     * unsent count.
     */
    public static void startMessageSenderService(Boolean pClean) {
        if (null == instance) {
            throw new RuntimeException("ECSDK HAS NOT BEEN INITIALIZED YET AND CAN NOT START MESSAGE SENDING");
        } else if (null == instance.mApplication) {
            throw new RuntimeException("ECSDK DOES NOT HAVE ACTIVE APPLICATION FOR STARTING MESSAGE SENDING");
        } else {

            Constraints constraints = new Constraints.Builder()
                    .build();

            OneTimeWorkRequest sendWork = new OneTimeWorkRequest.Builder(ECMessageSendWorker.class)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 30, TimeUnit.SECONDS)
                    .build();

            // KEEP on the send_reports name makes a second call a no-op while sending is queued or
            // running.
            WorkManager.getInstance(ECSDK.instance.mApplication.getApplicationContext()).enqueueUniqueWork(
                            "send_reports",
                            ExistingWorkPolicy.KEEP,
                            sendWork);
        }
    }


    public static void endMessageSenderService() {
        if (null == instance) {
            throw new RuntimeException("ECUISDK HAS NOT BEEN INITIALIZED YET AND CAN NOT END MESSAGE SENDING");
        } else if (null == instance.mApplication) {
            throw new RuntimeException("ECUISDK DOES NOT HAVE ACTIVE APPLICATION FOR ENDING MESSAGE SENDING");
        } else {
            Timber.d("Stopping Sending Service");

            // Media goes out after messages: once a send succeeds, this starts the media worker,
            // which returns early when no media is waiting.
            startMediaSenderService();
        }
    }

    public static void endMediaSenderService() {
        if (null == instance) {
            throw new RuntimeException("ECUISDK HAS NOT BEEN INITIALIZED YET AND CAN NOT END MEDIA SENDING");
        } else if (null == instance.mApplication) {
            throw new RuntimeException("ECUISDK DOES NOT HAVE ACTIVE APPLICATION FOR END MEDIA SENDING");
        } else {
            // Only checks initialization and logs; no work is cancelled here.
            Timber.d("Stopping Media Service");
        }
    }

    /**
     * Delivered on the main thread by EventBus once initialize has registered the instance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ECAPIEventSendEvent pEvent) {
        // A null event counts as success and also triggers the media hand-off; only a non-null
        // error stops it.
        if (pEvent != null && pEvent.error != null) {
            // Error sending; do nothing
        } else {
            endMessageSenderService();
        }
    }

    //-------------------------------------------------------------------- event REMOVING

    /**
     * Remove old events created by the client
     *
     */
    public void removeMyOldMessages() {

        // Both cleanup methods share the remove_messages_after period, but each has its own on/off
        // preference. This one passes true to removeMessagesAfter, and removeOldMessages passes
        // false.
        if (mApplication != null) {

            // check setting auto remove enabled
            if (ECPreferenceManager.getBoolean(mApplication,"auto_remove_my_messages", false)) {

                // retrieve expiration period in minutes
                Integer amtMinutes = ECPreferenceManager.getInt(mApplication,"remove_messages_after", ECSDKConstants.DEFAULT_REMOVE_AFTER_DATE);

                // calculate date range
                GregorianCalendar cal = new GregorianCalendar();
                cal.setTimeInMillis(System.currentTimeMillis());
                // Subtracting the stored minutes from now gives the cutoff. For example, 1440
                // minutes at 12:00 yields 12:00 the previous day, and GregorianCalendar rolls the
                // day and month over as needed.
                cal.add(GregorianCalendar.MINUTE, -1 * amtMinutes);
                Date expiredDate = cal.getTime();

                // remove events relative to the expiration date
                ECDBLoader.getInstance(mApplication).removeMessagesAfter(expiredDate, true);
            }
        }
    }

    /**
     * Remove old events
     *
     */
    public void removeOldMessages() {

        // Same cutoff calculation as removeMyOldMessages, gated by auto_remove_messages instead.
        if (mApplication != null) {

            // check setting auto remove enabled
            if (ECPreferenceManager.getBoolean(mApplication,"auto_remove_messages", false)) {

                // retrieve expiration period in minutes
                Integer amtMinutes = ECPreferenceManager.getInt(mApplication,"remove_messages_after", ECSDKConstants.DEFAULT_REMOVE_AFTER_DATE);

                // calculate date range
                GregorianCalendar cal = new GregorianCalendar();
                cal.setTimeInMillis(System.currentTimeMillis());
                cal.add(GregorianCalendar.MINUTE, -1 * amtMinutes);
                Date expiredDate = cal.getTime();

                // remove events relative to the expiration date
                ECDBLoader.getInstance(mApplication).removeMessagesAfter(expiredDate, false);
            }
        }
    }

    /**
     * determine if old events should be removed
     *
     */
    public void shouldRemoveOldMessages() {

        // Cleanup runs only once shown_auto_delete_prompt is stored as true; until then neither
        // removal method runs, whatever their own flags say.
        if (mApplication != null) {

            // check setting if user has been prompted yet
            if (ECPreferenceManager.getBoolean(mApplication,"shown_auto_delete_prompt", false)) {
                // they've been prompted, do removal
                removeOldMessages();
                removeMyOldMessages();
            }
        }
    }

    //-------------------------------------------------------------------- EMISSION GETTERS
    /* METHODS */

    public static boolean isInBackground() {
        // if instance does not exist mark as true;
        if (instance == null) {
            // With no instance there is no lifecycle observer, so the app is assumed to be in the
            // background.
            return true;
        } else {
            return instance.inBackground;
        }
    }

}
