package testsupport

import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.viewmodels.BaseViewModel
import com.quasadex.shared.viewmodels.RedirectEvent
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.shadows.ShadowLooper

/** Waits up to ten seconds for [done], running the main looper's due work between tries when [idleMainLooper]. */
fun await(what: String = "the condition", idleMainLooper: Boolean = false, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        if (idleMainLooper) ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/** The redirects [viewModel] sends from now on. */
fun <T> redirectsOf(viewModel: BaseViewModel<*, T>) =
    CopyOnWriteArrayList<RedirectEvent<T>>().also { list -> viewModel.redirectObservable.subscribe { list.add(it) } }

/** Whether the session's signed-out flag is raised, read from a subscription that is disposed at once. */
fun signedOut(): Boolean {
    var value = false
    SharedUserManager.observeSignedOut().subscribe { value = it }.dispose()
    return value
}
