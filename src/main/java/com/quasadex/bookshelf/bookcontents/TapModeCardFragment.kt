/*
 * Shows the tap-mode popup with a BookContentsTapModeViewModel taken from the parent fragment. The
 * title comes from viewState.title, the subtitle from viewState.cta, and the body from uiState and
 * viewState. Closing the screen fires the view model's tap-mode event. getTitle and getSubtitle
 * read mViewModel, so they depend on onCreateView having set it.
 */
package com.quasadex.bookshelf.bookcontents

import popups.TapModePopup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModelProvider

import com.quasadex.bookshelf.fragments.BasePopupComposableFragment

class TapModeCardFragment : BasePopupComposableFragment() {

    private lateinit var mViewModel: BookContentsTapModeViewModel

    override fun getTitle(): String {
        return mViewModel.viewState.title
    }

    override fun showBackButton(): Boolean = false

    @Composable
    override fun getPopupContent() {
        val uiState = mViewModel.uiState.collectAsState().value

        TapModePopup(uiState = uiState, strings = mViewModel.viewState)
    }

    override fun getSubtitle(): String {
        return mViewModel.viewState.cta
    }

    override fun onScreenClosed() {
        mViewModel.fireTapModeEvent()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val parent = this.requireParentFragment()
        // Parent scope lets the parent observe the event this popup fires.
        mViewModel = ViewModelProvider(parent)[BookContentsTapModeViewModel::class.java]
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
