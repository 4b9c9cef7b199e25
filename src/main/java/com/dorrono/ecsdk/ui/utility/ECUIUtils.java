package com.dorrono.ecsdk.ui.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.ImageViewCompat;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.api.model.event.ECMessageEventData;
import com.dorrono.ecsdk.api.model.event.ECReportEventData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.ui.ECUIElementColor;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECURIBuilder;
import com.dorrono.ecsdk.utils.ECUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import timber.log.Timber;

/**
 * UI helpers shared by the SDK screens: colours by event, media types and paths, browser links
 * and simple dialogs.
 */
public class ECUIUtils {

    /**
     * Request code handed to the Play services fix dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /** Trigger type ids as the server sends them in ECTriggerEventData.typeId. */
    private static final int TRIGGER_ALERT = 1;
    private static final int TRIGGER_END_ALERT = 2;
    private static final int TRIGGER_CALL = 3;
    private static final int TRIGGER_PANIC = 4;
    private static final int TRIGGER_LOCKDOWN = 5;
    private static final int TRIGGER_EVACUATE = 6;
    private static final int TRIGGER_SHELTER = 7;

    //================================================================================
    // Colours
    //================================================================================

    /**
     * Bubble colour of an outgoing message or report: the sending colour while it is queued or
     * on its way (sending status 1 or 3), the error colour once a send has failed (no server id),
     * the anonymous colour for an anonymous one, otherwise the report or message accent.
     */
    public static int reportColor(Context context, ECMessageEventData event) {
        // With no event, the plain outgoing bubble colour is used.
        if (event == null) {
            return ContextCompat.getColor(context, R.color.ec_c_message_thread_chat_bubble_outgoing);
        }
        return ContextCompat.getColor(context, outgoingColorRes(event, event instanceof ECReportEventData));
    }

    /**
     * Accent colour and its text colour for a list row: eScanner events, alerts and triggers
     * have their own accents; an outgoing message or report takes its sending, error or
     * anonymous colour as in {@link #reportColor}; other reports and messages take their accent;
     * anything else (or no event) the default message accent.
     */
    public static ECUIElementColor accentAndTextColor(Context context, ECEventBaseData event) {
        int bg;
        int text;
        // Lower-cased with Locale.US so "Alert" matches "alert" in any device locale. A null event
        // or type gives "", which matches no branch.
        String type = event != null && event.eventType != null ? event.eventType.toLowerCase(Locale.US) : "";

        if (event == null) {
            bg = R.color.ec_c_default_message_accent;
            text = R.color.ec_c_default_message_accent_text;
        } else if (event.escanner) {
            bg = R.color.ec_c_escanner_accent;
            text = R.color.ec_c_escanner_accent_text;
        } else if (type.equals("alert")) {
            bg = R.color.ec_c_alert_accent;
            text = R.color.ec_c_alert_accent_text;
        } else if (type.equals("trigger")) {
            bg = R.color.ec_c_trigger_accent;
            text = R.color.ec_c_trigger_accent_text;
        } else if (event instanceof ECMessageEventData && (type.equals("report") || type.equals("message"))) {
            boolean report = type.equals("report");
            bg = event.incoming
                    ? (report ? R.color.ec_c_report_accent : R.color.ec_c_message_accent)
                    : outgoingColorRes((ECMessageEventData) event, report);
            // The text colour follows only the type, not the sending, error or anonymous state.
            text = report ? R.color.ec_c_report_accent_text : R.color.ec_c_message_accent_text;
        } else {
            bg = R.color.ec_c_default_message_accent;
            text = R.color.ec_c_default_message_accent_text;
        }
        return new ECUIElementColor(ContextCompat.getColor(context, bg), ContextCompat.getColor(context, text));
    }

    private static int outgoingColorRes(ECMessageEventData event, boolean report) {
        // Checked before the id because a queued or in-flight item has no server id yet and would
        // otherwise show the error colour.
        if (event.sendingStatus == 1 || event.sendingStatus == 3) {
            return R.color.ec_c_report_accent_sending;
        }
        // Id 0 means the server never assigned one.
        if (event.id == 0) {
            return report ? R.color.ec_c_report_accent_error : R.color.ec_c_message_accent_error;
        }
        // Anonymous counts only after the sending and error checks, so a failed anonymous item
        // still shows the error colour.
        if (event.anonymous) {
            return R.color.ec_c_report_anonymous_accent;
        }
        return report ? R.color.ec_c_report_accent : R.color.ec_c_message_accent;
    }

    //================================================================================
    // Names
    //================================================================================

    /**
     * Display name of a trigger type id; unknown ids give the "unknown" name.
     */
    public static String getTriggerName(Context context, int typeId) {
        switch (typeId) {
            case TRIGGER_ALERT:
                return context.getString(R.string.trigger_alert);
            case TRIGGER_END_ALERT:
                return context.getString(R.string.trigger_end_alert);
            case TRIGGER_CALL:
                return context.getString(R.string.trigger_call);
            case TRIGGER_PANIC:
                return context.getString(R.string.trigger_panic);
            case TRIGGER_LOCKDOWN:
                return context.getString(R.string.trigger_lockdown);
            case TRIGGER_EVACUATE:
                return context.getString(R.string.trigger_evacuate);
            case TRIGGER_SHELTER:
                return context.getString(R.string.trigger_shelter);
            default:
                return context.getString(R.string.trigger_unknown);
        }
    }

    //================================================================================
    // Media and files
    //================================================================================

    /**
     * Media type ("photo", "video" or "audio", as in ECMediaData.type) of the content at a Uri,
     * from the content resolver's MIME type or else the file extension. Anything that is not
     * video or audio counts as a photo.
     */
    public static String getMediaTypeForUri(Context context, Uri uri) {
        String mimeType = null;
        if (uri != null) {
            // Only content Uris are asked of the resolver. File, http and other Uris go by their
            // extension.
            if ("content".equalsIgnoreCase(uri.getScheme()) && context != null) {
                mimeType = context.getContentResolver().getType(uri);
            }
            if (mimeType == null) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                if (extension != null && !extension.isEmpty()) {
                    // The MIME map is keyed by lower-case extensions, so "MP4" must become "mp4".
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
                }
            }
        }
        if (mimeType != null) {
            mimeType = mimeType.toLowerCase(Locale.US);
            if (mimeType.startsWith("video/")) {
                return "video";
            }
            if (mimeType.startsWith("audio/")) {
                return "audio";
            }
        }
        // No Uri, no MIME type, or any other type (image, pdf, ...) all count as photo.
        return "photo";
    }

    /**
     * File system path of a file or media-store Uri; for other Uris the Uri's path.
     */
    public static String getFullPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme()) && context != null) {
            // Many providers have no DATA column or leave it null, and the Uri path is returned
            // then.
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0 && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        // For a content Uri this is the provider's path, not necessarily a file on disk.
        return uri.getPath();
    }

    /**
     * Directory for app data files (the saved report draft).
     */
    public static String getfilePath(Context context) {
        if (context == null) {
            return null;
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Directory for images the app shares (the check-in map snapshot); shared through the
     * FileProvider.
     */
    public static String getImagePath(Context context) {
        // Unlike getfilePath, context must not be null here.
        return new File(context.getFilesDir(), "images").getAbsolutePath();
    }

    /**
     * Writes a bitmap as PNG under {@link #getImagePath}.
     */
    public static void saveImage(Context context, String fileName, Bitmap bitmap) throws IOException {
        File directory = new File(getImagePath(context));
        // mkdirs also returns false when the directory already exists, which is why exists is
        // checked first.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        try (FileOutputStream out = new FileOutputStream(new File(directory, fileName))) {
            // PNG is lossless, so the quality 100 has no effect.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Cannot write " + fileName);
            }
        }
    }

    /**
     * Opens a media item in a viewer app: the local file when it still exists, else the server
     * url.
     */
    public static void previewMedia(Context context, ECMediaData media) {
        if (context == null || media == null) {
            return;
        }
        Uri uri = null;
        // localUrl is a file path. Once that file is gone, the server url is used.
        if (media.localUrl != null && new File(media.localUrl).exists()) {
            try {
                // The authority must match the one the FileProvider is registered under. A file
                // outside the provider's configured paths throws IllegalArgumentException and
                // falls back to the url.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".ecsdk.provider", new File(media.localUrl));
            } catch (IllegalArgumentException e) {
                Timber.e(e);
            }
        }
        if (uri == null && media.url != null) {
            uri = Uri.parse(media.url);
        }
        if (uri == null) {
            showGenericDialog(context.getString(R.string.media_error_generic_message), context);
            return;
        }

        String mimeType;
        // The MIME type comes from media.type, not from the file. Unknown types open as images.
        if ("video".equalsIgnoreCase(media.type)) {
            mimeType = "video/*";
        } else if ("audio".equalsIgnoreCase(media.type)) {
            mimeType = "audio/*";
        } else {
            mimeType = "image/*";
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // Lets the viewer read a FileProvider Uri. It has no effect on a server url.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startView(context, intent);
    }

    //================================================================================
    // Browser
    //================================================================================

    public static void openBrowser(Context context, String type) {
        openBrowser(context, type, null);
    }

    /**
     * Opens the web page of a link type ("web", "powered", ...) for the active organization.
     */
    public static void openBrowser(Context context, String type, String poweredType) {
        ECOrganizationData org = ECOrganizationHelper.getActiveOrg(context);
        // Without an active organization the id passed is null.
        Uri uri = ECURIBuilder.uriForType(type, poweredType, ECSDK.getClientToken(context), org != null ? org.id : null);
        startView(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void openBrowserWithString(Context context, String url) {
        // Null or empty urls are ignored. Any other string is parsed as it is.
        if (url == null || url.isEmpty()) {
            return;
        }
        startView(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void startView(Context context, Intent intent) {
        // Starting an activity from a non-activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.e(e);
        }
    }

    //================================================================================
    // Device and dialogs
    //================================================================================

    /**
     * Whether Google Play services are usable; if not and the user can fix it, shows the fix
     * dialog.
     */
    public static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(activity);
        if (result == ConnectionResult.SUCCESS) {
            return true;
        }
        // The fix dialog is shown only for an error the user can resolve and only on a live
        // activity. False is returned either way.
        if (availability.isUserResolvableError(result) && !activity.isFinishing()) {
            Dialog dialog = availability.getErrorDialog(activity, result, PLAY_SERVICES_RESOLUTION_REQUEST);
            if (dialog != null) {
                dialog.show();
            }
        } else {
            Timber.i("Google Play services not available: %d", result);
        }
        return false;
    }

    public static boolean isTestDevice(Context context) {
        return ECUtils.isTestDevice(context);
    }

    /**
     * Shows a message with an OK button.
     */
    public static void showGenericDialog(String message, Context context) {
        // A finishing activity gets no dialog. Other contexts are used as they are.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.text_ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    //================================================================================
    // Media thumbnails
    //================================================================================

    /** Makes thumbnails of remote videos away from the UI thread. */
    private static final Executor THUMBNAIL_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Makes a thumbnail of the remote video at url off the UI thread, then shows it untinted in
     * icon while stillShown holds. The icon keeps what it shows if that fails or returns null.
     */
    public static void loadRemoteVideoThumbnail(ImageView icon, String url, BooleanSupplier stillShown) {
        // There is one background thread, so thumbnails are made one at a time in request order.
        THUMBNAIL_EXECUTOR.execute(() -> {
            try {
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.MINI_KIND);
                if (thumb != null) {
                    // The view is touched only on the main thread.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // Checked at post time on the main thread, so a view that now shows
                        // another item keeps that item's content.
                        if (stillShown.getAsBoolean()) {
                            // The tint is cleared so the thumbnail shows in its own colours.
                            ImageViewCompat.setImageTintList(icon, null);
                            icon.setImageBitmap(thumb);
                        }
                    });
                }
            } catch (Exception exc) {
                // No thumbnail: the video icon stays
            }
        });
    }
}
