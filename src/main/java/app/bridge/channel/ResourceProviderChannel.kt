/*
 * Asks the web client, over the resource provider channel, for information about a zip archive
 * inside an asset's content file. getZipInfo sends one request through the messenger and suspends
 * until the reply arrives.
 */
package app.bridge.channel

import bridge.BridgeComponent
import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.resourceproviderchannel.ResourceProviderIncomingResponse
import com.telnetro.nativebridge.message.resourceproviderchannel.ResourceProviderOutgoingRequest
import zip.ZipResourceProviderOptions

/**
 * Sends requests to the web client over the resource provider channel.
 * */
class ResourceProviderChannel() : BridgeComponent() {

  override val channelId = NativeBridgeChannelId.RESOURCE_PROVIDER

  suspend fun getZipInfo(assetId: Int, contentFileId: Long, zipOptions: ZipResourceProviderOptions): Any? {
    val result = messenger().sendRequest(
      ResourceProviderOutgoingRequest.FetchZipArchiveInformation(
        assetId,
        contentFileId,
        zipOptions
      ), channelId).await()

    // Any reply of another response type makes this cast throw.
    return (result as ResourceProviderIncomingResponse.FetchZipArchiveInformation).zipArchiveInformation
  }
}
