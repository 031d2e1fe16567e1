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
import com.quasadex.bookshelf.navigation.ComposableBaseFragment
import com.quasadex.bookshelf.ui.screens.bookExitCardScreen
import model.Book

/**
 * The constructor is private so instances come only from newInstance, which always puts both
 * "book" and "partial_session_id" into the arguments.
 */
class BookExitCardFragment private constructor() : ComposableBaseFragment() {

    private lateinit var mViewModel: BookExitCardAndroidViewModel

    @Composable
    override fun getScreenContent() {
        val landscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val isTablet = resources.getBoolean(R.bool.is_tablet)
        val state = mViewModel.stateFlow().collectAsState()
        bookExitCardScreen(
                isHorizontal = landscape,
                isTablet = isTablet,
                state = state.value,
                firestoreAccess = mViewModel.firestoreAccess(),
                startOver = { mViewModel.startOver() },
                tryAnother = { mViewModel.tryAnother() },
                readAnother = { mViewModel.readAnother() },
                onCategoryClicked = { bookId ->
                    mViewModel.selectBook(bookId)
                },
                updateStarRating = { rating -> mViewModel.updateStarRating(rating) },
                commitRating = { mViewModel.commitRating() },
                updateUserComment = { comment -> mViewModel.updateUserComment(comment) },
        )
    }

    /**
     * Returning true consumes the back press, so back never leaves the exit card.
     */
    override fun onBackPressed(): Boolean {
        // consumes back press
        return true
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {

        val book: Book?
        val partialSessionId: String?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The typed getParcelable overload exists only from API 33. Older releases use the
            // deprecated untyped one. Either path throws if "book" is absent.
            book = requireArguments().getParcelable("book", Book::class.java)!!
            // A missing session id falls back to an empty string, so the !! on partialSessionId
            // below never fails.
            partialSessionId = requireArguments().getString("partial_session_id", "")
        } else {
            @Suppress("DEPRECATION")
            book = requireArguments().getParcelable("book")!!
            partialSessionId = requireArguments().getString("partial_session_id", "")
        }

        // use the parent fragment's scope for the view model
        mViewModel = ViewModelProvider(requireParentFragment()).get(BookExitCardAndroidViewModel::class.java)
        // The view model is scoped to the parent fragment, so it outlives this view. initialize
        // runs again on every onCreateView.
        mViewModel.initialize(book, partialSessionId!!)

        // Adding the subscription to compositeDisposable ties its disposal to the base fragment's
        // lifecycle.
        mViewModel.redirects().subscribe(isThreadLocal = false) { redirect ->
            // redirect events are ignored here
        }.addTo(compositeDisposable)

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
        // Start and stop are paired with visibility, so the view model is active only while the
        // card is on screen.
        mViewModel.start()
    }

    override fun onStop() {
        super.onStop()
        mViewModel.stop()
    }

}
