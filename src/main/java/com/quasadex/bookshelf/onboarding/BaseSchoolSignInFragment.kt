/*
 * Base for school sign-in screens: once the view exists, it binds the subclass's SignInViewModel
 * to the loading overlay and to child screens for web content and for a Zalvarix whitelist
 * refusal. The observers use viewLifecycleOwner, so they are dropped with the view and bound again
 * on each onViewCreated. navigateForward moves on to the next step on the parent back stack, with
 * fades.
 */
package com.quasadex.bookshelf.onboarding

import android.os.Bundle
import android.view.View
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.fragments.WebContentFragment
import com.quasadex.bookshelf.navigation.NavigationBaseFragment
import com.quasadex.bookshelf.utils.LoadingOverlay

abstract class BaseSchoolSignInFragment: NavigationBaseFragment() {

    private lateinit var signInViewModel: SignInViewModel

    /**
     * Read in onViewCreated, so a subclass must be able to supply it by then.
     */
    abstract val viewModel: SignInViewModel

    protected fun navigateForward() {
        fragmentBackStack.push(
            NextStepFragment(),
            R.transition.fade_in,
            R.transition.fade_out,
            R.transition.fade_in,
            R.transition.fade_out,
        )
    }

    private fun init(viewModel: SignInViewModel) {
        signInViewModel = viewModel
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                loadingOverlay.show(LoadingOverlay.Mode.SPINNER)
            } else {
                loadingOverlay.hide()
            }
        }
        viewModel.webUrl.observe(viewLifecycleOwner) { url ->
            if (childFragmentBackStack.count() > 0) {
                childFragmentBackStack.replace(
                    WebContentFragment.newInstance(url),
                    R.transition.fade_in,
                    R.transition.hold,
                    R.transition.none,
                    R.transition.fade_out,
                )
            } else {
                childFragmentBackStack.push(
                    WebContentFragment.newInstance(url),
                )
            }
        }
        viewModel.zalvarixNotWhitelisted.observe(viewLifecycleOwner) {
            // Each emission pushes this screen, whatever value it carries.
            childFragmentBackStack.push(ZalvarixNotWhitelistedFragment())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(viewModel)
    }
}
