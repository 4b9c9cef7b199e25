/*
 * Runs the SDK's background send and sync paths against a server started for each test. Reports
 * and photos are saved with sendingStatus 1, the sender services or WorkManager workers are
 * started, and MessagesSetup.await polls until the stored rows change. setUp rebuilds the loader
 * store, the default EventBus, ECSDKHelper and WorkManager before it initializes ECSDK. It then
 * registers a client and stores its token in preferences. Further tests cover how often the
 * pollers fire, the sending notification when no token is stored, the hand-off of a failed media
 * send to offline work, and workers on their fourth run.
 */
package com.dorrono.ecsdk.database;

import static com.dorrono.ecsdk.database.ECDBTestSupport.resetStore;
import static com.dorrono.ecsdk.database.ECDBTestSupport.waitForStore;
import static com.dorrono.ecsdk.ui.messages.MessagesSetup.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.ECUserData;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.api.model.event.ECReportEventData;
import com.dorrono.ecsdk.database.events.ECDBCreatedUnsentMediaLoadEvent;
import com.dorrono.ecsdk.database.events.ECDBCreatedUnsentMessagesLoadEvent;
import com.dorrono.ecsdk.services.ECMediaSenderService;
import com.dorrono.ecsdk.services.ECMessageSenderService;
import com.dorrono.ecsdk.utils.ECNotificationUtils;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.ecsdk.utils.ECSDKHelper;
import com.dorrono.ecsdk.workers.ECMediaSendOfflineWorker;
import com.dorrono.ecsdk.workers.ECMessageListWorker;
import com.dorrono.ecsdk.workers.ECMessageSendOfflineWorker;
import com.dorrono.stub.ECStandInServer;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import timber.log.Timber;

/**
 * Background sending: an unsent report in the store goes out through the sender work, then its
 * media; a sync stores the events the server holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECMessageSendingTest {

    private ECStandInServer server;
    private Application app;
    private ECDBLoader loader;
    /**
     * Collects the unsent-messages and unsent-media load events, which the polling test counts.
     */
    private final List<Object> polls = new ArrayList<>();

    @Subscribe
    public void onEvent(ECDBCreatedUnsentMessagesLoadEvent event) {
        polls.add(event);
    }

    @Subscribe
    public void onEvent(ECDBCreatedUnsentMediaLoadEvent event) {
        polls.add(event);
    }

    @Before
    public void setUp() throws Exception {
        resetStore();
        app = RuntimeEnvironment.getApplication();
        // bound to this test's app before a worker left from the last test can bind it to its own
        loader = ECDBLoader.getInstance(app);

        // initialize installs the default EventBus, which must not exist yet in this process
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // The process outlives each test, so the previous test's bus must be cleared here in every
        // test, not only the first.
        bus.setAccessible(true);
        bus.set(null, null);
        // Cleared so the helper is built anew for this test instead of reused from the last one.
        ECSDKHelper.instance = null;
        ECSDK.initialize("test-key", "test", app);

        // WorkManager schedules only in the app's main process
        ShadowApplication.setProcessName(app.getPackageName());
        // Installs a WorkManagerImpl for this app through setDelegate, so
        // WorkManager.getInstance(app) in the tests returns it.
        Configuration configuration = new Configuration.Builder().setDefaultProcessName(app.getPackageName()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));

        server = ECStandInServer.start(0);
        ECSDK.enableDebugMode(true, app);
        ECSDK.enableDebugAPI(true, server.baseUrl(), app);
        // Stores the registered client's token under "token";
        // sendWithoutATokenEndsTheSendingNotification removes this entry to test the no-token
        // path.
        ECPreferenceManager.putString(app, "token", register().token);
    }

    @After
    public void tearDown() {
        server.stop();
        // Removes every Timber tree planted during the test, so trees do not pile up across tests.
        Timber.uprootAll();
    }

    /**
     * The listener throws on error, and await polls until the completed client has been stored.
     */
    private ECClientData register() throws Exception {
        final ECClientData[] client = new ECClientData[1];
        ECSDK.register(app, new ECAPIListener<ECClientData>() {
            public void onAPICompleted(ECClientData result) { client[0] = result; }
            public void onAPIError(ECError error) { throw new AssertionError(error.errorMessage); }
            public void onAPIProgress(long progress, long size) { }
        }, new ECUserData());
        await(() -> client[0] != null);
        return client[0];
    }

    /**
     * Saves an outgoing report with status 1 and the given media attached, then waits for the
     * write.
     */
    private ECReportEventData saveUnsentReport(ECMediaData... media) throws Exception {
        ECReportEventData report = new ECReportEventData();
        report.organizationId = 1;
        report.message = "Broken door";
        report.timestamp = new Date();
        report.incoming = false;
        report.sendingStatus = 1;
        report.media = new ArrayList<>();
        Collections.addAll(report.media, media);
        loader.saveMessage(report);
        waitForStore(loader);
        return report;
    }

    /** A queued photo of four bytes in a temporary file. */
    private ECMediaData unsentPhoto() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        ECMediaData photo = new ECMediaData();
        photo.type = "photo";
        photo.localUrl = file.getAbsolutePath();
        photo.sendingStatus = 1;
        return photo;
    }

    private void saveUnsentPhoto() throws Exception {
        // The photo is stored alone through saveMedia with eventId 5, not attached to any saved
        // report.
        ECMediaData photo = unsentPhoto();
        photo.eventId = 5;
        loader.saveMedia(photo);
        waitForStore(loader);
    }

    /**
     * Looks the event up by echoId and eventType and returns null until such an event is stored.
     */
    private ECEventBaseData stored(ECEventBaseData event) {
        return ECDatabase.getSentMessage(app, event.echoId, event.eventType);
    }

    @Test
    public void unsentReportIsSentInTheBackgroundAndItsMediaAfterIt() throws Exception {
        ECReportEventData report = saveUnsentReport(unsentPhoto());

        ECSDK.startMessageSenderService();

        // The report's stored status reaching 2 marks the send as done; it must then have a server
        // id and a thread, and the queue count must be 0.
        await(() -> stored(report).sendingStatus == 2);
        ECEventBaseData sent = stored(report);
        assertNotEquals(0, sent.id);
        assertNotNull(sent.thread);
        assertEquals(0, loader.getUnSentCreatedMessagesCount());

        // The photo is uploaded only after the report. Its eventId must equal the report's server
        // id, and its url must point at this test's server.
        await(() -> loader.loadMedia().get(0).sendingStatus == 2);
        ECMediaData uploaded = loader.loadMedia().get(0);
        assertEquals(sent.id, uploaded.eventId);
        assertTrue(uploaded.url.startsWith(server.baseUrl()));
    }

    @Test
    public void repeatedStartsKeepOnePollPerSenderService() throws Exception {
        EventBus.getDefault().register(this);
        // Each service gets two start commands, so a second start must not add a second polling
        // chain.
        ServiceController<ECMessageSenderService> messages = Robolectric.buildService(ECMessageSenderService.class)
                .create().startCommand(0, 1).startCommand(0, 2);
        messages.get().sendMessages();
        ServiceController<ECMediaSenderService> media = Robolectric.buildService(ECMediaSenderService.class)
                .create().startCommand(0, 1).startCommand(0, 2);
        // each message start polls at once; from here each running chain polls once a minute
        polls.clear();
        // Runs every main-looper task due within the next 60 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Unregistered before the services are destroyed, so nothing posted during teardown is
        // counted.
        EventBus.getDefault().unregister(this);
        messages.destroy();
        media.destroy();

        // Exactly one poll of each kind within the minute shows a single chain per service.
        assertEquals(1, polls.stream().filter(p -> p instanceof ECDBCreatedUnsentMessagesLoadEvent).count());
        assertEquals(1, polls.stream().filter(p -> p instanceof ECDBCreatedUnsentMediaLoadEvent).count());
    }

    @Test
    public void sendWithoutATokenEndsTheSendingNotification() throws Exception {
        saveUnsentReport();
        ECPreferenceManager.remove(app, "token");

        // Called directly with the token removed; the sending notification must be left without
        // the ongoing flag.
        ECSDKHelper.getInstance().apiEventSend(app, null);

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(ECNotificationUtils.SENDING_NOTIFICATION_ID);
        assertEquals(0, shown.flags & Notification.FLAG_ONGOING_EVENT);
    }

    @Test
    public void failedMediaSendHandsOverToTheOfflineWorker() throws Exception {
        saveUnsentPhoto();
        server.stop();

        ECSDK.startMediaSenderService();

        WorkManager work = WorkManager.getInstance(app);
        await(() -> !work.getWorkInfosForUniqueWork("send_offline_media").get().isEmpty());
        assertTrue(work.getWorkInfosForUniqueWork("send_offline_media").get().get(0).getTags()
                .contains(ECMediaSendOfflineWorker.class.getName()));
    }

    @Test
    public void retryWorkersGiveUpOnTheFourthFailedRun() throws Exception {
        saveUnsentPhoto();
        saveUnsentReport();
        server.stop();

        // Run attempt 3 counts from 0, so this is the fourth run. Runnable::run as the executor
        // runs the work on the calling thread.
        WorkerParameters fourthRun = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 3, Runnable::run, null, null, null, null);
        for (ListenableWorker worker : Arrays.asList(new ECMediaSendOfflineWorker(app, fourthRun),
                new ECMessageSendOfflineWorker(app, fourthRun), new ECMessageListWorker(app, fourthRun))) {
            ListenableFuture<ListenableWorker.Result> run = worker.startWork();
            await(run::isDone);
            try {
                // Either result is accepted: the future ends with anything but retry, or it fails
                // with the send error.
                assertNotEquals(ListenableWorker.Result.retry(), run.get());
            } catch (ExecutionException gaveUpWithTheError) {
                // a run that gives up with the send error fails its future
            }
        }
    }

    @Test
    public void syncStoresTheEventsTheServerHolds() throws Exception {
        ECReportEventData report = new ECReportEventData();
        report.organizationId = 1;
        report.message = "Sent from another screen";
        report.echoId = java.util.UUID.randomUUID().toString();
        report.timestamp = new Date();
        final boolean[] sent = {false};
        // The report is sent straight through sendEvents and never saved, so the store holds no
        // copy until the sync.
        ECSDK.sendEvents(app, new ECAPIListener<List<ECEventBaseData>>() {
            public void onAPICompleted(List<ECEventBaseData> result) { sent[0] = true; }
            public void onAPIError(ECError error) { throw new AssertionError(error.errorMessage); }
            public void onAPIProgress(long progress, long size) { }
        }, new ECClientData(ECPreferenceManager.getString(app, "token", null)), Collections.<ECEventBaseData>singletonList(report));
        await(() -> sent[0]);
        assertNull(stored(report));

        // The sync must store the server's copy of the report, keeping its message, and save a
        // non-zero afterDate preference.
        ECSDKHelper.getInstance().apiEventList(app);

        await(() -> stored(report) != null);
        assertEquals("Sent from another screen", stored(report).message);
        assertNotEquals(0, ECPreferenceManager.getLong(app, "afterDate", 0));
    }
}
