/*
 * Drives the message notification path end to end under Robolectric. Each test starts a server on
 * a free port, onboards the app against it and adds alert events to it. The push test marks the
 * device online and hands an FCM data message to the messaging service. It then settles the
 * AppDriver until a notification with the event's id is posted, checks its title, text and delete
 * intents, and follows its tap into the thread screen. The badge test fetches the event list
 * before launching the home screen and reads the badge text.
 */
package com.dorrono.ecsdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.activity.ECMessageThreadActivity;
import com.dorrono.ecsdk.utils.ECSDKHelper;
import com.dorrono.elertssharedsdk.fcm.ECFirebaseMessagingService;
import com.dorrono.ectransit.AppDriver;
import com.dorrono.ectransit.ECTestApplication;
import com.dorrono.stub.ECStandInServer;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.List;

/**
 * A push makes the app fetch what the stand-in holds (ECMessageListWorker) and post a notification per new
 * message whose tap opens it; the home screen's tab bar shows the unread count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ECTestApplication.class)
public class ECMessageNotificationJobsTest {
    private ECStandInServer server;
    private Application app;
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; onboard points the SDK's API at this server's
        // base URL, so every later call in the test reaches this instance.
        server = ECStandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        MessagesSetup.onboard(app, server);
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.close();
        server.stop();
    }

    @Test
    public void pushRaisesNotificationWhoseTapOpensTheMessage() {
        // Event ids differ from the organization's (the summary notification takes the organization's id)
        server.addEvent("alert", "{\"organizationId\":2,\"message\":\"Elsewhere\"}");
        server.addEvent("alert", MessagesSetup.alertJson("Detour", "Bus 7 detour on Main St", false));
        // The id returned by addEvent doubles as the notification id looked up below; only this
        // last alert's id is kept, so the assertions concern the Delay message.
        int id = server.addEvent("alert", MessagesSetup.alertJson("Delay", "Red line delayed 10 min", false));
        // The device is online (the fetch waits for a validated network)
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric reports no capabilities by default, so the active network is given both the
        // internet and the validated capability before the push arrives.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        ECFirebaseMessagingService service = Robolectric.buildService(ECFirebaseMessagingService.class).create().get();
        // An empty JSON object under the msg key is enough here; receiving the data message is
        // what starts the fetch that the loop below waits on.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("msg", "{}").build());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 60 settle rounds give the background fetch time to post; the loop stops as soon as
        // a notification for the id exists, and assertNotNull below reports a timeout.
        for (int i = 0; i < 60 && shadowOf(manager).getNotification(id) == null; i++) {
            driver.settle();
        }
        Notification notification = shadowOf(manager).getNotification(id);
        assertNotNull("no notification for the pushed message", notification);
        // The title joins the alert's authorName and title: alertJson("Delay", ...) sets
        // authorName to Dispatch, which gives "Dispatch: Delay".
        assertEquals("Dispatch: Delay", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Red line delayed 10 min", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Each message keeps its own dismissal report
        int dismissable = 0;
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            if (shown.deleteIntent != null) {
                assertFalse(shadowOf(shown.deleteIntent).isCanceled());
                dismissable++;
            }
        }
        // Only the two organization-1 alerts added here are expected to carry a delete intent;
        // notifications without one are not counted.
        assertEquals(2, dismissable);

        // getSavedIntents gives the intents the PendingIntent was built from; the last one is the
        // activity that ends on top, so that one is followed.
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        driver.open(tap[tap.length - 1]).follow();
        assertTrue(driver.top() instanceof ECMessageThreadActivity);
        RecyclerView bubbles = driver.top().findViewById(R.id.message_thread_recycler_view);
        // The thread holds only the tapped alert, hence one bubble.
        assertEquals(1, bubbles.getAdapter().getItemCount());
    }

    @Test
    public void tabBarBadgeShowsTheUnreadCount() {
        server.addEvent("alert", MessagesSetup.alertJson("Delay", "Red line delayed 10 min", false));
        server.addEvent("alert", MessagesSetup.alertJson("Detour", "Bus 7 detour on Main St", false));
        // Stores the fetched events before launch, so the badge already has them when the home
        // screen first draws.
        MessagesSetup.<List<com.dorrono.ecsdk.api.model.event.ECEventBaseData>>call(l -> ECSDKHelper.getInstance().apiEventList(app, l));
        driver.launch().follow();
        TextView badge = driver.top().findViewById(com.dorrono.elertssharedsdk.R.id.tab_bar_list_badge);
        // With the alert the stand-in started with
        assertEquals("3", badge.getText().toString());
    }
}
