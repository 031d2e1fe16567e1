/*
 * Runs a BackStackActivity host under Robolectric to check its fragment back stack and loading
 * overlay. The first test pushes two fragments, pops one with the back key, then pops the other
 * through the stack and checks that the host learns the stack is empty. The second test checks
 * that key events are consumed while the overlay is showing.
 */
package app.backstack

import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.navigation.FragmentContainerView
import com.quasadex.bookshelf.utils.LoadingOverlay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FragmentBackStackTest {

    /**
     * Gives the activity the theme and the two views with the container and overlay ids the tests
     * use. It counts how many times onStackEmpty is called in emptied.
     */
    class Host : BackStackActivity() {
        var emptied = 0
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply {
                addView(FragmentContainerView(context).apply { id = R.id.a_girl_activity_container })
                addView(FrameLayout(context).apply { id = R.id.a_girl_loading_overlay })
            })
        }
        override fun onStackEmpty() { emptied++ }
    }

    class First : Fragment() {
        override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View = FrameLayout(requireContext())
    }

    class Second : Fragment() {
        override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View = FrameLayout(requireContext())
    }

    /**
     * Advances the main looper's clock by two seconds, so queued fragment transactions and
     * transitions finish before any assertion.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))

    @Test
    fun pushBackAndPopAll() {
        // setup() drives the activity through creation to resumed, so onCreate has set the
        // container views.
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val stack = host.backStack
        stack.push(First())
        stack.push(Second())
        settle()
        assertEquals(2, stack.entryCount)
        assertEquals(Second::class.java, stack.topFragmentClass)
        assertTrue(stack.containsFragmentOfClass(First::class.java))

        // The back key pops only the top entry, leaving First on top with Second's fragment gone
        // from the manager.
        host.onBackPressed()
        settle()
        assertEquals(First::class.java, stack.topFragmentClass)
        assertFalse(host.supportFragmentManager.fragments.any { it is Second })

        stack.push(Second())
        settle()
        // Pops with a transition resource; the stack ends empty, so onStackEmpty must have run at
        // least once.
        stack.pop(R.transition.fade_out)
        settle()
        assertEquals(0, stack.entryCount)
        assertNull(stack.topFragmentClass)
        assertTrue(host.emptied > 0)
    }

    @Test
    fun loadingOverlaySwallowsKeys() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.loadingOverlay.show(LoadingOverlay.Mode.SPINNER)
        assertTrue(host.loadingOverlay.isShowing)
        // A true return means the back key was consumed while the overlay was showing.
        assertTrue(host.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        host.loadingOverlay.hide()
        assertFalse(host.loadingOverlay.isShowing)
    }
}
