/*
 * Immutable record of a text piece with its order, character offset, skip flag and source
 * TtsUtteranceData.
 */
package app.reader.bridge

import com.telnetro.core.base.LocalizableString
import com.telnetro.readingsystem.base.TtsUtteranceData

data class TtsUtteranceSectionData (
    val sectionOrderInFullData: Int,
    val charOffset: Int,
    val text: LocalizableString,
    val shouldSkip: Boolean,
    val originTtsUtteranceData: TtsUtteranceData,
)
