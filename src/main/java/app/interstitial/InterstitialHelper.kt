/*
 * Groups helpers for interstitial timing, bitmap colour work and a permission-rationale dialog. A
 * back-navigation counter is kept in the default shared preferences under one key.
 * incrementBackCount and resetBackCount change it, and shouldShowInterstitial reads it and decides
 * by its parity. The bitmap helpers are separate: tintBitmap makes a filtered copy off the main
 * thread, and isMostlyGrayscale scans pixels. showPermissionDialog ties a PermissionsDispatcher
 * PermissionRequest to two dialog buttons.
 */
package app.interstitial

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltalio.coolclockwidget.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import permissions.dispatcher.PermissionRequest

object InterstitialHelper {
    private val TAG = InterstitialHelper::class.java.simpleName

    /**
     * Closes the dialog first, then lets the pending permission request go on to the system
     * prompt.
     */
    private fun grantOnClick(dialog: AlertDialog, permissionRequest: PermissionRequest, view: View?) {
        dialog.dismiss()
        permissionRequest.proceed()
    }

    /**
     * Closes the dialog and cancels the request, so the permission is not asked for.
     */
    private fun denyOnClick(dialog: AlertDialog, permissionRequest: PermissionRequest, view: View?) {
        dialog.dismiss()
        permissionRequest.cancel()
    }

    /**
     * Runs on the Default dispatcher and returns a new bitmap, leaving the source untouched.
     * ColorFilterFactory.create takes saturation before hue, the reverse of this method's
     * parameter order.
     */
    suspend fun tintBitmap(bitmap: Bitmap, hue: Int, saturation: Int): Bitmap {
        return withContext(Dispatchers.Default) {
            val paint = Paint().apply {
                colorFilter = ColorFilterFactory.create(saturation, hue)
            }
            // The copy has the source's size and is always ARGB_8888. The source is drawn at the
            // origin, so each pixel passes through the colour filter once.
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888).apply {
                Canvas(this).drawBitmap(bitmap, 0f, 0f, paint)
            }
        }
    }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    fun getBackCount(context: Context): Int {
        val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPreferences.getInt("NO_OF_GET_BACK_TO_MAIN_ACTIVITY", 0)
    }

    /**
     * Stores the current value plus one, for example 3 becomes 4. apply() writes asynchronously.
     */
    fun incrementBackCount(context: Context) {
        val backCount = getBackCount(context)
        val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        sharedPreferences.edit().putInt("NO_OF_GET_BACK_TO_MAIN_ACTIVITY", backCount + 1)
            .apply()
    }

    /**
     * A pixel counts as gray only when R, G and B are exactly equal; alpha is ignored. nonGrayCount
     * counts the pixels that fail this test. Example: a 100x100 bitmap has a threshold of
     * 200, so the 200th non-gray pixel returns false. A zero-size bitmap returns true.
     */
    fun isMostlyGrayscale(bitmap: Bitmap): Boolean {
        val totalPixels = bitmap.width * bitmap.height
        val pixels = IntArray(totalPixels)
        // The threshold is a Double, so small images fall below one pixel. For example, 5x5 gives
        // 0.5, and a single non-gray pixel then returns false.
        val grayThreshold = totalPixels * 0.02
        var nonGrayCount = 0
        // The stride equals the width, so the array is filled row by row with no gaps.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        for (i in 0..<totalPixels) {
            val pixel = pixels[i]
            // Pixels are packed ARGB ints. The shifts pick out the red, green and blue bytes, and
            // the top alpha byte is dropped.
            val extractedR = (pixel shr 16) and 0xFF
            val extractedG = (pixel shr 8) and 0xFF
            val extractedB = pixel and 0xFF
            val isGrayish = (extractedR == extractedG) && (extractedG == extractedB)
            if (!isGrayish) {
                nonGrayCount++
            }
            // Checked on every pixel so the scan stops early once enough colour is found.
            if (nonGrayCount >= grayThreshold) {
                return false
            }
        }
        return true
    }

    /**
     * After a reset the count is 0, which is even, so the next shouldShowInterstitial returns
     * true.
     */
    fun resetBackCount(context: Context) {
        val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        sharedPreferences.edit().putInt("NO_OF_GET_BACK_TO_MAIN_ACTIVITY", 0).apply()
    }

    fun shouldShowInterstitial(context: Context): Boolean {
        val noOfGetBackToMainActivity = getBackCount(context)
        Log.d(
            "AppDebug",
            "shouldInterstitialBeShowed: noOfGetBackToMainActivity = $noOfGetBackToMainActivity"
        )
        // Even counts (0, 2, 4) show the interstitial and odd counts do not. With one increment
        // per return, that is every other time.
        return if (noOfGetBackToMainActivity % 2 == 0) {
            Log.d("AppDebug", "shouldInterstitialBeShowed: INTERSTITIAL NEEDS TO BE SHOWN")
            true
        } else {
            Log.d("AppDebug", "shouldInterstitialBeShowed: INTERSTITIAL WILL NOT BE SHOWN")
            false
        }
    }

    fun showPermissionDialog(stringResId: Int, permissionRequest: PermissionRequest, context: Context) {
        // The dialog cannot be cancelled, so the user must press a button, which calls either
        // proceed or cancel. Views are looked up after show(), once the custom layout is inflated.
        val dialog = MaterialAlertDialogBuilder(context, R.style.RoundedMaterialDialog)
            .setView(R.layout.dialog_permission)
            .setCancelable(false)
            .show()
        dialog.findViewById<TextView>(R.id.dialogText)?.setText(stringResId)
        // Makes any links in the message text clickable.
        dialog.findViewById<TextView>(R.id.dialogText)?.movementMethod = LinkMovementMethod.getInstance()
        // The safe calls skip wiring a button whose id is not in the layout.
        dialog.findViewById<Button>(R.id.dialogButtonOk)?.setOnClickListener {
            grantOnClick(
                dialog,
                permissionRequest,
                it
            )
        }
        dialog.findViewById<Button>(R.id.dialogButtonNotNow)?.setOnClickListener {
            denyOnClick(
                dialog,
                permissionRequest,
                it
            )
        }
    }
}
