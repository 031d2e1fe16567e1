/*
 * Pairs a login code with a K12NetCodeOrigin value; both are required.
 */
package app.account.request

import com.quasadex.shared.type.K12NetCodeOrigin

data class K12NetLoginRequest(val code: String, val origin: K12NetCodeOrigin)
