/*
 * Shows a Compose delete-book screen inside a fragment. newInstance puts the book id into the
 * arguments, and onCreateView reads it back, passes it to the view model and subscribes to
 * redirect events. getScreenContent draws the screen from the view model's uiState and strings,
 * and it sends button taps back into the view model or the activity. A GO_BACK redirect presses
 * back on the activity.
 */
package com.quasadex.bookshelf.bookinfo

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.ui.screens.DeleteBookScreen
import com.quasadex.shared.viewmodels.DeleteBookViewModel
import com.quasadex.shared.viewmodels.DeleteBookViewModel.RedirectType
import com.quasadex.shared.viewmodels.RedirectEvent

/**
 * The private constructor means instances are created only through newInstance, so the arguments
 * bundle is always set.
 */
class DeleteBookFragment private constructor() : BaseFragment() {
    private lateinit var mBookId: String
    private val viewModel: DeleteBookViewModel by viewModels()

    companion object {
        fun newInstance(bookId: String): DeleteBookFragment {
            return DeleteBookFragment().apply {
                // The "book_id" key must match the key read in onCreateView.
                arguments = bundleOf(
                    "book_id" to bookId
                )
            }
        }
    }

    @Composable
    override fun getScreenContent() {
        val isLandscape =
            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Tablet layout comes from a boolean resource, not from the runtime orientation checked
        // just above.
        val isTablet = resources.getBoolean(com.quasadex.bookshelf.R.bool.landscape_screen)
        val uiState = viewModel.uiState.collectAsState().value

        DeleteBookScreen(
            isLandscape = isLandscape,
            isTablet = isTablet,
            uiState = uiState,
            strings = viewModel.state,
            onDeleteClick = { confirmDelete() },
            onBackClick = { navigateBack() }
        )
    }

    private fun confirmDelete() {
        viewModel.loadForCurrentUser()
    }

    private fun navigateBack() {
        requireActivity().onBackPressed()
    }

    private fun handleRedirect(redirect: RedirectEvent<RedirectType>) {
        // Every redirect type except NONE is cleared after handling, including types that have no
        // action here.
        if (redirect.type != RedirectType.NONE) {
            when (redirect.type) {
                RedirectType.GO_BACK -> requireActivity().onBackPressed()
                else -> Unit
            }
            viewModel.clearRedirect()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If the argument is missing, an empty string is passed on to deleteBook.
        mBookId = requireArguments().getString("book_id", "")
        viewModel.deleteBook(mBookId)

        // A new subscription is made each time the view is created, and each one is added to
        // disposables.
        viewModel.redirectObservable.subscribe { redirectEvent ->
            handleRedirect(redirectEvent)
        }.addTo(disposables)

        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
