/*
 * Robolectric tests of what MergedRunnable, MergedFunction and MergedSavedStateProvider do for
 * each kind number they are built with. They cover reporting an activity fully drawn, rebuilding
 * its menu, saving its result registry, marking and stopping fragments, recreating an activity,
 * stepping the process lifecycle down, keeping one SavedStateHandlesVM, and reading peer
 * certificates. Each test builds the objects one kind acts on, runs it, and checks the resulting
 * state, idling the main looper where that work is posted.
 */
package androidx

import android.os.Bundle
import android.os.Looper
import androidx.activity.*
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.*
import java.net.InetSocketAddress
import java.net.Proxy
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.*
import okhttp3.*
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.connection.RealConnection
import okhttp3.internal.connection.RealConnectionPool
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StandInsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh controller; its activity
     * isn't created until setup runs.
     */
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java)

    /**
     * Runs the messages queued on the main looper, for actions that post their work instead of
     * doing it at once.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun fullyDrawnIsReportedOnce() {
        // The executor holds a reporter chained to the set-up activity. Running MergedRunnable
        // with 1 must run that reporter once and clear currentRunnable, so nothing can report
        // again.
        val executor = ReportFullyDrawnExecutor()
        executor.currentRunnable = MergedRunnable(2, FullyDrawnReporter(ReportFullyDrawnFunction(controller.setup().get())))
        MergedRunnable(1, executor).run()
        assertTrue(shadowOf(controller.get()).reportFullyDrawn)
        assertNull(executor.currentRunnable)
    }

    @Test
    fun menuIsInvalidated() {
        // With an action bar the options menu is built; invalidating it builds it again from empty.
        controller.get().setTheme(android.R.style.Theme_Material)
        val menu = shadowOf(controller.setup().get()).optionsMenu
        // The menu now has one item; the expected 0 afterwards shows it was cleared and rebuilt,
        // not left as it was.
        menu.add("x")
        MergedRunnable(0, controller.get()).run()
        idle()
        assertEquals(0, menu.size())
    }

    @Test
    fun resultRegistryIsSaved() {
        val registry = controller.setup().get().activityResultRegistry
        // Three keys are registered, and only b has been launched and has a pending result.
        registry.keyToRc.putAll(mapOf("a" to 1, "b" to 2, "c" to 3))
        registry.launchedKeys.add("b")
        registry.pendingResults.putInt("b", 7)
        val out = Bundle()
        controller.saveInstanceState(out)
        // This is added after saving, so it must not show up in the saved bundle, whose pending
        // results should hold only b.
        registry.pendingResults.putInt("c", 8)
        val saved = out.getBundle("android:support:activity-result")!!
        val keys = saved.getStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS")!!
        // Request codes must line up with the saved keys position by position; for example, keys
        // [c, a, b] need codes [3, 1, 2].
        assertEquals(keys.map { registry.keyToRc[it] }, saved.getIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS"))
        assertEquals(listOf("b"), saved.getStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS"))
        assertEquals(setOf("b"), saved.getBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT")!!.keySet())
        // The saved random object must be the registry's own instance.
        assertSame(registry.random, saved.getSerializable("KEY_COMPONENT_ACTIVITY_RANDOM_OBJECT"))
    }

    @Test
    fun fragmentsAreMarkedThenStopped() {
        val activity = FragmentActivity()
        val fragments = activity.fragmentController.host.fragmentManager.fragmentStore.fragments
        fragments.addAll(listOf("f1", "f2"))
        // Saving through MergedSavedStateProvider with 1 gives an empty bundle, but first marks
        // every fragment and moves the fragment lifecycle to CREATED.
        assertTrue(MergedSavedStateProvider(1, activity).saveState().isEmpty)
        assertEquals(fragments, FragmentActivity.markedFragments)
        assertEquals(Lifecycle.State.CREATED, activity.fragmentLifecycleRegistry.currentState)
        val manager = FragmentManager()
        // With 2, the provider returns the manager's saved bundle itself.
        assertSame(manager.saved, MergedSavedStateProvider(2, manager).saveState())
    }

    @Test
    fun recreatesUnlessFinishing() {
        val activity = controller.setup().get()
        // A finishing activity must not be recreated, so the controller still holds the same
        // instance after idling.
        activity.finish()
        MergedRunnable(4, activity).run()
        idle()
        assertSame(activity, controller.get())
        // Once it is no longer finishing, the same call recreates it, and the controller then
        // holds a new activity.
        shadowOf(activity).resetIsFinishing()
        MergedRunnable(4, activity).run()
        idle()
        assertNotSame(activity, controller.get())
    }

    @Test
    fun processPausesThenStops() {
        // resumed counts one resumed activity, started counts one started activity but none
        // resumed, and none counts neither.
        val resumed = ProcessLifecycleOwner().apply { resumedCounter = 1 }
        val started = ProcessLifecycleOwner().apply { startedCounter = 1 }
        val none = ProcessLifecycleOwner()
        // With an activity still resumed, nothing is dispatched and the registry stays
        // INITIALIZED. With only a started one, the registry reaches STARTED without a stop. With
        // neither, it ends at CREATED and a stop is sent.
        listOf(resumed, started, none).forEach { MergedRunnable(5, it).run() }
        assertEquals(Lifecycle.State.INITIALIZED, resumed.registry.currentState)
        assertEquals(Lifecycle.State.STARTED, started.registry.currentState)
        assertFalse(started.stopSent)
        assertEquals(Lifecycle.State.CREATED, none.registry.currentState)
        assertTrue(none.stopSent)
    }

    @Test
    fun savedStateHandlesVmIsKept() {
        val activity = controller.setup().get()
        // A second call must return the same view model, not a new one.
        val vm = MergedFunction(0, activity).invoke()
        assertTrue(vm is SavedStateHandlesVM)
        assertSame(vm, MergedFunction(0, activity).invoke())
    }

    @Test
    fun peerCertificates() {
        val list = listOf("c")
        // With 2, the given list comes back unchanged; with 3, the supplier's result comes back.
        assertSame(list, MergedFunction(2, list).invoke())
        assertSame(list, MergedFunction(3, { list }).invoke())
        // A supplier that throws SSLPeerUnverifiedException yields an empty list instead of the
        // exception.
        assertEquals(listOf<Any>(), MergedFunction(3, { throw SSLPeerUnverifiedException("none") }).invoke())
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        tmf.init(null as KeyStore?)
        // Up to two real certificate authorities from the JVM's default trust store serve as peer
        // certificates.
        val certs = (tmf.trustManagers[0] as X509TrustManager).acceptedIssuers.take(2)
        // A plain address for host h on port 443, with no TLS factories and a cleartext spec,
        // since nothing connects.
        val address = Address("h", 443, Dns.SYSTEM, javax.net.SocketFactory.getDefault(), null, null, null,
            Authenticator.NONE, null, listOf(Protocol.HTTP_1_1), listOf(ConnectionSpec.CLEARTEXT), java.net.ProxySelector.getDefault())
        val route = Route(address, Proxy.NO_PROXY, InetSocketAddress.createUnresolved("h", 443))
        // The pool allows one idle connection kept alive for one second.
        val connection = RealConnection(RealConnectionPool(TaskRunner.INSTANCE, 1, 1, TimeUnit.SECONDS), route)
        // The handshake is set by reflection because the connection never performs one itself.
        RealConnection::class.java.getDeclaredField("handshake").apply { isAccessible = true }
            .set(connection, Handshake.get(TlsVersion.TLS_1_2, CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256, certs, listOf()))
        // With 4, MergedFunction must return the handshake's peer certificates.
        assertEquals(certs, MergedFunction(4, connection).invoke())
    }
}
