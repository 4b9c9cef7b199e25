package com.dorrono.ecsdk.database;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.dorrono.ecsdk.api.model.event.ECAlertEventData;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECMessageEventData;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * Gives each test a fresh store (the loader and helper singletons outlive a Robolectric test) and
 * waits for the loader's background thread.
 */
final class ECDBTestSupport {

    private ECDBTestSupport() {
    }

    /**
     * Private static singletons are reached by reflection. The loader thread is stopped before the
     * helper is closed, so no queued write reaches a closed database.
     */
    static void resetStore() throws Exception {
        Field loaderField = ECDBLoader.class.getDeclaredField("instance");
        loaderField.setAccessible(true);
        ECDBLoader loader = (ECDBLoader) loaderField.get(null);
        if (loader != null) {
            // A save still queued by the last test lands in its own store, not in the next one
            serviceHandler(loader).getLooper().quitSafely();
            // Waits until the thread has ended, so nothing writes after this point.
            serviceHandler(loader).getLooper().getThread().join();
            loaderField.set(null, null);
        }

        Field helperField = ECDatabaseHelper.class.getDeclaredField("instance");
        helperField.setAccessible(true);
        ECDatabaseHelper helper = (ECDatabaseHelper) helperField.get(null);
        if (helper != null) {
            // Closed before clearing, so the next getInstance opens its own helper.
            helper.close();
            helperField.set(null, null);
        }
    }

    /**
     * Runs everything queued on the loader's thread, then on the main thread.
     */
    static void waitForStore(ECDBLoader loader) throws Exception {
        // The loader thread goes first, because what it posts to the main thread is drained only
        // by the second idle.
        shadowOf(serviceHandler(loader).getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Handler serviceHandler(ECDBLoader loader) throws Exception {
        Field field = ECDBLoader.class.getDeclaredField("mServiceHandler");
        field.setAccessible(true);
        return (Handler) field.get(loader);
    }

    static ECMessageEventData message(String thread, boolean incoming, long ageMillis) {
        ECMessageEventData message = new ECMessageEventData();
        fill(message, thread, incoming, ageMillis);
        return message;
    }

    static ECAlertEventData alert(String thread, long ageMillis, long expiresInMillis) {
        ECAlertEventData alert = new ECAlertEventData();
        fill(alert, thread, true, ageMillis);
        // A negative expiresInMillis gives an alert that has already expired.
        alert.expiresTimestamp = new Date(System.currentTimeMillis() + expiresInMillis);
        return alert;
    }

    /**
     * Static, so ids keep rising across tests in one process and never repeat.
     */
    private static int nextId = 100;

    private static void fill(ECEventBaseData event, String thread, boolean incoming, long ageMillis) {
        event.id = nextId++;
        event.thread = thread;
        event.incoming = incoming;
        event.message = "Text of " + thread;
        // ageMillis counts back from now; 0 means created just now.
        event.timestamp = new Date(System.currentTimeMillis() - ageMillis);
    }
}
