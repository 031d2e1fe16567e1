package com.quasadex.bookshelf.ui.components

import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import app.theme2.QuasadexTheme
import com.quasadex.bookshelf.ui.ComposeHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BtnTest {
    @Test
    fun textWithoutItsOwnColourTakesTheContentColourNotTheFill() {
        val host = ComposeHost.show {
            QuasadexTheme {
                Btn(onClick = {}, containerColor = Color.Black, contentColor = Color.White) { Text("Go") }
            }
        }
        host.layout()
        val layouts = mutableListOf<TextLayoutResult>()
        host.nodes(merged = false).single { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Go" } }
            .config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        assertEquals(Color.White, layouts.single().layoutInput.style.color)
    }
}
