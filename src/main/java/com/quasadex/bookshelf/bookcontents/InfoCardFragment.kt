/*
 * Fills the popup base class's title, subtitle and content with the sound-off notice and hides its
 * back button. When the screen closes, it fires the close event on the view model it shares with
 * its parent fragment. onCreateView must set that lateinit field before onScreenClosed can run, or
 * reading the field throws.
 */
package com.quasadex.bookshelf.bookcontents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.fragments.BasePopupComposableFragment

/**
 * Tells the reader that narration can't play while the device's sound is off.
 */
class InfoCardFragment : BasePopupComposableFragment() {

    private lateinit var mViewModel: InfoCardViewModel

    override fun getTitle(): String = getString(R.string.info_card_sound_off_title)

    override fun getSubtitle(): String = getString(R.string.tap_mode_popup_button)

    override fun showBackButton(): Boolean = false

    @Composable
    override fun getPopupContent() {
        Text(getString(R.string.info_card_sound_off_text))
    }

    override fun onScreenClosed() {
        // Any observer of closeEvent on the same view model instance is told that the card closed.
        mViewModel.fireCloseEvent()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Shared with the reading screen, which pops the card when it closes.
        mViewModel = ViewModelProvider(requireParentFragment())[InfoCardViewModel::class.java]
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
