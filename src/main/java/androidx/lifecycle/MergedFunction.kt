/*
 * Each instance runs one of several no-argument bodies, chosen by kind. Kind 0 gets or creates the
 * SavedStateHandlesVM of a ViewModelStoreOwner. Kind 1 records a tap on the AppSettingsView title
 * and may switch to the developer playlist. Every other kind returns peer certificates through
 * peerCertificates(), which switches on the same kind. Callers get Any? back and must cast it to
 * the type their kind yields.
 */
package androidx.lifecycle

import android.os.SystemClock

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactory
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer

import com.evvitix.webviewtv.v2.R
import com.evvitix.webviewtv.view.AppSettingsView

import java.security.cert.X509Certificate

import javax.net.ssl.SSLPeerUnverifiedException

import okhttp3.internal.connection.RealConnection

import playlist.PlaylistSync
import settings.SettingsManager
import ui.showMessage

import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

// Several lambdas share this class: kind selects the body, captured is the captured value.
class MergedFunction(
    @JvmField val kind: Int,
    @JvmField val captured: Any?,
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // The owner's ViewModelStore is where the view model is kept, so later calls on
                // the same owner find the same instance.
                val activity = captured as ViewModelStoreOwner
                val viewModelClass: Class<SavedStateHandlesVM> = SavedStateHandlesVM::class.java

                // This factory only builds SavedStateHandlesVM, which matches the class requested
                // below.
                val factory = InitializerViewModelFactory(ViewModelInitializer(viewModelClass))

                val extras: CreationExtras
                val store = activity.viewModelStore
                // Only owners with a default factory get the filled extras. Such an owner must
                // also be a ComponentActivity, or the cast throws.
                if (activity is HasDefaultViewModelProviderFactory) {
                    val owner = activity as ComponentActivity
                    val mutableExtras = MutableCreationExtras(CreationExtras.Empty)
                    extras = mutableExtras
                    val application = owner.application
                    if (application != null) {
                        // A null application leaves APPLICATION_KEY unset instead of storing null.
                        mutableExtras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = application
                    }
                    // The activity is stored as both the saved-state registry owner and the view
                    // model store owner.
                    mutableExtras[SAVED_STATE_REGISTRY_OWNER_KEY] = owner
                    mutableExtras[VIEW_MODEL_STORE_OWNER_KEY] = owner
                    // Intent extras become default arguments only when both the intent and its
                    // extras exist.
                    if (owner.intent != null && owner.intent.extras != null) {
                        mutableExtras[DEFAULT_ARGS_KEY] = owner.intent.extras
                    }
                } else {
                    extras = CreationExtras.Empty
                }
                // Because the key is fixed, the store returns the existing SavedStateHandlesVM
                // when there is one and only creates it the first time.
                return ViewModelProvider(store, factory, extras)
                    .get(
                        "androidx.lifecycle.internal.SavedStateHandlesVM",
                        SavedStateHandlesVM::class.java
                    ) as SavedStateHandlesVM
            }
            // AppSettingsView keeps five slots, so five taps are needed. For example, taps at
            // uptime 100000, 100400, 100900, 101500 and 101900 ms span 1900 ms, which is within
            // 2000, so the switch happens. If the first tap were at 99800 ms, the span would be
            // 2100 ms and nothing would happen.
            1 -> {
                // Taps landing within 2 seconds switch to the developer playlist.
                val snapshots = (captured as AppSettingsView).timestamps
                // Shifts left by one, dropping the oldest tap.
                System.arraycopy(
                    snapshots, 1,
                    snapshots, 0,
                    snapshots.size - 1
                )
                // Uptime does not move when the wall clock is changed.
                snapshots[snapshots.size - 1] = SystemClock.uptimeMillis()
                // The array starts as zeros, so the span stays huge until every slot holds a real
                // tap. A trigger therefore needs as many taps as the array has slots.
                if (snapshots.last() - snapshots.first() <= 2000L) {
                    // Clearing the array makes the next switch need a full new run of taps.
                    snapshots.fill(0L)
                    // orEmpty turns a null developerPlaylistUrl into an empty string, so the
                    // emptiness check below covers both cases.
                    val url = SettingsManager.settings.developerPlaylistUrl.orEmpty()
                    // With no developer URL set, the taps are still used up but nothing else
                    // happens.
                    if (url.isNotEmpty()) {
                        PlaylistSync.setDeveloperPlaylist(url)
                        showMessage(R.string.switch_to_developer_list)
                    }
                }
                // Kind 1 runs only for its effect, and the click listener in AppSettingsView
                // ignores this Unit.
                return kotlin.Unit
            }
            // Kinds 2, 3 and all others go through peerCertificates, so invoke returns a List for
            // every kind except 0 and 1.
            2 -> return peerCertificates()
            3 -> return peerCertificates()
            else -> return peerCertificates()
        }
    }

    /**
     * Gets the list by kind: kind 2 returns a prepared list, kind 3 calls a captured supplier, and
     * any other kind reads the certificates from a RealConnection's handshake.
     */
    fun peerCertificates(): List<*> {
        when (kind) {
            // The cast does not copy, so the caller gets the captured list itself.
            2 -> return captured as List<*>
            3 -> {
                val supplier = captured as Function0<*>
                // Only SSLPeerUnverifiedException is turned into an empty list; any other
                // exception from the supplier reaches the caller.
                return try {
                    supplier() as List<*>
                } catch (e: SSLPeerUnverifiedException) {
                    emptyList<Any?>()
                }
            }

            else -> return (captured as RealConnection).handshake()!!
                .peerCertificates
                .map { it as X509Certificate }
        }
    }
}
