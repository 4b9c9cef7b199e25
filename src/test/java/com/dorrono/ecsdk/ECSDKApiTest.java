package com.dorrono.ecsdk;

import android.app.Application;
import android.content.Context;

import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.ECUserData;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.api.model.event.ECReportEventData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.api.model.organization.ECRegistrationFieldData;
import com.dorrono.ecsdk.api.model.organization.ECTopicData;
import com.dorrono.ecsdk.utils.ECURIBuilder;
import com.dorrono.stub.ECStandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    private ECStandInServer server;
    private Context ctx;

    /** Records the listener call; await() runs the main looper until it came. */
    static class Result<T> implements ECAPIListener<T> {
        T value;
        ECError error;
        boolean done;

        public void onAPICompleted(T result) { value = result; done = true; }
        public void onAPIError(ECError e) { error = e; done = true; }
        public void onAPIProgress(long progress, long size) { }

        Result<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 60000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("listener not called", done);
            return this;
        }

        T ok() throws InterruptedException {
            await();
            assertNull(error == null ? null : error.errorMessage, error);
            return value;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = ECStandInServer.start(0);
        ctx = RuntimeEnvironment.getApplication();
        ECSDK.enableDebugMode(true, ctx);
        ECSDK.enableDebugAPI(true, server.baseUrl(), ctx);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ECClientData register() throws InterruptedException {
        Result<ECClientData> r = new Result<>();
        ECSDK.register(ctx, r, new ECUserData());
        return r.ok();
    }

    private List<ECOrganizationData> joined(ECClientData client) throws InterruptedException {
        Result<Map<String, List<ECOrganizationData>>> r = new Result<>();
        ECSDK.listOrganizations(ctx, r, client);
        return r.ok().get("orgs");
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

        // A legacy client id moves that client to a new token; the old token stops working
        Result<ECClientData> again = new Result<>();
        ECSDK.register(ctx, again, new ECUserData(), client.token);
        assertNotEquals(client.token, again.ok().token);

        Result<ECUserData> stale = new Result<>();
        ECSDK.clientUpdate(ctx, stale, user, client);
        assertEquals(401, stale.await().error.errorCode);

        Result<ECClientData> unknown = new Result<>();
        ECSDK.register(ctx, unknown, new ECUserData(), "no-such-client");
        assertEquals("unknown-client", unknown.await().error.errorMessage);
    }

    @Test
    public void listJoinAndLeaveOrganizations() throws Exception {
        ECClientData client = register();
        Result<Map<String, List<ECOrganizationData>>> all = new Result<>();
        ECSDK.listOrganizations(ctx, all, client, true);
        assertEquals(3, all.ok().get("orgs").size());
        assertTrue(joined(client).isEmpty());

        Result<JsonArray> join = new Result<>();
        ECSDK.joinOrganizations(ctx, join, client, Collections.singletonList(new ECOrganizationData(1)));
        assertEquals(1, join.ok().size());
        assertEquals(1, joined(client).get(0).id);

        Result<Boolean> leave = new Result<>();
        ECSDK.leaveOrganizations(ctx, leave, client, Collections.singletonList(new ECOrganizationData(1)));
        assertTrue(leave.ok());
        assertTrue(joined(client).isEmpty());
    }

    @Test
    public void joinChecksOrganizationAndGroupCode() throws Exception {
        ECClientData client = register();
        Result<JsonArray> unknown = new Result<>();
        ECSDK.joinOrganizations(ctx, unknown, client, Collections.singletonList(new ECOrganizationData(99)));
        assertEquals("unknown-organization", unknown.await().error.errorMessage);

        ECOrganizationData campus = new ECOrganizationData(2);
        ECRegistrationFieldData code = new ECRegistrationFieldData();
        code.id = 1;
        code.name = "group_code";
        code.value = "1111";
        campus.registrationFields = new ArrayList<>(Collections.singletonList(code));
        Result<JsonArray> wrong = new Result<>();
        ECSDK.joinOrganizations(ctx, wrong, client, Collections.singletonList(campus));
        assertEquals("invalid-group-code", wrong.await().error.errorMessage);
        assertTrue(joined(client).isEmpty());

        code.value = "2468";
        Result<JsonArray> right = new Result<>();
        ECSDK.joinOrganizations(ctx, right, client, Collections.singletonList(campus));
        assertEquals(1, right.ok().size());
        assertEquals(2, joined(client).get(0).id);
    }

    @Test
    public void privateOrganizationActivationResendAndRemove() throws Exception {
        ECClientData client = register();
        ECOrganizationData harbor = new ECOrganizationData(3);
        Result<JsonArray> join = new Result<>();
        ECSDK.joinOrganizations(ctx, join, client, Collections.singletonList(harbor));
        join.ok();
        assertTrue(joined(client).isEmpty());

        Result<JsonObject> resend = new Result<>();
        ECSDK.resendActivation(ctx, resend, client, harbor);
        assertEquals(3, resend.ok().get("organizationId").getAsInt());

        Result<JsonObject> remove = new Result<>();
        ECSDK.removeActivation(ctx, remove, client, harbor);
        remove.ok();
        Result<JsonObject> again = new Result<>();
        ECSDK.removeActivation(ctx, again, client, harbor);
        assertEquals("no-pending-activation", again.await().error.errorMessage);
    }

    @Test
    public void listSubscribeAndUnsubscribeTopics() throws Exception {
        ECClientData client = register();
        ECOrganizationData metro = new ECOrganizationData(1);
        List<ECTopicData> topics = listTopics(client, metro);
        assertEquals(2, topics.size());
        assertFalse(topics.get(0).subscribed);

        Result<JsonObject> subscribe = new Result<>();
        ECSDK.subscribeToTopics(ctx, subscribe, client, metro, topics.subList(0, 1));
        subscribe.ok();
        assertTrue(listTopics(client, metro).get(0).subscribed);

        Result<JsonObject> unsubscribe = new Result<>();
        ECSDK.unsubscribeToTopics(ctx, unsubscribe, client, metro, topics.subList(0, 1));
        unsubscribe.ok();
        assertFalse(listTopics(client, metro).get(0).subscribed);
    }

    private List<ECTopicData> listTopics(ECClientData client, ECOrganizationData org) throws InterruptedException {
        Result<Map<String, List<ECTopicData>>> r = new Result<>();
        ECSDK.listTopics(ctx, r, client, Collections.singletonList(org));
        return r.ok().get(Integer.toString(org.id));
    }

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
    public void sendEventsThenListThem() throws Exception {
        ECClientData client = register();
        Date before = new Date(-new Date().getTime());
        ECReportEventData report = sendReport(client);
        assertTrue(report.id > 0);
        assertEquals(2, report.sendingStatus);
        assertNotNull(report.thread);

        Result<List<ECEventBaseData>> list = new Result<>();
        ECSDK.listEvents(ctx, list, client, before, false);
        ECEventBaseData listed = list.ok().get(0);
        assertTrue(listed instanceof ECReportEventData);
        assertEquals(report.echoId, listed.echoId);
        assertEquals(report.timestamp, listed.timestamp);

        // Only events created after the given date are listed
        Result<List<ECEventBaseData>> later = new Result<>();
        ECSDK.listEvents(ctx, later, client, new Date(System.currentTimeMillis() + 60000), false);
        assertTrue(later.ok().isEmpty());
    }

    @Test
    public void uploadMediaForSentEvent() throws Exception {
        ECClientData client = register();
        ECReportEventData report = sendReport(client);
        File file = File.createTempFile("photo", ".jpg");
        byte[] bytes = {1, 2, (byte) 0xff, '\r', '\n', 0};
        Files.write(file.toPath(), bytes);
        ECMediaData media = new ECMediaData();
        media.type = "photo";
        media.localUrl = file.getPath();
        media.eventId = report.id;

        Result<ECMediaData> upload = new Result<>();
        ECSDK.uploadMedia(ctx, upload, client, media);
        assertSame(media, upload.ok());
        assertTrue(media.id > 0);
        assertEquals(2, media.sendingStatus);
        try (InputStream in = new URL(media.url).openStream()) {
            byte[] stored = new byte[bytes.length];
            assertEquals(bytes.length, in.read(stored));
            assertArrayEquals(bytes, stored);
        }
    }

    @Test
    public void loginLogoutAndClientToken() {
        ECSDK.login(ctx, "token-1");
        assertEquals("token-1", ECSDK.getClientToken(ctx));
        assertTrue(ECSDKConfig.useUUIDForDeviceId());
        ECSDK.logout(ctx);
        assertNull(ECSDK.getClientToken(ctx));
    }

    @Test
    public void debugApiPointsAtServerAndErrorsReachListener() throws Exception {
        assertEquals(server.baseUrl() + "web/event.send", ECURIBuilder.buildURL("/event.send"));

        Result<Map<String, List<ECOrganizationData>>> badToken = new Result<>();
        ECSDK.listOrganizations(ctx, badToken, new ECClientData("nobody"));
        assertEquals(401, badToken.await().error.errorCode);

        ECStandInServer gone = ECStandInServer.start(0);
        ECSDK.enableDebugAPI(true, gone.baseUrl(), ctx);
        gone.stop();
        Result<ECClientData> down = new Result<>();
        ECSDK.register(ctx, down, new ECUserData());
        assertEquals(ECError.NO_HTTP_RESPONSE_ERROR, down.await().error.errorCode);
    }
}
