/*
 * Base for nodes held in a job's lock-free list; a node always reports itself active, owns no
 * list, and removes itself from its job when disposed.
 */
package kotlinx.coroutines

import kotlinx.coroutines.internal.LockFreeLinkedListNode

internal abstract class JobNode : LockFreeLinkedListNode(), Incomplete, DisposableHandle {
    /**
     * Must be assigned before dispose or toString runs, otherwise reading it throws.
     */
    internal lateinit var job: JobSupport

    override val isActive: Boolean
        get() = true

    override val list: NodeList?
        get() = null

    override fun dispose() { job.removeNode(this) }

    public abstract fun u(): Boolean

    public abstract fun v(cause: Throwable?)

    override fun toString(): String =
        classSimpleName + "@" + hexAddress + "[job@" + job.hexAddress + "]"
}
