/*
 * Hosts a UnityPlayer as the activity's whole content view and forwards Android lifecycle,
 * configuration, memory, focus, intent and input events to it. onCreate passes the intent's
 * "unity" extra through filterArgs, which subclasses may override, and then builds the player. The
 * event callbacks skip the player field when it is null, because a failed construction is only
 * reported to Crashlytics. When the player quits, the process ends; when it unloads, the task
 * moves to the background.
 */
package app.ads;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import base.BaseActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

public abstract class ClockHostActivity extends BaseActivity implements IUnityPlayerLifecycleEvents {
    public UnityPlayer player;

    /**
     * Subclasses override this to rewrite the "unity" extra before the player exists. The default
     * returns it unchanged, which is null when the extra is absent.
     */
    protected String filterArgs(String args) {
        return args;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        if (player != null)
            player.configurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // A window feature must be requested before any content is set, so this call comes ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);

        // The filtered value is written back into the intent before the player is created below,
        // so anything reading the extra from this intent sees the filtered form.
        String args = filterArgs(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", args);

        // A failure is recorded, not rethrown. If the constructor throws, player stays null and
        // the null checks keep the other callbacks from using it.
        try {
            setContentView(player = new UnityPlayer(this, this));
            player.requestFocus();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    protected void onDestroy() {
        // Child views are removed before destroy. Any exception here, including one from a player
        // that was never created, is recorded, and super.onDestroy still runs.
        try {
            player.removeAllViews();
            player.destroy();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        // Without a player the event is reported as unhandled.
        return player != null
                ? player.injectEvent(motionEvent)
                : false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (player != null)
            player.lowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this intent instead of the launching one.
        setIntent(intent);

        if (player != null)
            player.newIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (player != null)
            player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (player != null)
            player.resume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return player != null
                ? player.injectEvent(motionEvent)
                : false;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is forwarded, and as a low-memory signal; every other
        // level reaches just the superclass.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL && player != null)
            player.lowMemory();
    }

    @Override
    public void onUnityPlayerQuitted() {
        // Ends the whole app process at once instead of finishing the activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // The activity and process are kept; only the task goes to the background.
        moveTaskToBack(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (player != null)
            player.windowFocusChanged(hasFocus);
    }
}
