/*
 * Checks two behaviours of the message store and the detail screen against the real database and
 * activities. The first test saves two outgoing messages, each with one photo counted as unsent.
 * It deletes both in a single call and expects the unsent media count to drop from 2 to 0 once the
 * driver settles. The second test fetches two alerts from a server into the store and opens the
 * detail screen on the first. It then delivers a new intent naming the second and reads the shown
 * text.
 */
package com.dorrono.ecsdk.ui.messages;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.api.model.event.ECMessageEventData;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.database.ECDatabase;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.activity.ECMessageDetailActivity;
import com.dorrono.ecsdk.utils.ECSDKHelper;
import com.dorrono.ectransit.AppDriver;
import com.dorrono.ectransit.ECTestApplication;
import com.dorrono.stub.ECStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Faults mended in the message store and screens: deleting several messages at once removes the queued media of
 * each (not only the first's), and a detail screen brought back with another message's intent shows that message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ECTestApplication.class)
public class ECMessageStoreFixesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds an outgoing message with a random echoId and a thread and photo path derived from id,
     * e.g. id 7 gives thread-7 and /tmp/photo7.jpg; its one photo carries the same id in eventId.
     */
    private ECMessageEventData sentWithUnsentPhoto(int id) {
        ECMessageEventData message = new ECMessageEventData();
        message.id = id;
        message.echoId = UUID.randomUUID().toString();
        message.thread = "thread-" + id;
        message.message = "Report " + id;
        message.incoming = false;
        message.timestamp = new Date();
        ECMediaData photo = new ECMediaData();
        photo.type = "photo";
        photo.localUrl = "/tmp/photo" + id + ".jpg";
        photo.eventId = id;
        photo.sendingStatus = 1;
        // The ArrayList copy keeps media mutable; Collections.singletonList alone would throw on
        // add or remove.
        message.media = new ArrayList<>(Collections.singletonList(photo));
        return message;
    }

    @Test
    public void deletingSeveralMessagesDropsTheQueuedMediaOfEach() {
        List<ECEventBaseData> messages = Arrays.asList(sentWithUnsentPhoto(7), sentWithUnsentPhoto(8));
        for (ECEventBaseData message : messages) {
            ECDatabase.saveMessage(app, message);
        }
        ECDBLoader loader = ECDBLoader.getInstance(app);
        // One unsent photo per saved message, so two in all.
        assertEquals(2, loader.getUnSentMediaCount());
        loader.deleteMessages(messages);
        // A fresh AppDriver is settled so any work the deletion queued runs before the count is
        // read again.
        new AppDriver().settle();
        assertEquals(0, loader.getUnSentMediaCount());
    }

    @Test
    public void detailShownAgainWithAnotherMessageShowsThatMessage() throws Exception {
        ECStandInServer server = ECStandInServer.start(0);
        MessagesSetup.onboard(app, server);
        int first = server.addEvent("alert", MessagesSetup.alertJson("Delay", "Red line delayed 10 min", false));
        int second = server.addEvent("alert", MessagesSetup.alertJson("Detour", "Bus 7 detour on Main St", false));
        // Pulls both alerts into the local store while the server is up; the detail screen later
        // reads them by id after the server has stopped.
        MessagesSetup.<List<ECEventBaseData>>call(l -> ECSDKHelper.getInstance().apiEventList(app, l));
        server.stop();

        ActivityController<ECMessageDetailActivity> detail = Robolectric.buildActivity(ECMessageDetailActivity.class,
                new Intent(app, ECMessageDetailActivity.class).putExtra("item_message_id", first)).setup();
        // newIntent hands the second id to the running activity instead of starting another, so
        // the assertion checks that the screen rebinds to the new message.
        detail.newIntent(new Intent(app, ECMessageDetailActivity.class).putExtra("item_message_id", second));
        assertEquals("Bus 7 detour on Main St",
                ((TextView) detail.get().findViewById(R.id.detail_message_text)).getText().toString());
        // Runs the activity through the rest of its lifecycle so it does not outlive the test.
        detail.pause().stop().destroy();
    }
}
