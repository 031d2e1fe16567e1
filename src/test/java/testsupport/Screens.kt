package testsupport

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quasadex.bookshelf.ui.ComposeHost
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper's due tasks and moves its clock on, as the screen tests step their fragments. */
fun settle(millis: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** The screen on top: the last added fragment of the innermost back stack under [f]. */
fun topOf(f: Fragment): Fragment = f.childFragmentManager.fragments.lastOrNull { it.isAdded }?.let { topOf(it) } ?: f

/** Every fragment under [fm], its children after each. */
fun allFragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

/** Settles until [done] holds or ten seconds pass; the caller asserts. */
fun settleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) settle()
}

/** Settles until the screen on top of [root] is a [cls], then asserts it, naming the texts shown when it isn't. */
fun awaitTop(root: Fragment, cls: Class<*>) {
    settleUntil { topOf(root).javaClass == cls }
    assertEquals(ComposeHost.of(topOf(root).requireView()).texts().toString(), cls, topOf(root).javaClass)
}
