/*
 * Holds a content block target's anchor point, character offset and length, owning block and spine
 * document index as read-only values fixed at construction.
 */
package app.reader.bridge

import com.telnetro.readingsystem.base.ContentBlock
import com.telnetro.readingsystem.base.ContentBlockTarget
import com.telnetro.readingsystem.base.ContentBlockTargetAnchorPoint

internal class ContentBlockTargetImpl(
    override val anchorPoint: ContentBlockTargetAnchorPoint,
    override val charLength: Int,
    override val charOffset: Int,
    override val contentBlock: ContentBlock,
    override val readerDocumentIndexInSpine: Int
) :
    ContentBlockTarget {
}
