/*
 * Holds one immutable snapshot of the remaining cooldown seconds and the requester's display
 * state.
 */
package app.common

import com.quasadex.shared.models.CodeRequesterState

data class CodeRequesterData(
    val seconds: Int,
    val state: CodeRequesterState
)
