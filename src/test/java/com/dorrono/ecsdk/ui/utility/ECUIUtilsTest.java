/*
 * Checks ECUIUtils under Robolectric: the media type it reads from a content Uri's MIME type, the
 * colours it picks from an event's kind and sending state, and the trigger names it picks from
 * type ids. Before each test a stub provider is registered under "test.media" and answers getType
 * with the Uri's own path, so each test chooses the MIME type by writing it into the Uri. Expected
 * colours and strings are resolved from the same resources the utilities use.
 */
package com.dorrono.ecsdk.ui.utility;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.dorrono.ecsdk.api.model.event.ECAlertEventData;
import com.dorrono.ecsdk.api.model.event.ECMessageEventData;
import com.dorrono.ecsdk.api.model.event.ECReportEventData;
import com.dorrono.ecsdk.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Media types by MIME type, event colours by kind and sending state, trigger names by id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECUIUtilsTest {

    /** Serves the MIME type named by the Uri's path, e.g. content://test.media/video/mp4. */
    public static class TypeProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Dropping the leading slash turns the path into the MIME type: "/video/mp4" becomes
         * "video/mp4".
         */
        @Override public String getType(Uri uri) { return uri.getPath().substring(1); }
        /**
         * The tests only call getType, so the data operations return null or zero.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The authority must match the Uris in mediaTypeFollowsTheMimeType; without this provider
        // the resolver has nothing to ask for their type.
        Robolectric.buildContentProvider(TypeProvider.class).create("test.media");
    }

    private int color(int res) {
        // Resolves a colour resource to its ARGB value, so the tests compare colours rather than
        // resource ids.
        return ContextCompat.getColor(app, res);
    }

    /**
     * Builds an outgoing report, since incoming is set false, with the given id and sending
     * status.
     */
    private static ECReportEventData outgoingReport(int id, int sendingStatus) {
        ECReportEventData report = new ECReportEventData();
        report.incoming = false;
        report.id = id;
        report.sendingStatus = sendingStatus;
        return report;
    }

    @Test
    public void mediaTypeFollowsTheMimeType() {
        assertEquals("video", ECUIUtils.getMediaTypeForUri(app, Uri.parse("content://test.media/video/mp4")));
        assertEquals("audio", ECUIUtils.getMediaTypeForUri(app, Uri.parse("content://test.media/audio/mpeg")));
        assertEquals("photo", ECUIUtils.getMediaTypeForUri(app, Uri.parse("content://test.media/image/jpeg")));
    }

    @Test
    public void reportColorFollowsTheSendingState() {
        // Statuses 3 and 1 both expect the sending accent, 0 expects the error accent, and 2 with
        // id 12 expects the plain report accent.
        assertEquals(color(R.color.ec_c_report_accent_sending), ECUIUtils.reportColor(app, outgoingReport(0, 3)));
        assertEquals(color(R.color.ec_c_report_accent_sending), ECUIUtils.reportColor(app, outgoingReport(0, 1)));
        assertEquals(color(R.color.ec_c_report_accent_error), ECUIUtils.reportColor(app, outgoingReport(0, 0)));
        assertEquals(color(R.color.ec_c_report_accent), ECUIUtils.reportColor(app, outgoingReport(12, 2)));

        ECReportEventData anonymous = outgoingReport(12, 2);
        // Only the anonymous flag differs from the plain report above, so it alone switches the
        // expected colour.
        anonymous.anonymous = true;
        assertEquals(color(R.color.ec_c_report_anonymous_accent), ECUIUtils.reportColor(app, anonymous));

        ECMessageEventData message = new ECMessageEventData();
        message.incoming = false;
        message.id = 7;
        message.sendingStatus = 2;
        // reportColor also accepts a message event, which is expected to get the message accent.
        assertEquals(color(R.color.ec_c_message_accent), ECUIUtils.reportColor(app, message));
    }

    @Test
    public void accentColorFollowsTheEventKind() {
        assertEquals(color(R.color.ec_c_alert_accent), ECUIUtils.accentAndTextColor(app, new ECAlertEventData()).bgColor);
        // A null event must not throw and is expected to fall back to the default message accent.
        assertEquals(color(R.color.ec_c_default_message_accent), ECUIUtils.accentAndTextColor(app, null).bgColor);

        ECReportEventData scanned = new ECReportEventData();
        // Only the escanner flag is set, yet it is expected to choose the escanner accent.
        scanned.escanner = true;
        assertEquals(color(R.color.ec_c_escanner_accent), ECUIUtils.accentAndTextColor(app, scanned).bgColor);

        // An outgoing report that failed shows the error accent with the report text colour.
        assertEquals(color(R.color.ec_c_report_accent_error), ECUIUtils.accentAndTextColor(app, outgoingReport(0, 0)).bgColor);
        assertEquals(color(R.color.ec_c_report_accent_text), ECUIUtils.accentAndTextColor(app, outgoingReport(0, 0)).textColor);
    }

    @Test
    public void triggerNameByTypeId() {
        assertEquals(app.getString(R.string.trigger_panic), ECUIUtils.getTriggerName(app, 4));
        assertEquals(app.getString(R.string.trigger_alert), ECUIUtils.getTriggerName(app, 1));
        // An id with no matching trigger, such as 99, is expected to fall back to the unknown
        // name.
        assertEquals(app.getString(R.string.trigger_unknown), ECUIUtils.getTriggerName(app, 99));
    }
}
