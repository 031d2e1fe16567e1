/*
 * Reads what 16.psdp resolves to inside a composition, once on the default phone configuration and
 * once with the sw600dp qualifier, and compares the result with fixed dp values.
 */
package com.quasadex.bookshelf.utils

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quasadex.bookshelf.ui.ComposeHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class PsdpExtensionsTest {
    /**
     * size is written from inside the composition, so it holds the scaled value only after
     * ComposeHost.show has composed the content.
     */
    private fun scaled16(): Dp {
        var size = 0.dp
        ComposeHost.show { size = 16.psdp }
        return size
    }

    @Test
    fun phoneScalesAgainstA360Design() = assertEquals(14.dp, scaled16())

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletScalesAgainstA720Design() = assertEquals(7.dp, scaled16())
}
