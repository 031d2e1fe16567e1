/*
 * Draws a support screen inside the onboarding container, with a centered logo, a title and
 * message, then the action buttons. The caller supplies all text through strings, and
 * uiState.useStudentData chooses between the student and normal text and decides whether sign-out
 * is offered. Every click goes straight to a caller callback. The screen keeps no state of its own
 * apart from its scroll position.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign

import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.ui.components.OutlinedButton
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.ContactSupportStrings
import com.quasadex.shared.viewmodels.ContactSupportViewModel
import app.theme2.QuasadexTheme

@Composable
fun ContactSupportScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: ContactSupportViewModel.UiState,
    strings: ContactSupportStrings,
    onSignOutClick: () -> Unit,
    onContactSupportClick: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The back callback is handed to the container rather than wired to a button here. The
    // caller's modifier and two fixed false flags are passed along with it.
    OnboardingColumnContainer(isLandscape, isTablet, onBackClick, modifier, false, false) {
        // Remembered, so the scroll position survives recomposition instead of resetting to the
        // top.
        val verticalScrollState = rememberScrollState()
        // This outer column scrolls, so the buttons stay reachable on short screens. When
        // everything fits, Center keeps the content vertically centered.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(verticalScrollState),
            verticalArrangement = Arrangement.Center
        ) {
            Column(
                modifier = Modifier
                    // Outside landscape the text block takes the free height, pushing the buttons down
                    .then(if (!isLandscape) Modifier.weight(1f) else Modifier)
                    .padding(horizontal = 16.psdp)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The logo spans 72% of the padded inner column's width and is centered within it.
                Image(
                    painter = painterResource(R.drawable.logo_stacked),
                    contentDescription = null,
                    modifier = modifier
                        .fillMaxWidth(0.72f)
                        .align(Alignment.CenterHorizontally)
                )
                // The spacing is the same above and below the title, so the headline sits evenly
                // between the logo and the message.
                Spacer(Modifier.height(24.psdp))
                // The student title and message replace the normal ones in the same slots, so
                // the layout stays the same in both states.
                Text(
                    text = if (uiState.useStudentData) strings.titleStudent else strings.title,
                    color = QuasadexTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = QuasadexTheme.typography.headline
                )
                Spacer(Modifier.height(24.psdp))
                // This uses the secondary text color, which sets the message apart from the
                // primary-colored title above it.
                Text(
                    text = if (uiState.useStudentData) strings.descriptionStudent else strings.description,
                    color = QuasadexTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = QuasadexTheme.typography.body
                )
            }
            // The sign-out button only shows for non-students, matching the title and message
            // switch above.
            if (!uiState.useStudentData) {
                // The spacer sits inside the condition, so hiding the button leaves no extra gap.
                Spacer(Modifier.height(16.psdp))
                GreenButton(strings.logoutBtn, onSignOutClick)
            }
            // This gap always separates the contact button from whatever comes before it: the
            // sign-out button, or the text block for students.
            Spacer(Modifier.height(16.psdp))
            // Contact support is always shown.
            OutlinedButton(strings.contactSupportBtn, onContactSupportClick)
        }
    }
}
