package com.quasadex.bookshelf.bookcontents

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.book2.GridItem as Book
import com.quasadex.bookshelf.fragments.BasePopupComposableFragment
import popups.ContinueReadingPopup

/**
 * The constructor is private so "book" is always set via newInstance before onCreateView reads it.
 */
class ContinueReadingFragment private constructor() : BasePopupComposableFragment() {

    private lateinit var mViewModel: ContinueReadingCardViewModel

    @Composable
    override fun getPopupContent() {
        val uiState = mViewModel.uiState.collectAsState()

        ContinueReadingPopup(
                uiState = uiState.value,
                strings = mViewModel.strings,
                onContinueReadingClick = { mViewModel.continueReading() },
                onReadAgainClick = { mViewModel.startFromBeginning() }
        )
    }

    override fun getTitle(): String {
        return ""
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        val book: Book?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The API 33 typed getParcelable is used where available. Older releases use the
            // deprecated overload, and both throw if "book" is missing.
            book = requireArguments().getParcelable("book", Book::class.java)!!
        } else {
            @Suppress("DEPRECATION")
            book = requireArguments().getParcelable("book")!!
        }
        // Scoped to the parent fragment (the reader), which observes the same view model instance.
        mViewModel = ViewModelProvider(requireParentFragment())[ContinueReadingCardViewModel::class.java]
        // open runs on every view creation with the book from the arguments.
        mViewModel.open(book)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * With no close icon and back blocked, the popup closes only through one of its two actions.
     */
    override fun showBackButton(): Boolean = false

    override fun onBackPressed(): Boolean {
        // consumes back press
        return true
    }

    companion object {

        fun newInstance(book: Book): ContinueReadingFragment {
            return ContinueReadingFragment().apply {
                arguments = bundleOf("book" to book)
            }
        }
    }
}
