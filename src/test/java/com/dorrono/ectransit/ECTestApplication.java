package com.dorrono.ectransit;

import androidx.work.impl.WorkManagerImpl;

import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.database.ECDatabaseHelper;
import com.dorrono.elertssharedsdk.ECApplication;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The app's own ECApplication, started as in a fresh process for each test: Robolectric keeps one class loader for
 * a whole run, so the static state that the previous test's "process" left behind (the default EventBus that
 * ECSDK.initialize installs once per process, WorkManager, the store's singletons) is cleared first; after onCreate
 * the manifest's content providers are created, which Robolectric otherwise leaves until first use.
 * Screen tests use it with {@code @Config(application = ECTestApplication.class)}.
 */
public class ECTestApplication extends ECApplication {
    @Override
    public void onCreate() {
        try {
            clear(EventBus.class, "defaultInstance");
            WorkManagerImpl.setDelegate(null);
            clear(WorkManagerImpl.class, "sDefaultInstance");
            clear(ECDBLoader.class, "instance");
            clear(ECDatabaseHelper.class, "instance");
            super.onCreate();
            AppDriver.startContentProviders(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
