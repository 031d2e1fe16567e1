/*
 * Shows a book's details as a Compose screen and turns view-model redirect events into navigation.
 * The factory stores the book id, series id and source class in the arguments. onCreateView reads
 * them, starts the load, and subscribes to redirects, which push a reader or a nested details
 * fragment onto the child back stack, or go back. getScreenContent collects the UI state and
 * routes each screen callback to a view-model call.
 */
package com.quasadex.bookshelf.bookinfo

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import app.book.BookDetailsRequiredParams
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.bookcontents.EpubBookContentsFragment
import com.quasadex.bookshelf.ui.screens.BookDetailsScreen
import com.quasadex.shared.models.ReadingMode
import com.quasadex.shared.viewmodels.BookDetailsViewModel
import app.extensions.capitalizeWords
import java.util.Locale
import flags.LanguageFlags

/**
 * The private constructor leaves create as the only way to build it in code, so the argument
 * bundle is always set.
 */
class BookDetailsFragment private constructor() : BaseFragment() {
    companion object Factory {
        fun create(
            params: BookDetailsRequiredParams,
            srcClass: String,
        ): BookDetailsFragment {
            return BookDetailsFragment().apply {
                // These keys must match the ones read in onCreateView.
                arguments = bundleOf(
                    "book_id" to params.bookId,
                    "series_id" to params.seriesId,
                    "src_class" to srcClass,
                )
            }
        }
    }

    private val viewModel: BookDetailsViewModel by viewModels()
    private lateinit var mBookId: String
    private lateinit var mSeriesId: String
    private lateinit var mSrcClass: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // requireArguments throws if no bundle is set, and a missing key becomes an empty string.
        // These lateinit fields are set here before the redirect handler reads mSrcClass.
        mBookId = requireArguments().getString("book_id", "")
        mSeriesId = requireArguments().getString("series_id", "")
        mSrcClass = requireArguments().getString("src_class", "")
        // This runs on every view creation, so recreating the view loads the book again.
        viewModel.load(mBookId, mSeriesId)

        // The subscription is added to disposables, and NONE events are ignored without clearing.
        viewModel.redirectObservable.subscribe { redirectData ->
            if (redirectData.type != BookDetailsViewModel.RedirectType.NONE) {
                when (redirectData.type) {
                    BookDetailsViewModel.RedirectType.LANGUAGES_POPUP -> {
                        Toast.makeText(context, "Should show language popup", Toast.LENGTH_LONG)
                            .show()
                    }

                    BookDetailsViewModel.RedirectType.BOOK_READER -> {
                        // The cast assumes the payload type matches the redirect type. A
                        // mismatched payload throws ClassCastException.
                        val data =
                            redirectData.data as BookDetailsViewModel.BookReaderRedirectData
                        childFragmentBackStack.push(
                            EpubBookContentsFragment.newInstance(
                                data.userId,
                                data.gridItem,
                                data.readingMode,
                                false,
                                mSrcClass,
                            )
                        )
                    }

                    BookDetailsViewModel.RedirectType.BOOK_DETAILS -> {
                        val data = redirectData.data as BookDetailsRequiredParams
                        // A related book opens as another details fragment, which passes the same
                        // source class on.
                        childFragmentBackStack.push(
                            create(
                                data,
                                mSrcClass,
                            )
                        )
                    }

                    BookDetailsViewModel.RedirectType.GO_BACK -> {
                        requireActivity().onBackPressed()
                    }

                    else -> {}
                }
                // Each handled redirect, including unmatched ones from the else branch, is cleared
                // after its action runs.
                viewModel.clearRedirect()
            }
        }.addTo(disposables)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @Composable
    override fun getScreenContent() {
        val uiState = viewModel.uiState.collectAsState()
        // LocalConfiguration is read during composition, so a rotation recomposes with the new
        // orientation.
        val isLandscape = (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE)
        // The wide_screen boolean comes from resources, so its value follows the resource
        // qualifiers.
        val isWideScreen = resources.getBoolean(R.bool.wide_screen)
        BookDetailsScreen(
            isLandscape,
            isWideScreen,
            uiState.value,
            viewModel.state,
            { key -> getLocalizedString(key) },
            { readingMode ->
                when (readingMode) {
                    // Every mode other than READ_MYSELF goes to readAloud.
                    ReadingMode.READ_MYSELF -> viewModel.readMyself()
                    else -> viewModel.readAloud()
                }
            },
            {
                viewModel.onReadButtonClicked()
            },
            {
                viewModel.loadBookAssignments()
            },
            {
                viewModel.showLanguagePopup()
            },
            {
                viewModel.hideLanguagePopup()
            },
            {
                viewModel.selectLanguage(it)
            },
            {
                viewModel.openBookDetails(it)
            },
            {
                // This turns a language tag into its display name in the default locale. For
                // example, "fr" gives "French" in an English locale.
                Locale.forLanguageTag(it).displayLanguage.capitalizeWords()
            },
            {
                // A tag with no flag entry falls back to the placeholder drawable.
                LanguageFlags.flags[it]?.resId ?: R.drawable.language_flag_placeholder
            },
            {
                viewModel.selectTab(it)
            },
            { state, cover ->
                viewModel.openSeriesBook(cover.permanentId, state)
            },
            {
                // The screen's back action uses the same activity back handling as the GO_BACK
                // redirect.
                requireActivity().onBackPressed()
            },
        )
    }
}
