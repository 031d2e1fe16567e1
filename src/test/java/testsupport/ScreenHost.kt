package testsupport

import com.quasadex.bookshelf.fragments.ContactSupportFragmentTest
import com.quasadex.shared.StringResolver
import org.robolectric.Robolectric

/**
 * The activity a screen test pushes its fragments on, built and shown as the test's instance is made.
 * Until [close], texts show as their resource names (a test may set its own resolver after).
 */
class ScreenHost {
    init {
        StringResolver.setResolver { it }
    }

    private val controller = Robolectric.buildActivity(ContactSupportFragmentTest.Host::class.java).setup()
    val activity: ContactSupportFragmentTest.Host = controller.get()

    /** Closes the activity and runs its screens' last frames, which the next test's Compose screens would otherwise wait behind; puts the string resolver back. */
    fun close(millis: Long = 300) {
        controller.pause().stop().destroy()
        settle(millis)
        StringResolver.lookup = null
    }
}
