/*
 * Runs the home screen's tab bar, the More list, task pages, panic, check-in and deep links
 * against a local server, as a user who is already onboarded. Each test starts from the same
 * setup: onboarding flags set, a registered token, and the first listed organization joined and
 * made active. The tests drive screens through AppDriver and read back started intents, shown
 * dialogs and what the server stored. The tap, pick and dialog helpers go through Robolectric
 * shadows. The saved token is reused in expected URLs and server lookups.
 */
package com.dorrono.ectransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.ECSDKConfig;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECUserData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.ui.ECMainActivity;
import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.ecsdk.ui.activity.ECCheckInActivity;
import com.dorrono.ecsdk.ui.activity.ECSettingsActivity;
import com.dorrono.ecsdk.ui.activity.ECTasksActivity;
import com.dorrono.ecsdk.ui.activity.ECTopicSelectActivity;
import com.dorrono.ecsdk.ui.location.ECLocationService;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.ectransit.activity.ECTransitMoreActivity;
import com.dorrono.elertssharedsdk.R;
import com.dorrono.elertssharedsdk.activity.ECDeepLinkActivity;
import com.dorrono.elertssharedsdk.activity.ECEulaActivity;
import com.dorrono.elertssharedsdk.activity.ECSharedPermissionsActivity;
import com.dorrono.elertssharedsdk.activity.ECSharedReportActivity;
import com.dorrono.stub.ECStandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Jobs of the home screen's tab bar, the More screen, check-in, tasks and deep links, for an onboarded user of the
 * stand-in's "Metro Transit" (maps, a link, a ticket URL, panic and check-in on).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ECTestApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ECHomeJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();
    private ECStandInServer server;
    /**
     * Client token from registration, kept because expected task and FAQ URLs and server
     * client-state lookups are built from it.
     */
    private String token;

    @Before
    public void onboardedUser() throws Exception {
        server = ECStandInServer.start(0);
        ECSDK.enableDebugMode(true, app);
        ECSDK.enableDebugAPI(true, server.baseUrl(), app);
        // Marks every onboarding step done, so a launch goes to the home screen instead of the
        // EULA.
        for (String flag : new String[]{"eula_accepted", "welcome_complete", "profile_complete", "topics_complete",
                "onboarding_complete"}) {
            ECPreferenceManager.putBoolean(app, flag, true);
        }
        // Each SDK call takes a listener, and AppDriver.await blocks until it answers, so
        // registration, the organization list and the join finish in this order before any test
        // runs.
        token = AppDriver.<ECClientData>await(l -> ECSDK.register(app, l, new ECUserData(), null)).token;
        ECPreferenceManager.putString(app, "token", token);
        Map<String, List<ECOrganizationData>> orgs = AppDriver.await(l -> ECOrganizationHelper.apiOrganizationList(app, true, l));
        // The "orgs" entry's first organization is the one the tests call metro; the FAQ URL below
        // expects its organization_id to be 1.
        ECOrganizationData metro = orgs.get("orgs").get(0);
        AppDriver.<JsonArray>await(l -> ECSDK.joinOrganizations(app, l, new ECClientData(app), Collections.singletonList(metro)));
        ECOrganizationHelper.setActiveOrg(app, metro);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void moreItemsOpenWhatTheyName() {
        // Each row index is tied to its target by the assertion that taps it, so reordering the
        // More list breaks these lines one by one.
        driver.open(new Intent(app, ECTransitMoreActivity.class));
        assertEquals(Uri.parse("https://maps.example/system"), tapRow(0).getData());
        assertEquals(Uri.parse("https://trip.example/plan"), tapRow(1).getData());
        assertEquals(ECTopicSelectActivity.class.getName(), tapRow(2).getComponent().getClassName());
        assertEquals(ECSettingsActivity.class.getName(), tapRow(3).getComponent().getClassName());
        // The FAQ row opens the server's comm/url endpoint, with the organization id, the saved
        // token, the PRODUCT string and type=app_faq as query parameters in this order.
        assertEquals(server.baseUrl() + "comm/url?organization_id=1&token=" + token + "&product=" + app.getString(
                com.dorrono.ecsdk.ui.R.string.PRODUCT) + "&type=app_faq", tapRow(4).getDataString());
        assertEquals("transit", tapRow(5).getData().getQueryParameter("powered_type"));
        // The share row starts a chooser, so the text to share sits in the wrapped EXTRA_INTENT
        // rather than in the started intent itself.
        Intent share = tapRow(6).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getString(R.string.SHARE_SHORT_URL)));
        assertEquals(ECSharedPermissionsActivity.class.getName(), tapRow(7).getComponent().getClassName());
        assertEquals(ECEulaActivity.class.getName(), tapRow(8).getComponent().getClassName());
        assertEquals("app_privacy", tapRow(9).getData().getQueryParameter("type"));
        // With debug mode on the list holds 13 rows. Tapping row 10 starts no activity, leaves
        // debug off, and drops the list to 10 rows.
        assertEquals(13, list().getAdapter().getItemCount());
        assertNull(tapRow(10));
        assertFalse(ECSDKConfig.getIsDebug());
        assertEquals(10, list().getAdapter().getItemCount());
    }

    @Test
    public void devTaskUrlFromMoreLoadsTheTaskPage() throws Exception {
        driver.open(new Intent(app, ECTransitMoreActivity.class));
        // Row 12 only exists while the 13-row debug list is shown. It opens a URL prompt, not an
        // activity, so no intent is started.
        assertNull(tapRow(12));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText url = prompt.findViewById(android.R.id.edit);
        url.setText(server.baseUrl() + "tasks");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the positive button's handler store the entered task URL before the tasks
        // screen opens.
        driver.settle();

        driver.open(new Intent(app, ECTasksActivity.class));
        WebView web = driver.top().findViewById(com.dorrono.ecsdk.ui.R.id.task_webView);
        String page = shadowOf(web).getLastLoadedUrl();
        // The task page is the entered URL with the saved token appended as a query parameter. The
        // follow-up connection checks that the server really serves it.
        assertEquals(server.baseUrl() + "tasks?token=" + token, page);
        assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
        // Links off the task host leave for the browser
        WebResourceRequest link = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("https://elsewhere.example/help"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(Uri.parse("https://elsewhere.example/help"), driver.follow().getData());
        // A link no installed app handles leaves the page as it is
        shadowOf(app).checkActivities(true);
        WebResourceRequest unhandled = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("meeting-app://join/42"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, unhandled));
    }

    @Test
    public void tabBarShowsBadgeAndOpensEachTab() throws Exception {
        // Launching follows the start intent to the home screen, whose tab bar the rest of the
        // test reads from the same activity instance.
        driver.launch().follow();
        Activity home = driver.top();
        assertEquals(View.GONE, home.findViewById(R.id.tab_bar_check_in_btn_container).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tab_bar_settings_btn_container).getVisibility());
        // The alert the stand-in holds is fetched at launch and counted
        assertEquals("1", ((TextView) home.findViewById(R.id.tab_bar_list_badge)).getText().toString());

        assertEquals(ECUISDK.getMessageListClass().getName(), tap(R.id.tab_bar_list_btn).getComponent().getClassName());
        assertEquals(Uri.parse("https://tickets.example/buy"), tap(R.id.tab_bar_ticket_btn).getData());
        assertEquals("app_web", tap(R.id.tab_bar_web_btn).getData().getQueryParameter("type"));
        assertEquals(ECTransitMoreActivity.class.getName(), tap(R.id.tab_bar_more_btn).getComponent().getClassName());
        // Without panic the ticket tab leaves room for check-in
        ECOrganizationData metro = ECOrganizationHelper.getActiveOrg(app);
        metro.enablePanic = false;
        ECOrganizationHelper.setActiveOrg(app, metro);
        // The panic and check-in containers are read again on the same home instance without a
        // relaunch, so the bar must react to setActiveOrg alone.
        assertEquals(View.GONE, home.findViewById(R.id.tab_bar_panic_btn_container).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_bar_check_in_btn_container).getVisibility());
        assertEquals(ECCheckInActivity.class.getName(), tap(R.id.tab_bar_check_in_btn).getComponent().getClassName());
    }

    @Test
    public void panicWithoutPhoneAsksForOne() {
        driver.launch().follow();
        String phoneRequired = app.getString(com.dorrono.ecsdk.ui.R.string.phone_required_panic);
        // With no phone saved, the launch itself shows the phone-required dialog; the negative
        // button closes it.
        AlertDialog request = dialog(phoneRequired);
        request.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        driver.settle();
        assertFalse(request.isShowing());
        // Tapping panic without a phone starts nothing and shows the phone-required dialog again.
        // The server must hold zero events, proving no trigger was sent.
        assertNull(tap(R.id.tab_bar_panic_btn));
        assertTrue(dialog(phoneRequired).isShowing());
        assertEquals(0, server.storedEvents().size());
    }

    @Test
    public void panicSendsTriggerWithLocation() {
        // A saved phone and a simulated fix are both set before launch, so the panic prompt
        // appears and the trigger carries GPS data.
        ECPreferenceManager.putString(app, "phone", "6025550123");
        locate();
        driver.launch().follow();
        assertNull(tap(R.id.tab_bar_panic_btn));
        AlertDialog prompt = dialog(app.getString(com.dorrono.ecsdk.ui.R.string.trigger_panic_prompt));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();

        // The first stored event is the trigger; its typeId, organization 1 and the simulated
        // latitude are checked within 1e-6.
        JsonObject trigger = server.storedEvents().get(0).getAsJsonObject();
        assertEquals(4, trigger.get("typeId").getAsInt());
        assertEquals(1, trigger.get("organizationId").getAsInt());
        assertEquals(33.45, trigger.getAsJsonObject("gps").get("lat").getAsDouble(), 1e-6);
        assertTrue(dialog(app.getString(com.dorrono.ecsdk.ui.R.string.trigger_panic_message)).isShowing());
    }

    @Test
    @Config(shadows = ShadowPackageMonitor.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void checkInSharesHelpWithLocationByEmail() throws Exception {
        locate();
        // A mail app that resolves ACTION_SEND with message/rfc822 is registered, so the share
        // menu has an email target to pick.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.exported = true;
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "com.example.mail";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mail);

        driver.open(new Intent(app, ECCheckInActivity.class));
        // Creating and binding the location service delivers the simulated fix to the check-in
        // screen, whose location text must then contain the latitude.
        Robolectric.buildService(ECLocationService.class).create().get().onBind(null);
        driver.settle();
        assertTrue(((TextView) driver.top().findViewById(com.dorrono.ecsdk.ui.R.id.checkIn_location)).getText().toString()
                .contains("33.45"));
        driver.click(com.dorrono.ecsdk.ui.R.id.checkInHelp);
        driver.settle();
        // Two menus open in turn, and the first entry is chosen in each; the result is an email
        // intent aimed at the registered mail compose activity.
        pick(0);
        pick(0);
        Intent email = driver.follow();
        assertEquals("com.example.mail.Compose", email.getComponent().getClassName());
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(app.getString(com.dorrono.ecsdk.ui.R.string.sw_help_message)));
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        // The body carries the coordinates as a map query, checked as the pair latitude,longitude.
        assertTrue(text, text.contains("query=33.45,-112.07"));
        // The map's snapshot, shared as a PNG through the app's FileProvider
        Uri image = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("image/png", app.getContentResolver().getType(image));
        // The shared Uri's last path segment is the file name under ECUIUtils.getImagePath, so the
        // PNG can be decoded from disk and sized against the map container.
        byte[] file = Files.readAllBytes(Paths.get(ECUIUtils.getImagePath(app), image.getLastPathSegment()));
        Bitmap png = BitmapFactory.decodeByteArray(file, 0, file.length);
        View map = driver.top().findViewById(com.dorrono.ecsdk.ui.R.id.map_container);
        assertEquals(map.getWidth(), png.getWidth());
        assertEquals(map.getHeight(), png.getHeight());
    }

    @Test
    public void deepLinkToJoinedOrgOpensPrefilledReport() {
        // The type, loc and ref query parameters of the link must reach the report screen
        // unchanged as string extras.
        driver.open(link("https://vendor-links.example/r/mt?type=12&loc=21&ref=BUS-42"));
        Activity trampoline = driver.top();
        driver.follow();
        // No empty screen stays behind in the task that opened the link
        assertTrue(trampoline.isFinishing());
        Activity report = driver.top();
        assertEquals(ECSharedReportActivity.class, report.getClass());
        assertEquals("12", report.getIntent().getStringExtra("type"));
        assertEquals("21", report.getIntent().getStringExtra("loc"));
        assertEquals("BUS-42", report.getIntent().getStringExtra("ref"));
    }

    @Test
    public void deepLinkToOtherOrgOffersToJoinIt() {
        driver.open(link("https://vendor-links.example/r/harbor?ref=DOCK-3"));
        driver.follow();
        // The harbor path names an organization the user has not joined, so a join offer naming
        // Harbor Staff is shown instead of the report.
        AlertDialog offer = dialog(app.getString(com.dorrono.ecsdk.ui.R.string.join_organization_for_report, "Harbor Staff"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.follow();
        assertEquals(ECSharedReportActivity.class, driver.top().getClass());
        assertEquals("DOCK-3", driver.top().getIntent().getStringExtra("ref"));
        // Accepting the offer makes organization 3 active and records it under the client's
        // pending organizations on the server, and the report still receives the link's ref.
        assertEquals(3, ECOrganizationHelper.getActiveOrg(app).id);
        assertTrue(server.clientState(token).getAsJsonObject("pending").has("3"));
    }

    @Test
    public void customSchemeLinkSwitchesActiveOrg() throws Exception {
        Map<String, List<ECOrganizationData>> orgs = AppDriver.await(l -> ECOrganizationHelper.apiOrganizationList(app, false, l));
        // Activating the second listed organization and then the first leaves organization 1
        // active, with both having been set once before launch.
        ECOrganizationHelper.setActiveOrg(app, orgs.get("orgs").get(1));
        ECOrganizationHelper.setActiveOrg(app, orgs.get("orgs").get(0));
        driver.launch().follow();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("valleymetrosafety://campus"));
        // The custom scheme must resolve to the home activity itself, which is why onNewIntent is
        // called on it directly below.
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(driver.top().getClass().getName(), target.activityInfo.name);
        // A link on the vendor link host without a path names no organization
        ((ECMainActivity) driver.top()).onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor-links.example")));
        // A vendor-host link with no path leaves organization 1 active, while the custom-scheme
        // link switches it to organization 2.
        assertEquals(1, ECOrganizationHelper.getActiveOrg(app).id);
        ((ECMainActivity) driver.top()).onNewIntent(link);
        assertEquals(2, ECOrganizationHelper.getActiveOrg(app).id);
    }

    /** Plays the system's PackageMonitor registration, which Robolectric does not support, for the share menu. */
    @Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
    public static class ShadowPackageMonitor {
        /**
         * register does nothing, so code that registers a package monitor proceeds without the
         * system service behind it.
         */
        @Implementation
        protected void register(Context context, UserHandle user, Handler handler) {
        }
    }

    private Intent link(String url) {
        // Setting the class sends the link straight to the deep link activity instead of resolving
        // it through the manifest's filters.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app, ECDeepLinkActivity.class);
    }

    private RecyclerView list() {
        return driver.top().findViewById(R.id.list);
    }

    /** Taps a row of the More list; returns the intent it started, if any. */
    private Intent tapRow(int position) {
        RecyclerView list = list();
        // Scrolling and then idling the main looper for 100 ms lets the RecyclerView lay out the
        // row, so findViewHolderForAdapterPosition does not return null for rows past the screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so each tap reads only what that
        // tap started; it is null when nothing started.
        return shadowOf(driver.top()).getNextStartedActivity();
    }

    /** Taps a view of the top screen; returns the intent it started, if any. */
    private Intent tap(int id) {
        driver.click(id);
        return shadowOf(driver.top()).getNextStartedActivity();
    }

    /** Picks an entry of the menu dialog on top. */
    private void pick(int position) {
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row view is built from the adapter because performItemClick needs a view, and
        // settling lets the click's handler finish before the next step.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, 0);
        driver.settle();
    }

    /** The last shown dialog with this message. */
    private static AlertDialog dialog(String message) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searching from the newest dialog backward returns the latest dialog with the message
        // when the same dialog has been shown more than once.
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView text = shown.get(i).findViewById(android.R.id.message);
            // contentEquals compares the CharSequence from getText by content, including Spanned
            // text, and non-AppCompat dialogs are skipped.
            if (shown.get(i) instanceof AlertDialog && text != null && message.contentEquals(text.getText())) {
                return (AlertDialog) shown.get(i);
            }
        }
        // Throwing AssertionError fails the test with the missing message, instead of returning
        // null to the caller.
        throw new AssertionError("No dialog: " + message);
    }

    private void locate() {
        // Location permissions are granted and the GPS provider enabled before the fix is
        // simulated, so the app's location requests see a provider with a current fix at 33.45,
        // -112.07.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(33.45);
        location.setLongitude(-112.07);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }
}
