/*
 * Uploads a recorded audio file for a game in two steps. First the games API is asked for an
 * upload URL, with the attempt count, time spent and event time. Then the file is streamed to that
 * URL in a POST through a newly created plain HTTP client. The public method checks the file, gets
 * its length and extension and opens a read channel before handing these to the private upload
 * step. A missing file is logged, reported and thrown; other failures are logged and reported and
 * show only as a false result.
 */
package com.quasadex.shared.games.upload

import com.quasadex.shared.fileExists
import com.quasadex.shared.fileLength
import com.quasadex.shared.games.GamesApiService
import com.quasadex.shared.readBytesFromPlatformFile
import com.quasadex.shared.services.HttpClientFactory
import com.quasadex.shared.stats.AnalyticsReporter
import com.quasadex.shared.utils.Console
import com.quasadex.shared.utils.MissingFileException
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.ByteReadChannel

class UploadGameFilesService(private val apiService: GamesApiService) {

    /**
     * Declares the exception so callers outside Kotlin can see that a missing file is thrown.
     */
    @Throws(MissingFileException::class)
    suspend fun uploadAudioFile(gameId: String, nbrAttempts: Int, secondsSpent: Int, eventTime: String, absoluteFilePath: String) : Boolean {
        if (fileExists(absoluteFilePath)) {
            val fileLength = fileLength(absoluteFilePath)
            // Takes the text after the last dot, so "/rec/take.m4a" gives "m4a" and content type
            // audio/m4a; a path with no dot yields the whole path.
            val fileExtension = absoluteFilePath.substringAfterLast(".")
            val byteReadChannel = readBytesFromPlatformFile(absoluteFilePath) as ByteReadChannel
            return performUpload(gameId, nbrAttempts, secondsSpent, eventTime, fileLength, fileExtension, byteReadChannel)
        } else {
            Console.restError.log("Game $gameId file does not exist at $absoluteFilePath")
            AnalyticsReporter.current()?.nonFatalIssue("Game $gameId file does not exist at $absoluteFilePath")
            throw MissingFileException(absoluteFilePath)
        }
    }

    private suspend fun performUpload(gameId: String, nbrAttempts: Int, secondsSpent: Int, eventTime: String, fileLength: Long, fileExtension: String, byteReadChannel: ByteReadChannel) : Boolean {
        var success = false
        // A new client is made for each call and closed in the finally block whatever the outcome.
        val client: HttpClient = HttpClientFactory.createPlainClient()
        try {
            val uploadUrl = apiService.callCreateUploadUrl(gameId, nbrAttempts, secondsSpent, eventTime)
            // An empty URL is thrown so that the catch below logs and reports it and the method
            // returns false.
            if (uploadUrl.isEmpty()) {
                throw IllegalArgumentException()
            }
            val audioContentType = ContentType("audio", fileExtension)
            val response = client.preparePost(urlString = uploadUrl) {
                // Content-Length and Content-Type were also set as headers, which Ktor refuses
                // (UnsafeHeaderException); the body below declares both.
                this.header(HttpHeaders.Connection, "close")
                // Streams the channel as the body and declares its type and length here, so Ktor
                // writes those headers itself.
                setBody(object : OutgoingContent.ReadChannelContent() {
                    override val contentType: ContentType = audioContentType
                    override val contentLength: Long = fileLength
                    override fun readFrom(): ByteReadChannel = byteReadChannel
                })
            }.execute()
            // Only status 200 counts; other success codes such as 204 are logged and reported as
            // failures.
            if (response.status.value == HttpStatusCode.OK.value) {
                Console.rest.log("Game $gameId file upload SUCCESS")
                success = true
            } else {
                Console.restError.log("Game $gameId file upload FAILED with status code ${response.status.value}")
                AnalyticsReporter.current()?.nonFatalIssue("Upload failed with status code: ${response.status.value}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Console.restError.log("Game $gameId file upload FAILED with error: ${e.message}}")
            AnalyticsReporter.current()?.nonFatalIssue("Upload failed with error: ${e.message} and stacktrace ${e.stackTraceToString()}")
        } finally {
            client.close()
        }
        return success
    }

}
