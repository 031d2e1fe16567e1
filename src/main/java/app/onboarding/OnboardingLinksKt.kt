/*
 * Maps the shared module's onboarding types onto app types: the mutation's magic link becomes the
 * app MagicLink, and a web tool type becomes a web destination.
 */
package app.onboarding

import com.quasadex.shared.GetMagicLinkMutation
import com.quasadex.shared.onboarding.WebToolType
import com.quasadex.shared.type.WebDestination

fun GetMagicLinkMutation.MagicLink.toMagicLink() = MagicLink(
        token = token,
        url = url,
    )

/**
 * Any tool type other than the three listed here maps to UNKNOWN__.
 */
fun WebToolType.toWebDestination() = when (this) {
    WebToolType.CREATE -> WebDestination.CREATE
    WebToolType.T_DASH -> WebDestination.DASHBOARD
    WebToolType.PHONICS -> WebDestination.PHONICS
    else -> WebDestination.UNKNOWN__
}
