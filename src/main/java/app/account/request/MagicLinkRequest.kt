/*
 * Pairs a send-email flag with an optional WebDestination and gives the pair value equality.
 */
package app.account.request

import com.apollographql.apollo.api.Optional
import com.quasadex.shared.type.WebDestination


class MagicLinkRequest (

        val sendEmail : Boolean,
        val destination : Optional<WebDestination?>
) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MagicLinkRequest) return false

        if (sendEmail != other.sendEmail) return false
        // This relies on Optional's own equality, so Optional.Absent and a Present holding null
        // are not equal, and neither equals a Present holding a destination.
        if (destination != other.destination) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sendEmail.hashCode()
        result = 31 * result + destination.hashCode()
        return result
    }

    override fun toString(): String {
        return "MagicLinkGenerateReq(sendEmail=$sendEmail, destination=$destination)"
    }
}
