package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.u790_2;
import androidx.recyclerview.widget.RecyclerView;

import app.AppInfo;
import app.AppMode;
import com.evvitix.webviewtv.activity.MainActivity;
import com.evvitix.webviewtv.view.AppSettingsView;
import com.evvitix.webviewtv.view.ChannelBarView;
import com.evvitix.webviewtv.view.ChannelSettingsView;
import com.evvitix.webviewtv.view.ExitConfirmView;
import databinding.ChannelSettingsBinding;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * The behaviour of run() is picked by Ԩ, and ԩ is the object that branch casts and acts on. Kinds
 * 3, 7 and anything above 10 all take the exit-confirm branch, so for those kinds ԩ must be an
 * ExitConfirmView.
 */
public final class u528_2 implements Runnable {
    public final int Ԩ;
    public final Object ԩ;

    public u528_2(int kind, Object target) {
        this.Ԩ = kind;
        this.ԩ = target;
    }

    @Override
    public final void run() {
        switch (this.Ԩ) {
            case 0:
                ((ComponentActivity) this.ԩ).invalidateOptionsMenu();
                return;
            case 1:
                u780_2 deferredTask = (u780_2) this.ԩ;
                Runnable run = deferredTask.ԩ;
                if (run != null) {
                    run.run();
                    // Cleared only after a normal run, so a second run of this task does nothing.
                    deferredTask.ԩ = null;
                    return;
                }
                return;
            case 2:
                u782_2.ԩ((u782_2) this.ԩ);
                return;
            case 3:
            default:
                ExitConfirmView exitConfirmView = (ExitConfirmView) this.ԩ;
                LinkedHashMap map = ExitConfirmView.map;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exitConfirmView, "this$0");
                ((Button) exitConfirmView.binding.target).requestFocus();
                return;
            case 4:
                final Activity activity = (Activity) this.ԩ;
                // An activity that is already finishing is left alone.
                if (activity.isFinishing()) {
                    return;
                }
                int sdk = Build.VERSION.SDK_INT;
                // From SDK 28 on, the activity is recreated directly and the reflection path is
                // skipped.
                if (sdk >= 28) {
                    Class cls = u782.u528_2.Ϳ;
                    activity.recreate();
                    return;
                }
                Class cls2 = u782.u528_2.Ϳ;
                // On SDK 26 and 27 the reflected relaunch method is required, so the reflection
                // path is taken only if it was found.
                boolean relaunchNeeded = sdk == 26 || sdk == 27;
                Method relaunchMethod = u782.u528_2.Ԭ;
                // Relaunches through the activity thread where the reflection is available; any failure falls back to recreate()
                if ((!relaunchNeeded || relaunchMethod != null) && (u782.u528_2.ԫ != null || u782.u528_2.Ԫ != null)) {
                    try {
                        Object token = u782.u528_2.ԩ.get(activity);
                        if (token != null) {
                            Object activityThread = u782.u528_2.Ԩ.get(activity);
                            if (activityThread != null) {
                                Application application = activity.getApplication();
                                u782.u37f_2 callbacks = new u782.u37f_2(activity);
                                application.registerActivityLifecycleCallbacks(callbacks);
                                Handler handler = u782.u528_2.ԭ;
                                handler.post(new androidx.appcompat.widget.u780_2(callbacks, token, 1));
                                try {
                                    if (sdk != 26 && sdk != 27) {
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
                                    handler.post(new androidx.appcompat.widget.u780_2(application, callbacks, 2));
                                }
                                return;
                            }
                        }
                    } catch (Throwable e) {
                        // handled by the plain recreate below
                    }
                }
                activity.recreate();
                return;
            case 5:
                u790_2 processOwner = (u790_2) this.ԩ;
                u790_2 instance = u790_2.ՠ;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(processOwner, "this$0");
                // ON_STOP is only ever sent after ON_PAUSE has been, because it requires Ԫ, which
                // is set here.
                if (processOwner.ԩ == 0) {
                    processOwner.Ԫ = true;
                    processOwner.ԭ.Ԭ(androidx.lifecycle.u781_2.ON_PAUSE);
                }
                if (processOwner.Ԩ == 0 && processOwner.Ԫ) {
                    processOwner.ԭ.Ԭ(androidx.lifecycle.u781_2.ON_STOP);
                    processOwner.ԫ = true;
                }
                return;
            case 6:
                MainActivity mainActivity = (MainActivity) this.ԩ;
                Integer[] numArr = MainActivity.integers;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // The app-settings mode is kept; any other mode returns to STANDARD.
                if (mainActivity.mode != AppMode.APP_SETTINGS) {
                    mainActivity.setMode(AppMode.STANDARD);
                    return;
                }
                return;
            case 8:
                AppSettingsView appSettingsView = (AppSettingsView) this.ԩ;
                int i6 = AppSettingsView.DEFAULT_INDEX;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appSettingsView, "this$0");
                // Only the first laid-out child gets focus, and an empty list leaves focus where
                // it was.
                View childAt = ((RecyclerView) appSettingsView.binding.list).getChildAt(0);
                if (childAt != null) {
                    childAt.requestFocus();
                }
                return;
            case 9:
                ChannelBarView channelBarView = (ChannelBarView) this.ԩ;
                int i7 = ChannelBarView.DEFAULT_INDEX;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(channelBarView, "this$0");
                // 8 is View.GONE.
                channelBarView.setVisibility(8);
                return;
            case 10:
                // Samples this app's network traffic, shows the speed and the clock, then schedules itself again
                ChannelSettingsView channelSettingsView = (ChannelSettingsView) this.ԩ;
                int i8 = ChannelSettingsView.DEFAULT_INDEX;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(channelSettingsView, "this$0");
                final long currentTimeMillis = System.currentTimeMillis();
                int uid = AppInfo.uid;
                long uidRxBytes = TrafficStats.getUidRxBytes(uid);
                long totalBytes = TrafficStats.getUidTxBytes(uid) + uidRxBytes;
                ChannelSettingsBinding binding = channelSettingsView.binding;
                // The first sample only stores a baseline, because there is no earlier count to
                // subtract.
                if (channelSettingsView.lastSampleBytes != 0L) {
                    float seconds = (SystemClock.uptimeMillis() - channelSettingsView.lastSampleTime) / 1000.0f;
                    float bytesPerSecond = (totalBytes - channelSettingsView.lastSampleBytes) / seconds;
                    float unit = 1024;
                    float kiloBytes = bytesPerSecond / unit;
                    // For example, 1,536,000 bytes in one second is 1500 KB, so the speed shows as
                    // 1500 / 1024, which formats to "1.5 MB/s". 512,000 bytes shows as "500 KB/s".
                    if (kiloBytes >= 1000.0f) {
                        String format = String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(kiloBytes / unit)}, 1));
                        if (format.endsWith(".0")) {
                            format = format.substring(0, format.length() - 2);
                        }
                        binding.speedView.setText(format.concat(" MB/s"));
                    } else {
                        binding.speedView.setText(String.format("%d KB/s", Arrays.copyOf(new Object[]{Integer.valueOf((int) kiloBytes)}, 1)));
                    }
                }
                channelSettingsView.lastSampleBytes = totalBytes;
                // Uptime is used here because it does not jump when the wall clock is changed.
                channelSettingsView.lastSampleTime = SystemClock.uptimeMillis();
                binding.timeView.setText(channelSettingsView.timeFormat.format(Long.valueOf(System.currentTimeMillis())));
                long elapsed = System.currentTimeMillis() - currentTimeMillis;
                // The time this run took is subtracted to keep samples about one second apart. For
                // example, 30 ms of work means the next run is posted after 970 ms.
                channelSettingsView.postDelayed(this, 1000L - elapsed);
                return;
        }
    }
}
