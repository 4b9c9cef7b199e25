/*
 * Covers the deletion of expired alerts through ECDBLoader and of old messages through
 * ECSDK.shouldRemoveOldMessages, in a store reset before each test. Events come from
 * ECDBTestSupport's alert and message builders, whose age and expiry are offsets from the current
 * clock. After each deletion, waitForStore lets the loader's queued work finish, and what survived
 * is read as the thread names loadThreads(0, 1) returns. Preference flags set through
 * ECPreferenceManager decide which old messages may go.
 */
package com.dorrono.ecsdk.database;

import static com.dorrono.ecsdk.database.ECDBTestSupport.alert;
import static com.dorrono.ecsdk.database.ECDBTestSupport.message;
import static com.dorrono.ecsdk.database.ECDBTestSupport.resetStore;
import static com.dorrono.ecsdk.database.ECDBTestSupport.waitForStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.model.event.ECAlertEventData;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.utils.ECPreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Auto-delete on foreground: expired alerts, and old messages past remove_messages_after only
 * once the prompt was shown and the matching switch is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECAutoDeleteTest {

    /**
     * One day in milliseconds, 86,400,000. The L suffix keeps the product long, which matters
     * because 30 * DAY is 2,592,000,000 and would overflow an int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private Application app;
    private ECDBLoader loader;

    @Before
    public void setUp() throws Exception {
        // Resets the store before getInstance, so the loader below is a new one tied to this
        // test's app.
        resetStore();
        app = RuntimeEnvironment.getApplication();
        loader = ECDBLoader.getInstance(app);
    }

    /**
     * Saves the events in one batch, then waits until the write and any events it posts have run.
     */
    private void save(ECEventBaseData... events) throws Exception {
        loader.saveMessages(new ArrayList<>(Arrays.asList(events)), false);
        waitForStore(loader);
    }

    /**
     * Collects one thread name per event that loadThreads(0, 1) returns; the tests compare this
     * list to the threads expected to survive.
     */
    private List<String> storedThreads() {
        List<String> threads = new ArrayList<>();
        for (ECEventBaseData event : loader.loadThreads(0, 1)) {
            threads.add(event.thread);
        }
        return threads;
    }

    private void removeOldMessages() throws Exception {
        // shouldRemoveOldMessages is an instance method, so a throwaway ECSDK is built on the test
        // app.
        new ECSDK(app).shouldRemoveOldMessages();
        waitForStore(loader);
    }

    @Test
    public void expiredAlertsAreDeleted() throws Exception {
        // Both alerts are a day old; t-expired expired 60 seconds ago and t-valid expires a day
        // from now.
        save(alert("t-expired", DAY, -60000), alert("t-valid", DAY, DAY));

        loader.deleteExpiredMessages();
        waitForStore(loader);

        assertEquals(Arrays.asList("t-valid"), storedThreads());
    }

    @Test
    public void oldMessagesStayUntilThePromptWasShown() throws Exception {
        save(message("t-old", true, 30 * DAY), message("t-new", true, DAY));
        ECPreferenceManager.putBoolean(app, "auto_remove_messages", true);

        // The switch is on, but without the prompt flag both the 30-day and the 1-day message
        // stay.
        removeOldMessages();
        assertEquals(2, storedThreads().size());

        ECPreferenceManager.putBoolean(app, "shown_auto_delete_prompt", true);
        // Once the prompt is marked shown, the 30-day-old t-old goes and the 1-day-old t-new
        // stays.
        removeOldMessages();
        assertEquals(Arrays.asList("t-new"), storedThreads());
    }

    @Test
    public void oldAlertWithoutAnExpiryStaysWhileOldMessagesGo() throws Exception {
        ECAlertEventData open = alert("t-open", 30 * DAY, 0);
        // Clears the expiry set by the alert builder, so this 30-day-old alert has none.
        open.expiresTimestamp = null;
        save(open, message("t-old", true, 30 * DAY));
        ECPreferenceManager.putBoolean(app, "shown_auto_delete_prompt", true);
        ECPreferenceManager.putBoolean(app, "auto_remove_messages", true);

        removeOldMessages();
        assertEquals(Arrays.asList("t-open"), storedThreads());
    }

    @Test
    public void ownOldMessagesNeedTheirOwnSwitch() throws Exception {
        save(message("t-mine", false, 30 * DAY), message("t-incoming", true, 30 * DAY));
        ECPreferenceManager.putBoolean(app, "shown_auto_delete_prompt", true);
        ECPreferenceManager.putBoolean(app, "auto_remove_messages", false);

        // With both switches off, neither the own nor the incoming 30-day-old message is removed.
        ECPreferenceManager.putBoolean(app, "auto_remove_my_messages", false);
        removeOldMessages();
        assertEquals(2, storedThreads().size());

        ECPreferenceManager.putBoolean(app, "auto_remove_my_messages", true);
        // Turning on only the own-messages switch removes t-mine, while t-incoming stays because
        // auto_remove_messages is still false.
        removeOldMessages();
        assertEquals(Arrays.asList("t-incoming"), storedThreads());
    }

    @Test
    public void threadsWithARecentOrStarredMessageAreKept() throws Exception {
        ECEventBaseData starred = message("t-starred", true, 30 * DAY);
        starred.saved = true;
        // t-active holds a 30-day-old incoming message and a 1-day-old own one. t-starred is 30
        // days old but marked saved. The test expects both threads to survive.
        save(message("t-active", true, 30 * DAY), message("t-active", false, DAY), starred);
        ECPreferenceManager.putBoolean(app, "shown_auto_delete_prompt", true);
        ECPreferenceManager.putBoolean(app, "auto_remove_messages", true);

        removeOldMessages();

        List<String> threads = storedThreads();
        assertEquals(2, threads.size());
        assertTrue(threads.contains("t-active") && threads.contains("t-starred"));
    }
}
