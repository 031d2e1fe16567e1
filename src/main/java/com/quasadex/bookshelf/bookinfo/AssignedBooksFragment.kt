/*
 * Shows a Compose screen of books and opens a book-details child screen when one is tapped. Taps
 * go to the view model's openBookDetails, and navigation comes back as a redirect event.
 * onCreateView subscribes to those events and adds the subscription to disposables. handleRedirect
 * pushes the details fragment, then clears the redirect.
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
import androidx.fragment.app.viewModels
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.screens.AssignedBooksScreen
import app.book.BookDetailsRequiredParams
import com.quasadex.shared.viewmodels.AssignedBooksViewModel
import com.quasadex.shared.viewmodels.AssignedBooksViewModel.RedirectType
import com.quasadex.shared.viewmodels.RedirectEvent
import app.backstack.BaseFragment

class AssignedBooksFragment : BaseFragment() {
  private val viewModel: AssignedBooksViewModel by viewModels()

  @Composable
  override fun getScreenContent() {
    // Landscape orientation is what the screen receives as isTablet.
    val isLandscape =
      LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    // collectAsState recomposes this content whenever the view model emits a new UI state.
    val uiState = viewModel.uiState.collectAsState().value
    val showBanner = resources.getBoolean(R.bool.showBanner)
    val strings = viewModel.books

    AssignedBooksScreen(
      isTablet = isLandscape,
      isCompact = showBanner,
      uiState = uiState,
      strings = strings,
      onAssignedBookClick = {
        viewModel.openBookDetails(it)
      },
      onBackClick = {
        requireActivity().onBackPressed()
      },
    )
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    viewModel.redirectObservable
      .subscribe {
        handleRedirect(it)
      }
      .addTo(disposables)
    return super.onCreateView(inflater, container, savedInstanceState)
  }

  // Opens the requested screen and then resets the pending redirect in the view model.
  private fun handleRedirect(redirectEvent: RedirectEvent<RedirectType>) {
    // Any type other than NONE is cleared, even one that opens no screen here.
    if (redirectEvent.type != RedirectType.NONE) {
      if (redirectEvent.type == RedirectType.BOOK_DETAILS) {
        // The cast is unchecked, so a BOOK_DETAILS event must carry BookDetailsRequiredParams or
        // this throws ClassCastException.
        childFragmentBackStack.push(
          BookDetailsFragment.create(
            redirectEvent.data as BookDetailsRequiredParams,
            AssignedBooksFragment::class.java.name,
          )
        )
      }
      viewModel.clearRedirect()
    }
  }
}
