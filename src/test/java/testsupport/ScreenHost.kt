package testsupport

import com.quasadex.bookshelf.fragments.ContactSupportFragmentTest
import org.robolectric.Robolectric

/** The activity a screen test pushes its fragments on, built and shown as the test's instance is made. */
class ScreenHost {
    private val controller = Robolectric.buildActivity(ContactSupportFragmentTest.Host::class.java).setup()
    val activity: ContactSupportFragmentTest.Host = controller.get()

    /** Closes the activity and runs its screens' last frames, which the next test's Compose screens would otherwise wait behind. */
    fun close(millis: Long = 300) {
        controller.pause().stop().destroy()
        settle(millis)
    }
}
