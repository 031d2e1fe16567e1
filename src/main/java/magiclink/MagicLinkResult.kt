package magiclink

import com.quasadex.shared.onboarding.WebToolType
import com.quasadex.shared.type.WebDestination

/**
 * A magic link handed out by the back end; [empty] stands for a request that gave no link and is
 * flagged [isError], so the link is never opened.
 */
data class MagicLinkResult(val link: String, val isError: Boolean) {
    companion object {
        fun empty() = MagicLinkResult("", true)
    }
}

fun String.asPaResult() = MagicLinkResult(this, false)

fun WebToolType.toDestination(): WebDestination = when (this) {
    WebToolType.CREATE -> WebDestination.CREATE
    WebToolType.T_DASH -> WebDestination.DASHBOARD
    WebToolType.PHONICS -> WebDestination.PHONICS
    WebToolType.UNKNOWN -> WebDestination.UNKNOWN__
}
