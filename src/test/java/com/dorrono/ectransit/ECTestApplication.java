package com.dorrono.ectransit;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import com.dorrono.ecsdk.ECSDKConfig;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.database.ECDatabaseHelper;
import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.ecsdk.ui.location.ECLocationHelper;
import com.dorrono.ecsdk.ui.utility.ECAPIHelper;
import com.dorrono.ecsdk.utils.ECNotificationUtils;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECSDKHelper;
import com.dorrono.elertssharedsdk.ECApplication;
import com.dorrono.elertssharedsdk.activity.ECMoreActivity;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

import timber.log.Timber;

/**
 * The app's own ECApplication, started as in a fresh process for each test: Robolectric keeps one class loader for
 * a whole run, so the static state that the previous test's "process" left behind (the default EventBus that
 * ECSDK.initialize installs once per process, WorkManager, androidx.startup, the process lifecycle with the previous
 * SDK's observer and started activities, the SDK's singletons and flags) is cleared first. Then, as a process start
 * does, the manifest's content providers are created (Robolectric otherwise leaves them until first use) before the
 * application's onCreate. Screen tests use it with {@code @Config(application = ECTestApplication.class)}.
 */
public class ECTestApplication extends ECApplication {
    @Override
    public void onCreate() {
        try {
            set(null, EventBus.class, "defaultInstance", null);
            // The delegate and the default instance are both cleared, so WorkManager cannot hand
            // back the previous test's instance.
            WorkManagerImpl.setDelegate(null);
            set(null, WorkManagerImpl.class, "sDefaultInstance", null);
            Trackers.setInstance(null);
            set(null, AppInitializer.class, "sInstance", null);
            ProcessLifecycleOwner process = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            set(process, ProcessLifecycleOwner.class, "registry", new LifecycleRegistry(process));
            set(process, ProcessLifecycleOwner.class, "startedCounter", 0);
            set(process, ProcessLifecycleOwner.class, "resumedCounter", 0);
            set(process, ProcessLifecycleOwner.class, "pauseSent", true);
            set(process, ProcessLifecycleOwner.class, "stopSent", true);
            // Each of these singletons is rebuilt on first use, with this application's context.
            for (Class<?> type : new Class<?>[]{ECDBLoader.class, ECDatabaseHelper.class, ECLocationHelper.class,
                    ECSDKHelper.class, ECAPIHelper.class, ECNotificationUtils.class,
                    com.dorrono.ecsdk.ui.notification.ECNotificationHelper.class}) {
                set(null, type, "instance", null);
            }
            set(null, ECOrganizationHelper.class, "appOrgs", null);
            // Every flag starts off; the tests turn debug on themselves.
            for (String flag : new String[]{"USE_DEV_API", "USE_DEV_TASK", "IS_DEBUG", "USE_UUID_FOR_DEVICE_ID"}) {
                set(null, ECSDKConfig.class, flag, false);
            }
            ECUISDK.runningActivities = 0;
            ECUISDK.appRunning = false;
            ECUISDK.currentActivity = null;
            ECUISDK.mainActivity = null;
            // Reset to the shared default before super.onCreate, which may set the app's own.
            ECApplication.MoreActivityClass = ECMoreActivity.class;
            // Uprooted so the trees super.onCreate plants are not added to the previous test's
            // trees.
            Timber.uprootAll();
            // The app's default process, as a device names it (Robolectric leaves it null, so WorkManager would
            // take this for a secondary process and run no work)
            getApplicationInfo().processName = getPackageName();
            // After the process name is set and before super.onCreate, matching the order of a
            // real process start.
            AppDriver.startContentProviders(this);
            super.onCreate();
        } catch (Exception e) {
            // A renamed or missing field fails the test at startup instead of leaving stale state
            // behind.
            throw new IllegalStateException(e);
        }
    }

    /**
     * owner is null for static fields.
     */
    private static void set(Object owner, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
