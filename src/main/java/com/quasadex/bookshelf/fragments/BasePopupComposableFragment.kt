package com.quasadex.bookshelf.fragments

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import app.backstack.BaseFragment
import popups.basePopup
import app.theme2.QuasadexTheme
import app.theme2.UiConstants

abstract class BasePopupComposableFragment : BaseFragment() {

    @Composable
    abstract fun getPopupContent()

    abstract fun getTitle(): String
    open fun getSubtitle(): String = ""

    // UI config overrides
    open val titleColor: Color
        @Composable
        get() = UiConstants.titleColor

    open val backgroundColor: Color
        @Composable
        get() = QuasadexTheme.colors.surface

    open val ctaTextColor: Color
        @Composable
        get() = QuasadexTheme.colors.onPrimary

    open val ctaBackgroundColor: Color
        @Composable
        get() = QuasadexTheme.colors.primary

    open fun showBackButton(): Boolean = true
    open fun showTitle(): Boolean = true

    /**
     * The subtitle is the popup's action label: the action closes the popup through
     * [onScreenClosed], the close icon pops it.
     */
    @Composable
    override fun getScreenContent() {
        val isLandscape =
            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Landscape orientation is what picks the popup's width.
        basePopup(
            isTablet = isLandscape,
            innerContent = {
                getPopupContent()
            },
            title = if (showTitle()) getTitle() else "",
            ctaLabel = getSubtitle(),
            onCloseClick = { popParentBackStack() },
            onCtaClick = { onScreenClosed() },
            titleColor = titleColor,
            popupBackground = backgroundColor,
            buttonColor = ctaBackgroundColor,
            buttonTextColor = ctaTextColor,
            showCloseIcon = showBackButton()
        )
    }

    /**
     * Subclasses override this to react to the popup's action; the base popup only forwards the
     * click.
     */
    protected open fun onScreenClosed() {
        // No-op by default; invoked by the popup's action.
    }

    protected open fun popParentBackStack() {
        parentFragmentBackStack?.popBackStack()
    }
}
