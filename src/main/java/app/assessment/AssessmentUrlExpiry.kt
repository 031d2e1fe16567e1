/*
 * A URL whose timestamp or lifetime is -1 never counts as expired.
 */
package app.assessment

import app.common.Clock

/**
 * Seconds become milliseconds here. Example: generated at 1,000,000 with a 60 s lifetime, it
 * expires once Clock.now() passes 1,060,000.
 */
internal fun AssessmentUpload.isUploadUrlExpired() =
    uploadUrlGeneratedTimestamp != -1L && uploadUrlExpiresInSecs != -1 &&
            (uploadUrlGeneratedTimestamp + uploadUrlExpiresInSecs * 1000) < Clock.now()
