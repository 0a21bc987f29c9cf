package androidx

import android.os.Bundle
import android.os.Looper
import androidx.activity.*
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.u781_2
import androidx.fragment.app.u78a_2
import androidx.lifecycle.*
import androidx.lifecycle.u781_2.*
import java.security.KeyStore
import javax.net.ssl.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StandInsTest {
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun fullyDrawnIsReportedOnce() {
        val executor = u780_2()
        executor.ԩ = MergedRunnable(2, u782_2(ReportFullyDrawnFunction(controller.setup().get())))
        MergedRunnable(1, executor).run()
        assertTrue(shadowOf(controller.get()).reportFullyDrawn)
        assertNull(executor.ԩ)
    }

    @Test
    fun menuIsInvalidated() {
        // With an action bar the options menu is built; invalidating it builds it again from empty.
        controller.get().setTheme(android.R.style.Theme_Material)
        val menu = shadowOf(controller.setup().get()).optionsMenu
        menu.add("x")
        MergedRunnable(0, controller.get()).run()
        idle()
        assertEquals(0, menu.size())
    }

    @Test
    fun resultRegistryIsSaved() {
        val registry = controller.setup().get().ֈ
        registry.ԩ.putAll(mapOf("a" to 1, "b" to 2, "c" to 3))
        registry.ԫ.add("b")
        registry.Ԯ.putInt("b", 7)
        val out = Bundle()
        controller.saveInstanceState(out)
        registry.Ԯ.putInt("c", 8)
        val saved = out.getBundle("android:support:activity-result")!!
        val keys = saved.getStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS")!!
        assertEquals(keys.map { registry.ԩ[it] }, saved.getIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS"))
        assertEquals(listOf("b"), saved.getStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS"))
        assertEquals(setOf("b"), saved.getBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT")!!.keySet())
        assertSame(registry.Ϳ, saved.getSerializable("KEY_COMPONENT_ACTIVITY_RANDOM_OBJECT"))
    }

    @Test
    fun fragmentsAreMarkedThenStopped() {
        val activity = FragmentActivity()
        val fragments = (activity.ޅ.Ϳ as u781_2).Ԫ.ԩ.fragments
        fragments.addAll(listOf("f1", "f2"))
        assertTrue(MergedSavedStateProvider(1, activity).Ϳ().isEmpty)
        assertEquals(fragments, u588_2.marked)
        assertEquals(listOf(ON_STOP), activity.ކ.events)
        val manager = u78a_2()
        assertSame(manager.saved, MergedSavedStateProvider(2, manager).Ϳ())
    }

    @Test
    fun recreatesUnlessFinishing() {
        val activity = controller.setup().get()
        activity.finish()
        MergedRunnable(4, activity).run()
        idle()
        assertSame(activity, controller.get())
        shadowOf(activity).resetIsFinishing()
        MergedRunnable(4, activity).run()
        idle()
        assertNotSame(activity, controller.get())
    }

    @Test
    fun processPausesThenStops() {
        val resumed = u790_2().apply { ԩ = 1 }
        val started = u790_2().apply { Ԩ = 1 }
        val none = u790_2()
        listOf(resumed, started, none).forEach { MergedRunnable(5, it).run() }
        assertEquals(listOf<Any>(), resumed.ԭ.events)
        assertEquals(listOf(ON_PAUSE), started.ԭ.events)
        assertEquals(listOf(ON_PAUSE, ON_STOP), none.ԭ.events)
        assertTrue(none.ԫ)
    }

    @Test
    fun savedStateHandlesVmIsKept() {
        val activity = controller.setup().get()
        val vm = MergedFunction(0, activity).invoke()
        assertTrue(vm is SavedStateHandlesVM)
        assertSame(vm, MergedFunction(0, activity).invoke())
    }

    @Test
    fun peerCertificates() {
        val list = listOf("c")
        assertSame(list, MergedFunction(2, list).invoke())
        assertSame(list, MergedFunction(3, { list }).invoke())
        assertEquals(listOf<Any>(), MergedFunction(3, { throw SSLPeerUnverifiedException("none") }).invoke())
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        tmf.init(null as KeyStore?)
        val certs = (tmf.trustManagers[0] as X509TrustManager).acceptedIssuers.take(2)
        val connection = u8a3.u780_2()
        connection.Ԫ = u8a3.u780_2.Handshake { certs }
        assertEquals(certs, MergedFunction(4, connection).invoke())
    }
}
