/*
 * Robolectric tests of CrashModule's setup and strategy handling against the core crash classes.
 * Each test starts from reset static state. runTasks waits for the background executor and then
 * the main looper, so checks see finished work. Native records are real files in
 * NativeCrashHandler.recordDir, and log output is read back from ShadowLog.
 */
package app.crash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.crash.util.FileModifiedComparator;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import core.CrashContext;
import core.CrashEnvironment;
import core.CrashInfoHolder;
import core.TaskExecutor;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashModuleTest {
    final Context context = RuntimeEnvironment.getApplication();
    final CrashModule module = CrashModule.instance;
    /**
     * Captured when the test instance is built, before a test changes it, so the After method can
     * restore it.
     */
    final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    // CrashModule.instance and the core singletons are static: reset them for each test.
    @Before
    public void reset() {
        CrashContext.current = null;
        CrashInfoHolder.instance = null;
        module.initialized = false;
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    /**
     * The empty task is queued behind all earlier tasks on the one executor thread, so get returns
     * only once those tasks have run. Idling the main looper then runs any main-thread work they
     * posted; delayed tasks not yet due are not waited for.
     */
    static void runTasks() throws Exception {
        FutureTask<Void> done = new FutureTask<>(() -> null);
        TaskExecutor.getInstance().post(done);
        done.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes the record folder if needed; empty text gives a zero-length record.
     */
    static File record(String name, String text) throws Exception {
        File file = new File(NativeCrashHandler.recordDir, name);
        file.getParentFile().mkdirs();
        return Files.writeString(file.toPath(), text).toFile();
    }

    /**
     * Messages under the CrashModule tag that contain part, in log order.
     */
    static List<String> logs(String part) {
        return ShadowLog.getLogsForTag("CrashModule").stream().map(l -> l.msg).filter(m -> m.contains(part)).toList();
    }

    @Test
    public void initializeOnce() throws Exception {
        // A null context must do nothing, not even create a CrashContext.
        module.initialize(null);
        assertNull(CrashContext.getCurrent());
        Throwable[] handedOn = new Throwable[1];
        // Installed before initialize, so the crash switch records it as the displaced handler,
        // and the end of the test checks that crashes are handed on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        CrashContext.getInstance(context);
        File empty = record("empty", ""), full = record("full", "x");
        module.initialize(context);
        // The second call must be ignored; the expected logs are depth 1 and then depth 0 from the
        // single run.
        module.initialize(context);
        runTasks();
        CrashContext crash = CrashContext.getCurrent();
        assertEquals(List.of("Crash module init depth 1", "Crash module init depth 0"), logs("depth"));
        // Bit 2 of the native handler's flags must be set.
        assertEquals(2, NativeCrashHandler.flags & 2);
        // In the main process, an empty record is deleted, while a record with content stays and
        // is listed.
        assertFalse(empty.exists());
        assertEquals(List.of(full), crash.dumpManager.dumps);
        assertTrue(crash.nativeHandler.enabled && crash.dumpManager.enabled);
        assertEquals(context.getPackageName(), CrashInfoHolder.instance.processName);

        Exception boom = new Exception("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(null, boom);
        assertSame(boom, handedOn[0]);
        // Exactly one log line holds the exception, from the switch's error log.
        assertEquals(1, logs("boom").size());
    }

    @Test
    public void outsideMainProcessEmptyRecordsStay() throws Exception {
        CrashContext.getInstance(context);
        // A process name that differs from the running process makes initialize treat this as
        // outside the main process, so the empty record is kept.
        CrashEnvironment.getInstance().processName = "other";
        File empty = record("empty", "");
        module.initialize(context);
        assertTrue(empty.exists());
    }

    @Test
    public void strategy() throws Exception {
        StrategyBean on = new StrategyBean(), off = new StrategyBean();
        // on keeps the default settings; off turns Java crash handling off.
        off.javaCrashEnabled = false;
        module.initialize(context);
        runTasks();
        CrashContext crash = CrashContext.getCurrent();
        // A null strategy, and any strategy while no CrashContext exists, must change nothing: the
        // switch stays on and the native handler gets no strategy.
        module.onStrategyChanged(null);
        CrashContext.current = null;
        module.onStrategyChanged(off);
        CrashContext.current = crash;
        assertTrue(crash.crashSwitch.enabled);
        assertNull(crash.nativeHandler.strategy);

        // A record made after setup appears only because applying a strategy rescans the dumps.
        File dump = record("dump", "x");
        module.onStrategyChanged(on);
        assertTrue(crash.crashSwitch.enabled);
        assertSame(on, crash.nativeHandler.strategy);
        assertEquals(List.of(dump), crash.dumpManager.dumps);
        // Turning Java crashes off puts the handler saved in original back as the default, and
        // turning them on again reinstalls the switch.
        module.onStrategyChanged(off);
        assertSame(original, Thread.getDefaultUncaughtExceptionHandler());
        module.onStrategyChanged(on);
        assertSame(crash.crashSwitch, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void comparatorPutsNewestFirst() throws Exception {
        File older = File.createTempFile("old", ""), newer = File.createTempFile("new", "");
        // The times are in milliseconds; the file with 200000 must sort ahead of the one with
        // 100000.
        older.setLastModified(100_000L);
        newer.setLastModified(200_000L);
        List<File> files = Arrays.asList(older, newer);
        files.sort(new FileModifiedComparator());
        assertEquals(List.of(newer, older), files);
    }
}
