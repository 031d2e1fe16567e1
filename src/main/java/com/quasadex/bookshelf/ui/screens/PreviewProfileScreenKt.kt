/*
 * Builds a profile preview screen. PreviewProfileScreen folds each parameter's change state into a
 * bit mask. It then either calls restarted.J() or passes showAvatar, showButtons, onBackClick and
 * the resolved modifier to OnboardingColumnContainer, together with a content lambda that calls
 * OnboardingColumnContent. That content shows the child's avatar with its name, then an edit
 * GreenButton and a delete GreenButton. When restarted.k() returns a scope, the function registers
 * itself to be called again with the same arguments.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.layout.j_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import avatars.AvatarResolver
import com.quasadex.bookshelf.ui.components.AvatarWithLabelStyle
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.ui.components.composeAvatarWithLabel
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.PreviewProfileStrings
import com.quasadex.shared.viewmodels.PreviewProfileViewModel

fun PreviewProfileScreen(
    showAvatar: Boolean,
    showButtons: Boolean,
    uiState: PreviewProfileViewModel.UiState,
    strings: PreviewProfileStrings,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier?,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
    // Each parameter owns a three-bit slot in dirty, starting at bit 1 and moving up three bits
    // per parameter: showAvatar 0x6, showButtons 0x30, uiState 0x180, and so on up to modifier at
    // 0xc00000.
    var dirty = changed
    val restarted = composer.h(706204820)
    // Record which parameters changed since the last composition
    if ((changed and 0x6) == 0) {
        // A slot is filled in only when the caller left it zero; the check result picks the slot's
        // upper value (4) or lower value (2), shifted into place, for example 32 or 16 for
        // showButtons.
        dirty = (if (restarted.a(showAvatar)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restarted.a(showButtons)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (restarted.D(uiState)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (restarted.D(strings)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (restarted.D(onEditClick)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (restarted.D(onDeleteClick)) 131072 else 65536)
    }
    if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (restarted.D(onBackClick)) 1048576 else 524288)
    }
    // Bit 0x80 of defaults marks modifier as not supplied, and its slot is then set to 0xc00000
    // without checking the argument.
    val modifierDefault = defaults and 0x80
    var resolvedModifier: Modifier?
    if (modifierDefault != 0) {
        dirty = dirty or 0xc00000
        resolvedModifier = modifier
    } else if ((0xc00000 and changed) == 0) {
        resolvedModifier = modifier
        dirty = dirty or (if (restarted.R(modifier)) 8388608 else 4194304)
    } else {
        resolvedModifier = modifier
    }
    // The mask 0x492493 keeps bit 0 plus the lower bit of each slot, and 4793490 is 0x492492. The
    // test therefore needs bit 0 clear, every slot holding its lower value (2, 16, 128 … 4194304),
    // and restarted.i() returning true.
    if ((0x492493 and dirty) == 4793490 && restarted.i()) {
        restarted.J()
    } else {
        // With the default bit set, Modifier.Companion replaces whatever was passed as modifier.
        resolvedModifier = if (modifierDefault != 0) Modifier.Companion else resolvedModifier
        if (ComposerKt.G()) {
            ComposerKt.S(
                706204820, dirty, -1,
                "com.quasadex.bookshelf.ui.screens.PreviewProfileScreen (PreviewProfileScreen.kt:31)"
            )
        }
        val content = ComposableLambdaKt.b(
            restarted, 2072117366, true
        ) { containerScope: j_2, contentComposer: Composer, contentChanged: Int ->
            OnboardingColumnContent(
                uiState, strings, onEditClick, onDeleteClick, containerScope, contentComposer, contentChanged
            )
        }
        // Shifting by 12 moves onBackClick's slot from bits 19-21 to 7-9 (0x380) and modifier's
        // from 22-24 to 10-12 (0x1c00). This lines them up with their positions in the container
        // call, while showAvatar and showButtons keep theirs through 0xe and 0x70.
        val shifted = dirty shr 12
        OnboardingColumnContainer(
            showAvatar, showButtons, onBackClick, resolvedModifier, true, false, null, false, false, null, content,
            restarted,
            (dirty and 0xe) or 0x36000 or (dirty and 0x70) or (shifted and 0x380) or (shifted and 0x1c00),
            6, 960
        )
        if (ComposerKt.G()) {
            ComposerKt.R()
        }
    }
    val endRestartGroup = restarted.k()
    if (endRestartGroup != null) {
        // The resolved value, with the default already applied, is copied into a val for the
        // restart lambda.
        val finalModifier = resolvedModifier
        endRestartGroup.a { restartComposer: Composer, _: Int ->
            PreviewProfileScreen(
                showAvatar, showButtons, uiState, strings, onEditClick, onDeleteClick, onBackClick, finalModifier,
                restartComposer, RecomposeScopeImplKt.a(changed or 1), defaults
            )
        }
    }
}

private fun OnboardingColumnContent(
    uiState: PreviewProfileViewModel.UiState,
    strings: PreviewProfileStrings,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit,
    containerScope: j_2,
    composer: Composer,
    changed: Int,
) {
    var dirty = changed
    if ((changed and 6) == 0) {
        dirty = dirty or (if (composer.R(containerScope)) 4 else 2)
    }
    // 0x13 keeps bits 0, 1 and 4, and 18 needs bits 1 and 4 set with bit 0 clear. So
    // containerScope's slot must hold its lower value, and bit 4 must arrive set through changed.
    if ((dirty and 0x13) == 18 && composer.i()) {
        composer.J()
    } else {
        if (ComposerKt.G()) {
            ComposerKt.S(
                2072117366, dirty, -1,
                "com.quasadex.bookshelf.ui.screens.PreviewProfileScreen.<anonymous> (PreviewProfileScreen.kt:40)"
            )
        }

        val label = uiState.child.name
        val avatarRes = AvatarResolver.resolve(uiState.child)
        val large = AvatarWithLabelStyle.LARGE
        val psdp = getPsdp(16, composer, 6)
        val companion = Modifier.Companion
        // The column order is: avatar with label, a spacer from getPsdp(8), the edit button, a
        // spacer from getPsdp(16), then the delete button.
        composeAvatarWithLabel(
            avatarRes, large, null, containerScope.c(companion, Alignment.Companion.g()), true, psdp, false, label,
            false, composer, 25008, 320
        )
        SpacerKt.a(SizeKt.i(companion, getPsdp(8, composer, 6)), composer, 0)
        GreenButton(strings.editBtn, onEditClick, null, 0, null, false, 0L, 0L, 0.0f, composer, 0, 508)
        SpacerKt.a(SizeKt.i(companion, getPsdp(16, composer, 6)), composer, 0)
        GreenButton(strings.deleteBtn, onDeleteClick, null, 0, null, false, 0L, 0L, 0.0f, composer, 0, 508)
        if (ComposerKt.G()) {
            ComposerKt.R()
        }
    }
}
