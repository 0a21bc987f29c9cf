/*
 * Bundles many small UI and lifecycle tasks into one Runnable type. The constructor's kind picks a
 * branch of run(), and that branch casts target to the type it works on. The branches cover menu
 * invalidation, running a deferred fully-drawn task, recreating an activity, sending process
 * lifecycle pause and stop events, closing the main screen's panels, focusing settings items,
 * hiding the channel bar, and a once-a-second traffic and clock update. Only kind 10 posts itself
 * again; every other kind does its work once per run.
 */
package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.widget.RecreatorRunnable;
import androidx.core.app.ActivityRecreatorHandles;
import androidx.core.app.LifecycleCheckCallbacks;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.AppInfo;
import app.AppMode;
import com.evvitix.webviewtv.activity.MainActivity;
import com.evvitix.webviewtv.view.AppSettingsView;
import com.evvitix.webviewtv.view.ChannelBarView;
import com.evvitix.webviewtv.view.ChannelSettingsView;
import com.evvitix.webviewtv.view.ExitConfirmView;
import databinding.ChannelSettingsBinding;

import java.lang.reflect.Method;

/**
 * The behaviour of run() is picked by kind, and target is the object that branch casts and acts
 * on. Kinds 3, 7 and anything above 10 all take the exit-confirm branch, so for those kinds target
 * must be an ExitConfirmView.
 */
public final class MergedRunnable implements Runnable {
    /**
     * Fixed at construction, so one instance always runs the same branch, however often it is
     * posted.
     */
    public final int kind;
    /**
     * If this object does not match the type the kind's branch expects, run() throws
     * ClassCastException.
     */
    public final Object target;

    public MergedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ComponentActivity) this.target).invalidateOptionsMenu();
                return;
            case 1:
                ReportFullyDrawnExecutor deferredTask = (ReportFullyDrawnExecutor) this.target;
                // A null currentRunnable means nothing is pending or it has already run, and the
                // branch returns with no effect.
                Runnable run = deferredTask.currentRunnable;
                if (run != null) {
                    run.run();
                    // Cleared only after a normal run, so a second run of this task does nothing.
                    deferredTask.currentRunnable = null;
                    return;
                }
                return;
            case 2:
                FullyDrawnReporter.report((FullyDrawnReporter) this.target);
                return;
            case 3:
            default:
                ExitConfirmView exitConfirmView = (ExitConfirmView) this.target;
                exitConfirmView.binding.target.requestFocus();
                return;
            case 4:
                // Kind 4 recreates the activity. Below SDK 28 it first tries a path through the
                // reflected handles held in ActivityRecreatorHandles.
                final Activity activity = (Activity) this.target;
                // An activity that is already finishing is left alone.
                if (activity.isFinishing()) {
                    return;
                }
                int sdk = Build.VERSION.SDK_INT;
                // From SDK 28 on, the activity is recreated directly and the reflection path is
                // skipped.
                if (sdk >= Build.VERSION_CODES.P) {
                    activity.recreate();
                    return;
                }
                // On SDK 26 and 27 the reflected relaunch method is required, so the reflection
                // path is taken only if it was found.
                boolean relaunchNeeded = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1;
                Method relaunchMethod = ActivityRecreatorHandles.requestRelaunchActivityMethod;
                // Relaunches through the activity thread where the reflection is available; any failure falls back to recreate()
                if ((!relaunchNeeded || relaunchMethod != null) && (ActivityRecreatorHandles.performStopActivity2ParamsMethod != null || ActivityRecreatorHandles.performStopActivity3ParamsMethod != null)) {
                    try {
                        // The token and the activity thread are read through reflection. A null
                        // for either one skips to the plain recreate() at the end.
                        Object token = ActivityRecreatorHandles.tokenField.get(activity);
                        if (token != null) {
                            Object activityThread = ActivityRecreatorHandles.mainThreadField.get(activity);
                            if (activityThread != null) {
                                Application application = activity.getApplication();
                                // The same callbacks object is registered on the application and
                                // handed to both RecreatorRunnable posts: kind 1 with the token,
                                // and kind 2 with the application.
                                LifecycleCheckCallbacks callbacks = new LifecycleCheckCallbacks(activity);
                                application.registerActivityLifecycleCallbacks(callbacks);
                                Handler handler = ActivityRecreatorHandles.mainHandler;
                                handler.post(new RecreatorRunnable(callbacks, token, 1));
                                try {
                                    // SDK 28 and above returned earlier, so this branch runs only
                                    // below SDK 26, where recreate() is still wrapped by the two
                                    // posted tasks.
                                    if (sdk != Build.VERSION_CODES.O && sdk != Build.VERSION_CODES.O_MR1) {
                                        activity.recreate();
                                    } else {
                                        // The count and order of these nine arguments must match
                                        // the reflected method. If they do not, invoke throws, and
                                        // the catch falls back to recreate().
                                        Object[] args = new Object[9];
                                        args[0] = token;
                                        args[1] = null;
                                        args[2] = null;
                                        args[3] = 0;
                                        Boolean no = Boolean.FALSE;
                                        args[4] = no;
                                        args[5] = null;
                                        args[6] = null;
                                        args[7] = no;
                                        args[8] = no;
                                        relaunchMethod.invoke(activityThread, args);
                                    }
                                } finally {
                                    // This is posted in finally, so the second task is queued even
                                    // when the relaunch call throws.
                                    handler.post(new RecreatorRunnable(application, callbacks, 2));
                                }
                                // Returning here stops the final recreate() from running a second
                                // time after the reflection path.
                                return;
                            }
                        }
                    } catch (Throwable e) {
                        // handled by the plain recreate below
                    }
                }
                // This line is reached when a reflected handle is missing, when the token or
                // thread is null, or when anything in the try threw.
                activity.recreate();
                return;
            case 5:
                // Each event is sent only if its counter is still zero when this runs. For
                // example, with resumedCounter 0 and startedCounter 1, ON_PAUSE is sent and
                // ON_STOP is not.
                ProcessLifecycleOwner processOwner = (ProcessLifecycleOwner) this.target;
                // ON_STOP is only ever sent after ON_PAUSE has been, because it requires pauseSent, which
                // is set here.
                if (processOwner.resumedCounter == 0) {
                    processOwner.pauseSent = true;
                    processOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (processOwner.startedCounter == 0 && processOwner.pauseSent) {
                    processOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    processOwner.stopSent = true;
                }
                return;
            case 6:
                // MainActivity posts this instance as closePanels after a single tap in a panel,
                // or after a channel change while the list is open.
                MainActivity mainActivity = (MainActivity) this.target;
                // The app-settings mode is kept; any other mode returns to STANDARD.
                if (mainActivity.mode != AppMode.APP_SETTINGS) {
                    mainActivity.setMode(AppMode.STANDARD);
                    return;
                }
                return;
            case 8:
                // AppSettingsView posts this from setVisibility(VISIBLE). getChildAt counts the
                // list's current child views, not its adapter items.
                AppSettingsView appSettingsView = (AppSettingsView) this.target;
                // Only the first laid-out child gets focus, and an empty list leaves focus where
                // it was.
                View childAt = appSettingsView.binding.list.getChildAt(0);
                if (childAt != null) {
                    childAt.requestFocus();
                }
                return;
            case 9:
                ChannelBarView channelBarView = (ChannelBarView) this.target;
                // GONE, unlike INVISIBLE, also frees the bar's layout space until it is shown
                // again.
                channelBarView.setVisibility(View.GONE);
                return;
            case 10:
                // Samples this app's network traffic, shows the speed and the clock, then schedules itself again
                ChannelSettingsView channelSettingsView = (ChannelSettingsView) this.target;
                final long currentTimeMillis = System.currentTimeMillis();
                // TvApplication.onCreate fills AppInfo.uid from the application info, so these
                // counters are this app's own.
                int uid = AppInfo.uid;
                long uidRxBytes = TrafficStats.getUidRxBytes(uid);
                // Sent and received bytes are added together, so the speed shown covers both
                // directions.
                long totalBytes = TrafficStats.getUidTxBytes(uid) + uidRxBytes;
                ChannelSettingsBinding binding = channelSettingsView.binding;
                // The first sample only stores a baseline, because there is no earlier count to
                // subtract.
                if (channelSettingsView.lastSampleBytes != 0L) {
                    // The interval is measured from the uptime stored on the previous run. A late
                    // post therefore gives a longer interval, not a larger speed.
                    float seconds = (SystemClock.uptimeMillis() - channelSettingsView.lastSampleTime) / 1000.0f;
                    float bytesPerSecond = (totalBytes - channelSettingsView.lastSampleBytes) / seconds;
                    float unit = 1024;
                    float kiloBytes = bytesPerSecond / unit;
                    // For example, 1,536,000 bytes in one second is 1500 KB, so the speed shows as
                    // 1500 / 1024, which formats to "1.5 MB/s". 512,000 bytes shows as "500 KB/s".
                    if (kiloBytes >= 1000.0f) {
                        String format = String.format("%.1f", kiloBytes / unit);
                        // For example, 2048 KB/s formats to "2.0", and this trim turns it into "2
                        // MB/s".
                        if (format.endsWith(".0")) {
                            format = format.substring(0, format.length() - 2);
                        }
                        binding.speedView.setText(format.concat(" MB/s"));
                    } else {
                        // The int cast truncates, so 999.9 KB/s shows as "999 KB/s".
                        binding.speedView.setText(String.format("%d KB/s", (int) kiloBytes));
                    }
                }
                // The byte baseline is stored on every run, the first included, so each later run
                // measures only the last interval.
                channelSettingsView.lastSampleBytes = totalBytes;
                // Uptime is used here because it does not jump when the wall clock is changed.
                channelSettingsView.lastSampleTime = SystemClock.uptimeMillis();
                // The clock text is refreshed on every run, even the first one, when no speed is
                // shown yet.
                binding.timeView.setText(channelSettingsView.timeFormat.format(System.currentTimeMillis()));
                long elapsed = System.currentTimeMillis() - currentTimeMillis;
                // The time this run took is subtracted to keep samples about one second apart. For
                // example, 30 ms of work means the next run is posted after 970 ms.
                channelSettingsView.postDelayed(this, 1000L - elapsed);
                return;
        }
    }
}
