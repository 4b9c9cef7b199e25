/*
 * Exercises the SDK's network calls end to end against an ECStandInServer that each test starts
 * fresh and points ECSDK's debug API at. Register, client update, event send, media upload and
 * organization listing go through ECSDK's static methods. Their results arrive through an
 * ECAPIListener, and Result.await keeps running the main looper until one of its callbacks sets
 * done. Some tests skip ECSDK and drive ECSend.processResult, ECHTTP or a Parcel round trip
 * directly. The last test repoints the API at a server that has already stopped, so the transport
 * failure must reach the listener as an error.
 */
package com.dorrono.ecsdk;

import android.app.Application;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.ECHTTP;
import com.dorrono.ecsdk.api.event.ECSend;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.ECEscortData;
import com.dorrono.ecsdk.api.model.ECUserData;
import com.dorrono.ecsdk.api.model.event.ECAlertEventData;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.api.model.event.ECReportEventData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.utils.ECURIBuilder;
import com.dorrono.stub.ECStandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's API jobs, run through ECSDK's static calls against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECSDKApiTest {

    /**
     * A new instance per test, stopped in tearDown, so each test talks to its own server.
     */
    private ECStandInServer server;
    private Context ctx;

    /** Records the listener call; await() runs the main looper until it came. */
    static class Result<T> implements ECAPIListener<T> {
        T value;
        ECError error;
        /**
         * Set by either completion callback and never reset, so a Result records only the first
         * call that ends it.
         */
        boolean done;

        public void onAPICompleted(T result) { value = result; done = true; }
        public void onAPIError(ECError e) { error = e; done = true; }
        /**
         * Progress is ignored; only the completion or error callbacks end the wait.
         */
        public void onAPIProgress(long progress, long size) { }

        /**
         * Polls for up to 60 seconds. Each pass runs whatever is queued on Robolectric's main
         * looper, then sleeps 5 ms so work finishing on other threads has time to post back. It
         * fails with "listener not called" if done is still false at the deadline.
         */
        Result<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 60000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("listener not called", done);
            return this;
        }

        /**
         * Waits, then fails the test with the listener's error message if onAPIError was called.
         * Otherwise it returns the completed value, which may itself be null.
         */
        T ok() throws InterruptedException {
            await();
            // The conditional avoids reading errorMessage from a null error when building the
            // failure text.
            assertNull(error == null ? null : error.errorMessage, error);
            return value;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = ECStandInServer.start(0);
        ctx = RuntimeEnvironment.getApplication();
        ECSDK.enableDebugMode(true, ctx);
        // Points ECSDK's URLs at this test's server; debugApiPointsAtServerAndErrorsReachListener
        // checks the effect through ECURIBuilder.buildURL.
        ECSDK.enableDebugAPI(true, server.baseUrl(), ctx);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Registers a new client with an empty ECUserData and returns it, failing the test on any API
     * error.
     */
    private ECClientData register() throws InterruptedException {
        Result<ECClientData> r = new Result<>();
        ECSDK.register(ctx, r, new ECUserData());
        return r.ok();
    }

    @Test
    public void registerWithAndWithoutCodeAndUpdate() throws Exception {
        ECClientData client = register();
        assertNotNull(client.token);

        ECUserData user = new ECUserData();
        user.firstName = "Ada";
        Result<ECUserData> updated = new Result<>();
        ECSDK.clientUpdate(ctx, updated, user, client);
        assertEquals("Ada", updated.ok().firstName);

        // A legacy client id moves that client to a new token
        Result<ECClientData> again = new Result<>();
        // The four-argument register passes the earlier token; the assertion only requires the new
        // token to differ from it.
        ECSDK.register(ctx, again, new ECUserData(), client.token);
        assertNotEquals(client.token, again.ok().token);
    }

    /**
     * Sends one report with a fresh echoId and checks that the listener gets back the very same
     * object. Fields the reply fills, such as report.id, which uploadMedia needs, therefore land
     * on the caller's instance.
     */
    private ECReportEventData sendReport(ECClientData client) throws InterruptedException {
        ECReportEventData report = new ECReportEventData();
        report.echoId = UUID.randomUUID().toString();
        report.organizationId = 1;
        report.message = "Broken door";
        report.timestamp = new Date();
        Result<List<ECEventBaseData>> sent = new Result<>();
        ECSDK.sendEvents(ctx, sent, client, new ArrayList<ECEventBaseData>(Collections.singletonList(report)));
        assertSame(report, sent.ok().get(0));
        return report;
    }

    @Test
    public void uploadMediaForSentEvent() throws Exception {
        ECClientData client = register();
        ECReportEventData report = sendReport(client);
        File file = File.createTempFile("photo", ".jpg");
        // The bytes include 0xff, a CR/LF pair and a zero, so the byte-for-byte comparison below
        // shows the upload kept raw binary data unchanged.
        byte[] bytes = {1, 2, (byte) 0xff, '\r', '\n', 0};
        Files.write(file.toPath(), bytes);
        ECMediaData media = new ECMediaData();
        media.type = "photo";
        media.localUrl = file.getPath();
        // Links the media to the event id that the send filled in.
        media.eventId = report.id;

        Result<ECMediaData> upload = new Result<>();
        ECSDK.uploadMedia(ctx, upload, client, media);
        // uploadMedia must hand back the same ECMediaData, now with a positive id, sendingStatus 2
        // and a url the server serves.
        assertSame(media, upload.ok());
        assertTrue(media.id > 0);
        assertEquals(2, media.sendingStatus);
        // Reads the stored file back over its url; the read-count check fails if fewer than the
        // six bytes come back in the first read.
        try (InputStream in = new URL(media.url).openStream()) {
            byte[] stored = new byte[bytes.length];
            assertEquals(bytes.length, in.read(stored));
            assertArrayEquals(bytes, stored);
        }
    }

    @Test
    public void sendKeepsMediaAndReadsRepliesWithoutEventsOrWithNullError() {
        ECReportEventData report = new ECReportEventData();
        report.echoId = "e-1";
        report.organizationId = 1;
        ECMediaData photo = new ECMediaData();
        photo.type = "photo";
        report.media = new ArrayList<>(Collections.singletonList(photo));
        ECReportEventData fresh = new ECReportEventData(); // no echoId yet
        Result<List<ECEventBaseData>> sent = new Result<>();
        // The ECSend is built but never run against the network; only processResult is fed
        // hand-made replies below.
        ECSend send = new ECSend(ctx, sent, new ECClientData("nobody"), new ArrayList<ECEventBaseData>(Arrays.asList(report, fresh)));
        // Building the send must leave the report's media list as it was, holding the one photo.
        assertEquals(Collections.singletonList(photo), report.media);

        // A reply object with no events member reaches the listener as an error whose message is
        // "Null Events Returned".
        send.processResult(new JsonObject());
        assertEquals("Null Events Returned", sent.error.errorMessage);

        // This reply's event has an explicit JSON null error and echoId e-1, so it updates that
        // report's id to 5. fresh has no echoId, matches nothing and keeps id 0.
        send.processResult(JsonParser.parseString("{\"events\":[{\"type\":\"report\",\"error\":null,"
                + "\"data\":{\"id\":5,\"echoId\":\"e-1\",\"thread\":\"t-5\"}}]}").getAsJsonObject());
        assertEquals(5, report.id);
        assertEquals(0, fresh.id);
    }

    @Test
    public void okHttpPostReadsResponseWhileLoggingProgress() throws Exception {
        // The callback may run on another thread, so results go into final one-slot arrays and the
        // latch releases the test thread once either path finishes.
        final String[] body = new String[1];
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        ECHTTP http = new ECHTTP();
        http.setCallback(new Callback() {
            public void onFailure(Call call, IOException e) { failure[0] = e; done.countDown(); }
            public void onResponse(Call call, Response response) {
                // Any Throwable while reading the body is recorded, so a failure on the callback
                // thread still shows up in the test.
                try { body[0] = response.body().string(); } catch (Throwable t) { failure[0] = t; }
                done.countDown();
            }
        });
        // Posts an empty JSON object to the register endpoint; the check below only needs the raw
        // response text to mention a token.
        http.post(server.baseUrl() + "web/client.register", new JsonObject());
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertNull(failure[0]);
        assertTrue(body[0].contains("token"));
    }

    /**
     * Writes the item into a fresh Parcel and rewinds to position 0, because createFromParcel
     * reads from the current position, which is the end after writing. It then rebuilds the item
     * with the given CREATOR and recycles the parcel.
     */
    private static <T extends Parcelable> T roundTrip(T item, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void parcelKeepsMediaEventAndUnsetDates() {
        ECMediaData media = new ECMediaData();
        media.eventId = 7;
        ECMediaData copy = roundTrip(media, ECMediaData.CREATOR);
        assertEquals(7, copy.eventId);
        // The HashSet holding the original and its copy has size 1, so ECMediaData's equals and
        // hashCode treat the copy as the same media.
        assertEquals(1, new HashSet<>(Arrays.asList(media, copy)).size());
        // Date fields that were never set must come back null rather than as some date.
        assertNull(roundTrip(new ECAlertEventData(), ECAlertEventData.CREATOR).expiresTimestamp);
        assertNull(roundTrip(new ECEscortData(), ECEscortData.CREATOR).client_time);
    }

    @Test
    public void loginLogoutAndClientToken() {
        ECSDK.login(ctx, "token-1");
        assertEquals("token-1", ECSDK.getClientToken(ctx));
        // The test expects the config to use a UUID for the device id.
        assertTrue(ECSDKConfig.useUUIDForDeviceId());
        ECSDK.logout(ctx);
        assertNull(ECSDK.getClientToken(ctx));
    }

    @Test
    public void debugApiPointsAtServerAndErrorsReachListener() throws Exception {
        // The leading slash of "/event.send" must not double up; the result is the server base URL
        // followed by web/event.send.
        assertEquals(server.baseUrl() + "web/event.send", ECURIBuilder.buildURL("/event.send"));

        Result<Map<String, List<ECOrganizationData>>> badToken = new Result<>();
        ECSDK.listOrganizations(ctx, badToken, new ECClientData("nobody"));
        // The unknown token "nobody" must come back as error code 401.
        assertEquals(401, badToken.await().error.errorCode);

        // The server is started, made the API target and then stopped before any call, so the
        // register below finds nothing listening.
        ECStandInServer gone = ECStandInServer.start(0);
        ECSDK.enableDebugAPI(true, gone.baseUrl(), ctx);
        gone.stop();
        Result<ECClientData> down = new Result<>();
        ECSDK.register(ctx, down, new ECUserData());
        // With no response at all, the error code must be ECError.NO_HTTP_RESPONSE_ERROR.
        assertEquals(ECError.NO_HTTP_RESPONSE_ERROR, down.await().error.errorCode);
    }
}
