package com.quasadex.bookshelf.bookcontents

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.core.os.bundleOf
import com.quasadex.bookshelf.fragments.BasePopupComposableFragment
import com.quasadex.bookshelf.ui.popups.ContinueReadingPopup
import com.quasadex.bookshelf.viewmodels.PopupViewModelFactory
import model.Book

/**
 * The constructor is private so "book" is always set via newInstance before onCreateView reads it.
 */
class ContinueReadingFragment private constructor() : BasePopupComposableFragment() {

    private lateinit var mViewModel: ContinueReadingAndroidViewModel

    @Composable
    override fun getPopupContent() {
        val uiState = mViewModel.stateFlow().collectAsState()

        ContinueReadingPopup(
                state = uiState.value,
                popupAccess = mViewModel.popupAccess(),
                startSuggestedBook = { mViewModel.startSuggestedBook() },
                startEnteredBookCode = { mViewModel.startEnteredBookCode() }
        )
    }

    override fun getPopupTag(): String {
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
        // The "continue-reading" key passed with the activity and this fragment determines which
        // shared view model instance is returned.
        mViewModel = PopupViewModelFactory(requireActivity(), this@ContinueReadingFragment, "continue-reading")
                .get(ContinueReadingAndroidViewModel::class.java)
        // initialize runs on every view creation with the book from the arguments.
        mViewModel.initialize(book)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * With outside touch, cancel and back all blocked, the popup closes only through one of its
     * two actions.
     */
    override fun isDismissOnOutsideTouch(): Boolean = false
    override fun isCancelable(): Boolean = false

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
