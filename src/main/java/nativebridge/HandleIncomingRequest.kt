/*
 * Answers one incoming bridge request: the request's type picks the channel handler that produces
 * the reply, which goes back as a success envelope under the caller's request id. Any exception,
 * including an unsupported request type from the else branch, becomes an error envelope with type
 * "undefined" and the exception's message, so the id is answered either way.
 */
package nativebridge

import com.telnetro.nativebridge.message.NativeBridgeEnvelope
import com.telnetro.nativebridge.message.NativeBridgeErrorResponse
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.nativebridge.message.NativeEnvelopeType
import com.telnetro.nativebridge.message.randomaccessdatasource.RandomAccessDataSourceIncomingRequest
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationIncomingRequest
import com.telnetro.readingsystem.exception.RequestHandleFailureException

internal suspend fun handleIncomingRequest(request: NativeBridgeMessage, bridge: NativeBridge, requestId: Int) {
    try {
        val message = when (request) {
            is RandomAccessDataSourceIncomingRequest -> {
                bridge.randomAccessDataSourceChannelHandler.handleIncomingRequestAsync(request)
            }

            is ReaderPublicationIncomingRequest -> {
                bridge.readerPublicationChannelHandler.decryptResource(request)
            }

            else -> throw RequestHandleFailureException()
        }

        // Goes through sendEnvelope, so before the bridge is flushed the reply is queued rather
        // than sent.
        bridge.sendEnvelope(
            NativeBridgeEnvelope(
                requestId,
                NativeEnvelopeType.RESPONSE_SUCCESS,
                message,
                null
            )
        )
    } catch (e: Exception) {
        // A null exception message becomes an empty string; the error type is fixed.
        val response = NativeBridgeErrorResponse(
            errorType = "undefined",
            message = e.message.orEmpty()
        )

        bridge.sendEnvelope(
            NativeBridgeEnvelope(
                requestId,
                NativeEnvelopeType.RESPONSE_ERROR,
                response,
                null
            )
        )
    }
}
