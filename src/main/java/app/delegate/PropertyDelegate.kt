/*
 * Holds values assigned through a delegated property in a volatile field.
 */
package app.delegate

import kotlin.reflect.KProperty

class PropertyDelegate(@Volatile private var value: Any?) {
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        this.value = value
    }
}
