// Stands in for androidx.lifecycle's ViewModelStoreOwner, HasDefaultViewModelProviderFactory, ViewModelProvider, creation keys and SavedStateHandlesVM.
package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactory

interface ViewModelStoreOwner {
    val viewModelStore: MutableMap<String, Any>
}

interface HasDefaultViewModelProviderFactory

class ViewModelProvider(
    private val store: MutableMap<String, Any>,
    private val factory: InitializerViewModelFactory,
    extras: CreationExtras,
) {
    // Gets the view model kept in the store, or makes and keeps it.
    fun get(key: String, modelClass: Class<*>): Any = store.getOrPut(key) { factory.create(modelClass) }

    object AndroidViewModelFactory {
        val APPLICATION_KEY = Any()
    }
}

val SAVED_STATE_REGISTRY_OWNER_KEY = Any()
val VIEW_MODEL_STORE_OWNER_KEY = Any()
val DEFAULT_ARGS_KEY = Any()

class SavedStateHandlesVM
