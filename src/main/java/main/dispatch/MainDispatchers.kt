/*
 * Builds Handler-based main dispatchers: createHandler prefers an asynchronous Handler where the
 * platform offers one, and the top-level main value passes such a Handler on the main Looper to
 * HandlerContext.
 */
package main.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

@Volatile
private var choreographer: Choreographer? = null

/**
 * Any Throwable thrown while building it leaves main null instead of failing initialization.
 */
val main: MainDispatcher? = try {
    HandlerContext(createHandler(Looper.getMainLooper(), async = true))
} catch (ignored: Throwable) {
    null
}

fun createHandler(
    looper: Looper,
    async: Boolean
): Handler {
    if (async) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            ).invoke(
                null, looper
            ) as Handler
        }
        // Below Android P, the three-argument constructor is tried with async set to true; if it
        // is missing, control falls through to a plain Handler.
        try {
            return Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            ).newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            // Async not available.
        }
    }
    return Handler(looper)
}

fun createDispatcher(
    handler: Handler,
    name: String
): MainDispatcher =  HandlerContext(handler, name)
