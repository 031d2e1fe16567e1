/*
 * Shows a book's exit card as a Compose screen and routes every screen action to a view model
 * shared with the parent fragment. onCreateView reads the book and partial session id from the
 * arguments, binds the view model, loads the book into it and subscribes to its redirect stream
 * before the base class builds the view. Content and onStart both read mViewModel, so they rely on
 * onCreateView having run first.
 */
package com.quasadex.bookshelf.bookcontents

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import app.book2.GridItem as Book
import com.quasadex.bookshelf.navigation.ComposableBaseFragment
import com.quasadex.bookshelf.ui.screens.BookExitCardScreen
import com.quasadex.shared.viewmodels.BookExitCardViewModel

/**
 * The private constructor leaves newInstance as the only way to build it, so the arguments bundle
 * is always set.
 */
class BookExitCardFragment private constructor() : ComposableBaseFragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: BookExitCardViewModel

    @Composable
    override fun Content() {
        // Read from the composition's configuration, so a rotation recomposes with the new layout
        // flag.
        val landscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val isTablet = resources.getBoolean(R.bool.is_tablet)
        // Each new uiState value recomposes the screen with the latest state.
        val state = mViewModel.uiState.collectAsState()
        BookExitCardScreen(
                isLandscape = landscape,
                isTablet = isTablet,
                uiState = state.value,
                strings = mViewModel.state,
                onBackToBooksClick = { mViewModel.tryAnother() },
                onReadAgainClick = { mViewModel.startOver() },
                onQuizClick = { mViewModel.startQuiz() },
                onRelatedBookClick = { bookId ->
                    mViewModel.selectBook(bookId)
                },
                onFeedbackRated = { isLiked -> mViewModel.submitRating(isLiked) },
                onFeedbackRatedBackClick = { mViewModel.clearRating() },
                onFeedbackSubmitClick = { comment -> mViewModel.submitFeedback(comment) },
        )
    }

    override fun onBackPressed(): Boolean {
        // consumes back press
        return true
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {

        val book: Book?
        val partialSessionId: String?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The !! throws if "book" is missing, which newInstance prevents by always putting it.
            book = requireArguments().getParcelable("book", Book::class.java)!!
            // The default is returned when the key is absent, so the later !! only fails on a
            // stored null.
            partialSessionId = requireArguments().getString("partial_session_id", "")
        } else {
            @Suppress("DEPRECATION")
            book = requireArguments().getParcelable("book")!!
            partialSessionId = requireArguments().getString("partial_session_id", "")
        }

        // use the parent fragment's scope for the view model
        mViewModel = ViewModelProvider(requireParentFragment()).get(BookExitCardViewModel::class.java)
        // The view model is scoped to the parent fragment, so it outlives this view. loadBook
        // runs again on every onCreateView.
        mViewModel.loadBook(book, partialSessionId!!)

        // The subscription joins the base class's compositeDisposable and is disposed along with
        // it.
        mViewModel.redirectObservable.subscribe(isThreadLocal = false) { redirect ->
            // redirect events are ignored here
        }.addTo(compositeDisposable)

        // mViewModel is already set here, so the view built by the base class can read it.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    companion object {

        fun newInstance(book: Book, partialSessionId: String): BookExitCardFragment {
            return BookExitCardFragment().apply {
                arguments = bundleOf("book" to book,
                        "partial_session_id" to partialSessionId)
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart on every start, not only on the first.
        mViewModel.onStart()
    }

}
