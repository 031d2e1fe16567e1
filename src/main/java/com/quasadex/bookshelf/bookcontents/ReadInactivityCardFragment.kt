/*
 * Shows the read-inactivity popup over a parent fragment and drives that parent's
 * BookContentsInactivityViewModel. The view model is looked up in onCreateView, so every other
 * member that touches mViewModel depends on that having run first. The popup's two buttons map to
 * the view model's forward and backward events. Resume and pause set its inactive and active
 * marks, and destruction fires its menu event.
 */
package com.quasadex.bookshelf.bookcontents

import popups.ReadInactivityPopup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModelProvider

import com.quasadex.bookshelf.fragments.BasePopupComposableFragment

class ReadInactivityCardFragment : BasePopupComposableFragment() {

    private lateinit var mViewModel: BookContentsInactivityViewModel

    override fun getTitle(): String = ""
    override fun showBackButton(): Boolean = false
    override fun showTitle(): Boolean = false

    @Composable
    override fun getPopupContent() {
        val uiState = mViewModel.uiState.collectAsState().value
        val strings = mViewModel.state

        val primaryAction = { mViewModel.fireForwardEvent() }

        val secondaryAction = { mViewModel.fireBackwardEvent() }

        ReadInactivityPopup(
            uiState = uiState,
            strings = strings,
            onContinueReadingClick = primaryAction,
            onCloseBookClick = secondaryAction
        )

    }

    override fun getSubtitle(): String {
        return mViewModel.pickRandomMessage()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val parent = this.requireParentFragment()
        // Scoped to the parent fragment, so the parent and this popup receive the same instance.
        mViewModel = ViewModelProvider(parent)[BookContentsInactivityViewModel::class.java]
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, whichever button closed the popup, or if none did.
        mViewModel.fireMenuEvent()
    }

    override fun onPause() {
        super.onPause()
        mViewModel.markActive()
    }

    override fun onResume() {
        super.onResume()
        mViewModel.markInactive()
    }

    override fun onBackPressed(): Boolean {
        // override the default behavior to disable back button...
        return true
    }
}
