/*
 * Shows two CodeRequester states stacked in one column with a spacer between them. Each request
 * callback does nothing.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.i
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.utils.Dimens
import com.quasadex.shared.models.CodeRequesterState
import com.quasadex.shared.utils.CodeRequestStatus

internal val lambda1: @Composable () -> Unit = {
    Column {
        // This requester uses 0 with CAN_REQUEST and the one below uses 3 with COOLDOWN, so both
        // states render side by side.
        CodeRequester(
            requestStatus = CodeRequestStatus(0, CodeRequesterState.CAN_REQUEST),
            onCodeRequest = {}
        )

        Spacer(Modifier.i(Dimens.dp(30)))

        CodeRequester(
            requestStatus = CodeRequestStatus(3, CodeRequesterState.COOLDOWN),
            onCodeRequest = {}
        )
    }
}
