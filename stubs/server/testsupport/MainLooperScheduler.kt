package testsupport

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.badoo.reaktive.scheduler.Scheduler

/**
 * Stand-in for Reaktive's Android main scheduler (Reaktive's Android flavour, not served here): Reaktive's main
 * scheduler on Android's main thread, as on a phone; the served reaktive-jvm runs its main scheduler on a thread
 * of its own. The host installs it with `overrideSchedulers(main = { MainLooperScheduler })`.
 */
object MainLooperScheduler : Scheduler {
    override fun destroy() {}
    override fun newExecutor(): Scheduler.Executor = object : Scheduler.Executor {
        private val handler = Handler(Looper.getMainLooper())
        private val token = Any()
        @Volatile
        override var isDisposed = false

        override fun submit(delayMillis: Long, task: () -> Unit) {
            handler.postAtTime({ if (!isDisposed) task() }, token, SystemClock.uptimeMillis() + delayMillis)
        }

        override fun submitRepeating(startDelayMillis: Long, periodMillis: Long, task: () -> Unit) {
            submit(startDelayMillis) { task(); submitRepeating(periodMillis, periodMillis, task) }
        }

        override fun cancel() = handler.removeCallbacksAndMessages(token)

        override fun dispose() {
            isDisposed = true
            cancel()
        }
    }
}
