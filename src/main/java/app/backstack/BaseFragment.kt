/*
 * Base for fragments whose UI is written in Compose. onCreate makes a CompositeDisposable and
 * onDestroy disposes it, so subscriptions live as long as the fragment. onCreateView inflates a
 * layout and fills its ComposeView with a themed, full-size Box around the subclass's
 * getScreenContent. navigateAfterSignIn turns a sign-in redirect type into a push onto the child
 * back stack, or into a pop of the fragment back stack.
 */
package app.backstack

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.theme2.ThemedSurface
import com.badoo.reaktive.disposable.CompositeDisposable
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.fragments.ContactSupportFragment
import com.quasadex.bookshelf.fragments.CreateProfileFragment
import com.quasadex.bookshelf.fragments.ReadAsFragment
import com.quasadex.bookshelf.onboarding.SubscribeFragment
import com.quasadex.shared.StringResolver
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.onboarding.SignInFlowRedirectType

/**
 * Base fragment that hosts Compose content.
 */
abstract class BaseFragment : BackStackFragment() {
    /**
     * Usable only from onCreate until onDestroy; reading this lateinit field before onCreate
     * throws.
     */
    protected lateinit var disposables: CompositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposables = CompositeDisposable()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.view_compose_activity, container, false)
        // The !! throws if the inflated layout has no view with this id.
        view.findViewById<ComposeView>(R.id.composeActivity)!!.apply {
            // The composition is disposed when the view tree's lifecycle owner is destroyed, not
            // when the ComposeView is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                ThemedSurface {
                    Box(modifier = Modifier.fillMaxSize()) {
                        getScreenContent()
                    }
                }
            }
        }
        return view
    }

    override fun onDestroy() {
        // Ends every subscription added to disposables when the fragment is destroyed, not when
        // its view is.
        disposables.dispose()

        super.onDestroy()
    }

    @Composable
    abstract fun getScreenContent()

    /**
     * HOME is the only type that does not push a new fragment. It pops the fragment back stack
     * with the fade_out transition instead.
     */
    protected fun navigateAfterSignIn(redirectType: SignInFlowRedirectType) {
        when (redirectType) {
            SignInFlowRedirectType.SUBSCRIPTION -> {
                getChildFragmentBackStack().push(SubscribeFragment())
            }

            SignInFlowRedirectType.CREATE_PROFILE -> {
                getChildFragmentBackStack().push(
                    CreateProfileFragment.newInstance(
                        ChildProfileFlowSource.CREATE_ACCOUNT,
                        ChildProfileFlowSource.UNKNOWN
                    )
                )
            }

            SignInFlowRedirectType.READ_AS -> {
                getChildFragmentBackStack().push(
                    ReadAsFragment.newInstance(ChildProfileFlowSource.APP_LAUNCH)
                )
            }

            SignInFlowRedirectType.HOME -> {
                // Pop back to the home entry
                getFragmentBackStack().pop(R.transition.fade_out)
            }

            SignInFlowRedirectType.CONTACT_SUPPORT -> {
                getChildFragmentBackStack().push(ContactSupportFragment())
            }
        }
    }

    /**
     * Returns an empty string when no lookup is set or when the key has no value.
     */
    protected fun getLocalizedString(key: String): String = StringResolver.instance.lookup?.lookup(key) ?: ""
}
