/*
 * Request data pairing a Classlink code with the ClasslinkCodeOrigin it came from.
 */
package app.account.request

import com.quasadex.shared.type.ClasslinkCodeOrigin

data class ClasslinkLoginRequest(
    val code: String,
    val origin: ClasslinkCodeOrigin,
)
