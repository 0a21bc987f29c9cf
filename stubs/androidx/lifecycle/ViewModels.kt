// Stands in for androidx.lifecycle's ViewModelStoreOwner, HasDefaultViewModelProviderFactory, creation keys and SavedStateHandlesVM.
package androidx.lifecycle

interface ViewModelStoreOwner {
    val viewModelStore: MutableMap<String, Any>
}

interface HasDefaultViewModelProviderFactory

object ViewModelProvider {
    object AndroidViewModelFactory {
        val APPLICATION_KEY = Any()
    }
}

val SAVED_STATE_REGISTRY_OWNER_KEY = Any()
val VIEW_MODEL_STORE_OWNER_KEY = Any()
val DEFAULT_ARGS_KEY = Any()

class SavedStateHandlesVM
