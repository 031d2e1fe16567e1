/*
 * Base for fragments whose screen is drawn with Compose: it inflates a shared layout and places
 * the subclass's Content() inside AppTheme in a full-size Box. It also offers helpers for string
 * lookup and for routing after sign-in. A CompositeDisposable is created in onCreate and disposed
 * in onDestroy. Subclasses can add Reaktive subscriptions any time between those two calls, and
 * the subscriptions are released with the fragment, not with its view.
 */
package com.quasadex.bookshelf.navigation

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
import app.backstack.BackStackFragment
import com.badoo.reaktive.disposable.CompositeDisposable
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.fragments.CreateProfileFragment
import com.quasadex.bookshelf.fragments.ReadAsFragment
import com.quasadex.bookshelf.onboarding.SubscribeFragment
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.onboarding.SignInFlowRedirectType
import com.quasadex.shared.StringResolver

abstract class ComposableBaseFragment: BackStackFragment() {

    /**
     * Set in onCreate, so reading it earlier throws; it outlives each recreated view and is
     * disposed only in onDestroy.
     */
    protected lateinit var compositeDisposable: CompositeDisposable

    protected fun lookupString(key: String): String {
        // Falls back to "N/A" both when no resolver is installed and when the resolver has no
        // entry for the key.
        return StringResolver.lookup?.let { resources ->
            resources.lookup(key) ?: "N/A"
        } ?: "N/A"
    }

    /**
     * Most redirects push the next screen onto this fragment's child back stack; HOME instead pops
     * this fragment off the parent stack with a fade, and any other type leaves navigation
     * unchanged.
     */
    protected fun handleRedirect(redirectType: SignInFlowRedirectType) {
        when (redirectType) {
            SignInFlowRedirectType.SUBSCRIPTION -> {
                childFragmentBackStack.push(
                    SubscribeFragment(),
                )
            }
            SignInFlowRedirectType.CREATE_PROFILE -> {
                childFragmentBackStack.push(
                    CreateProfileFragment.newInstance(
                        flowSource = ChildProfileFlowSource.CREATE_ACCOUNT,
                        secondaryFlowSource = ChildProfileFlowSource.UNKNOWN,
                    ),
                )
            }
            SignInFlowRedirectType.READ_AS -> {
                childFragmentBackStack.push(ReadAsFragment.newInstance(ChildProfileFlowSource.APP_LAUNCH))
            }
            SignInFlowRedirectType.HOME -> {
                fragmentBackStack.pop(R.transition.fade_out)
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        compositeDisposable = CompositeDisposable()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composableRoot = inflater.inflate(R.layout.fragment_composable_base, container, false)

        // The non-null assertion throws if the inflated layout has no compose_view.
        composableRoot.findViewById<ComposeView>(R.id.compose_view)!!.apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, so it does not
            // outlive the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        // Named with its receiver: inside apply a bare Content() is the
                        // ComposeView's own, which composes this lambda again without end.
                        this@ComposableBaseFragment.Content()
                    }
                }
            }
        }
        return composableRoot
    }

    @Composable
    abstract fun Content()

    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }
}
