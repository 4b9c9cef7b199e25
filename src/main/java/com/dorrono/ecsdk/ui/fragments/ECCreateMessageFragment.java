/*
 * Builds an outgoing message event in a fragment: the message record is created or restored in
 * onCreate, media is attached from the in-app camera, an audio recorder or the system photo
 * picker, and sendMessage stamps, saves and marks it as sending. Each media source ends in
 * addMedia, which applies the active organization's media limit to the shared mMessageEvent
 * record. Camera, recorder and single-item library results come back through onActivityResult
 * keyed by the REQUEST_CODE constants, while the multi-select picker must be registered in
 * onCreate before it can be launched. Location and storage permissions go through EasyPermissions,
 * whose callbacks start GPS or reopen the library. While a send is pending, database-loader events
 * from EventBus cause the record to be saved again or an error dialog to be shown.
 */
package com.dorrono.ecsdk.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dorrono.ecsdk.api.model.event.ECEventData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.api.model.event.ECMessageEventData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.database.events.ECDBLoaderServiceEvent;
import com.dorrono.ecsdk.events.ECAPIEventSendEvent;
import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.activity.camera.ECCameraActivity;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.ecsdk.utils.ECUtils;
import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraUtils;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Implements PermissionCallbacks so EasyPermissions, fed from onRequestPermissionsResult, reports
 * grants back to onPermissionsGranted.
 */
public class ECCreateMessageFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Bundle key under which newInstance stores the message and onCreate reads it back.
     */
    public static final String ARG_MESSAGE = "message";

    /**
     * Request codes passed to startActivityForResult and compared in onActivityResult to decide
     * what kind of media the returned URI holds.
     */
    public static final int REQUEST_CODE_IMAGE = 1;
    public static final int REQUEST_CODE_VIDEO = 2;
    public static final int REQUEST_CODE_AUDIO = 3;
    public static final int REQUEST_CODE_LIBRARY = 4;
    public static final int REQUEST_CODE_LIBRARY_KIT = 6;

    /**
     * Result code that onActivityResult treats as a permission failure; it is checked before and
     * apart from the request code, so it shows the camera-permission dialog whatever was
     * requested.
     */
    public static final int RESULT_PERMISSION_ERROR = 2;

    /**
     * canRecordVideo gates both the video menu option and whether the library picker offers
     * videos; showSelectMediaPrompt sets it false when no app handles video capture, and nothing
     * here sets it back to true. canRecordAudio starts false, so the audio option stays hidden
     * unless a caller enables it.
     */
    public boolean canRecordVideo = true;
    public boolean canRecordAudio = false;

    /**
     * onCreate fills this from the arguments or creates a fresh one, and onDetach clears it; the
     * media and send methods all read or change it.
     */
    public ECMessageEventData mMessageEvent;

    /**
     * Progress dialog shown by saveFileToDisk and dismissed once its photo is added; sendingDialog
     * is the spinner shown by sendMessage and dismissed in onDetach.
     */
    AlertDialog dialog;
    android.app.AlertDialog sendingDialog;

    /**
     * True from sendMessage until onDetach; while set, the loader-event handler saves again or
     * reports an error.
     */
    boolean sendingMessage = false;

    /**
     * Set once a storage grant arrives through onPermissionsGranted.
     */
    private boolean askedForStoragePerm = false;

    /**
     * EasyPermissions request codes that let onPermissionsGranted tell a plain storage grant, a
     * storage grant that should reopen the library, and a location grant apart.
     */
    private int STORAGE_CODE = 1234;
    private int STORAGE_CODE_LIBRARY = 2222;
    private int LOCATION_CODE = 123;

    /**
     * Multi-select photo picker launcher, registered in onCreate and launched by
     * selectLibraryMedia.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMedia;

    /**
     * Creates a new fragment for the given message
     *
     * @param message the message to edit
     * @return the new fragment
     */
    public static ECCreateMessageFragment newInstance(ECEventData message) {
        // The message travels as a Parcelable in the arguments so it survives fragment recreation;
        // if it is null, onCreate reads back null and creates a new message instead.
        ECCreateMessageFragment fragment = new ECCreateMessageFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_MESSAGE, message);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles the results of the camera, recorder and library activities
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_PERMISSION_ERROR) {

            try {
                // fActivity is captured for the settings button, which builds a package URI
                // pointing at this app's details screen.
                Activity fActivity = getActivity();

                AlertDialog.Builder cameraPermissionError = new AlertDialog.Builder(fActivity);
                cameraPermissionError.setMessage(getString(R.string.permissions_camera_denied_description)).setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.action_settings), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        fActivity.getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                AlertDialog alert = cameraPermissionError.create();
                alert.show();
            } catch (Exception e) {
                // Any exception while building or showing the dialog is logged, and the
                // request-code checks below still run.
                Timber.e(e);
            }

        }

        // Camera photos use the returned URI's path directly as the local file path, with no copy
        // and no size check.
        if (requestCode == REQUEST_CODE_IMAGE && resultCode == Activity.RESULT_OK) {
            String path = data.getData().getPath();

            Timber.d("Camera Image URI: %s", path);

            File media = new File(path);

            Timber.d("Image");

            ECMediaData mediaData = new ECMediaData(true);
            mediaData.localUrl = path;
            mediaData.type = "photo";
            addMedia(mediaData);
        }

        if (requestCode == REQUEST_CODE_VIDEO && resultCode == Activity.RESULT_OK) {
            Uri fileUri = data.getData();


            // Videos are resolved to a file path and skipped when trimVideoIfNeeded reports 100 MB
            // or more; that method has already shown its dialog, so nothing else is shown here.
            String videoPath = ECUIUtils.getFullPath(getActivity(), fileUri);

            if (!trimVideoIfNeeded(new File(videoPath), false)) {
                Timber.d("Video");
                ECMediaData mediaData = new ECMediaData(true);
                mediaData.localUrl = videoPath;
                mediaData.type = "video";
                addMedia(mediaData);

            }
        }

        if (requestCode == REQUEST_CODE_AUDIO && resultCode == Activity.RESULT_OK) {

            Uri fileUri = data.getData();

            // Audio is resolved the same way but added without any size check.
            String audioPath = ECUIUtils.getFullPath(getActivity(), fileUri);
            File media = new File(audioPath);

            Timber.d("Audio");

            ECMediaData mediaData = new ECMediaData(true);
            mediaData.localUrl = audioPath;
            mediaData.type = "audio";
            addMedia(mediaData);
        }

        if (requestCode == REQUEST_CODE_LIBRARY && resultCode == Activity.RESULT_OK) {
            Uri fileUri = data.getData();
            // Library items are copied into app storage first, so localUrl points at the copy
            // rather than the content URI.
            File tempFile = saveFileFromUri(fileUri);

            String mediaType = ECUIUtils.getMediaTypeForUri(getActivity(), fileUri);
            // A null copy shows a generic error. trimVideoIfNeeded runs before the type check, so
            // any file of 100 MB or more gets the size dialog, but only a video is dropped; a
            // large photo is still added.
            if (tempFile == null || (trimVideoIfNeeded(tempFile, true) && mediaType.equalsIgnoreCase("video"))) {
                if (tempFile == null) {
                    AlertDialog.Builder noFileError = new AlertDialog.Builder(getContext());
                    noFileError.setMessage(getString(R.string.media_error_generic_message))
                            .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = noFileError.create();
                    alert.show();
                }

            } else {

                Timber.d("Library Media URI: %s", fileUri.getPath());


                ECMediaData mediaData = new ECMediaData(true);
                mediaData.localUrl = tempFile.getPath();
                mediaData.library = true;
                mediaData.type = mediaType;
                Timber.d("Media eventType:%s", mediaType);
                addMedia(mediaData);

            }
        }


    }

    @Override
    public void onAttach(Context context) {
        // Registering here and unregistering in onDetach ties the EventBus subscription to
        // attachment, so the @Subscribe methods only fire while attached.
        super.onAttach(context);
        // EventBus
        EventBus.getDefault().register(this);
    }
    
    /**
     * This is the onCreate handler.  If the fragment has arguments we need to set those here
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A message passed through newInstance is used as is; otherwise one is created at the end
        // of onCreate.
        if (getArguments() != null && getArguments().containsKey(ARG_MESSAGE)) {

            mMessageEvent = getArguments().getParcelable(ARG_MESSAGE);
        }

        ECOrganizationData mOrg = ECOrganizationHelper.getActiveOrg(getActivity());
        int maxItems = (mOrg != null) ? mOrg.mediaLimit : 6;
        // Registration must happen in onCreate, before the fragment is started, or
        // registerForActivityResult throws. The picker caps the selection at the organization's
        // media limit, falling back to 6 when there is no active org; the contract needs a cap above
        // one, so a limit of one still offers two and addMedia refuses the second.
        pickMedia = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(Math.max(maxItems, 2)), uris -> {
            // Each selected URI goes through the same copy, size and type checks as the
            // REQUEST_CODE_LIBRARY branch of onActivityResult; addMedia refuses items past the
            // limit one at a time, showing its prompt for each refused item.
            if (uris != null) {
                for (Uri fileUri : uris) {
                    Timber.d("Selected media URI: %s", fileUri);

                    File tempFile = saveFileFromUri(fileUri);
                    String mediaType = ECUIUtils.getMediaTypeForUri(getActivity(), fileUri);
                    if (tempFile == null || (trimVideoIfNeeded(tempFile, true) && mediaType.equalsIgnoreCase("video"))) {
                        if (tempFile == null) {
                            AlertDialog.Builder noFileError = new AlertDialog.Builder(getContext());
                            noFileError.setMessage(getString(R.string.media_error_generic_message))
                                    .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alert = noFileError.create();
                            alert.show();
                        }
                    } else {
                        Timber.d("Library Media URI: %s", fileUri.getPath());
                        Timber.d("Saved Media URI: %s", tempFile.getPath());

                        ECMediaData mediaData = new ECMediaData(true);
                        mediaData.localUrl = tempFile.getPath();
                        mediaData.library = true;
                        mediaData.type = mediaType;
                        Timber.d("Media eventType:%s", mediaType);
                        addMedia(mediaData);
                    }
                }
            } else {
                Timber.d("No Media Selected");
            }
        });

        // Runs after the picker is registered; createMessage starts a new thread id and, through
        // initMessage, may show the location permission request.
        if (mMessageEvent == null) {
            createMessage();
        }
    }

    @Override
    public void onDetach() {
        if (sendingDialog != null) {
            sendingDialog.dismiss();
        }
        // Clears the sending state and the message so a reattached instance starts without them;
        // the unregister pairs with the register in onAttach.
        sendingMessage = false;
        mMessageEvent = null;
        // EventBus
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A grant for STORAGE_CODE_LIBRARY, the code checkStoragePermission uses when its library
        // flag is true, goes straight on to selectLibraryMedia.
        if (requestCode == STORAGE_CODE_LIBRARY) {
            askedForStoragePerm = true;
            selectLibraryMedia();
        } else if (requestCode == STORAGE_CODE) {
            askedForStoragePerm = true;

        } else if (requestCode == LOCATION_CODE) {
            // A location grant is remembered in preferences under location_accepted and GPS
            // starts, the same steps requestLocations takes when the permission already exists.
            ECPreferenceManager.putBoolean(getActivity(), "location_accepted", true);
            ECUISDK.startGPS();
        } else if (requestCode != STORAGE_CODE_LIBRARY && requestCode != STORAGE_CODE) {
            // Any other request code falls through to a storage check with the non-library code,
            // which asks for storage if read access is missing.
            checkStoragePermission(false);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions only learns of results through this forward, so onPermissionsGranted
        // depends on it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing false starts GPS when location is already granted but never shows the permission
        // request on resume.
        requestLocations(false);
    }

    /**
     * Returns user-facing error strings, empty when the message is ready. Text counts only if
     * non-empty after trimming, so a message of two spaces with no media yields the single
     * media-or-message error; any attached media alone is enough.
     */
    public List<String> checkMessageComplete() {
        List<String> errors = new ArrayList<>();

        String messageText = "";
        if (mMessageEvent != null && mMessageEvent.message != null) {
            messageText = mMessageEvent.message.trim();
        }

        Boolean media = false;
        if (mMessageEvent != null && mMessageEvent.media != null && mMessageEvent.media.size() > 0) {
            media = true;
        }

        Boolean message = false;
        if (mMessageEvent != null && messageText != null && !messageText.isEmpty()) {
            message = true;
        }

        // Media or Message
        if (!media && !message) {
            errors.add(getString(R.string.report_error_media_or_message_message));
        }

        return errors;
    }

    public void takePhoto() {
        // Started without the CAMERA_VIDEO extra, unlike recordVideo; the result arrives in
        // onActivityResult under REQUEST_CODE_IMAGE.
        Intent takePhotoIntent = new Intent(getActivity(), ECCameraActivity.class);
        startActivityForResult(takePhotoIntent, REQUEST_CODE_IMAGE);
    }

    public void recordVideo() {
        Intent recordVideoIntent = new Intent(getActivity(), ECCameraActivity.class);
        recordVideoIntent.putExtra(ECCameraActivity.CAMERA_VIDEO, true);
        startActivityForResult(recordVideoIntent, REQUEST_CODE_VIDEO);


    }

    public void recordAudio() {
        Intent audioIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        // Only started when some app handles the record-sound action; otherwise the call does
        // nothing and no message is shown.
        if (audioIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(audioIntent, REQUEST_CODE_AUDIO);
        }
    }

    public void addMedia(ECMediaData media) {
        if (mMessageEvent == null) {
            Timber.log(Log.ERROR, "Problem saving media. messageEvent is null");
            return;
        }

        if (mMessageEvent.media == null) {
            mMessageEvent.media = new ArrayList<>();
        }

        // Media beyond the active organization's mediaLimit is refused with a prompt instead of
        // being added; for example, with a limit of 6, the seventh item is rejected. With no
        // active org the limit is 6, as in onCreate.
        if (mMessageEvent.media.size() < activeMediaLimit()) {
            // New items start at sendingStatus 1 with no retries, the same values sendMessage
            // resets on every item.
            media.sendingStatus = 1;
            media.retryCount = 0;
            mMessageEvent.media.add(media);
        } else {
            showMediaLimitPrompt();
        }


    }

    public void removeMedia(ECMediaData media) {
        // Removal uses the list's equals-based contains and remove; mMessageEvent must be
        // non-null.
        if (mMessageEvent.media != null && mMessageEvent.media.contains(media)) {
            mMessageEvent.media.remove(media);
        }
    }

    public void removeMediaForId(int id) {
        if (mMessageEvent.media != null) {
            //Find media to remove
            ECMediaData mediaToRemove = null;
            // Only the first item with a matching id is removed, even when several share it.
            for (ECMediaData media : mMessageEvent.media) {
                if (media.id == id) {
                    mediaToRemove = media;
                    break;
                }
            }

            if (mediaToRemove != null) {
                removeMedia(mediaToRemove);
            }
        }
    }

    public void createMessage() {
        // Each new message gets a random UUID as its thread; the two-argument overload lets a
        // caller reuse an existing thread id.
        createMessage(UUID.randomUUID().toString(), "message");
    }

    public void createMessage(String eventType) {
        createMessage(UUID.randomUUID().toString(), eventType);
    }

    public void createMessage(String thread, String eventType) {
        // Replaces any previous message; its media list and ids are not carried over.
        mMessageEvent = new ECMessageEventData();
        initMessage(thread, eventType);
    }

    public void initMessage(String thread, String eventType) {
        mMessageEvent.thread = thread;
        mMessageEvent.eventType = eventType;

        // Media starts empty, and echoId is a fresh UUID separate from the thread id.
        mMessageEvent.media = new ArrayList<>();
        mMessageEvent.sendingStatus = 3;
        mMessageEvent.echoId = UUID.randomUUID().toString();
        mMessageEvent.gps = ECUISDK.getGPSData();
        // The author label comes from the core SDK's resources, not this UI module's R.
        mMessageEvent.authorName = getString(com.dorrono.ecsdk.R.string.event_author_myself);
        mMessageEvent.incoming = false;

        // When location permission is already granted the method returns here, so organizationId
        // is not set in this step and sendMessage assigns it from the active org later. When
        // permission is missing the request is shown and the org is assigned below.
        if (requestLocations(true)) {
            return;
        }


        if (ECOrganizationHelper.getActiveOrg(getActivity()) != null) {
            mMessageEvent.organizationId = ECOrganizationHelper.getActiveOrg(getActivity()).id;
        }
    }

    public void sendMessage() {

        // Test devices are stopped before any state changes, with a fixed English message.
        if (ECUIUtils.isTestDevice(getContext())){
            ECUIUtils.showGenericDialog("Test devices can't use this feature",getContext());
            return;
        }
        if (mMessageEvent == null) {
            ECUIUtils.showGenericDialog(getString(R.string.report_error_generic_message), getContext());
        } else {
            // Timestamp and status are set at send time, not at creation; viewedTimestamp is only
            // set when the SDK marks created messages as read.
            mMessageEvent.timestamp = ECUtils.getGMTDateTime();

            if (ECUISDK.areCreatedMessagesRead()) {
                mMessageEvent.viewedTimestamp = ECUtils.getGMTDateTime();
            }

            mMessageEvent.status = 1;
            mMessageEvent.sendingStatus = 1;
            mMessageEvent.incoming = false;

            if (mMessageEvent.media != null && !mMessageEvent.media.isEmpty()) {

                // Every media item is reset to sendingStatus 1 with no retries, so earlier
                // attempts do not carry over.
                for (ECMediaData mediaData : mMessageEvent.media) {
                    mediaData.sendingStatus = 1;
                    mediaData.retryCount = 0;
                }

                // Only the first item's type picks the placeholder text, and only when the text is
                // null or empty: a first photo gives "Photo Only", a first video "Video Only", and
                // a first audio item leaves the text as it is.
                switch (mMessageEvent.media.get(0).type) {
                    case "photo":
                        if (mMessageEvent.message == null || mMessageEvent.message.isEmpty()) {
                            mMessageEvent.message = "Photo Only";
                        }
                        break;
                    case "video":
                        if (mMessageEvent.message == null || mMessageEvent.message.isEmpty()) {
                            mMessageEvent.message = "Video Only";
                        }
                        break;
                }
            }


            // GPS is read again so the sent message carries the latest fix rather than the one
            // from initMessage.
            mMessageEvent.gps = ECUISDK.getGPSData();

            // The record is saved only when there is an active org or the message already has one.
            // Example: a message created under org 5 and sent while org 7 is active becomes org 7
            // if replyId is 0, but keeps 5 when replyId is non-zero; a message with organizationId
            // 0 takes the active org's id.
            if (ECOrganizationHelper.getActiveOrg(getActivity()) != null || mMessageEvent.organizationId != 0) {
                // This gets done so we can save the report
                if (mMessageEvent.organizationId != 0) {
                    // It was created under an org so make sure it equals that
                    if (ECOrganizationHelper.getActiveOrg(getActivity()) != null && ECOrganizationHelper.getActiveOrg(getActivity()).id != mMessageEvent.organizationId) {
                        // Only replies can use diff. orgs
                        if (mMessageEvent.replyId == 0) {
                            mMessageEvent.organizationId = ECOrganizationHelper.getActiveOrg(getActivity()).id;
                        }
                    }
                } else {
                    mMessageEvent.organizationId = ECOrganizationHelper.getActiveOrg(getActivity()).id;
                }
                ECDBLoader.getInstance(getContext()).saveCreatedMessage(mMessageEvent);
            }

            // Set even when no save happened, so loader events that follow are handled by onEvent.
            sendingMessage = true;


            // The blocking spinner appears only when the USE_THREAD_ACTIVITIES flag is false, and
            // it stays up until onDetach dismisses it.
            if (!getResources().getBoolean(R.bool.USE_THREAD_ACTIVITIES)) {
                sendingDialog = new SpotsDialog.Builder()
                        .setContext(getActivity())
                        .setMessage(getString(R.string.text_sending))
                        .setCancelable(false)
                        .build();

                sendingDialog.show();
            }
        }
    }

    /**
     * Starts GPS if location permission is granted, otherwise optionally requests it
     *
     * @return true if the location permission is already granted
     */
    public boolean requestLocations(Boolean allowDialog) {

        boolean hasPermission = false;

        String[] locationPermission = {Manifest.permission.ACCESS_FINE_LOCATION};


        // With allowDialog false a missing permission just returns false. A request made here
        // reports back through onPermissionsGranted with LOCATION_CODE, which starts GPS there.
        if (!EasyPermissions.hasPermissions(getActivity(), locationPermission)) {
            if (allowDialog) {
                EasyPermissions.requestPermissions(this, getString(R.string.permissions_location_description), LOCATION_CODE,
                        locationPermission);
            }
        } else {
            ECPreferenceManager.putBoolean(getActivity(), "location_accepted", true);
            ECUISDK.startGPS();
            hasPermission = true;
        }

        return hasPermission;
    }

    public boolean checkStoragePermission(Boolean library) {

        boolean hasPermission = false;

        String[] storagePermission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String[] onlyRead = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Only read access decides whether to ask, but the request covers read and write together;
        // the library flag picks the request code so a later grant can reopen the picker.
        if (!EasyPermissions.hasPermissions(getContext(), onlyRead)) {

            EasyPermissions.requestPermissions(this, getString(R.string.permissions_storage_description), library ? STORAGE_CODE_LIBRARY : STORAGE_CODE,
                    storagePermission);
        } else {
            hasPermission = true;
        }

        return hasPermission;
    }

    /**
     * The active organization's media limit, or 6 when there is none, as in onCreate.
     */
    private int activeMediaLimit() {
        ECOrganizationData org = ECOrganizationHelper.getActiveOrg(getActivity());
        return (org != null) ? org.mediaLimit : 6;
    }

    public void showSelectMediaPrompt(boolean attachmentBar) {

        // At or over the limit the limit prompt replaces the menu; mMessageEvent and its media
        // list must be non-null here.
        if (mMessageEvent.media.size() >= activeMediaLimit()) {
            showMediaLimitPrompt();
        } else {
            // Check for the camera
            boolean showVideo = false;
            boolean showAudio = false;
            // Photo and library are always offered
            int optionOffset = 2;
            // Video is offered only when some app handles video capture and canRecordVideo is
            // still true; failing either clears canRecordVideo, which also limits the library
            // picker to images from then on.
            if (new Intent(MediaStore.ACTION_VIDEO_CAPTURE).resolveActivity(getActivity().getPackageManager()) != null && canRecordVideo) {
                showVideo = true;
                optionOffset++;
            } else {
                canRecordVideo = false;
            }

            // Check for the audio recorder
            if (new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION).resolveActivity(getActivity().getPackageManager()) != null && canRecordAudio) {
                showAudio = true;
                optionOffset++;
            } else {
                canRecordAudio = false;
            }

            // The array holds photo first, then video and audio when offered, then library last.
            // Example: with video available and audio off there are three entries, position ends
            // at 2, and library goes in index 2.
            String[] addMediaOptions = new String[optionOffset];
            addMediaOptions[0] = getString(R.string.add_photo);
            int position = 1;
            if (showVideo) {
                addMediaOptions[position] = getString(R.string.add_video);
                position++;
            }
            if (showAudio) {
                addMediaOptions[position] = getString(R.string.add_audio);
                position++;
            }

            addMediaOptions[position] = getString(R.string.from_library);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(addMediaOptions, new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Choices are matched by label text rather than by index, since
                            // positions shift with the options offered.
                            String selectedOption = addMediaOptions[which];
                            if (getString(R.string.add_photo).equals(selectedOption)) {
                                takePhoto();
                            }
                            if (getString(R.string.add_video).equals(selectedOption)) {
                                recordVideo();
                            }
                            if (getString(R.string.add_audio).equals(selectedOption)) {
                                recordAudio();
                            }
                            if (getString(R.string.from_library).equals(selectedOption)) {
                                selectLibraryMedia();
                            }



                            if (getString(R.string.view_media).equals(selectedOption)) {
                                if (mMessageEvent != null) {
                                    if (mMessageEvent.media != null && mMessageEvent.media.size() > 0) {

                                            ECUIUtils.previewMedia(getActivity(),mMessageEvent.media.get(0));

                                    }
                                }

                            }

                            if (getString(R.string.clear_media).equals(selectedOption)) {
                                if (mMessageEvent != null) {
                                    if (mMessageEvent.media != null && mMessageEvent.media.size() > 0) {
                                        removeMedia(mMessageEvent.media.get(0));

                                    }
                                }
                            }
                        }
                    });
            AlertDialog dialog = builder.create();
            builder.show();
        }
    }

    public void showMediaLimitPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        ECOrganizationData org = ECOrganizationHelper.getActiveOrg(getActivity());
        // The limit message is formatted with the active org's name, or the app name when there is
        // none.
        builder.setMessage(String.format(getString(R.string.report_media_limit_message), (org != null) ? org.name : getString(R.string.app_name)))
                .setPositiveButton(R.string.text_ok, (dialog, id) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public boolean isMessageComplete() {
        return checkMessageComplete().isEmpty();
    }

    /////////////////////////////////////////////////////////////////////
    // MEDIA METHODS
    /////////////////////////////////////////////////////////////////////

    public void selectLibraryMedia() {

        // canRecordVideo decides whether the picker offers videos as well as images; the result
        // returns to the callback registered in onCreate.
        if (canRecordVideo) {
            pickMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE)
                    .build());
        } else {
            pickMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        }
    }

    /**
     * Copies the content URI into the app's external DCIM directory under a timestamped name.
     * Photos get .jpg and everything else gets .mp4. Returns null when no stream opens or the copy
     * fails; a partly written file is deleted.
     */
    public File saveFileFromUri(Uri uri) {
        File file = null;
        // try-with-resources closes the input stream on every path, including the early null
        // return.
        try (InputStream inputStream = getContext().getContentResolver().openInputStream(uri)) {

            if (inputStream == null) {
                return null;
            }

            String mimeType = ECUIUtils.getMediaTypeForUri(getActivity(), uri);
            String uriFileName;

            File outputDir = getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM);

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            // Example: a URI whose last segment is 42 becomes DORRONO_Media_, then the timestamp,
            // then _42 plus the extension chosen below; two picks in the same second still differ
            // when their segments differ.
            uriFileName = uri.getLastPathSegment();
            String resultFileName = "DORRONO_Media_" + timeStamp + "_" + uriFileName;
            if (Objects.equals(mimeType, "photo")) {
                resultFileName = resultFileName + ".jpg";
            } else {
                resultFileName = resultFileName + ".mp4";
            }


            file = new File(outputDir, resultFileName);

            try (FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int read;
                // Copies in 1 KB chunks until read returns -1 at end of stream; a read of 0 also
                // ends the loop.
                while ((read = inputStream.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e(e);
            if (file != null) {
                file.delete();
            }
            file = null;
        }

        return file;
    }

    private void saveFileToDisk(File sourceFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888; // Set the desired bitmap format to ARGB_8888

        // The whole file is read into one array, sized from its length, before decoding.
        byte[] data = new byte[(int) sourceFile.length()];
        try {

            //convert file into byte array
            FileInputStream fis = new FileInputStream(sourceFile);
            BufferedInputStream bis = new BufferedInputStream(fis);
            DataInputStream dis = new DataInputStream(bis);
            dis.readFully(data);

            LayoutInflater inflater = getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.SpinnerDialog);
            dialog = builder.setCancelable(false).setView(inflater.inflate(R.layout.view_progress_dialog, null)).create();
            // A non-cancelable progress dialog stays up until the saved photo is added on the main
            // thread.
            dialog.show();

            CameraUtils.decodeBitmap(data, new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    // The decoded bitmap is written on a new single-thread executor, and the
                    // handler bound to the main looper brings the result back, because addMedia
                    // and the dialog touch UI state.
                    Executor executor = Executors.newSingleThreadExecutor();
                    android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {

                            // A camera activity instance is created only to ask it for a
                            // destination file; savePhotoToDisk is called statically.
                            ECCameraActivity cameraActivity = new ECCameraActivity();

                            // Save photo
                            File mediaFile = cameraActivity.getMediaFile();
                            ECCameraActivity.savePhotoToDisk(mediaFile,bitmap);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Timber.d("EC Create Message Save photo Post Execute");

                                    ECMediaData mediaData = new ECMediaData(true);
                                    mediaData.localUrl = mediaFile.getAbsolutePath();
                                    mediaData.library = true;
                                    mediaData.type = "photo";
                                    Timber.d("Media eventType:" + mediaData.type);
                                    addMedia(mediaData);

                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            });

                        }
                    });
                }
            });


        } catch (FileNotFoundException e) {
            Timber.e(e);
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    private boolean trimVideoIfNeeded(File file, boolean fromLibrary) {
        boolean tooBigFile = false;
        // Size is checked in whole megabytes by integer division: 150,000,000 bytes gives 143 and
        // counts as too big, while 104,857,599 bytes gives 99 and passes. The file itself is left
        // unchanged; the caller decides what to drop.
        long fileSize = file.length();
        long fileSizeInMB = fileSize / 1024 / 1024;
        if (fileSizeInMB >= 100) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.trim_video_description))
                    .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            tooBigFile = true;
        }
        return tooBigFile;
    }

    //************************************
    //ECData
    //************************************

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ECDBLoaderServiceEvent e) {
        // Loader events matter only after sendMessage; a loaded event saves the message again, and
        // any other event, including null, shows a generic error.
        if (sendingMessage) {
            if (e != null && e.loaded) {
                ECDBLoader.getInstance(getContext()).saveCreatedMessage(mMessageEvent);

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getString(R.string.report_error_generic_message))
                        .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    //************************************
    //EventBus
    //************************************

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ECAPIEventSendEvent event) {

    }

}
