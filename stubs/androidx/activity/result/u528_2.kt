// Stands in for androidx.lifecycle.ViewModelProvider (u528_2): gets the view model kept in the store, or makes and keeps it.
package androidx.activity.result

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactory

class u528_2(
    private val store: MutableMap<String, Any>,
    private val factory: InitializerViewModelFactory,
    extras: CreationExtras,
) {
    fun ԫ(modelClass: Class<*>, key: String): Any = store.getOrPut(key) { factory.create(modelClass) }
}
