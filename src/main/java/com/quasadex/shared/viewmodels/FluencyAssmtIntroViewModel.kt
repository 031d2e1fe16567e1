/*
 * Backs the intro screen of a fluency assessment. UiState holds a fixed grid layout, strings are
 * created lazily, and startAssessment sends the ContentAssessment from setAssessmentData with a
 * FLUENCY redirect.
 */
package com.quasadex.shared.viewmodels

import app.assessment.ContentAssessment
import app.common.LayoutVariant
import com.quasadex.shared.viewmodels.RedirectEvent
import com.quasadex.shared.FluencyAssmtIntroStrings
import com.quasadex.shared.utils.LayoutType

open class FluencyAssmtIntroViewModel : BaseViewModel<FluencyAssmtIntroViewModel.UiState, FluencyAssmtIntroViewModel.RedirectType>(
    UiState(),
    RedirectType.NONE
) {
    enum class RedirectType {
        NONE,
        FLUENCY
    }

    /**
     * Nothing here changes this layout after construction.
     */
    data class UiState(
        val gridLayoutType: LayoutVariant = LayoutVariant(
            LayoutType.VERTICAL,
            LayoutType.HORIZONTAL,
            LayoutType.VERTICAL,
            LayoutType.HORIZONTAL
        )
    )

    private var assessmentData: ContentAssessment? = null

    private val stateProperty = lazy { createInitialState() }

    private fun createInitialState(): FluencyAssmtIntroStrings {
        return FluencyAssmtIntroStrings()
    }

    fun getState(): FluencyAssmtIntroStrings = stateProperty.value

    fun setAssessmentData(data: ContentAssessment) {
        assessmentData = data
    }


    fun startAssessment() {
        // If setAssessmentData was never called, the event carries null.
        redirectSubject.onNext(
            RedirectEvent(
                RedirectType.FLUENCY,
                assessmentData
            )
        )
    }
}
