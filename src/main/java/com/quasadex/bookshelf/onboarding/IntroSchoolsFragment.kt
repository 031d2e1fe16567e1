/*
 * Runs the school sign-in intro screen, sending each button to a view model sign-in call, forward
 * navigation, the sign-up step, or an external app link. Three view model streams are observed
 * with the view lifecycle: the loading flag shows or hides the spinner overlay, each web URL
 * pushes a web content page onto the child back stack, and each signed-in user value pops this
 * screen from the outer back stack.
 */
package com.quasadex.bookshelf.onboarding

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.App
import com.quasadex.bookshelf.fragments.WebContentFragment
import com.quasadex.bookshelf.utils.LoadingOverlay
import databinding.IntroSchoolsBinding

class IntroSchoolsFragment : BaseSchoolSignInFragment() {

    private val viewModel by viewModels<IntroSchoolsViewModel>()

    override fun getViewModel(): SignInViewModel {
        return viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = IntroSchoolsBinding.inflate(inflater, container, false)
        // The binding needs the view lifecycle owner so that LiveData used in its layout
        // expressions updates the views, and it stops observing when the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        binding.backButton.setOnClickListener { onBackClicked() }
        binding.zalvarixButton.setOnClickListener { onZalvarixClicked() }
        binding.uniButton.setOnClickListener { onUniClicked() }
        binding.usernameButton.setOnClickListener { onUsernameClicked() }
        binding.teacherSignUpButton.setOnClickListener { onTeacherSignUpClicked() }
        binding.signUpButton.setOnClickListener { openSignUpStep() }
        viewModel.visibility.observe(viewLifecycleOwner) {
            if (it) {
                loadingOverlay.show(LoadingOverlay.Mode.SPINNER)
            } else {
                loadingOverlay.hide()
            }
        }

        viewModel.webUrl.observe(viewLifecycleOwner) { url ->
            if (childFragmentBackStack.size > 0) {
                childFragmentBackStack.push(
                    WebContentFragment.newInstance(url),
                    R.transition.fade_in, R.transition.hold,
                    R.transition.none, R.transition.fade_out
                )
            } else {
                childFragmentBackStack.push(WebContentFragment.newInstance(url))
            }
        }

        viewModel.currentUser.observe(viewLifecycleOwner) {
            // The emitted user is never read, so any value, including a repeat, pops this screen
            // again.
            fragmentBackStack.pop(R.transition.fade_out)
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Logged in onStart, so the event fires each time the screen returns to the foreground,
        // not just when it is first created.
        viewModel.logIntroNavigation()
    }

    private fun onBackClicked() {
        requireActivity().onBackPressed()
    }

    private fun onZalvarixClicked() {
        viewModel.startZalvarixSignIn()
    }

    private fun onUniClicked() {
        viewModel.startUniSignIn()
    }

    private fun onUsernameClicked() {
        navigateForward()
    }

    private fun onTeacherSignUpClicked() {
        onSignUpTeacherClicked()
    }

    private fun openSignUpStep() {
        fragmentBackStack.replace(
            SignUpFragment(),
            R.transition.fade_in, R.transition.fade_out,
            R.transition.fade_in, R.transition.fade_out
        )
    }

    private fun onSignUpTeacherClicked() {
        // Opens the teacher sign-up page from the client configuration in an external app
        App.getInstance().getRepository().getClientConfig()
            .map { openUrl(it.urls.tdashUrl) }
            .subscribe()
    }

    private fun openUrl(url: String) {
        // If no installed app can handle the view intent for the URL, startActivity throws, and
        // the user gets a short toast instead of a crash.
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "No suitable application found", Toast.LENGTH_SHORT).show()
        }
    }
}
