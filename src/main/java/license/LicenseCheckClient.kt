/*
 * Builds license-check and online-session requests as JSON and encodes each body with a fresh
 * 16-byte nonce through the NonceCipher. It posts the body via RestApiCaller, then decodes and
 * parses the reply with that same nonce into a LicenseCheckResponse. Both public suspend methods
 * take the same path: newNonce, a build*Body method that serializes through
 * addRequestPropertiesJson, httpPost, then parseLicenseResponse. A nonce lives for one call only,
 * so a request and its response must share it. Exceptions and replies that cannot be parsed reach
 * the caller as Result.failure instead of being thrown.
 */
package license

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.TreeNode
import com.fasterxml.jackson.databind.node.ObjectNode
import app.bridge.JsonSupport
import java.io.IOException
import java.io.StringWriter
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import licensing.LicenseCheckRequest
import licensing.LicenseCheckResponse
import licensing.OnlineClientSessionRequest
import secure.storage.CryptoConstants
import secure.storage.NonceCipher
import status.LicenseResponseStatus

/**
 * Implementation of the client side api for the license server.
 *
 * endpointOverride is a full URL where the REST API is connected to instead of the default production endpoint.
 * restApiCaller performs the HTTP requests.
 */
internal class LicenseCheckClient (
    private val endpointOverride: String?,
    private val restApiCaller: RestApiCaller,
    private val obfuscator: NonceCipher,
) {
    /**
     * One SecureRandom per client, reused by newNonce for every request.
     */
    private val secureRandom = SecureRandom()

    private fun newNonce(): ByteArray {
        // Sixteen random bytes, drawn anew for each request so that no two calls share a nonce.
        val nonce = ByteArray(16)
        secureRandom.nextBytes(nonce)
        return nonce
    }
    /**
     * Writes the six string fields shared by both request kinds into an object that is already
     * open; the caller starts it and closes the generator.
     */
    private fun addRequestPropertiesJson(generator: JsonGenerator, request: LicenseCheckRequest) {
        generator.writeFieldName("clientOs")
        generator.writeString(request.clientOs)
        generator.writeFieldName("clientVersion")
        generator.writeString(request.clientVersion)
        generator.writeFieldName("licenseApiKey")
        generator.writeString(request.licenseApiKey)
        generator.writeFieldName("licenseApiSecret")
        generator.writeString(request.licenseApiSecret)
        generator.writeFieldName("responseType")
        generator.writeString(request.responseType)
        generator.writeFieldName("responseVar")
        generator.writeString(request.responseVar)
    }

    private fun addRequestPropertiesJson(generator: JsonGenerator, request: OnlineClientSessionRequest) {
        generator.writeFieldName("clientOs")
        generator.writeString(request.clientOs)
        generator.writeFieldName("clientVersion")
        generator.writeString(request.clientVersion)
        generator.writeFieldName("licenseApiKey")
        generator.writeString(request.licenseApiKey)
        generator.writeFieldName("licenseApiSecret")
        generator.writeString(request.licenseApiSecret)
        generator.writeFieldName("responseType")
        generator.writeString(request.responseType)
        generator.writeFieldName("responseVar")
        generator.writeString(request.responseVar)
        // elapsedTimeS is written as a JSON number, unlike the string fields around it.
        generator.writeFieldName("elapsedTimeS")
        generator.writeNumber(request.elapsedTimeS)

        generator.writeFieldName("publicationId")
        generator.writeString(request.publicationId)
        generator.writeFieldName("readerId")
        generator.writeString(request.readerId)

        // Optional fields are left out entirely when null rather than written as JSON null.
        if (request.publicationSignature != null) {
            generator.writeFieldName("publicationSignature")
            generator.writeString(request.publicationSignature)
        }

        if (request.deviceId != null) {
            generator.writeFieldName("deviceId")
            generator.writeString(request.deviceId)
        }
    }

    /**
     * Create a JSON string out of a LicenseCheckRequest object.
     *
     * @param request request information
     * @return the request JSON, encoded with the nonce
     */
    private fun buildLicenseRequestBody(request: LicenseCheckRequest, nonce: ByteArray): String {
        val writer = StringWriter()
        val generator = JsonSupport.jsonFactory.createGenerator(writer)
        generator.writeStartObject()
        addRequestPropertiesJson(generator, request)
        // close() flushes buffered output into the writer (and, with Jackson's default auto-close
        // setting, ends the open object), so the string must be read only after this call.
        generator.close()
        val jsonString = writer.toString()
        // The encoded string, not the raw JSON, becomes the POST body, and the same nonce must
        // later be passed to parseLicenseResponse.
        return obfuscator.encodeWithNonce(jsonString, nonce)
    }

    /**
     * Build a JSON string out of an OnlineClientSessionRequest object.
     *
     * @param request OnlineClientSessionRequest object
     */
    private fun buildOnlineSessionRequestBody(request: OnlineClientSessionRequest, nonce: ByteArray): String {
        val writer = StringWriter()
        val generator = JsonSupport.jsonFactory.createGenerator(writer)
        generator.writeStartObject()
        addRequestPropertiesJson(generator, request)
        generator.close()
        val jsonString = writer.toString()
        return obfuscator.encodeWithNonce(jsonString, nonce)
    }

    private fun parseLicenseResponse(responseText: String, nonce: ByteArray): LicenseCheckResponse? {
        // A reply that cannot be decoded with this nonce yields null, which both callers turn into
        // a failed Result.
        val text = obfuscator.decodeWithNonce(responseText, nonce) ?: return null
        val parser = JsonSupport.jsonFactory.createParser(text).apply {
            // readValueAsTree needs a codec on the parser to build the tree, which is why the
            // mapper is set here.
            codec = JsonSupport.mapper
        }
        return try {
            // The cast throws if the reply is not a JSON object; like every other exception in
            // this block, it is caught below and turned into null.
            val node = parser.readValueAsTree<TreeNode>() as ObjectNode

            // Every field except minReadDurationS is required: if one is missing, node[...] is
            // null, the call on it throws, and the whole response is rejected. minReadDurationS
            // defaults to 0 when absent.
            LicenseCheckResponse(
                includeValidationData = node["includeValidationData"].asBoolean(),
                licenseId = node["licenseId"].asText(),
                minReadDurationS = node["minReadDurationS"]?.asInt() ?: 0,
                maxOfflineDays = node["maxOfflineDays"].asInt(),
                type = node["type"].let {
                    val text = it.asText()
                    // Maps the type text through LicenseResponseStatus.byType; an unknown value
                    // throws here, and the catch below drops the message and returns null.
                    LicenseResponseStatus.byType[text] ?: throw IOException(
                        "JsonParser: Unexpected enum value for LicenseServerResponseType: '" +
                                "$it" + "'"
                    )
                }
            )
        }
        catch (e: Exception){
            null
        }
    }

    /**
     * Issue a licenseCheck request to the api server
     */
    suspend fun licenseCheck(request: LicenseCheckRequest): Result<LicenseCheckResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val nonce = newNonce()
                val requestBody = buildLicenseRequestBody(request, nonce)
                // The default target is productName/licenseVersion.
                val endpoint = CryptoConstants.productName + "/" + CryptoConstants.licenseVersion
                val overrideUrl = endpointOverride ?: endpoint
                // With an override, the URL is the override itself and licenseVersion is passed
                // separately, so httpPost sends it as a header. Without one, the argument is null
                // and no header is sent.
                val endpointVarIfOverriden = if (endpointOverride == null) null else CryptoConstants.licenseVersion

                val responseText = restApiCaller.httpPost(overrideUrl, requestBody, endpointVarIfOverriden)

                val response = parseLicenseResponse(responseText, nonce)

                if (response != null) {
                    Result.success(response)
                } else { Result.failure(Exception("Call failed")) }
            } catch (t: Exception) {
                // Network, HTTP and decoding errors all end here; the original exception survives
                // only as text in the message.
                Result.failure(Exception("Call failed $t"))
            }
        }
    }

    /**
     * Issue an onlineClientSession request to the api server.
     */
    suspend fun onlineClientSession(request: OnlineClientSessionRequest): Result<LicenseCheckResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val nonce = newNonce()
                val requestBody = buildOnlineSessionRequestBody(request, nonce)
                val endpoint = CryptoConstants.productName + "/" + CryptoConstants.sessionVersion
                val overrideUrl = endpointOverride ?: endpoint
                // Same URL and header scheme as licenseCheck, but keyed on sessionVersion.
                val endpointVarIfOverriden = if (endpointOverride == null) null else CryptoConstants.sessionVersion
                val responseText = restApiCaller.httpPost(overrideUrl, requestBody, endpointVarIfOverriden)

                // Session replies are parsed into the same LicenseCheckResponse type as license
                // checks.
                val result = parseLicenseResponse(responseText, nonce)
                if (result != null) {
                    Result.success(result)
                } else { Result.failure(Exception("Call failed")) }
            } catch (t: Exception) {
                Result.failure(Exception("Call failed $t"))
            }
        }
    }
}
