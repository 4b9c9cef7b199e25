package com.dorrono.ecsdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.model.event.ECTriggerEventData;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.activity.ECMessageDetailActivity;
import com.dorrono.ecsdk.ui.activity.ECMessageListActivity;
import com.dorrono.ectransit.AppDriver;
import com.dorrono.ectransit.ECTestApplication;
import com.dorrono.stub.ECStandInServer;
import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The classic message screens (R.bool.USE_THREAD_ACTIVITIES false): the list pulls what the stand-in holds, a row
 * opens the detail, the chat bar's reply reaches the stand-in in the message's thread, edit mode deletes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ECTestApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ECMessageListJobsTest {
    /**
     * Created in setUp; driver.save writes named captures of the current screen into it.
     */
    private final File screens = new File("target/msgscreens");
    private ECStandInServer server;
    private Application app;
    private AppDriver driver;
    private int alertId;

    @Before
    public void setUp() throws Exception {
        screens.mkdirs();
        server = ECStandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        MessagesSetup.onboard(app, server);
        // The list and detail activities the UI opens are set before the list starts, so a row
        // click leads to ECMessageDetailActivity.
        ECUISDK.setMessageListClass(ECMessageListActivity.class);
        ECUISDK.setMessageDetailsClass(ECMessageDetailActivity.class);
        // addEvent returns the alert's id, later used to build the thread name "thread-" plus id
        // and to check the database after deletion.
        alertId = server.addEvent("alert", MessagesSetup.alertJson("Delay", "Red line delayed 10 min", true));
        driver = new AppDriver().open(new Intent(app, ECMessageListActivity.class));
        driver.follow();
    }

    @After
    public void tearDown() {
        // The driver is closed before the server stops.
        driver.close();
        server.stop();
    }

    /**
     * Reads the list from the ListFragment in the top activity's content_fragment. It is looked up
     * on each call because the top activity changes as the test navigates.
     */
    private ListView list() {
        return ((ListFragment) ((FragmentActivity) driver.top()).getSupportFragmentManager()
                .findFragmentById(R.id.content_fragment)).getListView();
    }

    @Test
    public void messageOpensAndReplyReachesServerInItsThread() throws Exception {
        driver.save(screens, "classic-1");
        ListView list = list();
        // The alert, above the one the stand-in started with
        assertEquals(2, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        driver.follow();
        driver.save(screens, "classic-2");
        assertTrue(driver.top() instanceof ECMessageDetailActivity);
        assertEquals("Red line delayed 10 min", ((TextView) driver.top().findViewById(R.id.detail_message_text)).getText().toString());

        assertEquals(View.VISIBLE, driver.top().findViewById(R.id.chat_bar_fragment).getVisibility());
        ((EditText) driver.top().findViewById(R.id.messageText)).setText("Thanks, which stop?");
        driver.click(R.id.send_btn);
        // Waits until the alert's thread at the server holds two entries. Entry 1 is the reply,
        // whose replyId is the alert's id.
        JsonArray thread = MessagesSetup.awaitThread(server, driver, "thread-" + alertId, 2);
        assertEquals("Thanks, which stop?", thread.get(1).getAsJsonObject().get("message").getAsString());
        assertEquals(alertId, thread.get(1).getAsJsonObject().get("replyId").getAsInt());
    }

    @Test
    public void listAnsweredWithBadRequestIsFetchedOnceMoreNotForever() throws Exception {
        AtomicInteger lists = new AtomicInteger();
        // A local server that answers every path with HTTP 200 and a body carrying error code 400,
        // and counts only event.list requests.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/event.list")) {
                lists.incrementAndGet();
            }
            byte[] body = "{\"error\":{\"code\":400,\"message\":\"bad-request\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        // The SDK's API is pointed at the refusing server just before the screen leaves and comes
        // back.
        ECSDK.enableDebugAPI(true, "http://127.0.0.1:" + refusing.getAddress().getPort() + "/", app);
        driver.homeAndBack();
        driver.follow();
        // The refusing server is stopped only after follow, so every fetch made on the way back
        // has been counted.
        refusing.stop(0);
        // The fetch on coming back, and one more after its 400
        assertEquals(2, lists.get());
        // The two rows loaded earlier stay shown after the refused fetches.
        assertEquals(2, list().getCount());
    }

    @Test
    public void triggerWithoutTypeNameShowsItsTypeAsTitle() {
        // The trigger has an organization but no type name, and the expected title is the
        // trigger_panic text.
        ECTriggerEventData trigger = new ECTriggerEventData();
        trigger.organizationId = 1;
        driver.open(new Intent(app, ECMessageDetailActivity.class).putExtra("item_message", trigger));
        driver.follow();
        assertEquals(app.getString(R.string.trigger_panic), ((TextView) driver.top().findViewById(R.id.detail_title_text)).getText().toString());
    }

    @Test
    public void editModeDeletesTheSelectedMessage() {
        driver.menu(1);
        ListView list = list();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Selecting the first row and then menu item 3 opens a confirmation. Its positive button
        // deletes the alert from the list and from the database.
        assertTrue(driver.menu(3));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
        assertEquals(1, list.getCount());
        assertNull(ECDBLoader.getInstance(app).loadMessage(alertId, "alert"));
    }
}
