package zip2

import zip.ZipArchiveInformation

/** The ZIP archive information together with the size of the archive it was read from. */
data class ZipArchiveInformationEnvelope(
    val zipArchiveSize: Long,
    val zipArchiveInformation: ZipArchiveInformation,
)
