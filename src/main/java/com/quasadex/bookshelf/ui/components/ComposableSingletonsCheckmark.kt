/*
 * Builds a vertical lazy list of five faded checkmarks separated by spacers, as fixed composable
 * content. The item lambdas are object properties, so each is created once when the object is
 * initialized, and the same instance is handed to LazyColumn on every composition. lambda10
 * assembles the list from the other nine.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.y
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.ui.theme.AppTheme
import od.a_2

internal object ComposableSingletonsCheckmark {
    /**
     * Draws a Checkmark in the theme's onSurface colour at 30% opacity, so it reads as faded
     * against the surface. lambda3, lambda5, lambda7 and lambda9 repeat exactly this content.
     */
    val lambda1: @Composable LazyItemScope.() -> Unit = {
        Checkmark(
            color = AppTheme.colorScheme.onSurface.copy(alpha = 0.3f),
            size = a_2.b(20),
            true,
            modifier = Modifier
        )
    }

    /**
     * Gap item placed between two checkmarks; lambda4, lambda6 and lambda8 are identical.
     */
    val lambda2: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.y(a_2.b(5)))
    }

    val lambda3: @Composable LazyItemScope.() -> Unit = {
        Checkmark(
            color = AppTheme.colorScheme.onSurface.copy(alpha = 0.3f),
            size = a_2.b(20),
            true,
            modifier = Modifier
        )
    }

    val lambda4: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.y(a_2.b(5)))
    }

    val lambda5: @Composable LazyItemScope.() -> Unit = {
        Checkmark(
            color = AppTheme.colorScheme.onSurface.copy(alpha = 0.3f),
            size = a_2.b(20),
            true,
            modifier = Modifier
        )
    }

    val lambda6: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.y(a_2.b(5)))
    }

    val lambda7: @Composable LazyItemScope.() -> Unit = {
        Checkmark(
            color = AppTheme.colorScheme.onSurface.copy(alpha = 0.3f),
            size = a_2.b(20),
            true,
            modifier = Modifier
        )
    }

    val lambda8: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.y(a_2.b(5)))
    }

    val lambda9: @Composable LazyItemScope.() -> Unit = {
        Checkmark(
            color = AppTheme.colorScheme.onSurface.copy(alpha = 0.3f),
            size = a_2.b(20),
            true,
            modifier = Modifier
        )
    }

    val lambda10: @Composable () -> Unit = {
        LazyColumn {
            // Each item call adds one row in the order written, so the column runs checkmark, gap,
            // checkmark and so on, ending on the fifth checkmark. Reordering these calls reorders
            // the rows.
            item(content = lambda1)
            item(content = lambda2)
            item(content = lambda3)
            item(content = lambda4)
            item(content = lambda5)
            item(content = lambda6)
            item(content = lambda7)
            item(content = lambda8)
            item(content = lambda9)
        }
    }
}
