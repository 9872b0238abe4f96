/*
 * A process-wide singleton that checks and requests Android runtime permissions and remembers
 * which follow-up is waiting for each answer. Each request method stores its pending task or flag
 * before calling ActivityCompat.requestPermissions, so the task is already in place when the
 * result comes back. Helpers such as SaveMmsTask.isRelevant and VideoTask.isRelevant read and
 * clear those fields, and use granted to recheck the permission after the answer. Each kind of
 * request has one slot, so a second request of the same kind before the answer replaces the first.
 */
package com.project.materialmessaging.managers.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions. A request that should lead somewhere once granted leaves its task here
 * (a GalleryTask, SaveMmsTask, CallPermissionsChange or a camera/video flag); the answer comes
 * back through Messager.onRequestPermissionsResult as a sticky PermissionsChanged event, and the
 * task classes' isRelevant helpers take the task and start the follow-up work.
 */
public class PermissionsManager {

    /**
     * The one shared instance; the task helpers read and reset its pending fields through this
     * reference, so every request and every answer must go through the same object.
     */
    public static PermissionsManager sInstance = new PermissionsManager();

    /**
     * All five must be granted for hasMessagingPermission to be true, and
     * requestMessagingPermission asks for all five in a single request.
     */
    static final String[] MESSAGING = {
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.RECEIVE_MMS,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Request codes returned with the user's answer; camera (4) and video (5) ask for the same
     * CAMERA permission and differ only by code and by which flag is set.
     */
    private static final int REQUEST_MESSAGING = 1;
    private static final int REQUEST_CONTACTS = 2;
    private static final int REQUEST_CALL = 3;
    private static final int REQUEST_CAMERA = 4;
    private static final int REQUEST_VIDEO = 5;
    private static final int REQUEST_STORAGE_READ = 6;
    private static final int REQUEST_STORAGE_WRITE = 7;

    // requests waiting for the user's answer
    GalleryTask mGalleryTask;
    /**
     * One slot shared by the read and write requests; SaveMmsTask picks which permission to check
     * from whether its mParts is set, so a later request of either kind replaces a pending one.
     */
    SaveMmsTask mSaveMmsTask;
    CallPermissionsChange mCallPermissionsChange;
    /**
     * Plain flags, because the camera and video follow-ups carry no data; VideoTask clears the
     * video flag once an answer covering CAMERA arrives.
     */
    boolean mCameraRequested;
    boolean mVideoRequested;

    /**
     * True only when every listed permission is granted; it stops at the first missing one, so for
     * MESSAGING with SEND_SMS denied it returns false on the second entry. With no permissions
     * passed it returns true.
     */
    static boolean granted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean hasMessagingPermission(Context context) {
        return granted(context, MESSAGING);
    }

    public void requestMessagingPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, MESSAGING, REQUEST_MESSAGING);
    }

    public boolean hasContactsPermission(Context context) {
        return granted(context, Manifest.permission.READ_CONTACTS);
    }

    public void requestContactsPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
    }

    public boolean hasCallPermission(Context context) {
        return granted(context, Manifest.permission.CALL_PHONE);
    }

    public void requestCallPermission(Activity activity, CallPermissionsChange call) {
        // Stored before the request is made, so it is already waiting when the answer is handled.
        mCallPermissionsChange = call;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
    }

    public boolean hasCameraPermission(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    public void requestCameraPermission(Activity activity) {
        mCameraRequested = true;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    public void requestVideoPermission(Activity activity) {
        mVideoRequested = true;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_VIDEO);
    }

    public boolean hasExternalStorageRead(Context context) {
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void requestExternalStorageRead(Activity activity, GalleryTask task) {
        // Both read overloads use the same request code; only the type of the task decides which
        // slot it is kept in.
        mGalleryTask = task;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_READ);
    }

    public void requestExternalStorageRead(Activity activity, SaveMmsTask task) {
        mSaveMmsTask = task;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_READ);
    }

    public boolean hasExternalStorageWrite(Context context) {
        return granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void requestExternalStorageWrite(Activity activity, SaveMmsTask task) {
        mSaveMmsTask = task;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_WRITE);
    }
}
