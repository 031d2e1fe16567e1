/*
 * Holds two composable lambdas: one draws DailyRewardTracker with fixed arguments, and the other
 * renders that same lambda inside BookshelfTheme.
 */
package com.quasadex.bookshelf

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.booleanResource
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.ui.components.DailyRewardTracker
import com.quasadex.bookshelf.ui.theme.BookshelfTheme

object ComposableSingletons {
    object DummyFragmentKt {
        val trackerPreview: @Composable () -> Unit = {
            DailyRewardTracker(34, 1, true)
        }

        /**
         * Passes trackerPreview as the theme content, so any change to it shows up in both
         * previews.
         */
        val themePreview: @Composable () -> Unit = {
            booleanResource(R.bool.is_tablet)
            BookshelfTheme(content = trackerPreview)
        }
    }
}
