/*
 * Wraps a ForceUpdateType value.
 */
package app.book

import com.quasadex.shared.configuration.ForceUpdateType

data class ForceUpdateInfo(val type: ForceUpdateType)
