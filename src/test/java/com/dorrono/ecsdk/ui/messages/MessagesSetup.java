package com.dorrono.ecsdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.ECUserData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.ectransit.AppDriver;
import com.dorrono.stub.ECStandInServer;
import com.google.gson.JsonArray;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An onboarded app for the message screens: onboarding flags set, a client registered at the stand-in server and
 * joined to its public organization (id 1), which is the active one.
 */
public final class MessagesSetup {
    private MessagesSetup() {
    }

    /**
     * Afterwards organization 1 is both the only selected and the active organization; the
     * client's token is returned.
     */
    public static String onboard(Application app, ECStandInServer server) {
        // WorkManager runs work only in the app's main process
        org.robolectric.shadows.ShadowApplication.setProcessName(app.getPackageName());
        ECSDK.enableDebugMode(true, app);
        ECSDK.enableDebugAPI(true, server.baseUrl(), app);
        for (String flag : new String[]{"eula_accepted", "welcome_complete", "profile_complete", "topics_complete",
                "organization_complete", "onboarding_complete"}) {
            ECPreferenceManager.putBoolean(app, flag, true);
        }
        // The token from registering is needed by login, and joining uses the registered client.
        ECClientData client = call(l -> ECSDK.register(app, l, new ECUserData()));
        ECSDK.login(app, client.token);
        MessagesSetup.<com.google.gson.JsonArray>call(l -> ECSDK.joinOrganizations(app, l, client, Collections.singletonList(new ECOrganizationData(1))));
        // The list is fetched so that the saved organization is the server's full record, not the
        // bare id-only object used for joining.
        Map<String, List<ECOrganizationData>> orgs = call(l -> ECOrganizationHelper.apiOrganizationList(app, true, l));
        ECOrganizationData org = orgs.get("orgs").get(0);
        ECOrganizationHelper.saveSelectedOrgsList(app, Collections.singletonList(org));
        ECOrganizationHelper.setActiveOrg(app, org);
        return client.token;
    }

    /** An alert from the organization (id 1) with a location, as the stand-in's operator side stores it. */
    static String alertJson(String title, String message, boolean allowReply) {
        long now = System.currentTimeMillis();
        // Title and message are inserted without escaping, so they must not contain quotes or
        // backslashes; the alert expires 3600000 ms (one hour) after now.
        return "{\"organizationId\":1,\"title\":\"" + title + "\",\"message\":\"" + message + "\",\"authorName\":\"Dispatch\","
                + "\"timestamp\":" + now + ",\"expiresTimestamp\":" + (now + 3600000) + ",\"allowReply\":" + allowReply
                + ",\"allowShare\":true,\"gps\":{\"lat\":33.45,\"lon\":-112.07,\"accuracy\":12}}";
    }

    /** Lets the app work (sender work, answers) until the stand-in holds the given number of events in the thread. */
    static JsonArray awaitThread(ECStandInServer server, AppDriver driver, String thread, int count) {
        // Up to 60 rounds; the assert then fails with the real count if the thread holds fewer or
        // more events.
        for (int i = 0; i < 60 && server.thread(thread).size() < count; i++) {
            driver.follow();
        }
        JsonArray events = server.thread(thread);
        assertEquals(count, events.size());
        return events;
    }

    /** Runs the main looper until the condition holds (a minute at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 60000 ms of wall-clock time; the 10 ms sleep gives background threads room between
        // looper runs.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            // The condition is checked before each round, so one that already holds returns
            // without running the looper.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    interface Call<T> {
        void start(ECAPIListener<T> listener);
    }

    /** Starts an API call and runs the main looper until its answer is back. */
    static <T> T call(Call<T> call) {
        // Typed Object so that either a result or an ECError fits; null means no answer yet, so a
        // call answering null fails as "no answer".
        AtomicReference<Object> answer = new AtomicReference<>();
        call.start(new ECAPIListener<T>() {
            @Override
            public void onAPICompleted(T result) {
                answer.set(result);
            }

            @Override
            public void onAPIError(ECError error) {
                answer.set(error);
            }

            @Override
            public void onAPIProgress(long progress, long size) {
            }
        });
        // 300 rounds with a 20 ms sleep each allow about 6 seconds plus looper time.
        for (int i = 0; i < 300 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertNotNull("no answer", answer.get());
        if (answer.get() instanceof ECError) {
            // An error answer fails the test with the server's message.
            throw new AssertionError(((ECError) answer.get()).errorMessage);
        }
        @SuppressWarnings("unchecked") T result = (T) answer.get();
        return result;
    }
}
