/*
 * Checks ECDBLoader's store round trip. Each test starts from resetStore, saves events, calls
 * waitForStore so the loader's handler thread and then the main looper have run everything queued,
 * and reads back through the loader's load and count methods. The test registers itself on the
 * default EventBus, so the four database event types the loader posts collect in received, and
 * lastReceived picks the newest of a type. The alert and message helpers build events with ids
 * from a shared counter and timestamps relative to now.
 */
package com.dorrono.ecsdk.database;

import static com.dorrono.ecsdk.database.ECDBTestSupport.alert;
import static com.dorrono.ecsdk.database.ECDBTestSupport.message;
import static com.dorrono.ecsdk.database.ECDBTestSupport.resetStore;
import static com.dorrono.ecsdk.database.ECDBTestSupport.waitForStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorrono.ecsdk.api.model.ECLocationData;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECGPSData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.api.model.event.ECReportEventData;
import com.dorrono.ecsdk.database.events.ECDBCreatedUnsentMessagesCountEvent;
import com.dorrono.ecsdk.database.events.ECDBEventsChangeEvent;
import com.dorrono.ecsdk.database.events.ECDBLoaderServiceEvent;
import com.dorrono.ecsdk.database.events.ECDBMessagesCountEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The local event store: save, load, count, mark and delete through ECDBLoader, with the
 * database events reaching a subscriber.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECDBLoaderTest {

    /**
     * Every database event in posting order. JUnit creates a new instance for each test, so it
     * starts empty each time.
     */
    private final List<Object> received = new ArrayList<>();
    private ECDBLoader loader;

    /**
     * EventBus picks a subscriber method by its parameter type; each of these four just appends
     * the event.
     */
    @Subscribe
    public void onEvent(ECDBEventsChangeEvent event) {
        received.add(event);
    }

    @Subscribe
    public void onEvent(ECDBLoaderServiceEvent event) {
        received.add(event);
    }

    @Subscribe
    public void onEvent(ECDBMessagesCountEvent event) {
        received.add(event);
    }

    @Subscribe
    public void onEvent(ECDBCreatedUnsentMessagesCountEvent event) {
        received.add(event);
    }

    @Before
    public void setUp() throws Exception {
        resetStore();
        // Registered after resetStore and unregistered in tearDown, so the default bus never
        // delivers to an earlier test's instance.
        EventBus.getDefault().register(this);
        loader = ECDBLoader.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scans from the end so the newest event of the given type wins, and throws AssertionError
     * when none was posted.
     */
    private <T> T lastReceived(Class<T> type) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (type.isInstance(received.get(i))) {
                return type.cast(received.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " posted");
    }

    @Test
    public void savedReportLoadsBackWithMediaGpsAndLocations() throws Exception {
        ECReportEventData report = new ECReportEventData();
        report.message = "Broken door";
        // A fixed timestamp lets the loaded value be compared to the exact millisecond.
        report.timestamp = new Date(1700000000000L);
        report.incoming = false;
        report.type = 3;
        report.typeName = "Vandalism";
        report.thread = "t-report";
        report.gps = new ECGPSData();
        report.gps.lat = 33.45;
        report.gps.lon = -112.07;
        ECMediaData photo = new ECMediaData();
        photo.type = "photo";
        photo.localUrl = "/tmp/photo.jpg";
        report.media = new ArrayList<>(Collections.singletonList(photo));
        report.locations = new ArrayList<>(Collections.singletonList(new ECLocationData(7, "Central Station")));

        loader.saveMessages(new ArrayList<ECEventBaseData>(Collections.singletonList(report)), false);
        waitForStore(loader);

        // After the save, the loader must have posted a loaded service event and a change event
        // listing the one message.
        assertTrue(lastReceived(ECDBLoaderServiceEvent.class).loaded);
        assertEquals(1, lastReceived(ECDBEventsChangeEvent.class).messages.size());

        List<ECEventBaseData> thread = loader.loadThreadMessages(0, "t-report");
        assertEquals(1, thread.size());
        ECReportEventData loaded = (ECReportEventData) thread.get(0);
        assertEquals("Broken door", loaded.message);
        assertEquals(1700000000000L, loaded.timestamp.getTime());
        assertFalse(loaded.incoming);
        assertEquals(3, loaded.type);
        assertEquals("Vandalism", loaded.typeName);
        // Doubles are compared with a 1e-9 tolerance.
        assertEquals(33.45, loaded.gps.lat, 1e-9);
        assertEquals(-112.07, loaded.gps.lon, 1e-9);
        assertEquals(1, loaded.media.size());
        assertEquals("/tmp/photo.jpg", loaded.media.get(0).localUrl);
        // The media's uuid must survive the save and load unchanged.
        assertEquals(photo.uuid, loaded.media.get(0).uuid);
        assertEquals("Central Station", loaded.locations.get(0).name);
    }

    @Test
    public void unreadCountDropsWhenAMessageIsMarkedRead() throws Exception {
        ECEventBaseData first = alert("t-1", 0, 3600000);
        ECEventBaseData second = message("t-2", true, 0);
        loader.saveMessages(new ArrayList<>(Arrays.asList(first, second)), false);
        waitForStore(loader);

        // Neither event has a viewedTimestamp, so both count as unread and the posted count event
        // also says 2.
        assertEquals(2, loader.loadUnreadMessageCount(0, false));
        assertEquals(2, lastReceived(ECDBMessagesCountEvent.class).count);

        // Setting viewedTimestamp and saving again drops the unread count to 1, and a new count
        // event reports 1.
        second.viewedTimestamp = new Date();
        loader.saveMessage(second);
        waitForStore(loader);

        assertEquals(1, loader.loadUnreadMessageCount(0, false));
        assertEquals(1, lastReceived(ECDBMessagesCountEvent.class).count);
    }

    @Test
    public void unreadCountsKeepEscannerEventsApart() throws Exception {
        ECEventBaseData escanner = message("t-esc", true, 0);
        escanner.escanner = true;
        loader.saveMessages(new ArrayList<>(Arrays.asList(escanner, message("t-plain", true, 0))), false);
        waitForStore(loader);

        // The escanner event is left out of the plain unread count and counted only by
        // loadEscannerMessageCount, so each count is 1.
        assertEquals(1, loader.loadUnreadMessageCount(0, false));
        assertEquals(1, loader.loadEscannerMessageCount(0, null));
    }

    @Test
    public void loaderCanFirstBeBuiltOnAThreadWithoutALooper() throws Exception {
        // Drops the loader setUp built, so getInstance below builds it for the first time on the
        // plain Thread, which has no Looper.
        resetStore();
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                loader = ECDBLoader.getInstance(app);
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        worker.start();
        // Joins before checking so any Throwable from the worker thread is already recorded.
        worker.join();
        assertNull(failure.get());
    }

    @Test
    public void starringAThreadMarksAllItsMessages() throws Exception {
        loader.saveMessages(new ArrayList<ECEventBaseData>(Arrays.asList(
                message("t-star", true, 60000), message("t-star", false, 0), message("t-other", true, 0))), false);
        waitForStore(loader);

        // Only the two t-star messages must come back saved; the t-other message stays unstarred.
        loader.starThread("t-star", true);
        waitForStore(loader);

        List<ECEventBaseData> starred = loader.loadThreadMessages(0, "t-star");
        assertEquals(2, starred.size());
        assertTrue(starred.get(0).saved && starred.get(1).saved);
        assertFalse(loader.loadThreadMessages(0, "t-other").get(0).saved);
    }

    @Test
    public void deletingAMessageRemovesItsThreadAndMedia() throws Exception {
        ECEventBaseData withMedia = message("t-del", true, 60000);
        ECMediaData photo = new ECMediaData();
        photo.type = "photo";
        withMedia.media = new ArrayList<>(Collections.singletonList(photo));
        ECEventBaseData reply = message("t-del", false, 0);
        ECEventBaseData kept = message("t-keep", true, 0);
        loader.saveMessages(new ArrayList<>(Arrays.asList(withMedia, reply, kept)), false);
        waitForStore(loader);

        // Deleting only the reply must remove the whole t-del thread and its photo, leave t-keep
        // as the single thread, and post a change event that is not empty.
        loader.deleteMessages(new ArrayList<>(Collections.singletonList(reply)));
        waitForStore(loader);

        assertTrue(loader.loadThreadMessages(0, "t-del").isEmpty());
        assertTrue(loader.loadMedia().isEmpty());
        assertEquals(1, loader.loadThreads(0, 1).size());
        assertFalse(lastReceived(ECDBEventsChangeEvent.class).messages.isEmpty());
    }

    @Test
    public void unsentMessageLeavesTheQueueWhenSavedWithItsServerId() throws Exception {
        // A new outgoing event with no thread, id 0 and sendingStatus 1, which the loader counts
        // as queued.
        ECEventBaseData created = message(null, false, 0);
        created.id = 0;
        created.sendingStatus = 1;
        loader.saveMessage(created);
        waitForStore(loader);

        assertEquals(1, loader.getUnSentCreatedMessagesCount());
        assertEquals(1, lastReceived(ECDBCreatedUnsentMessagesCountEvent.class).count);
        // The test expects the event to carry an echoId once it has been saved.
        assertNotNull(created.echoId);

        // The same object comes back with server id 501, a thread and status 2. Saving it must
        // empty the queue and leave exactly one stored row, in t-server, not a second copy.
        created.id = 501;
        created.thread = "t-server";
        created.sendingStatus = 2;
        loader.saveMessages(new ArrayList<>(Collections.singletonList(created)), false);
        waitForStore(loader);

        assertEquals(0, loader.getUnSentCreatedMessagesCount());
        List<ECEventBaseData> thread = loader.loadThreadMessages(0, "t-server");
        assertEquals(1, thread.size());
        assertEquals(501, thread.get(0).id);
        assertEquals(1, loader.loadThreads(0, 1).size());
    }
}
