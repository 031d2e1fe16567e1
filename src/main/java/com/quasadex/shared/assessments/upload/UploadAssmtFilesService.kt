/*
 * Uploads an assessment's audio file to a pre-signed URL. uploadAudioFile checks that the file
 * exists, then reads its length, extension and bytes and passes them to sendAudioFile.
 * sendAudioFile posts the bytes as a streamed AudioFileBody using a new HTTP client, which it
 * closes after each call. A missing file throws MissingFileException. A non-200 status or any
 * exception is logged, reported as a non-fatal issue, and returns false.
 */
package com.quasadex.shared.assessments.upload

import com.quasadex.shared.assessments.AssmtApiService
import com.quasadex.shared.fileExists
import com.quasadex.shared.fileLength
import com.quasadex.shared.readBytesFromPlatformFile
import com.quasadex.shared.services.HttpClientFactory
import com.quasadex.shared.stats.AnalyticsReporter
import com.quasadex.shared.utils.Console
import com.quasadex.shared.utils.MissingFileException
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.ByteReadChannel

class UploadAssmtFilesService(private val apiService: AssmtApiService) {

    @Throws(MissingFileException::class)
    suspend fun uploadAudioFile(
        assmtId: String,
        filePath: String,
        preSignedUrl: String,
    ): Boolean {

        if (!fileExists(filePath)) {
            Console.restError.log("Assmt $assmtId file does not exist at $filePath")
            AnalyticsReporter.current()?.nonFatalIssue("Assmt $assmtId file does not exist at $filePath")
            throw MissingFileException(filePath)
        } else {
            val fileSize = fileLength(filePath)
            // Takes the text after the last dot, so "rec.m4a" gives "m4a". A path with no dot
            // gives index -1 + 1 = 0, so the whole path is used.
            val ext = filePath.substring(filePath.lastIndexOf(".") + 1)
            val bytes = readBytesFromPlatformFile(filePath)
            return sendAudioFile(assmtId, fileSize, ext, preSignedUrl, bytes as ByteReadChannel)
        }
    }

    private suspend fun sendAudioFile(
        assmtId: String,
        size: Long,
        ext: String,
        preSignedUrl: String,
        bytes: ByteReadChannel,
    ): Boolean {

        // A new client is made for each upload and is closed in the finally block, even after an
        // early return.
        val client = HttpClientFactory.createPlainClient()

        try {
            // The extension becomes the subtype, so "m4a" gives "audio/m4a".
            val contentType = ContentType("audio", ext)

            when {
                // An empty URL throws, is caught below and returns false.
                preSignedUrl.isNotEmpty() -> {

                    // Stream the file bytes as the raw request body
                    val multipartFormData = AudioFileBody(
                        contentType,
                        size,
                        bytes
                    )

                    // Content-Length and Content-Type were also appended as headers, which Ktor
                    // refuses (UnsafeHeaderException); the body already carries both.
                    val statement = client.preparePost(preSignedUrl) {
                        setBody(multipartFormData)
                    }

                    val response = statement.execute()
                    // Only exactly 200 counts as success, so any other 2xx status returns false.
                    if (response.status.value == 200) {
                        Console.rest.log("Assmt $assmtId file upload SUCCESS")
                        return true
                    } else {
                        Console.restError.log("Assmt $assmtId file upload FAILED with status code ${response.status.value}")
                        AnalyticsReporter.current()?.nonFatalIssue("Upload failed with status code: ${response.status.value}")
                        return false
                    }
                }

                else -> throw IllegalArgumentException()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Console.restError.log("Assmt $assmtId file upload FAILED with error: ${e.message}}")
            AnalyticsReporter.current()?.nonFatalIssue("Upload failed with error: ${e.message} and stacktrace ${e.stackTraceToString()}")
            return false
        } finally {
            client.close()
        }
    }

    /**
     * Wraps an open channel as a request body, so Ktor takes the length and type from it.
     */
    class AudioFileBody(
        override val contentType: ContentType,
        private val size: Long,
        private val channel: ByteReadChannel,
    ) : OutgoingContent.ReadChannelContent() {
        /**
         * Returns the same channel on every call, so the bytes can be sent only once.
         */
        override fun readFrom(): ByteReadChannel {
            return channel
        }

        /**
         * Comes from fileLength, so it must match the number of bytes the channel yields.
         */
        override val contentLength: Long?
            get() = size

    }
}
