/*
 * Sets up the UI layer on top of ECSDK and keeps one instance, reached through static helpers that
 * throw until the constructor has run. The constructor chooses which message list and detail
 * activities to use, initializes ECSDK or checks that it already is, and starts listening for
 * local broadcasts and EventBus events. Activities report themselves through
 * modifyRunningActivityCount, so the two EventBus handlers know which screen is showing. For
 * incoming messages, that screen decides between a system notification and only a sound. A sent
 * report shows a banner built from organization data.
 */
package com.dorrono.ecsdk.ui;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.ECSDKConfig;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECGPSData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.events.ECAPIEventListEvent;
import com.dorrono.ecsdk.events.ECAPIEventSendEvent;
import com.dorrono.ecsdk.ui.activity.ECMessageDetailActivity;
import com.dorrono.ecsdk.ui.activity.ECMessageListActivity;
import com.dorrono.ecsdk.ui.activity.ECMessageThreadActivity;
import com.dorrono.ecsdk.ui.activity.ECReportActivity;
import com.dorrono.ecsdk.ui.activity.ECThreadListActivity;
import com.dorrono.ecsdk.ui.location.ECLocationHelper;
import com.dorrono.ecsdk.ui.notification.ECNotificationHelper;
import com.dorrono.ecsdk.ui.utility.ECPhoneHelper;
import com.dorrono.ecsdk.utils.ECLocaleManager;
import com.dorrono.ecsdk.utils.ECNotificationUtils;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECSDKHelper;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.MapsInitializer;
import com.tapadoo.alerter.Alerter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ECUISDK {
    /**
     * Assigned only as the constructor's last step. Most static methods throw a RuntimeException
     * while it is null; the running-activity counter, the locale helper and the deprecated
     * forwarders do not check it.
     */
    private static ECUISDK instance;
    // Create a RunningActivity Property.
    public static int runningActivities = 0;
    public static boolean appRunning = false;
    /**
     * Overwritten on every modifyRunningActivityCount call, including decrements. Both EventBus
     * handlers read it to decide what to show, and the banner's click listener reads it again when
     * the banner is tapped.
     */
    public static Activity currentActivity = null;
    /**
     * Used only as the banner host when the current activity is an ECReportActivity.
     */
    public static ECMainActivity mainActivity = null;
    /**
     * Written only by the api-state receiver: true while the broadcast carries a positive "states"
     * extra.
     */
    public static boolean inSafetyAlert = false;
    public static boolean inTestMode = false;
    /**
     * Stays -1 until setTheme or setDorronoTheme stores a value.
     */
    public int dorronoTheme = -1;
    /**
     * The constructor sets this from USE_THREAD_ACTIVITIES, and setMessageDetailsClass can replace
     * it. The send-event handler compares the current activity's exact class against it.
     */
    public Class messageDetailClass;
    public Class messageListClass;
    public ECLocationHelper mLocationHelper;
    /**
     * Exposed through the static areCreatedMessagesRead pair and true unless changed.
     */
    public boolean areCreatedMessagesRead = true;
    private Application mApplication;

    public ECUISDK(Application app) {
        this(app, false);
    }

    /**
     * Passing true means the caller has already run ECSDK.initialize; it throws if ECSDK is not
     * initialized. Passing false reads the API key from the com.dorrono.ApiKey manifest meta-data
     * and initializes ECSDK here.
     */
    public ECUISDK(Application app, boolean ecsdkIsInitialized) {
        this.mApplication = app;

        // One resource flag picks both classes together, either the thread pair or the plain
        // message pair, so the list and detail screens always come from the same pair unless a
        // setter replaces one of them.
        if (app.getResources().getBoolean(R.bool.USE_THREAD_ACTIVITIES)) {
            messageDetailClass = ECMessageThreadActivity.class;
            messageListClass = ECThreadListActivity.class;
        } else {
            messageDetailClass = ECMessageDetailActivity.class;
            messageListClass = ECMessageListActivity.class;
        }

        StateSaver.setEnabledForAllActivitiesAndSupportFragments(app, true);

        // Initialize the ECSDK(If this is being called from the SDK, we should already be initialized)
        if (!ecsdkIsInitialized) {
            // A missing package or missing meta-data bundle is only logged. Construction then goes
            // on to register receivers and the EventBus subscription anyway.
            try {
                ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                String AppAPIKey =  appInfo.metaData.getString("com.dorrono.ApiKey");
                ECSDK.initialize(AppAPIKey,app.getString(R.string.PRODUCT),app);
            } catch (PackageManager.NameNotFoundException e) {
                Timber.e("Failed to load API KEY, NameNotFound: " + e.getMessage());
            }  catch (NullPointerException e) {
                // when user didn't specify com.dorrono.ApiKey in Application, here generates nullpointer exception
                Timber.e("Failed to load API KEY, NullPointer: " + e.getMessage());
            }

        } else {
            // This throws before anything is registered or stored, so instance keeps its previous
            // value.
            if (!ECSDK.isInitialized) {
                throw new RuntimeException("ECSDK Was not initialized. Please be sure to initialized first if you are specifying that it has been initialized");
            }
        }

        // Register a listener to determine if we're in an emergency mode.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast with states=2 sets the flag. One with states=0, or with no "states"
                // extra at all, clears it, because getIntExtra falls back to 0.
                if (intent.hasExtra("states") && (intent.getIntExtra("states", 0)) > 0) {
                    inSafetyAlert = true;
                } else {
                    inSafetyAlert = false;
                }
            }
        }, new IntentFilter("api-state"));

        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Same pattern for test mode: only a present, true "test_mode" extra sets the
                // flag, and every other api-test-mode broadcast clears it.
                if (intent.hasExtra("test_mode") && intent.getBooleanExtra("test_mode", false)) {
                    inTestMode = true;
                } else {
                    inTestMode = false;
                }
            }
        }, new IntentFilter("api-test-mode"));

        // Registering subscribes both onEvent methods. They run on the main thread and use
        // mApplication, which was set at the start of the constructor.
        EventBus.getDefault().register(this);

        MapsInitializer.initialize(app, MapsInitializer.Renderer.LATEST, null);

        // Because this comes last, the static helpers never see an object whose setup threw. A
        // second construction replaces the stored instance.
        instance = this;
    }

    /**
     * count is a delta added to the running total. Starting from 0, a call with -1 gives -1, which
     * is clamped back to 0, so the total never goes negative.
     */
    public static void modifyRunningActivityCount(int count, Activity activity) {
        currentActivity = activity;
        runningActivities += count;

        if (runningActivities <= 0) {
            runningActivities = 0;
        }
    }

    /**
     * Each call replaces ECSDK.localeManager and returns the base context with that manager's
     * locale applied. onConfigurationChanged depends on the manager created here.
     */
    public static Context getBaseContext(Context base) {
        ECSDK.localeManager = new ECLocaleManager(base);

        return ECSDK.localeManager.setLocale(base);
    }

    public static int getDorronoTheme() {
        if (instance == null) {
            throw new RuntimeException("ECUISDK HAS NOT BEEN INITIALIZED YET AND CAN NOT LOG IN");
        }
        return instance.getTheme();
    }

    public static void setDorronoTheme(int theme) {
        if (instance == null) {
            throw new RuntimeException("ECUISDK HAS NOT BEEN INITIALIZED YET AND CAN NOT LOG IN");
        }
        instance.setTheme(theme);
    }

    public static void setMessageListClass(Class clazz) {
        if (instance == null) {
            throw new RuntimeException("ECUISDK HAS NOT BEEN INITIALIZED YET AND CAN NOT LOG IN");
        }
        instance.messageListClass = clazz;
    }

    public static Class getMessageListClass() {
        if (instance == null) {
            throw new RuntimeException("ECUISDK HAS NOT BEEN INITIALIZED YET AND CAN NOT LOG IN");
        }
        return instance.messageListClass;
    }

    public static void setAreCreatedMessagesRead(boolean read) {
        if (instance == null) {
            throw new RuntimeException("ECUISDK HAS NOT BEEN INITIALIZED YET AND CAN NOT LOG IN");
        }
        instance.setCreatedMessagesAreRead(read);
    }

    public static boolean areCreatedMessagesRead() {
        if (instance == null) {
            throw new RuntimeException("ECUISDK HAS NOT BEEN INITIALIZED YET AND CAN NOT LOG IN");
        }
        return instance.createdMessagesAreRead();
    }

    public static void setMessageDetailsClass(Class clazz) {
        if (instance == null) {
            throw new RuntimeException("ECUISDK HAS NOT BEEN INITIALIZED YET AND CAN NOT LOG IN");
        }
        instance.messageDetailClass = clazz;
    }

    public static Class getMessageDetailsClass() {
        if (instance == null) {
            throw new RuntimeException("ECUISDK HAS NOT BEEN INITIALIZED YET AND CAN NOT LOG IN");
        }
        return instance.messageDetailClass;
    }

    public static void login(@NonNull String phone) {
        login(phone, true);
    }

    /**
     * The event list is requested only after ECSDK.login has run with the same application. doSync
     * is passed through, and the one-argument overload uses true.
     */
    public static void login(@NonNull String phone, Boolean doSync) {
        if (instance == null) {
            throw new RuntimeException("ECUISDK HAS NOT BEEN INITIALIZED YET AND CAN NOT LOG IN");
        }

        if (instance.mApplication == null) {
            throw new RuntimeException("ECUISDK DOES NOT HAVE ACTIVE APPLICATION YOU CAN NOT LOG IN");
        }

        ECSDK.login(instance.mApplication, phone);

        ECSDKHelper.getInstance().apiEventList(ECUISDK.instance.mApplication, null, doSync);
    }

    public static void logout() {
        if (instance == null) {
            throw new RuntimeException("ECUISDK HAS NOT BEEN INITIALIZED YET AND CAN NOT LOG OUT");
        }

        if (instance.mApplication == null) {
            throw new RuntimeException("ECUISDK DOES NOT HAVE ACTIVE APPLICATION YOU CAN NOT LOG OUT");
        }
        // Remove all current messages from local db
        ECDBLoader.clearAllMessages(instance.mApplication);
        ECSDK.logout(instance.mApplication);
    }

    //region Deprecated ECSDK methods
    @Deprecated
    public static void startMessageSenderService() {
        // A plain start is passed on as a non-retry attempt.
        startMessageSenderService(false);
    }

    @Deprecated
    public static void endMessageSenderService() {
        ECSDK.endMessageSenderService();
    }

    @Deprecated
    public static void startMediaSenderService() {
        ECSDK.startMediaSenderService();
    }

    @Deprecated
    public static void endMediaSenderService() {
        ECSDK.endMediaSenderService();
    }

    @Deprecated
    public static void startMessageSenderService(Boolean isRetryAttempt) {
        ECSDK.startMessageSenderService(isRetryAttempt);
    }
    //endregion

    //region GPS Management
    public static void startGPS(Context context) {
        if (instance == null) {
            throw new RuntimeException("ECUISDK HAS NOT BEEN INITIALIZED YET AND CAN NOT STOP GPS");
        }

        // A null argument falls back to the application context, so the later null check only
        // fails if that is also null.
        Context applicationContext = instance.mApplication.getApplicationContext();
        if (context == null) {
            context = applicationContext;
        }

        if (context == null) {
            throw new RuntimeException("ECUISDK MISSING CONTEXT TO START GPS.");
        }

        // The first call only obtains the helper through getInstance and does not call start().
        // Later calls, such as one after stopGPS, call start() on the helper that is already
        // stored.
        if (instance.mLocationHelper == null) {
            instance.mLocationHelper = ECLocationHelper.getInstance(context);
        } else {
            instance.mLocationHelper.start();
        }
    }

    public static void startGPS() {
        startGPS(null);
    }

    public static void stopGPS() {
        if (instance == null) {
            throw new RuntimeException("ECUISDK HAS NOT BEEN INITIALIZED YET AND CAN NOT STOP GPS");
        }

        // The helper is kept after close(), so a later startGPS reaches the start() branch instead
        // of creating a new one.
        if (instance.mLocationHelper != null) {
            instance.mLocationHelper.close();
        }
    }

    public static ECGPSData getGPSData(Context context) {
        if (instance == null) {
            throw new RuntimeException("ECUISDK HAS NOT BEEN INITIALIZED YET AND CAN NOT GET GPS");
        }

        // A null context becomes the application here. getGPSLocation and hasGPSData instead pass
        // null on, and startGPS falls back the same way.
        context = context == null ? instance.mApplication : context;

        // The helper is created on demand, so asking for data also starts location tracking the
        // first time.
        if (instance.mLocationHelper == null) {
            startGPS(context);
        }
        return instance.mLocationHelper.getGpsData();
    }

    public static ECGPSData getGPSData() {
        return ECUISDK.getGPSData(null);
    }

    public static Location getGPSLocation(Context context) {
        if (instance == null) {
            throw new RuntimeException("ECUISDK HAS NOT BEEN INITIALIZED YET AND CAN NOT GET GPS LOCATION");
        }

        if (instance.mLocationHelper == null) {
            startGPS(context);
        }

        // The helper's mLocation field is returned directly, with no extra check in this class.
        return instance.mLocationHelper.mLocation;
    }

    public static Location getGPSLocation() {
        return ECUISDK.getGPSLocation(null);
    }

    public static Boolean hasGPSData(Context context) {
        if (instance == null) {
            throw new RuntimeException("ECUISDK HAS NOT BEEN INITIALIZED YET AND CAN NOT CHECK GPS");
        }

        if (instance.mLocationHelper == null) {
            startGPS(context);
        }

        // The helper's canGetLocation flag is returned as is.
        return instance.mLocationHelper.canGetLocation;
    }

    public static Boolean hasGPSData() {
        return ECUISDK.hasGPSData(null);
    }

    //endregion

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ECAPIEventListEvent event) {
        // If the user is viewing the message list, or a thread that one of the messages belongs
        // to, this becomes true. In that case only a sound may play and no notification is
        // created.
        boolean isInMessageList = false;

        // A null event, null list or empty list does nothing at all.
        if (event != null && (event.messages != null && !event.messages.isEmpty())) {
            if (currentActivity != null) {
                // The comparison is on the exact class, so a subclass of the list activity does
                // not count as being in the list.
                isInMessageList = currentActivity.getClass().equals(ECUISDK.getMessageListClass());

                if (!isInMessageList && currentActivity instanceof ECMessageThreadActivity) {
                    List<ECEventBaseData> threadEvents = new ArrayList<>();
                    isInMessageList = false;
                    ECMessageThreadActivity threadActivity = (ECMessageThreadActivity) currentActivity;
                    String threadId = threadActivity.getMThread();
                    ECEventBaseData event_data = threadActivity.getMEvent();

                    // The activity's stored thread id wins, and the loaded event's thread is used
                    // only when that id is null.
                    if (threadId == null && event_data != null) {
                        threadId = event_data.thread;
                    }

                    // Example: thread "A" is open and two messages arrive, in threads A and B. A's
                    // message is marked showNotification=false and saved, and isInMessageList
                    // becomes true. B's message goes to neither the save call nor a notification.
                    for (ECEventBaseData message : event.messages) {
                        if (Objects.equals(message.thread, threadId)) {
                            isInMessageList = true;
                            message.showNotification = false;
                            threadEvents.add(message);
                        }
                    }

                    // This runs whenever the current activity is a thread activity, even if no
                    // message matched and the list is empty.
                    ECDBLoader.getInstance(mApplication.getApplicationContext()).saveMessages(threadEvents,false,false,false);
                }
            }
            if (!isInMessageList) {
                // Notifications cover the whole message list, and only when the helper exists and
                // the configuration allows them.
                if (!event.messages.isEmpty() && ECNotificationHelper.getInstance() != null) {
                    boolean showNotifications = ECSDKConfig.getShowNotifications();
                    if (showNotifications) {
                        ECNotificationHelper.getInstance().createNotificationForEvent(mApplication.getApplicationContext(), event.messages);
                    }
                } else if (ECNotificationHelper.getInstance() == null) Timber.d("Notification helper is null");
            } else if (!event.messages.isEmpty()) {
                // In the thread case, messages marked above have showNotification false, so only
                // messages from other threads can trigger the sound.
                boolean shouldPlaySound = false;
                // Play a sound only for a message whose status is not 7, 6 or 4 and that may be notified
                for (ECEventBaseData message : event.messages) {
                    if (message.status != 7 && message.status != 6 && message.status != 4 && message.showNotification) {
                        shouldPlaySound = true;
                        break;
                    }
                }
                if (shouldPlaySound) {
                    ECNotificationUtils.getInstance().playNotificationSound(mApplication.getApplicationContext());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ECAPIEventSendEvent event) {
        final Context context = mApplication;

        // No banner appears when there is no current activity or when the
        // disable_report_success_message resource is true.
        if ((currentActivity != null) && !mApplication.getResources().getBoolean(R.bool.disable_report_success_message)) {

            // The early return needs both conditions: the current activity's class is exactly the
            // detail class, and thread activities are enabled.
            if ((currentActivity.getClass() == getMessageDetailsClass()) && mApplication.getResources().getBoolean(R.bool.USE_THREAD_ACTIVITIES)) {
                //If we're in a thread launched from the event model, do nothing.
                return;
            }

            Activity alertSource = currentActivity;

            // The report activity is swapped for mainActivity as the banner host only when
            // mainActivity is set.
            if (currentActivity instanceof ECReportActivity && ECUISDK.mainActivity != null) {
                alertSource = ECUISDK.mainActivity;
            }

            // A null event counts as success, just like an event whose error is null.
            String reportedAlertMessage = buildReportSentMessage(context, (event == null) || (event.error == null));

            String reportedAlertNumber = buildReportSentPhone(context, (event == null) || (event.error == null));

            int backgroundColor = R.color.ec_c_report_prompt_success;

            // Display time in milliseconds: 7000 on success, 10000 when the event carries an
            // error, which also switches to the failure color.
            int duration = 7000;

            if ((event != null) && (event.error != null)) {
                Timber.e(event.error.errorMessage);
                backgroundColor = R.color.ec_c_report_prompt_failure;
                duration = 10000;
            }
            // The number is formatted once and captured. The click listener opens a call prompt on
            // whichever activity is current at the moment of the tap, then hides the banner.
            reportedAlertNumber = ECPhoneHelper.formatNumber(reportedAlertNumber);
            final String callNumber = reportedAlertNumber;

            Alerter.create(alertSource)
                    .setText(reportedAlertMessage)
                    .setBackgroundColorRes(backgroundColor)
                    .setIcon(R.drawable.ic_jump_phone)
                    .setDuration(duration)
                    .enableSwipeToDismiss()
                    .setOnClickListener(view -> {
                        if ((currentActivity != null)) {
                            ECPhoneHelper.showCallPrompt(currentActivity, callNumber, ECPhoneHelper.PROMPT_SERVER);
                        }
                        Alerter.hide();
                    })
                    .show();
        }
    }

    /**
     * On success, the text is the success string plus the phone number, unless the active
     * organization defines eventSuccessMessage, which replaces it entirely. On failure, the text
     * is the failure string plus the organization's error number or the fallback number, and
     * eventErrorMessage, when set, replaces all of it.
     */
    public String buildReportSentMessage(Context context, boolean isOfNoErrors) {
        String reportedAlertMessage = context.getString(R.string.sent_report_alert_successfully);
        // The phone is resolved with the same success flag, so the appended number matches the one
        // the banner offers to call.
        String reportedAlertNumber = buildReportSentPhone(context, isOfNoErrors);
        ECOrganizationData data = ECOrganizationHelper.getActiveOrg(context);

        if (isOfNoErrors) {
            //Success Message.
            reportedAlertMessage += reportedAlertNumber;


            if (data != null && data.eventSuccessMessage != null)
                reportedAlertMessage = data.eventSuccessMessage;

        } else {
            //Failure Message
            reportedAlertMessage = mApplication.getString(R.string.error_report_alert_message_send_failed);

            // If eventErrorNumber is set, buildReportSentPhone already returned that number, so
            // both branches append the same value.
            if (data != null && data.eventErrorNumber != null) {
                reportedAlertMessage += data.eventErrorNumber;
            } else {
                reportedAlertMessage += reportedAlertNumber;
            }

            if (data != null && data.eventErrorMessage != null)
                reportedAlertMessage = data.eventErrorMessage;
        }

        return reportedAlertMessage;
    }

    /**
     * The result starts as the EMERGENCY_CALL_NUMBER resource. It is then replaced by the
     * organization's eventSuccessNumber or eventErrorNumber, depending on the flag, whenever that
     * field is non-null.
     */
    public String buildReportSentPhone(Context context, boolean isOfNoErrors) {
        String reportedAlertNumber = context.getString(R.string.EMERGENCY_CALL_NUMBER);

        ECOrganizationData data = ECOrganizationHelper.getActiveOrg(context);

        if (isOfNoErrors) {
            //Success Number.
            if (data != null && data.eventSuccessNumber != null) {
                reportedAlertNumber = data.eventSuccessNumber;
            }
        } else {
            //Failure Number.
            reportedAlertNumber = mApplication.getString(R.string.EMERGENCY_CALL_NUMBER);
            if (data != null && data.eventErrorNumber != null) {
                reportedAlertNumber = data.eventErrorNumber;
            }
        }

        return reportedAlertNumber;
    }

    public void onConfigurationChanged(Context context) {
        // This needs ECSDK.localeManager to exist already, which getBaseContext provides.
        ECSDK.localeManager.setLocale(context);
    }

    /**
     * Backs the static areCreatedMessagesRead accessor, which goes through instance.
     */
    public boolean createdMessagesAreRead() {
        return areCreatedMessagesRead;
    }

    public void setCreatedMessagesAreRead(boolean areRead) {
        areCreatedMessagesRead = areRead;
    }

    public int getTheme() {
        return dorronoTheme;
    }

    public void setTheme(int dorronoTheme) {
        this.dorronoTheme = dorronoTheme;
    }
}
