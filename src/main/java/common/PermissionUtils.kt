/*
 * Each picker's request code ties together its permission array, its MainActivity launcher and its
 * messages. The launch methods are the entry points. Results reach this code only through
 * onRequestPermissionsResult, and Request carries a rationale's answer back into the same flow.
 * Nothing is kept between calls; the request code alone picks the branch.
 */
package common

import android.Manifest
import androidx.core.app.ActivityCompat
import com.meltalio.clockwallpaperapps.MainActivity
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils.hasSelfPermissions
import permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale
import permissions.dispatcher.PermissionUtils.verifyPermissions

/**
 * The permission dispatcher of MainActivity's two photo pickers: storage up to Android 12, media
 * images from 13. A picker opens once its permission is granted; otherwise the rationale comes
 * first when the system asks for one, and a refusal gets the denied or never-ask-again message.
 */
object PermissionUtils {
    /**
     * These codes are also what Request compares against, so any code other than 0 counts as the
     * media picker there.
     */
    private const val REQUEST_LAUNCH_IMAGE_PICKER = 0
    private const val REQUEST_LAUNCH_MEDIA_IMAGE_PICKER = 1
    private val PERMISSION_LAUNCH_IMAGE_PICKER = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    private val PERMISSION_LAUNCH_MEDIA_IMAGE_PICKER = arrayOf(Manifest.permission.READ_MEDIA_IMAGES)

    fun launchImagePickerWithPermissionCheck(activity: MainActivity) {
        // Already granted, so the picker opens with no dialog.
        if (hasSelfPermissions(activity, *PERMISSION_LAUNCH_IMAGE_PICKER)) {
            activity.launchImagePicker()
        } else if (shouldShowRequestPermissionRationale(activity, *PERMISSION_LAUNCH_IMAGE_PICKER)) {
            // The system wants an explanation, for example after an earlier refusal. The activity
            // shows it and answers through Request.
            activity.showRationale(Request(activity, REQUEST_LAUNCH_IMAGE_PICKER))
        } else {
            // A first request, or one after never-ask-again; in that case the system answers
            // denied at once, without a dialog.
            ActivityCompat.requestPermissions(activity, PERMISSION_LAUNCH_IMAGE_PICKER, REQUEST_LAUNCH_IMAGE_PICKER)
        }
    }

    fun launchMediaImagePickerWithPermissionCheck(activity: MainActivity) {
        if (hasSelfPermissions(activity, *PERMISSION_LAUNCH_MEDIA_IMAGE_PICKER)) {
            activity.launchMediaImagePicker()
        } else if (shouldShowRequestPermissionRationale(activity, *PERMISSION_LAUNCH_MEDIA_IMAGE_PICKER)) {
            activity.showMediaRationale(Request(activity, REQUEST_LAUNCH_MEDIA_IMAGE_PICKER))
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSION_LAUNCH_MEDIA_IMAGE_PICKER, REQUEST_LAUNCH_MEDIA_IMAGE_PICKER)
        }
    }

    fun onRequestPermissionsResult(activity: MainActivity, requestCode: Int, grantResults: IntArray) {
        // Request codes other than these two are ignored.
        when (requestCode) {
            // verifyPermissions checks every grant result.
            REQUEST_LAUNCH_IMAGE_PICKER -> if (verifyPermissions(*grantResults)) {
                activity.launchImagePicker()
            } else if (!shouldShowRequestPermissionRationale(activity, *PERMISSION_LAUNCH_IMAGE_PICKER)) {
                // A refusal that no longer asks for a rationale means the user chose never ask
                // again.
                activity.showStoragePermissionNeverAskAgain()
            } else {
                activity.showStoragePermissionDenied()
            }

            REQUEST_LAUNCH_MEDIA_IMAGE_PICKER -> if (verifyPermissions(*grantResults)) {
                activity.launchMediaImagePicker()
            } else if (!shouldShowRequestPermissionRationale(activity, *PERMISSION_LAUNCH_MEDIA_IMAGE_PICKER)) {
                activity.showMediaPermissionNeverAskAgain()
            } else {
                activity.showMediaPermissionDenied()
            }
        }
    }

    /** The rationale's answer: proceed asks the system, cancel counts as denied. */
    private class Request(private val activity: MainActivity, private val requestCode: Int) : PermissionRequest {
        override fun proceed() {
            // Only the two codes are ever built, so any code except 0 means the media permission.
            val permissions = if (requestCode == REQUEST_LAUNCH_IMAGE_PICKER) PERMISSION_LAUNCH_IMAGE_PICKER else PERMISSION_LAUNCH_MEDIA_IMAGE_PICKER
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }

        override fun cancel() {
            if (requestCode == REQUEST_LAUNCH_IMAGE_PICKER) activity.showStoragePermissionDenied() else activity.showMediaPermissionDenied()
        }
    }
}
