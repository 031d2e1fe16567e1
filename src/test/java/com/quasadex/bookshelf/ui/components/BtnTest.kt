/*
 * Renders Btn in QuasadexTheme with one Text label and inspects that label's text layout through
 * its semantics. One test checks that the label's colour comes from contentColor and not from
 * containerColor. The other checks that the SemiBold weight resolves to a typeface marked bold.
 * The layout result is fetched by invoking the GetTextLayoutResult action on the label's unmerged
 * node, which adds the result to the list passed in.
 */
package com.quasadex.bookshelf.ui.components

import android.graphics.Typeface
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import app.theme2.QuasadexTheme
import com.quasadex.bookshelf.ui.ComposeHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class BtnTest {
    @Test
    fun textWithoutItsOwnColourTakesTheContentColourNotTheFill() {
        val host = ComposeHost.show {
            QuasadexTheme {
                Btn(onClick = {}, containerColor = Color.Black, contentColor = Color.White) { Text("Go") }
            }
        }
        // Measures and lays out first, so the label has a text layout to report.
        host.layout()
        val layouts = mutableListOf<TextLayoutResult>()
        // Unmerged nodes, so the Text's own node is found and not the button's merged one. single
        // fails unless exactly one node shows "Go".
        host.nodes(merged = false).single { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Go" } }
            .config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        // The fill is Black and the content White, so the resolved style colour must be White.
        assertEquals(Color.White, layouts.single().layoutInput.style.color)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the label's typeface is built as Android builds it
    fun theSemiBoldLabelIsDrawnBoldFromTheRegularFont() {
        val host = ComposeHost.show {
            QuasadexTheme {
                Btn(onClick = {}) { Text("Go") }
            }
        }
        host.layout()
        val layouts = mutableListOf<TextLayoutResult>()
        host.nodes(merged = false).single { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Go" } }
            .config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        val input = layouts.single().layoutInput
        assertEquals(FontWeight.SemiBold, input.style.fontWeight)
        // Resolves the font through the same resolver the layout used, with Normal style and
        // FontSynthesis.All where the style leaves them unset. The result is cast to an Android
        // Typeface.
        val typeface = input.fontFamilyResolver.resolve(
            input.style.fontFamily, input.style.fontWeight!!, input.style.fontStyle ?: FontStyle.Normal,
            input.style.fontSynthesis ?: FontSynthesis.All,
        ).value as Typeface
        // The font holds only the regular weight, so the bold is synthesized.
        assertTrue("weight ${typeface.weight}", typeface.isBold)
    }
}
