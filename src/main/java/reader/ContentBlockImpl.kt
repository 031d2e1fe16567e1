/*
 * Represents one node of a content block tree and resolves text offsets inside the block to a
 * locator through a publication channel. Building a node builds its whole subtree from plain block
 * data. Each child gets this node as parent and the same owner tree, channel, channelIndex and
 * resourceIndex, so every node in one tree queries the same channel position.
 */
package reader

import app.bridge.channel.ReaderPublicationChannel
import com.telnetro.core.base.AttributeData
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.ContentBlock
import com.telnetro.readingsystem.base.ContentBlockClass
import com.telnetro.readingsystem.base.ContentBlockData
import com.telnetro.readingsystem.base.ContentBlockDataBlockType
import com.telnetro.readingsystem.base.ContentBlockMarkData
import com.telnetro.readingsystem.base.ContentBlockTree
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.exception.toTelnetroException
import locator.SimpleLocatorData

class ContentBlockImpl(
    override val attributes: List<AttributeData>,
    override val blockClass: ContentBlockClass,
    override val blockType: ContentBlockDataBlockType,
    childrenData: List<ContentBlockData>,
    override val id: Int,
    override val marks: List<ContentBlockMarkData>,
    override var ownerContentBlockTree: ContentBlockTree,
    override var parent: ContentBlock?,
    override val resourceHrefs: List<String>,
    override val textContent: String,
    private val publicationChannel: ReaderPublicationChannel,
    private val channelIndex: Int,
    private val resourceIndex: Int,
) : ContentBlock {

    /**
     * Each child's constructor maps its own children in turn, so the full tree exists once the
     * root constructor returns. Null resourceHrefs become an empty list.
     */
    override val children: MutableList<ContentBlock> = childrenData.mapTo(ArrayList<ContentBlock>(childrenData.size)) { data ->
        ContentBlockImpl(
            attributes = data.attributes,
            blockClass = data.blockClass,
            blockType = data.blockType,
            childrenData = data.children,
            id = data.id,
            marks = data.marks,
            ownerContentBlockTree = ownerContentBlockTree,
            parent = this,
            resourceHrefs = data.resourceHrefs.orEmpty(),
            textContent = data.textContent,
            publicationChannel = publicationChannel,
            channelIndex = channelIndex,
            resourceIndex = resourceIndex,
        )
    }

    override suspend fun fetchLocator(
        startOffset: Int,
        endOffset: Int?,
    ): TelnetroResult<SimpleLocatorData> {
        return try {
            // A null endOffset means the end of the block's text. For example, 40 characters of
            // text with startOffset 5 ask the channel for offsets 5 to 40.
            val locatorData = publicationChannel.fetchLocatorFromContentBlock(
                channelIndex,
                resourceIndex,
                id,
                startOffset,
                endOffset ?: textContent.length
            )
            // A null locator from the channel is turned into an exception, so it follows the same
            // path as a failed call.
            TelnetroResult.Success(locatorData ?: throw TelnetroException("No locator for content block $id"))
        } catch (error: Throwable) {
            // Any throwable, including the one above, is returned as an Error result instead of
            // propagating to the caller.
            TelnetroResult.Error(error.toTelnetroException())
        }
    }
}
