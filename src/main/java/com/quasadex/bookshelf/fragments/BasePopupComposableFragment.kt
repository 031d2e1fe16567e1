package com.quasadex.bookshelf.fragments

import android.content.res.Configuration
import androidx.annotation.ColorLong
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import app.backstack.BaseFragment
import popups.basePopup
import app.theme2.QuasadexTheme
import app.theme2.UiConstants

abstract class BasePopupComposableFragment : BaseFragment() {

    @Composable
    abstract fun drawContent()

    abstract fun getTitle(): String
    open fun getSubtitle(): String = ""

    // UI config overrides
    @ColorLong
    @Composable
    open fun getTitleColor(): Long {
        return UiConstants.getTitleColor()
    }

    @ColorLong
    @Composable
    open fun getBackgroundColor(): Long {
        return QuasadexTheme.getColors().background
    }

    @ColorLong
    @Composable
    open fun getCtaTextColor(): Long {
        return QuasadexTheme.getColors().ctaText
    }

    @ColorLong
    @Composable
    open fun getCtaBackgroundColor(): Long {
        return QuasadexTheme.getColors().ctaBackground
    }

    open fun showBackButton(): Boolean = true
    open fun showTitle(): Boolean = true

    @Composable
    override fun getScreenContent() {
        val isLandscape =
            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        // All overridable values are read here in composable scope, because the colour getters are
        // @Composable and cannot be called from inside the popup's lambdas.
        val subtitle = getSubtitle()
        val titleColor = getTitleColor()
        val title = getTitle()
        val ctaBg = getCtaBackgroundColor()
        val ctaColor = getCtaTextColor()
        val bgColor = getBackgroundColor()
        val showBackBtn = showBackButton()
        val showTitleBool = showTitle()
        // Landscape orientation is what swaps the popup's list layout.
        basePopup(
            isListSwapped = isLandscape,
            content = {
                drawContent()
            },
            subTitleText = subtitle,
            titleNameText = title,
            backArrowClick = { popParentBackStack() },
            closeClick = { onScreenClosed() },
            bgColor = bgColor,
            titleColor = titleColor,
            ctaBtnBgColor = ctaBg,
            ctaBtnTextColor = ctaColor,
            showBackButton = showBackBtn,
            showTitle = showTitleBool
        )
    }

    /**
     * Subclasses override this to react to the close button; the base popup only forwards the
     * click.
     */
    protected open fun onScreenClosed() {
        // No-op by default; invoked by the popup's close action.
    }

    protected open fun popParentBackStack() {
        parentFragmentBackStack?.popBackStack()
    }
}
