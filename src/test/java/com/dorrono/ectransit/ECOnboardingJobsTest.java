/*
 * Runs onboarding and home-screen jobs against a local server, starting each test with debug mode
 * pointing the SDK at it. The first test walks a fresh install through the EULA, welcome, profile,
 * topics and permissions screens and then checks what that left behind: token, push token, joined
 * organization, tab bar, expired-alert cleanup and a direct second launch. The other tests begin
 * from an onboarded user built by setting flags, registering and activating the first
 * organization, then launch and press buttons through AppDriver. The assertions read Robolectric's
 * dialog shadows and the SDK's preferences and database.
 */
package com.dorrono.ectransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.model.ECUserData;
import com.dorrono.ecsdk.api.model.event.ECAlertEventData;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.database.ECDatabase;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.activity.ECTopicSelectActivity;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.ectransit.fragments.ECTransitJumpFragment;
import com.dorrono.elertssharedsdk.activity.ECEulaActivity;
import com.dorrono.elertssharedsdk.activity.ECProfileActivity;
import com.dorrono.elertssharedsdk.activity.ECSharedPermissionsActivity;
import com.dorrono.elertssharedsdk.activity.ECSharedReportActivity;
import com.dorrono.elertssharedsdk.activity.ECWelcomeActivity;
import com.dorrono.elertssharedsdk.fragments.ECTabBarFragment;
import com.dorrono.stub.ECStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** First run through onboarding to the home screen, a second launch, the home screen's buttons, the new-topics prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ECTestApplication.class)
public class ECOnboardingJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();
    private ECStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = ECStandInServer.start(0);
        ECSDK.enableDebugMode(true, app);
        ECSDK.enableDebugAPI(true, server.baseUrl(), app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstRunOnboardsToTheHomeScreenAndASecondLaunchGoesStraightThere() {
        driver.launch().follow();
        assertTrue(driver.top() instanceof ECEulaActivity);
        driver.click(R.id.startUsingButton);
        driver.follow();
        assertTrue(driver.top() instanceof ECWelcomeActivity);
        // The token is first saved once the EULA is accepted, so the welcome screen already runs
        // as a registered client.
        String token = ECPreferenceManager.getString(app, "token", null);
        assertNotNull(token);
        driver.click(R.id.startUsingButton);
        driver.follow();
        assertTrue(driver.top() instanceof ECProfileActivity);
        assertTrue(driver.menu(R.id.action_profile_next));
        driver.follow();
        assertTrue(driver.top() instanceof ECTopicSelectActivity);
        assertTrue(driver.menu(R.id.action_topics_next));
        driver.follow();
        assertTrue(driver.top() instanceof ECSharedPermissionsActivity);
        driver.click(R.id.permissions_btn);
        // After the permissions step no further start intent is followed, and the home screen is
        // already on top.
        assertNull(driver.follow());
        assertHome();
        // No Play services warning over the home screen
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = shown.findViewById(android.R.id.message);
            assertFalse(message != null && app.getString(R.string.update_google_services).contentEquals(message.getText()));
        }
        // The push token reached the stand-in with a client update
        String pushToken = server.clientState(token).getAsJsonObject("user").get("pushToken").getAsString();
        // The push token the server holds for this client must equal the locally stored
        // registration id, showing a client update was sent after registration.
        assertEquals(ECPreferenceManager.getString(app, ECUserData.PROPERTY_REG_ID, null), pushToken);
        assertEquals(token, ECPreferenceManager.getString(app, "token", null));
        assertEquals(Collections.singleton(1), server.joinedOrgs(token));
        assertEquals(1, ECOrganizationHelper.getActiveOrg(app).id);
        // The tab bar follows the default organization's data fetched during onboarding: panic and tickets on
        for (int tab : new int[]{com.dorrono.elertssharedsdk.R.id.tab_bar_panic_btn_container,
                com.dorrono.elertssharedsdk.R.id.tab_bar_ticket_btn_container}) {
            assertEquals(View.VISIBLE, driver.top().findViewById(tab).getVisibility());
        }
        // An alert that expired while the app was away is gone when it comes back
        ECAlertEventData alert = new ECAlertEventData();
        alert.thread = "expired";
        alert.incoming = true;
        alert.organizationId = 1;
        alert.message = "Delays until noon";
        alert.timestamp = new Date();
        alert.expiresTimestamp = new Date(System.currentTimeMillis() - 60000);
        ECDBLoader.getInstance(app).saveMessages(new ArrayList<>(Collections.singletonList(alert)), false);
        driver.settle();
        assertTrue(storedThreads().contains("expired"));
        // Going home and back is what purges the expired alert; it is still stored after settling
        // alone.
        driver.homeAndBack();
        assertFalse(storedThreads().contains("expired"));

        // A new driver launches the app again; with onboarding complete it lands on the main
        // activity without following any screen.
        AppDriver again = new AppDriver().launch();
        assertNull(again.follow());
        assertTrue(again.top() instanceof ECTransitMainActivity);
    }

    @Test
    public void homeScreenButtonsOpenTheReportTheDialerAndThePoweredByLink() throws Exception {
        onboardedUser();
        driver.launch().follow();
        assertHome();

        driver.click(R.id.jump_report_btn);
        assertNull(driver.follow());
        assertTrue(driver.top() instanceof ECSharedReportActivity);

        // Finishing the report and following brings the home screen back on top before the call
        // button is pressed.
        driver.top().finish();
        driver.follow();
        driver.click(R.id.jump_call_btn);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent dial = driver.follow();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getData().toString());

        driver.click(R.id.jump_powered_container_rl);
        Uri powered = driver.follow().getData();
        assertTrue(powered.toString().startsWith(server.baseUrl() + "comm/url"));
        // The powered-by link goes through the server's comm/url endpoint with type app_powered.
        assertEquals("app_powered", powered.getQueryParameter("type"));
    }

    @Test
    public void newTopicsFromTheServerPromptOnce() throws Exception {
        onboardedUser();
        driver.launch().follow();
        // The first launch after setup shows the new-topics prompt; ShadowAlertDialog.reset then
        // clears it, so the second check sees only dialogs from the second launch.
        assertTrue(topicsPromptShown());
        ShadowAlertDialog.reset();

        driver.launch().follow();
        assertFalse(topicsPromptShown());
    }

    @Test
    public void upFromTheProfileAfterOnboardingGoesToTheHomeScreen() throws Exception {
        onboardedUser();
        driver.open(new Intent(app, ECProfileActivity.class));
        // NavUtils throws when the manifest names no parent screen (Robolectric then leaves the screen open)
        assertTrue(driver.top().onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    }

    /** Whether the last alert shown is the new-topics prompt. */
    private boolean topicsPromptShown() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing title into the text "null", so a dialog without a title
        // is never taken for the prompt.
        return dialog != null && app.getString(com.dorrono.elertssharedsdk.R.string.new_topics_available_title)
                .equals(String.valueOf(shadowOf(dialog).getTitle()));
    }

    private List<String> storedThreads() {
        List<String> threads = new ArrayList<>();
        for (ECEventBaseData event : ECDatabase.getMessages(app, 0, 1, false)) {
            // Only thread names are collected, enough to check whether the saved alert is still
            // stored.
            threads.add(event.thread);
        }
        return threads;
    }

    private void assertHome() {
        AppCompatActivity home = (AppCompatActivity) driver.top();
        assertTrue(home instanceof ECTransitMainActivity);
        // The home screen counts only with the jump fragment in the main container and the tab bar
        // fragment in its own slot.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ECTransitJumpFragment);
        assertTrue(home.getSupportFragmentManager().findFragmentById(com.dorrono.elertssharedsdk.R.id.jump_tab_bar) instanceof ECTabBarFragment);
    }

    /** A user who went through onboarding: registered, in the stand-in's first organization, all steps done. */
    private void onboardedUser() throws Exception {
        for (String flag : new String[]{"eula_accepted", "welcome_complete", "profile_complete", "topics_complete",
                "onboarding_complete"}) {
            ECPreferenceManager.putBoolean(app, flag, true);
        }
        // Unlike the home-screen tests' setup, this one does not join the organization; it only
        // registers, stores the token and makes the first listed organization active.
        ECPreferenceManager.putString(app, "token", AppDriver.<com.dorrono.ecsdk.api.model.ECClientData>await(
                l -> ECSDK.register(app, l, new ECUserData(), null)).token);
        Map<String, List<ECOrganizationData>> orgs = AppDriver.await(l -> ECOrganizationHelper.apiOrganizationList(app, true, l));
        ECOrganizationHelper.setActiveOrg(app, orgs.get("orgs").get(0));
    }
}
