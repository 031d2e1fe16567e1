package app.manifest

/**
 * Holds the processed manifest data and the validation issues produced together by
 * ManifestValidator.
 */
data class WpManifestProcessorResult(
    val processedManifestData: com.telnetro.core.publication.wp.d_2,
    val validationErrors: List<PublicationIssue>,
)
