// Stands in for androidx.lifecycle.viewmodel's CreationExtras, MutableCreationExtras and initializer factory.
package androidx.lifecycle.viewmodel

open class CreationExtras {
    val map = HashMap<Any, Any?>()

    object Empty : CreationExtras()
}

class MutableCreationExtras(initial: CreationExtras) : CreationExtras() {
    init { map.putAll(initial.map) }

    operator fun set(key: Any, value: Any?) { map[key] = value }
}

class ViewModelInitializer<T>(val modelClass: Class<T>)

class InitializerViewModelFactory(vararg val initializers: ViewModelInitializer<*>) {
    /**
     * No match throws NoSuchElementException; androidx throws IllegalArgumentException.
     */
    fun create(modelClass: Class<*>): Any =
        initializers.first { it.modelClass == modelClass }.modelClass.getDeclaredConstructor().newInstance()!!
}
