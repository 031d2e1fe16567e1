/*
 * Checks the native bridge's JSON envelope in both directions, using Jackson. Incoming text goes
 * through MessageBridge to a handler that collects the parsed envelopes. For outgoing
 * notifications, serialize writes into an object that the test opens and closes itself, and parse
 * reads the result back so fields can be compared. A data type with no known notification is
 * expected to make parsing throw IOException.
 */
package com.telnetro.nativebridge.message

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.nativebridge.message.console.ConsoleNotification
import com.telnetro.nativebridge.message.console.ConsoleNotificationLogType
import com.telnetro.nativebridge.message.search.SearchOutgoingNotification
import com.telnetro.nativebridge.message.syncmedia.SyncMediaOutgoingNotification
import com.telnetro.nativebridge.message.view.RendererConfiguration
import com.telnetro.nativebridge.message.view.ViewOutgoingNotification
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationMethod
import locator.SimpleLocatorData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import p9.MessageBridge
import java.io.IOException
import java.io.StringWriter

class NativeBridgeEnvelopeTest {
    private val mapper = ObjectMapper()

    /**
     * parse takes an ObjectNode, so the tree is cast; a top-level array or plain value would fail
     * the cast.
     */
    private fun read(json: String) = NativeBridgeEnvelope.parse(mapper.readTree(json) as ObjectNode)

    private fun write(envelope: NativeBridgeEnvelope): String {
        val out = StringWriter()
        // serialize writes only the fields, so the object's start and end are written here; use
        // closes and flushes the generator before the writer is read.
        mapper.factory.createGenerator(out).use {
            it.writeStartObject()
            envelope.serialize(it)
            it.writeEndObject()
        }
        return out.toString()
    }

    @Test
    fun messagesOfTheWebPageReachTheHandler() {
        val received = mutableListOf<NativeBridgeEnvelope>()
        // Envelopes are collected in the order they arrive, so indexes 0 and 1 match the two
        // messages below.
        val pageInterface = MessageBridge { received.add(it) }

        // As the stand-in page in assets/com_telnetro sends them.
        pageInterface.handleMessage("""{"id":0,"type":"BRIDGE_READY","data":{"type":"IChannelReadyNotification"}}""")
        pageInterface.handleMessage(
            """{"id":3,"type":"NOTIFICATION","data":{"type":"IConsoleNotification","logType":"warn","message":"no renderer"},"channel":"CONSOLE"}""",
        )

        assertEquals(NativeEnvelopeType.BRIDGE_READY, received[0].type)
        assertTrue(received[0].data is BridgeReadyNotification)
        // The channel is read from the top level of the message, beside data.
        assertEquals(NativeBridgeChannelId.CONSOLE, received[1].channel)
        val console = received[1].data as ConsoleNotification
        // The lower-case logType warn maps to WARN.
        assertEquals(ConsoleNotificationLogType.WARN, console.logType)
        assertEquals("no renderer", console.message)
    }

    @Test
    fun outgoingNotificationsReadBackAsWritten() {
        val locator = SimpleLocatorData.parse(mapper.readTree("""{"href":"text/chapter1.xhtml","locations":{"cfi":"/4/2"}}""") as ObjectNode)
        // Uses whichever synchronization method comes first, plus a null timeline position, to
        // show the null survives the round trip.
        val sync = SyncMediaOutgoingNotification.AttemptReaderViewSynchronization(
            7, SyncMediaReaderViewSynchronizationMethod.values().first(), null, locator,
        )
        val back = read(write(NativeBridgeEnvelope(11, NativeEnvelopeType.NOTIFICATION, sync, NativeBridgeChannelId.SYNC_MEDIA_TIMELINE)))
        val syncBack = back.data as SyncMediaOutgoingNotification.AttemptReaderViewSynchronization
        assertEquals(7, syncBack.playerId)
        assertEquals(sync.method, syncBack.method)
        assertNull(syncBack.timelinePosition)
        // The parsed locator equals the original, so the href and the cfi location both come back.
        assertEquals(locator, syncBack.locator)

        val renderer = ViewOutgoingNotification.AddRenderer(RendererConfiguration.SinglePageSwipe(4), null)
        val rendererBack = read(write(NativeBridgeEnvelope(12, NativeEnvelopeType.NOTIFICATION, renderer))).data
            as ViewOutgoingNotification.AddRenderer
        // Both the configuration subtype and its renderer id 4 must be rebuilt from JSON, and the
        // null name must stay null.
        assertTrue(rendererBack.configuration is RendererConfiguration.SinglePageSwipe)
        assertEquals(4, rendererBack.configuration.rendererId)
        assertNull(rendererBack.name)

        // A search agent without a query leaves the query id out rather than sending 0.
        val json = write(NativeBridgeEnvelope(13, NativeEnvelopeType.NOTIFICATION, SearchOutgoingNotification.AgentSetQuery(2, null)))
        assertFalse(json.contains("queryId"))
        // Reading back the field that was left out gives null, not 0.
        assertNull((read(json).data as SearchOutgoingNotification.AgentSetQuery).queryId)
    }

    @Test(expected = IOException::class)
    fun unknownMessageTypeFailsTheEnvelope() {
        // The type IViewSomethingNewNotification matches no known notification, so the whole
        // envelope fails to parse.
        read("""{"id":1,"type":"NOTIFICATION","data":{"type":"IViewSomethingNewNotification"}}""")
    }
}
