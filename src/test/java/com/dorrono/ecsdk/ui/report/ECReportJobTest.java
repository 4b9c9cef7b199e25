/*
 * Runs the report form end to end. setUp onboards the app against a fresh server, launches the
 * main screen and taps its report button, so every test starts on the report form of organization
 * 1. Helpers pick entries from list dialogs, fill type, station and text, and drive the camera
 * screen with a picture delivered through HostCamera. Others press send and search the view tree
 * for a text. Tests check what the server stores, the thread screen after sending, the media
 * limit, unreadable pictures, recreation, an organization without form items, empty input, and a
 * queue that waits while the API address has no listener. Screenshots go to target/screens/report.
 */
package com.dorrono.ecsdk.ui.report;

import static com.dorrono.ecsdk.ui.messages.MessagesSetup.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.model.ECGenericData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.api.model.organization.ECReportData;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.activity.ECMessageThreadActivity;
import com.dorrono.ecsdk.ui.messages.MessagesSetup;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ectransit.AppDriver;
import com.dorrono.ectransit.ECTestApplication;
import com.dorrono.ectransit.ECTransitMainActivity;
import com.dorrono.elertssharedsdk.activity.ECSharedReportActivity;
import com.dorrono.stub.ECStandInServer;
import com.google.gson.JsonObject;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.HostCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The report job on an onboarded app with Metro Transit (the stand-in's org 1 and its report form) active: the
 * report opened from the main screen's Report button, filled, a photo taken on the camera screen, sent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ECTestApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ECReportJobTest {
    /**
     * Created in setUp; driver.save writes each named screenshot here.
     */
    private final File shots = new File("target/screens/report");
    private ECStandInServer server;
    private Application app;
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        shots.mkdirs();
        app = RuntimeEnvironment.getApplication();
        server = ECStandInServer.start(0);
        MessagesSetup.onboard(app, server);
        driver = new AppDriver().launch();
        driver.follow();
        // Every test starts from the report form this button opens on the main screen.
        driver.click(R.id.jump_report_btn);
        driver.follow();
    }

    @After
    public void tearDown() {
        driver.close();
        server.stop();
    }

    /** Taps the option row showing the label and picks the named entry in the list dialog it opens. */
    private void pick(String label, String option) {
        ViewGroup rows = driver.top().findViewById(R.id.report_options_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.report_option_list_text);
            if (text != null && text.getText().toString().equals(label)) {
                // The click goes to the row's inner container, which opens the list dialog.
                rows.getChildAt(i).findViewById(R.id.report_option_inner_container).performClick();
            }
        }
        driver.settle();
        // The newest dialog is taken to be the one the row opened, which relies on the settle
        // above having shown it.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // List items are ECGenericData matched by name; every matching entry is clicked.
            if (((ECGenericData) list.getItemAtPosition(i)).name.equals(option)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        driver.settle();
    }

    /** Type, station and message; with a photo, takes it on the camera screen and returns its file. */
    private File fill(boolean photo) throws Exception {
        pick("Select Report Type", "Harassment");
        pick("Select Station", "Central Station");
        ((EditText) driver.top().findViewById(R.id.report_details)).setText("Man shouting at riders");
        // Returns null when no photo is taken; callers that pass false ignore the result.
        return photo ? takePhoto() : null;
    }

    /** Camera button, "Take Photo", the shutter; the host's camera then captures a red picture. */
    private File takePhoto() throws Exception {
        // A 40 by 30 red bitmap compressed to JPEG at quality 90 gives bytes that decode, unlike
        // the three raw bytes used for the unreadable picture.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Activity camera = capture(jpeg.toByteArray());
        // The camera screen's result intent carries the saved file's path as its data URI.
        File file = new File(shadowOf(camera).getResultIntent().getData().getPath());
        // The camera screen must have closed and written a non-empty file.
        assertTrue(camera.isDestroyed() && file.length() > 0);
        return file;
    }

    /** Camera button, "Take Photo", the shutter; the host's camera then captures these bytes. */
    private Activity capture(byte[] data) throws Exception {
        driver.click(R.id.report_camera_btn);
        driver.settle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Entry 0 of the chooser must be the add-photo option before it is clicked, so a change in
        // order fails here instead of picking another entry.
        assertEquals(app.getString(R.string.add_photo), choices.getItemAtPosition(0));
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        driver.follow();
        Activity camera = driver.top();
        driver.save(shots, "camera");
        camera.findViewById(R.id.btn_camera).performClick();
        // After the shutter click, HostCamera hands the bytes to the CameraView as the taken
        // picture.
        HostCamera.deliverPicture((CameraView) camera.findViewById(R.id.camera), data);
        driver.follow();
        return camera;
    }

    private AlertDialog pressSend() {
        driver.click(R.id.report_send);
        driver.settle();
        // The newest dialog is the confirmation or the refusal, depending on the input.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The text shown on the screen that starts with the prefix, or null. */
    private static String shown(Activity activity, String prefix) {
        TextView view = textView(activity, prefix);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Breadth-first search from the decor view; returns the first TextView whose text starts with
     * prefix, or null when none does, e.g. "Your report" finds the failure banner.
     */
    private static TextView textView(Activity activity, String prefix) {
        List<View> views = new java.util.ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
                return (TextView) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return null;
    }

    @Test
    public void filledReportWithCameraPhotoReachesTheServerAsEntered() throws Exception {
        File photo = fill(true);
        pick("Select Direction", "Southbound");
        ViewGroup rows = driver.top().findViewById(R.id.report_options_container);
        ((EditText) rows.findViewById(R.id.report_option_text)).setText("Bus 1234");
        ((CompoundButton) rows.findViewById(R.id.report_option_toggle)).setChecked(true);
        driver.save(shots, "filled");

        AlertDialog confirm = pressSend();
        assertEquals(app.getString(R.string.report_anonymous_message), text(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The thread screen starts at once, as on a device, before the send's answer comes back
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent the send started and opens it through the
        // driver, so the thread screen becomes the top activity.
        driver.open(shadowOf(driver.top()).getNextStartedActivity());
        driver.follow();
        // The event may be stored before its media is attached, so both one event and its media
        // key are awaited.
        await(() -> server.storedEvents().size() == 1 && server.storedEvents().get(0).getAsJsonObject().has("media"));

        JsonObject event = server.storedEvents().get(0).getAsJsonObject();
        assertEquals(12, event.get("type").getAsInt());
        assertEquals("Harassment", event.get("typeName").getAsString());
        assertEquals(21, event.getAsJsonArray("locations").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals("Man shouting at riders", event.get("message").getAsString());
        assertTrue(event.get("anonymous").getAsBoolean());
        assertEquals(1, event.get("organizationId").getAsInt());
        JsonObject media = event.getAsJsonArray("media").get(0).getAsJsonObject();
        assertEquals("photo", media.get("type").getAsString());
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(photo.toPath()));
        // The server's hash is the SHA-1 of the photo file as 40 lowercase hex digits; %040x keeps
        // leading zeros.
        assertEquals(String.format("%040x", new BigInteger(1, sha1)), media.get("hash").getAsString());
        // Thread style: the sent report's thread shows it and the result (so no banner over it)
        assertTrue(driver.top() instanceof ECMessageThreadActivity);
        await(() -> shown(driver.top(), "Man shouting at riders") != null);
        String received = app.getString(R.string.event_success_detail_message);
        // The success detail text is found by prefix and must match in full.
        assertEquals(received, shown(driver.top(), received));
        driver.save(shots, "sent");
    }

    @Test
    public void mediaBeyondTheOrganizationsLimitIsRefused() throws Exception {
        // Two photos reach the organization's media limit, so the third camera tap shows the limit
        // dialog and the strip stays at 2.
        takePhoto();
        takePhoto();
        driver.click(R.id.report_camera_btn);
        driver.settle();
        // The dialog text is the limit message with the organization's name filled in.
        assertEquals(String.format(app.getString(R.string.report_media_limit_message), "Metro Transit"),
                text((AlertDialog) ShadowDialog.getLatestDialog()));
        RecyclerView strip = driver.top().findViewById(R.id.report_image_rv);
        assertEquals(2, strip.getAdapter().getItemCount());
    }

    @Test
    public void pictureThatCannotBeReadIsNotAttached() throws Exception {
        // Three bytes are not a picture, so the camera screen ends with RESULT_CANCELED and
        // nothing is attached.
        Activity camera = capture(new byte[]{1, 2, 3});
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        RecyclerView strip = driver.top().findViewById(R.id.report_image_rv);
        assertEquals(0, strip.getAdapter().getItemCount());
    }

    @Test
    public void turnedReportStillAsksBeforeDiscardingTheInput() throws Exception {
        fill(false);
        // recreate rebuilds the report screen as a rotation does; the typed input must still make
        // back ask before discarding.
        driver.recreate();
        driver.settle();
        driver.top().onBackPressed();
        driver.settle();
        // Back leaves the screen open and shows the discard dialog instead.
        assertFalse(driver.top().isFinishing());
        assertEquals(app.getString(R.string.discard_message_message), text((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void reportOfAnOrganizationWithOneMediaItemAndNoFormSwitchesToTheFullForm() throws Exception {
        // Organization 2 gets a media limit of 1 and an empty list of form items, then becomes the
        // active one beside organization 1.
        ECOrganizationData campus = ECOrganizationHelper.getOrganization(app, 2);
        campus.mediaLimit = 1;
        campus.report = new ECReportData();
        campus.report.items = new ArrayList<>();
        ECOrganizationHelper.saveSelectedOrgsList(app, Arrays.asList(ECOrganizationHelper.getActiveOrg(app), campus));
        ECOrganizationHelper.setActiveOrg(app, campus);
        driver.open(new Intent(app, ECSharedReportActivity.class));
        View options = driver.top().findViewById(R.id.report_options_container);
        // With no form items the options container is hidden.
        assertEquals(View.GONE, options.getVisibility());

        // driver.menu(1) must report the item as handled; afterwards the full form shows its
        // options.
        assertTrue(driver.menu(1));
        driver.settle();
        assertEquals(View.VISIBLE, options.getVisibility());
        // One photo is within the limit of 1, so it is attached.
        takePhoto();
        assertEquals(1, ((RecyclerView) driver.top().findViewById(R.id.report_image_rv)).getAdapter().getItemCount());
    }

    @Test
    public void emptyReportIsRefused() throws Exception {
        AlertDialog refusal = pressSend();
        // The refusal starts with the media-or-message text and goes on to list missing fields
        // such as the report type.
        assertTrue(text(refusal).startsWith(app.getString(R.string.report_error_media_or_message_message)));
        assertTrue(text(refusal).contains("Report Type is required."));
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
        // Nothing was queued, and the form stays open.
        assertEquals(0, ECDBLoader.getInstance(app).getUnSentCreatedMessagesCount());
        assertFalse(driver.top().isFinishing());
    }

    @Test
    public void reportSentWithTheServerDownStaysQueuedAndGoesOutOnceItIsBack() throws Exception {
        int closedPort;
        // Binds a free port and closes it at once, so the address below has no listener and every
        // request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ECSDK.enableDebugAPI(true, "http://127.0.0.1:" + closedPort + "/", app);
        fill(false);
        pressSend().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.follow();
        // Waits until the queued report has been tried at least once.
        await(() -> ECDBLoader.getInstance(app).getUnSentCreatedMessages().get(0).retryCount > 0);
        driver.top().onBackPressed();
        driver.follow();

        // Back on the main screen, which tries the queue again: the failure banner with the number to call
        Activity main = driver.top();
        assertTrue(main instanceof ECTransitMainActivity);
        await(() -> shown(main, "Your report") != null);
        assertTrue(shown(main, "Your report").startsWith(app.getString(R.string.error_report_alert_message_send_failed)));
        driver.save(shots, "failed");
        // Tapping it offers to call the number
        ((View) textView(main, "Your report").getParent()).performClick();
        driver.settle();
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog text is CALL_MESSAGE_SERVER formatted with "911"; confirming it starts the
        // intent whose tel: data is checked next.
        assertEquals(app.getString(R.string.CALL_MESSAGE_SERVER, "911"), text(call));
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("tel:911", driver.follow().getData().toString());
        // The report is still queued, and nothing reached the server.
        assertEquals(1, ECDBLoader.getInstance(app).getUnSentCreatedMessagesCount());
        assertEquals(0, server.storedEvents().size());

        // Points the API back at the running server; leaving the main screen and coming back makes
        // it try the queue again.
        ECSDK.enableDebugAPI(true, server.baseUrl(), app);
        driver.homeAndBack();
        await(() -> server.storedEvents().size() == 1);
        // String.valueOf turns a missing banner into "null", so startsWith stays false instead of
        // throwing until the text appears.
        await(() -> String.valueOf(shown(main, "Your report")).startsWith(app.getString(R.string.sent_report_alert_successfully)));
        assertEquals("Man shouting at riders", server.storedEvents().get(0).getAsJsonObject().get("message").getAsString());
        // The queue empties only once the server has stored the report.
        await(() -> ECDBLoader.getInstance(app).getUnSentCreatedMessagesCount() == 0);
        driver.save(shots, "resent");
    }
}
