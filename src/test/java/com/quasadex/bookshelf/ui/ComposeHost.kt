package com.quasadex.bookshelf.ui

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Shows Compose content in an activity under Robolectric and reads it through its semantics. */
class ComposeHost(private val root: View) {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun nodes(): List<SemanticsNode> {
        idle()
        return nodes(merged = true)
    }

    /** The screen's semantics nodes as they stand, [merged] as a tap sees them or each on its own. */
    fun nodes(merged: Boolean): List<SemanticsNode> = findRoots(root).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = merged) }

    private fun findRoots(v: View): List<RootForTest> = when {
        v is RootForTest -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { findRoots(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(): List<String> = nodes().flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
    }

    /** Clicks the clickable node that shows [text]; of nested ones the innermost, which a tap on the text reaches (a popup's clickable backdrop also shows its title). */
    fun click(text: String) {
        val matches = nodes().filter { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } &&
                n.config.getOrNull(SemanticsActions.OnClick) != null
        }
        val node = matches.first { n -> matches.none { m -> generateSequence(m.parent) { it.parent }.any { it.id == n.id } } }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Clicks the clickable node described as [description] (a cover shows its title so). */
    fun clickDescribed(description: String) {
        nodes().first { n ->
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(description) &&
                n.config.getOrNull(SemanticsActions.OnClick) != null
        }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Clicks the clickable picture that shows the art [drawable] (a control without text: its placeholder carries its word). */
    fun clickPicture(drawable: Int) {
        val art = ImageBitmap.imageResource(root.resources, drawable).asAndroidBitmap()
        nodes().first { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null &&
                n.layoutInfo.getModifierInfo().any { picture(it.modifier)?.sameAs(art) == true }
        }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** The bitmap that a node's `paint` modifier (an Image's) draws, if it draws one. */
    private fun picture(m: Modifier): Bitmap? {
        val painter = m.javaClass.methods.firstOrNull { it.name == "getPainter" }?.apply { isAccessible = true }?.invoke(m) as? BitmapPainter ?: return null
        return (BitmapPainter::class.java.getDeclaredField("image").apply { isAccessible = true }.get(painter) as ImageBitmap).asAndroidBitmap()
    }

    /** Measures and lays out now, as a frame would: a lazy list composes its items only when laid out. */
    @OptIn(ExperimentalComposeUiApi::class)
    fun layout() {
        findRoots(root).forEach { it.measureAndLayoutForTest() }
        idle()
    }

    /** Types [values] into the screen's text fields, in their order on the screen. */
    fun type(vararg values: String) {
        layout()
        val fields = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        values.forEachIndexed { i, v -> fields[i].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(v)) }
        idle()
    }

    /** Presses the keyboard's action key (Done, Search...) in the screen's first field that has one. */
    fun pressImeAction() {
        nodes().first { it.config.getOrNull(SemanticsActions.OnImeAction) != null }
            .config[SemanticsActions.OnImeAction].action!!.invoke()
        idle()
    }

    /** Clicks the [index]th clickable node that shows no text (icons, images). */
    fun clickUnlabelled(index: Int = 0) {
        nodes().filter {
            it.config.getOrNull(SemanticsActions.OnClick) != null &&
                it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty()
        }[index].config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    companion object {
        fun show(content: @Composable () -> Unit): ComposeHost {
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val view = ComposeView(activity).apply { setContent(content) }
            activity.setContentView(view)
            return ComposeHost(view)
        }

        fun of(root: View) = ComposeHost(root)
    }
}
