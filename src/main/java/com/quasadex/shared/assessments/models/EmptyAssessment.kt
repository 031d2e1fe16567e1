package com.quasadex.shared.assessments.models

import app.assessment.AssessmentUpload
import com.quasadex.shared.assessments.AssmtType

/**
 * Stands for "no assessment": type NOT_AVAILABLE, which hides the assessment banner.
 */
class EmptyAssessment : AssessmentUpload("", AssmtType.NOT_AVAILABLE)
