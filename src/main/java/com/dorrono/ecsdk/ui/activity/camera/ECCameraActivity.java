/*
 * Shows a camera preview and captures either one JPEG photo or one MP4 video, as chosen by a
 * boolean intent extra, then returns the saved file's URI as the activity result and finishes.
 * onCreate configures the CameraView and wires the shutter and flash buttons, and a tap on the
 * shutter takes a snapshot or starts or stops a recording. The picture callback decodes the
 * snapshot, writes it to disk on a background thread and posts back to the main thread to set the
 * result. The cached mediaName field makes every getMediaFile call in one instance point at the
 * same file, so the saved photo and the returned URI match.
 */
package com.dorrono.ecsdk.ui.activity.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.activity.ECBaseActivity;
import com.dorrono.ecsdk.ui.databinding.ActivityEccameraBinding;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Engine;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;
import com.otaliastudios.cameraview.size.SizeSelector;
import com.otaliastudios.cameraview.size.SizeSelectors;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class ECCameraActivity extends ECBaseActivity {

    /**
     * Intent extra key. True selects video mode; if the extra is absent or false, onCreate falls
     * back to picture mode.
     */
    public static String CAMERA_VIDEO = "camera_video";

    private ActivityEccameraBinding binding;
    /**
     * Request code passed to EasyPermissions. onRequestPermissionsResult checks for it to take
     * that grant result as the storage answer instead of asking again.
     */
    private final int STORAGE_CODE = 1234;

    ImageButton mCameraBtn;
    TextView mVideoCounter;
    CameraView cameraView;
    /**
     * Filename set on the first getMediaFile call and reused after that, so the picture callback's
     * result URI names the same file that the background save wrote.
     */
    String mediaName;
    /**
     * Progress dialog shown during a photo save. Both the save's main-thread callback and
     * onDestroy dismiss it if it is still showing.
     */
    AlertDialog dialog;

    private File mediaDirectory = null;
    /**
     * Tries app-specific external DCIM first, then the app's external files root, then the shared
     * external storage root; the result of mkdirs is not checked.
     */
    private void initMediaDirectory() {
        mediaDirectory = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DCIM);

        if (mediaDirectory == null) {
            mediaDirectory = getApplicationContext().getExternalFilesDir(null);
        }

        if (mediaDirectory == null) {
            mediaDirectory = Environment.getExternalStorageDirectory();
        }

        //Make the directory if it doesn't exist
        mediaDirectory.mkdirs();
    }

    /**
     * Rotates the bitmap by the EXIF orientation read from the target path and writes it as a JPEG
     * at quality 100. It returns true only if compress finished without throwing. Any exception,
     * including one from a null bitmap, is printed and gives false.
     */
    public static Boolean savePhotoToDisk(File photo, Bitmap bitmap) {
        boolean success = false;
        try {
            // Try to create the images
            if (photo == null) photo = new ECCameraActivity().getMediaFile();
            if (!photo.exists())
                photo.createNewFile();

            // Need to know the direction that the device was taking the
            // photo so that it can be rotated properly in the gallery
            ExifInterface exif = new ExifInterface(photo.getPath());
            // A missing orientation tag defaults to normal, which maps to 0 degrees.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = exifToDegrees(orientation);

            // Rotate the bitmap based on the orientation of the camera
            Matrix matrix = new Matrix();
            // For ORIENTATION_ROTATE_90 the matrix turns the image 90 degrees, so createBitmap
            // turns an 800x600 bitmap into a 600x800 one.
            if (orientation != 0f)
            {
                matrix.preRotate(degrees);
            }
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);

            // The stream is closed in finally even when compress throws, and success then stays
            // false. The boolean returned by compress is not consulted.
            FileOutputStream fos = new FileOutputStream(photo);
            try {
                rotated.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                success = true;
            } finally {
                fos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Maps the three rotate tags to clockwise degrees, for example ORIENTATION_ROTATE_270 to 270.
     * Flip and transpose values fall through to 0.
     */
    public static int exifToDegrees(int exifOrientation)
    {
        // ORIENTATION_NORMAL, unknown and undefined tags give 0.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
        { return 90; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
        {  return 180; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
        {  return 270; }
        else if (exifOrientation == ExifInterface.ORIENTATION_NORMAL)
        {  return 0; }
        else {  return 0; }
    }

    /**
     * Flash cycle state: 0 is off, 1 on, 2 auto. It starts at 0 to match the Flash.OFF set in
     * onCreate.
     */
    int flashValue = 0;
    /**
     * Each tap moves one step, off to on to auto to off, and updates the icon, the accessibility
     * text and the camera flash together. A value outside 0 to 2 matches no case and changes
     * nothing.
     */
    public void cameraFlashAction(ImageView flashView) {
        switch (flashValue) {
            case 0:
                flashValue = 1;
                flashView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_flash_on));
                cameraView.setFlash(Flash.ON);
                flashView.setContentDescription(getString(R.string.camera_flash_btn_on));
                break;
            case 1:
                flashValue = 2;
                flashView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_flash_auto));
                cameraView.setFlash(Flash.AUTO);
                flashView.setContentDescription(getString(R.string.camera_flash_btn_auto));
                break;
            case 2:
                flashValue = 0;
                flashView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_flash_off));
                flashView.setContentDescription(getString(R.string.camera_flash_btn_off));
                cameraView.setFlash(Flash.OFF);
                break;
        }
    }

    /**
     * shouldRecordVideo is fixed from the intent in onCreate. isRecordingVideo is true from the
     * start of a recording until onVideoTaken.
     */
    boolean shouldRecordVideo = false;
    boolean isRecordingVideo = false;
    /**
     * In video mode, the first tap starts a recording and a tap while recording stops it. In
     * picture mode, every tap takes a snapshot.
     */
    public void cameraClickAction(ImageButton cameraButton) {
        if (shouldRecordVideo && !isRecordingVideo) {
            // The resource is read as seconds and turned into milliseconds; a value of 10 gives
            // 10000 ms, used both as the duration cap and as the takeVideo limit.
            int maxVideoLength = getResources().getInteger(R.integer.MAX_VIDEO_LENGTH) * 1000;
            cameraView.setVideoMaxDuration(maxVideoLength);
            cameraView.takeVideo(
                    getMediaFile(),
                    maxVideoLength);
            // Cleared only in onVideoTaken, so a second tap before the result arrives goes to the
            // stop branch.
            isRecordingVideo = true;

            cameraButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_camera_video_stop));

            // Shows the remaining whole seconds once per second; for example, 9400 ms left shows
            // 9.
            new CountDownTimer(maxVideoLength, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mVideoCounter.setText(String.format("%d", millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    mVideoCounter.setText(String.format("%s", "0"));
                }
            }.start();
        } else if (shouldRecordVideo) {
            cameraView.stopVideo();
            cameraButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_camera_video));
        } else {
            // The result arrives asynchronously in onPictureTaken.
            cameraView.takePictureSnapshot();
        }
    }

    /**
     * Returns true when every listed permission is already held. Otherwise it starts a request and
     * returns false, and the answer comes back through onRequestPermissionsResult with
     * STORAGE_CODE. On API 33 and later, the media read permissions are added to the list.
     */
    public boolean checkStoragePermission() {
        String[] perms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perms = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
        }
        if (EasyPermissions.hasPermissions(this, perms)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.permissions_storage_description),
                    STORAGE_CODE,
                    perms);
            return false;
        }
    }

    /**
     * Resolves the directory on first use and caches it in mediaDirectory.
     */
    public File getMediaDirectory() {
        if (mediaDirectory == null) {
            initMediaDirectory();
        }
        return this.mediaDirectory;
    }

    /**
     * The extension depends on shouldRecordVideo at the first call, since mediaName is never
     * rebuilt afterwards.
     */
    public File getMediaFile()
    {
        File path = getMediaDirectory();
        path.mkdirs();
        if (mediaName == null) mediaName = getPhotoFilename();
        return (new File(path, mediaName));
    }

    public String getPhotoFilename()
    {
        // Locale.US keeps the digits ASCII whatever the device locale is. The timestamp has
        // one-second resolution.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String mediaName = "DORRONO_Media_" + timeStamp;
        if (shouldRecordVideo) {
            mediaName += ".mp4";
        } else {
            mediaName += ".jpg";
        }

        return mediaName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityEccameraBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());

        // Weak reference so that the pending bitmap decode does not keep a finished activity
        // alive.
        WeakReference<ECCameraActivity> thisActiv = new WeakReference<>(this);

        this.cameraView = this.binding.camera;
        this.mCameraBtn = binding.btnCamera;
        this.mCameraBtn.setOnClickListener(view -> {
            cameraClickAction((ImageButton)view);
        });
        this.mVideoCounter = binding.videoCounter;
        this.binding.flashView.setOnClickListener(view -> {
            cameraFlashAction((ImageView) view);
        });

        Intent receivedIntent = getIntent();
        // Read before the CameraView is configured, because it decides the capture mode, the
        // button icon and the file extension.
        shouldRecordVideo = receivedIntent.getBooleanExtra(CAMERA_VIDEO, false);

        // Configure the picture size
        SizeSelector sizeSelector = SizeSelectors.or(
                SizeSelectors.and(
                        SizeSelectors.maxWidth(1024),
                        SizeSelectors.maxHeight(1024)
                ),
                SizeSelectors.biggest()
        );

        // Configure the CameraView
        this.cameraView.setEngine(Engine.CAMERA2);
        // Ties opening and closing the camera to this activity's lifecycle.
        this.cameraView.setLifecycleOwner(this);
        this.cameraView.setPictureSize(sizeSelector);
        this.cameraView.setFlash(Flash.OFF);
        this.cameraView.setSoundEffectsEnabled(false);
        this.cameraView.setPlaySounds(false);
        this.cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM); // Pinch to zoom!
        this.cameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS); // Tap to focus

        if (shouldRecordVideo) {
            // Configure the video size
            mCameraBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_camera_video));
            // Limits the recorded file's size in addition to the duration limit set at record
            // time.
            this.cameraView.setVideoMaxSize(19_000_000);
            this.cameraView.setVideoSize(sizeSelector);
            this.cameraView.setMode(Mode.VIDEO);
            mVideoCounter.setVisibility(View.VISIBLE);
            mVideoCounter.setText(String.format("%d", 15));
        } else {
            mVideoCounter.setVisibility(View.GONE);
            cameraView.setMode(Mode.PICTURE);
        }

        // Picture and video results are both delivered here, each ending the activity with a
        // result.
        this.cameraView.addCameraListener(new CameraListener() {
            public void onPictureTaken(@NonNull PictureResult result) {
                // Called before the async work so that mediaName is fixed and the later
                // getMediaFile in the callback returns this same file.
                File photo = getMediaFile();

                // Show a progress dialog while the photo is saved
                LayoutInflater inflater = getLayoutInflater();
                // A non-cancelable dialog and the hidden shutter button stop another capture from
                // starting while the save runs.
                dialog = new AlertDialog.Builder(ECCameraActivity.this, R.style.SpinnerDialog)
                        .setCancelable(false)
                        .setView(inflater.inflate(R.layout.view_progress_dialog, null))
                        .create();
                dialog.show();
                mCameraBtn.setVisibility(View.GONE);

                // If decoding yields a null bitmap, savePhotoToDisk throws inside its try, returns
                // false, and the caller gets RESULT_CANCELED.
                CameraUtils.decodeBitmap(result.getData(), bitmap -> {
                    ECCameraActivity activity = thisActiv.get();
                    if (activity != null) {
                        // Each picture creates a new single-thread executor, shut down once its one
                        // save has run.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        Handler handler = new Handler(Looper.getMainLooper());

                        // File writing runs on the executor thread. The dialog, the result and
                        // finish are posted back to the main looper.
                        executor.execute(() -> {
                            WeakReference<ECCameraActivity> weakActivity = new WeakReference<>(activity);
                            boolean saved = savePhotoToDisk(photo, bitmap);
                            handler.post(() -> {
                                Timber.d( "ECCamera Save Photo Post Execute");

                                ECCameraActivity dbActivity = weakActivity.get();

                                // Skips the result if the activity has been collected or is
                                // already closing.
                                if (dbActivity == null || dbActivity.isFinishing() || dbActivity.isDestroyed()) return;

                                if (dbActivity.dialog != null && dbActivity.dialog.isShowing()) dbActivity.dialog.dismiss();

                                Intent cameraIntent = new Intent();
                                Uri data = Uri.fromFile(dbActivity.getMediaFile());
                                cameraIntent.setData(data);
                                // A photo that could not be decoded or written is not returned.
                                dbActivity.setResult(saved ? RESULT_OK : RESULT_CANCELED, cameraIntent);
                                dbActivity.finish();

                            });
                        });
                        // shutdown after execute lets the queued save finish and then lets the
                        // thread end.
                        executor.shutdown();
                    }
                });
            }

            // Reached after a manual stop or after a limit is hit; the termination reason is
            // logged.
            public void onVideoTaken(@NonNull VideoResult result) {
                Timber.d("Ended Because of: %s", result.getTerminationReason());
                isRecordingVideo = false;
                mCameraBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_camera_video));

                // Return the recorded video to the caller
                Intent cameraIntent = new Intent();
                // Uses the file reported by the result rather than getMediaFile.
                Uri data = Uri.fromFile(result.getFile());
                cameraIntent.setData(data);
                setResult(RESULT_OK, cameraIntent);
                finish();
            }
        });
    }


    @Override
    public void onDestroy() {
        // Dismissing before destruction keeps the dialog's window from outliving the activity.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // Releases the camera resources held by the view.
        cameraView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permitted = true;

        // AND over all results; an empty array leaves permitted true.
        for (int result : grantResults) {
            permitted = permitted && result == PackageManager.PERMISSION_GRANTED;
        }

        // Request code 16 is handled as a required permission. If it is denied, the activity
        // finishes with result code 2 and goes no further.
        if (requestCode == 16 && !permitted) {
            setResult(2, new Intent());
            finish();
            return;
        }

        boolean storagePermitted;
        // For the storage request, its own results decide. Any other request triggers a storage
        // check, which may start a new request and return false.
        if (requestCode == STORAGE_CODE) {
            storagePermitted = permitted;
        } else {
            storagePermitted = checkStoragePermission();
        }

        // Opens the camera only if this request and storage are both granted and it is not already
        // open, for example after storage is granted through STORAGE_CODE.
        if (permitted && !this.cameraView.isOpened() && storagePermitted) this.cameraView.open();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
