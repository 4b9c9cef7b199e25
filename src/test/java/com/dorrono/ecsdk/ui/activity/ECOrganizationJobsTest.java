package com.dorrono.ecsdk.ui.activity;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.ECUserData;
import com.dorrono.ecsdk.api.model.event.ECAlertEventData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.api.model.organization.ECRegistrationFieldData;
import com.dorrono.ecsdk.database.ECDatabase;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.ectransit.AppDriver;
import com.dorrono.ectransit.ECTestApplication;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Organization jobs of an onboarded app against the stand-in server: find and join an organization (group code
 * refused when empty), leave one, resend / withdraw a private organization's activation, switch the active
 * organization on the main screen, and the settings screen's join with the profile's group code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ECTestApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ECOrganizationJobsTest {
    ECStandInServer server;
    Application app;
    final AppDriver driver = new AppDriver();

    /**
     * Records the last completed result and marks the call as answered. An error also marks it
     * answered but leaves result null, so code that reads a field of the awaited value fails with
     * a NullPointerException instead of waiting.
     */
    static class Answer<T> implements ECAPIListener<T> {
        T result;
        boolean done;

        public void onAPICompleted(T r) {
            result = r;
            done = true;
        }

        /**
         * Ends the wait without a result.
         */
        public void onAPIError(ECError e) {
            done = true;
        }

        public void onAPIProgress(long p, long s) {
        }
    }

    <T> T await(Answer<T> answer) {
        // The wait is capped at 60 settle rounds, so a call that never answers ends the loop with
        // a null result instead of hanging the test.
        for (int i = 0; i < 60 && !answer.done; i++) {
            driver.settle();
        }
        return answer.result;
    }

    /** An onboarded app with a client registered at the stand-in. */
    @Before
    public void onboard() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl then reports the real address that
        // enableDebugAPI points the SDK at.
        server = ECStandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ECSDK.enableDebugMode(true, app);
        ECSDK.enableDebugAPI(true, server.baseUrl(), app);
        // All five onboarding flags are set before any screen opens, giving the onboarded app the
        // tests expect.
        for (String flag : new String[]{"eula_accepted", "welcome_complete", "profile_complete", "topics_complete", "onboarding_complete"}) {
            ECPreferenceManager.putBoolean(app, flag, true);
        }
        Answer<ECClientData> client = new Answer<>();
        // The registered client's token is stored under "token". atServer reads it back through
        // ECClientData to find this client's state on the server.
        ECSDK.register(app, client, new ECUserData(app));
        ECPreferenceManager.putString(app, "token", await(client).token);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Makes the server's organizations with these ids the app's (the first one active), org 2 with its code. */
    void appOrgs(int... ids) {
        Answer<Map<String, List<ECOrganizationData>>> list = new Answer<>();
        // The server's organization list is loaded before getOrganization looks up each id. Any
        // later change to a returned org therefore applies to that loaded copy.
        ECOrganizationHelper.apiOrganizationList(app, true, list);
        await(list);
        List<ECOrganizationData> orgs = new ArrayList<>();
        for (int id : ids) {
            ECOrganizationData org = ECOrganizationHelper.getOrganization(app, id);
            // Only org 2 gets a group_code registration field. Its value 2468 is the code the join
            // tests type in or send as the right one.
            if (id == 2) {
                ECRegistrationFieldData code = new ECRegistrationFieldData();
                code.id = 1;
                code.name = "group_code";
                code.value = "2468";
                org.registrationFields = new ArrayList<>();
                org.registrationFields.add(code);
            }
            orgs.add(org);
        }
        // The order of ids decides the active org, which is always the first. Calling with no ids
        // throws IndexOutOfBoundsException at orgs.get(0).
        ECOrganizationHelper.saveSelectedOrgsList(app, orgs);
        ECOrganizationHelper.setActiveOrg(app, orgs.get(0));
    }

    void joinAppOrgs() {
        Answer<JsonArray> join = new Answer<>();
        // Joins every org the app holds, so the server's "orgs" matches appOrgs before a screen
        // opens; in the leave test, org 3 also gets a "pending" entry.
        ECSDK.joinOrganizations(app, join, new ECClientData(app), ECOrganizationHelper.getAppOrgs(app));
        await(join);
    }

    JsonObject atServer() {
        // The tests read the returned state's "orgs", "pending", "topics" and "user" members,
        // compared as JSON text such as "[1,2]".
        return server.clientState(new ECClientData(app).token);
    }

    /**
     * Depth-first search of the view tree that returns the first TextView whose text equals the
     * given string exactly, or null when none matches.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void searchesTheServersOrganizationsAndJoinsOneWithItsGroupCode() {
        // With only org 1 joined, the picker lists two entries, and the query "camp" narrows them
        // to one.
        appOrgs(1);
        joinAppOrgs();
        driver.open(new Intent(app, com.dorrono.elertssharedsdk.activity.ECAddOrgActivity.class));
        driver.follow();
        driver.click(R.id.add_org_btn);
        driver.follow();
        Activity picker = driver.top();
        assertTrue(picker instanceof ECOrganizationPickerActivity);
        RecyclerView list = picker.findViewById(R.id.org_picker_list);
        assertEquals(2, list.getAdapter().getItemCount());
        ((SearchView) picker.findViewById(R.id.org_searchView)).setQuery("camp", false);
        driver.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        driver.follow();

        // Back on the organizations screen: the group code is asked for and an empty one is refused
        Activity screen = driver.top();
        // menu returns true when the item was handled. With the code field still empty nothing is
        // joined: the completion flag stays false and the server still holds only [1].
        assertTrue(driver.menu(R.id.action_organization_next));
        driver.follow();
        assertFalse(ECPreferenceManager.getBoolean(app, "organization_complete", false));
        assertEquals("[1]", atServer().get("orgs").toString());

        ((EditText) screen.findViewById(R.id.org_info_field_tv)).setText("2468");
        driver.menu(R.id.action_organization_next);
        driver.follow();
        assertTrue(screen.isFinishing());
        assertEquals("[1,2]", atServer().get("orgs").toString());
    }

    @Test
    public void leavesAnOrganizationAndResendsAndWithdrawsAPrivateActivation() {
        // Joining org 3 leaves one pending activation at the server. Resend raises its count from
        // 1 to 2. Withdrawing removes the entry and drops org 3 from the app, which leaves org 1.
        appOrgs(1, 3);
        joinAppOrgs();
        assertEquals("{\"3\":1}", atServer().get("pending").toString());
        driver.open(new Intent(app, com.dorrono.elertssharedsdk.activity.ECAddOrgActivity.class));
        driver.follow();
        Activity screen = driver.top();

        driver.click(R.id.private_org_resend_activation_btn);
        driver.follow();
        assertEquals("{\"3\":2}", atServer().get("pending").toString());
        driver.click(R.id.delete_private_org_btn);
        driver.follow();
        assertEquals("{}", atServer().get("pending").toString());
        assertEquals(1, ECOrganizationHelper.getAppOrgs(app).size());

        // The delete button is found by its label. Its confirmation dialog's positive button
        // leaves org 1, so the server's list and the app's list both end empty.
        withText(screen.getWindow().getDecorView(), screen.getString(R.string.delete_org)).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.follow();
        assertEquals("[]", atServer().get("orgs").toString());
        assertTrue(ECOrganizationHelper.getAppOrgs(app).isEmpty());
    }

    @Test
    public void switchesTheActiveOrganizationFromTheMainScreen() {
        appOrgs(1, 2);
        joinAppOrgs();
        driver.launch();
        driver.follow();
        driver.click(R.id.jump_selected_org_container);
        // The main screen shows the app's orgs in a dialog list. Position 1 reads "Campus
        // Security", and clicking it makes org 2 active.
        ListView names = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Campus Security", names.getAdapter().getItem(1).toString());
        names.performItemClick(null, 1, 1);
        assertEquals(2, ECOrganizationHelper.getActiveOrg(app).id);
    }

    @Test
    public void settingsSendTheProfileAndItsGroupCodeAndShowTheServersErrorForAWrongCode() {
        appOrgs(1);
        joinAppOrgs();
        // Org 2 is made active although only org 1 is joined, so saving the profile also asks the
        // server to join org 2 with the typed group code.
        ECOrganizationHelper.setActiveOrg(app, ECOrganizationHelper.getOrganization(app, 2));
        driver.open(new Intent(app, ECSettingsActivity.class));
        driver.follow();
        Activity settings = driver.top();
        ((EditText) settings.findViewById(R.id.profile_first_name_tv)).setText("Ada");
        ((EditText) settings.findViewById(R.id.profile_group_code_tv)).setText("1111");
        // The home item sends the profile and the code. The wrong code 1111 gets the server's
        // error, shown with the invalid_group_code text, and the screen stays open.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        driver.follow();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.invalid_group_code), message.getText().toString());
        assertFalse(settings.isFinishing());

        ((EditText) settings.findViewById(R.id.profile_group_code_tv)).setText("2468");
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The new attempt closes only on its own two answers, not on the first one's profile answer
        assertFalse(((ECSettingsActivity) settings).canLeave);
        // Once both answers of the second attempt arrive, the screen closes, org 2 is joined and
        // the first name is stored at the server.
        driver.follow();
        assertTrue(settings.isFinishing());
        assertEquals("[1,2]", atServer().get("orgs").toString());
        assertEquals("Ada", atServer().getAsJsonObject("user").get("firstName").getAsString());
    }

    @Test
    public void subscribesAndUnsubscribesTheActiveOrganizationsTopics() {
        appOrgs(1);
        joinAppOrgs();
        driver.open(new Intent(app, ECTopicSelectActivity.class));
        driver.follow();
        RecyclerView topics = driver.top().findViewById(R.id.list);
        // The active org 1 has two topics. Tapping the second row subscribes topic 2 and shows its
        // check mark; tapping it again unsubscribes and hides the mark.
        assertEquals(2, topics.getAdapter().getItemCount());
        topics.getChildAt(1).performClick();
        driver.settle();
        assertEquals("[2]", atServer().get("topics").toString());
        assertEquals(View.VISIBLE, topics.getChildAt(1).findViewById(R.id.selected_checkmark).getVisibility());
        topics.getChildAt(1).performClick();
        driver.settle();
        assertEquals("[]", atServer().get("topics").toString());
        assertEquals(View.INVISIBLE, topics.getChildAt(1).findViewById(R.id.selected_checkmark).getVisibility());
    }

    @Test
    public void appSettingsStoreTheSwitchesAndPeriodAndRemoveAllMessages() {
        // A stored message of org 1 gives remove-all something to delete.
        ECAlertEventData alert = new ECAlertEventData();
        alert.id = 7;
        alert.organizationId = 1;
        alert.thread = "t";
        alert.message = "Stored";
        alert.timestamp = new Date();
        ECDatabase.saveMessage(app, alert);
        assertEquals(1, ECDatabase.getMessages(app, 1).size());

        driver.open(new Intent(app, ECSettingsActivity.class).putExtra("open_settings", true));
        driver.follow();
        driver.click(R.id.auto_remove_messages_switch);
        driver.click(R.id.auto_remove_my_messages_switch);
        // Each default passed to getBoolean is the opposite of the expected value, so the
        // assertion cannot pass unless the click really stored the setting.
        assertFalse(ECPreferenceManager.getBoolean(app, "auto_remove_messages", true));
        assertTrue(ECPreferenceManager.getBoolean(app, "auto_remove_my_messages", false));
        driver.click(R.id.remove_messages_after_btn);
        PopupMenu period = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the one_week item. The stored value 10080
        // equals 7 × 24 × 60, the minutes in a week.
        shadowOf(period).getOnMenuItemClickListener().onMenuItemClick(period.getMenu().findItem(R.id.one_week));
        assertEquals(10080, ECPreferenceManager.getInt(app, "remove_messages_after", 0));

        driver.click(R.id.remove_all_messages_btn);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Removal may finish after the dialog click returns, so the loop settles up to 10 times
        // until org 1's messages are gone.
        for (int i = 0; i < 10 && !ECDatabase.getMessages(app, 1).isEmpty(); i++) {
            driver.settle();
        }
        assertTrue(ECDatabase.getMessages(app, 1).isEmpty());
    }
}
