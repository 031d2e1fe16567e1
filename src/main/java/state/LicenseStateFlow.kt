package state

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterIsInstance

/** Whether reading is blocked by the license check. */
data class LicenseStateEvent(val blocked: Boolean)

/** App-wide stream of license state changes; views subscribe while attached. */
object LicenseStateFlow {
    val flow = MutableSharedFlow<Any>(replay = 0, extraBufferCapacity = 16)

    suspend inline fun <reified T> subscribe(crossinline onEvent: (T) -> Unit) {
        flow.filterIsInstance<T>().collect { onEvent(it) }
    }
}
