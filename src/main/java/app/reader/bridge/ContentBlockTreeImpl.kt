/*
 * Turns block data into content blocks and indexes them by id. Each top-level item becomes a
 * parentless block owned by this tree, then init walks the blocks to fill the map that
 * getContentBlockById reads.
 */
package app.reader.bridge

import com.telnetro.readingsystem.base.ContentBlock
import com.telnetro.readingsystem.base.ContentBlockData
import com.telnetro.readingsystem.base.ContentBlockTree
import com.telnetro.readingsystem.base.ContentBlockTreeWalker
import app.bridge.channel.ReaderPublicationChannel
import reader.ContentBlockImpl

class ContentBlockTreeImpl(
    contentBlocksDataList: List<ContentBlockData>,
    spineIndex: Int,
    documentIndex: Int,
    publicationChannel: ReaderPublicationChannel
) : ContentBlockTree {
    override val contentBlocks = contentBlocksDataList.map {
        // spineIndex becomes channelIndex and documentIndex becomes resourceIndex; null
        // resourceHrefs become an empty list.
        ContentBlockImpl(
            attributes = it.attributes,
            blockClass = it.blockClass,
            blockType = it.blockType,
            childrenData = it.children,
            id = it.id,
            marks = it.marks,
            ownerContentBlockTree = this,
            parent = null,
            resourceHrefs = it.resourceHrefs.orEmpty(),
            textContent = it.textContent,
            publicationChannel = publicationChannel,
            channelIndex = spineIndex,
            resourceIndex = documentIndex
        )
    } as ArrayList

    // Lookup table of all content blocks in the tree, keyed by id
    private val contentBlocksById = LinkedHashMap<Int, ContentBlock>()

    /**
     * Initializers run in textual order, so this must stay below contentBlocksById or it would use
     * an uninitialized map.
     */
    init {
        // Register all content blocks
        val walker = ContentBlockTreeWalker(contentBlocks)
        while (walker.hasNext()) {
            val contentBlock = walker.next()
            // A repeated id replaces the earlier block but keeps its first LinkedHashMap position.
            contentBlocksById[contentBlock.id] = contentBlock
        }
    }

    override fun getContentBlockById(id: Int): ContentBlock? {
        return contentBlocksById[id]
    }
}
