package com.otaliastudios.cameraview;

/**
 * Plays the host's camera device for a CameraView under Robolectric: hands a captured picture to the
 * view the way its camera engine does once a capture completes.
 */
public class HostCamera {
    public static void deliverPicture(CameraView view, byte[] jpeg) {
        // Only these fields are set; every other PictureResult field keeps the Stub's default
        // value.
        PictureResult.Stub stub = new PictureResult.Stub();
        stub.isSnapshot = true;
        stub.data = jpeg;
        stub.format = com.otaliastudios.cameraview.controls.PictureFormat.JPEG;
        stub.facing = com.otaliastudios.cameraview.controls.Facing.BACK;
        view.mCameraCallbacks.dispatchOnPictureTaken(stub);
    }
}
