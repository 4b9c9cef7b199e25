/*
 * Exercises the thread list and thread screens through an AppDriver against a server started for
 * each test. Before the list opens, one alert that allows replies is added to the server. setUp
 * onboards the app, keeps that alert's id in alertId and opens ECThreadListActivity, so every test
 * begins on the list with the alert in row 0. Tests click rows, send replies, switch tabs, use the
 * row context menu, open the map or point the API at a refusing HTTP server. They check adapter
 * counts, views, database state and what the server received. Screenshots of chosen states are
 * written under target/msgscreens.
 */
package com.dorrono.ecsdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.model.event.ECAlertEventData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.api.model.event.ECReportEventData;
import com.dorrono.ecsdk.database.events.ECDBEventsChangeEvent;
import com.dorrono.ecsdk.utils.ECSDKHelper;
import com.sun.net.httpserver.HttpServer;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.api.model.event.ECGPSData;
import com.dorrono.ecsdk.ui.activity.ECMessageDetailMapsActivity;
import com.dorrono.ecsdk.ui.activity.ECMessageThreadActivity;
import com.dorrono.ecsdk.ui.location.ECLocationHelper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorrono.ecsdk.ui.activity.ECThreadListActivity;
import com.dorrono.ecsdk.ui.fragments.ECChatBarFragment;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ectransit.AppDriver;
import com.dorrono.ectransit.ECTestApplication;
import com.dorrono.ectransit.ShadowGoogleMaps;
import com.dorrono.stub.ECStandInServer;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;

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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.List;
import java.util.Date;
import java.util.UUID;

/**
 * The thread screens (R.bool.USE_THREAD_ACTIVITIES true, the app's setting): the list pulls what the stand-in
 * holds, a row opens its thread as chat bubbles, a reply reaches the stand-in in that thread and shows up live;
 * the tabs split own reports from the rest; a row's context menu stars the thread and marks it read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ECTestApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ECThreadJobsTest {
    /**
     * Created in setUp if missing; driver.save writes the screenshots into it.
     */
    private final File screens = new File("target/msgscreens");
    private ECStandInServer server;
    private Application app;
    private AppDriver driver;
    /**
     * Id the server gave the alert added in setUp; the thread name "thread-" + alertId and the
     * starred check both build on it.
     */
    private int alertId;

    @Before
    public void setUp() throws Exception {
        screens.mkdirs();
        server = ECStandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        MessagesSetup.onboard(app, server);
        alertId = server.addEvent("alert", MessagesSetup.alertJson("Delay", "Red line delayed 10 min, please wait for the next train", true));
        driver = new AppDriver().open(new Intent(app, ECThreadListActivity.class));
        driver.follow();
    }

    @After
    public void tearDown() {
        driver.close();
        server.stop();
    }

    /**
     * Looked up on every call because the top activity, and with it the view, changes as tests
     * open screens.
     */
    private RecyclerView list() {
        return driver.top().findViewById(R.id.recyclerview);
    }

    @Test
    public void threadOpensAndReplyReachesServerInItsThread() throws Exception {
        driver.save(screens, "thread-1");
        // The alert, above the one the stand-in started with
        assertEquals(2, list().getAdapter().getItemCount());
        // Row 0 is the alert added in setUp; clicking it opens that alert's thread.
        list().getChildAt(0).performClick();
        driver.follow();
        assertTrue(driver.top() instanceof ECMessageThreadActivity);
        RecyclerView bubbles = driver.top().findViewById(R.id.message_thread_recycler_view);
        assertEquals(1, bubbles.getAdapter().getItemCount());
        // The incoming bubble shows its whole text on the screen
        View text = bubbles.getChildAt(0).findViewById(R.id.message_thread_card_tv);
        // getLocationInWindow fills x then y; x plus the text width must not pass the list's
        // width, e.g. x 16 and width 300 need a list at least 316 wide.
        int[] at = new int[2];
        text.getLocationInWindow(at);
        assertTrue(at[0] + text.getWidth() <= bubbles.getWidth());

        ((EditText) driver.top().findViewById(R.id.messageText)).setText("On my way");
        driver.click(R.id.send_btn);
        // Waits until the server holds two events in the alert's thread, the alert and then the
        // reply, so index 1 is the reply.
        JsonArray thread = MessagesSetup.awaitThread(server, driver, "thread-" + alertId, 2);
        assertEquals("On my way", thread.get(1).getAsJsonObject().get("message").getAsString());
        // The sent reply appears as a second bubble without the screen being reopened.
        assertEquals(2, bubbles.getAdapter().getItemCount());
        driver.save(screens, "thread-2");
    }

    @Test
    public void replyTakesMediaWhileNoOrganizationIsActive() throws Exception {
        // Clearing the active organization checks that the media button still offers the photo
        // option and still accepts media.
        ECOrganizationHelper.setActiveOrg(app, null);
        list().getChildAt(0).performClick();
        driver.follow();
        driver.click(R.id.media_btn);
        driver.settle();
        assertEquals(app.getString(R.string.add_photo),
                ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getItemAtPosition(0));
        ECChatBarFragment bar = (ECChatBarFragment) ((androidx.fragment.app.FragmentActivity) driver.top())
                .getSupportFragmentManager().findFragmentById(R.id.chat_bar_fragment);
        // A real temp file backs the photo, so the chat bar holds media whose file exists.
        ECMediaData photo = new ECMediaData(true);
        photo.type = "photo";
        photo.localUrl = File.createTempFile("photo", ".jpg").getPath();
        bar.addMedia(photo);
        // Nothing was typed, so media alone has to be enough to enable sending.
        assertTrue(driver.top().findViewById(R.id.send_btn).isEnabled());
    }

    @Test
    public void tabsSplitOwnReportsAndRowMenuStarsAndMarksRead() {
        // An own report (incoming false) for organization 1, a minute old, saved straight to the
        // database so the list picks it up on the next settle.
        ECReportEventData report = new ECReportEventData();
        report.echoId = UUID.randomUUID().toString();
        report.thread = UUID.randomUUID().toString();
        report.message = "Broken light at the platform";
        report.organizationId = 1;
        report.incoming = false;
        report.timestamp = new Date(System.currentTimeMillis() - 60000);
        ECDBLoader.getInstance(app).saveCreatedMessage(report);
        driver.settle();
        // The added alert, the server's initial alert and this report make 3 rows.
        assertEquals(3, list().getAdapter().getItemCount());
        TabLayout tabs = driver.top().findViewById(R.id.thread_list_tabview);
        tabs.getTabAt(1).select();
        driver.settle();
        // Tab 1 lists only own reports, here the single one just saved.
        assertEquals(1, list().getAdapter().getItemCount());
        tabs.getTabAt(0).select();
        driver.settle();

        View row = list().getChildAt(0);
        // Both alerts are unread before the menu is used; starring leaves that count alone, and
        // marking read lowers it to 1.
        assertEquals(2, ECDBLoader.getInstance(app).loadUnreadMessageCount(0, false));
        chooseInRowMenu(row, R.string.MARK_STAR);
        driver.settle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.saved_iv).getVisibility());
        assertTrue(ECDBLoader.getInstance(app).loadMessage(alertId, "alert").saved);
        chooseInRowMenu(row, R.string.MARK_READ);
        driver.settle();
        assertEquals(1, ECDBLoader.getInstance(app).loadUnreadMessageCount(0, false));
    }

    @Test
    public void mapOpensFromTheThreadAndMarksTheLocation() throws Exception {
        list().getChildAt(0).performClick();
        driver.follow();
        java.util.ArrayList<View> mapButton = new java.util.ArrayList<>();
        driver.top().findViewById(R.id.toolbar).findViewsWithText(mapButton, app.getString(R.string.map_map),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The map action is found through its content description matching the map_map string
        // inside the toolbar.
        mapButton.get(0).performClick();
        driver.follow();
        ECMessageDetailMapsActivity maps = (ECMessageDetailMapsActivity) driver.top();
        assertEquals(3, ((TabLayout) maps.findViewById(R.id.map_tab_layout)).getTabCount());

        driver.save(screens, "map");
        ECGPSData gps = new ECGPSData();
        // Accuracy 12 matches the alert's gps accuracy, so the text ECLocationHelper formats for
        // this object must equal what the screen shows.
        gps.accuracy = 12;
        assertEquals(ECLocationHelper.accuracyText(app, gps), ((TextView) maps.findViewById(R.id.map_accuracy_tv)).getText().toString());
        List<MarkerOptions> markers = ShadowGoogleMaps.mapOf(maps.getSupportFragmentManager().findFragmentById(R.id.map)).markers;
        assertEquals(1, markers.size());
        // 33.45 and -112.07 come from alertJson's gps; the snippet shows them with four decimals.
        assertEquals(33.45, markers.get(0).getPosition().latitude, 1e-9);
        assertTrue(markers.get(0).getSnippet().startsWith("LAT:33.4500 LON:-112.0700"));
        // Accurate to 12 m: a green marker
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, ObjectWrapper.<Float>unwrap(markers.get(0).getIcon().zza()), 0);
    }

    @Test
    public void listRequestAnswered400IsAskedAgainOnlyOnceWithoutTheStoredDate() throws Exception {
        // The thread screen over the list: both ask again on a 400
        list().getChildAt(0).performClick();
        driver.follow();
        AtomicInteger asked = new AtomicInteger();
        // Port 0 picks a free port; every answer has HTTP status 200, and the 400 travels only in
        // the JSON body.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            // (Stops refusing after 20, so that asking without end cannot flood the run)
            byte[] body = (asked.incrementAndGet() <= 20 ? "{\"error\":{\"code\":400,\"message\":\"bad-request\"}}"
                    : "{\"events\":[]}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        ECSDK.enableDebugAPI(true, "http://127.0.0.1:" + refusing.getAddress().getPort() + "/", app);
        // Both screens listen, yet the count must still be 2: the one fetch started here and a
        // single repeat; repeating without end would push the count toward 20.
        ECSDKHelper.getInstance().apiEventList(app);
        // Five settle rounds give the answer and any repeat time to arrive before the server
        // stops.
        for (int i = 0; i < 5; i++) {
            driver.settle();
        }
        refusing.stop(0);
        assertEquals(2, asked.get());
    }

    @Test
    public void threadOfAnEventWithoutThreadTakesDatabaseChanges() {
        // No assertion follows: the test passes when opening the thread for an alert with no
        // thread set, and handling a change event for it, both finish without an exception.
        ECAlertEventData alone = new ECAlertEventData();
        alone.id = 99;
        alone.message = "Stands alone";
        driver.open(new Intent(app, ECMessageThreadActivity.class).putExtra("item_message", alone));
        ((ECMessageThreadActivity) driver.top()).onEvent(new ECDBEventsChangeEvent(Collections.singletonList(alone)));
    }

    /** Opens the row's context menu (long press) and chooses the item with the given title. */
    private void chooseInRowMenu(View row, int title) {
        // createContextMenu fills this builder the way a long press would, so its items can be
        // searched by title.
        ContextMenuBuilder menu = new ContextMenuBuilder(app);
        row.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(app.getString(title))) {
                menu.performItemAction(item, 0);
                return;
            }
        }
        // Fails the test when no item has the title, instead of passing silently.
        throw new AssertionError("no item " + app.getString(title));
    }
}
