/*
 * Models the renderer kinds as a sealed hierarchy in which each kind holds a replaceable options
 * object. Each instance gets an id from a file-wide counter when it is constructed. Assigning new
 * options builds a fresh RendererConfiguration from that id and the current options, and passes it
 * to onOptionsSet if a listener has been attached. Changes made before the listener is set are not
 * reported.
 */
package com.telnetro.readingsystem.base

import com.telnetro.nativebridge.message.view.RendererConfiguration
import com.telnetro.readingsystem.renderer.FlipBookRendererOptions
import com.telnetro.readingsystem.renderer.SingleDocumentScrollRendererOptions
import com.telnetro.readingsystem.renderer.SinglePageSwipeRendererOptions
import com.telnetro.readingsystem.renderer.SpreadSwipeRendererOptions
import com.telnetro.readingsystem.renderer.StackRendererOptions
import kotlin.properties.Delegates

// Next id handed out to a newly created renderer.
private var nextId = 1

public sealed class Renderer {

    public class FlipBook(
        options: FlipBookRendererOptions = FlipBookRendererOptions()
    ) :
        Renderer() {

        /**
         * Built again on every read, so it always carries the options stored at that moment.
         */
        override val configuration: RendererConfiguration
            get() = RendererConfiguration.FlipBook(id, options)

        /**
         * The observer runs only on reassignment, after the new value is stored, so the
         * configuration it sends already holds the new options. The value passed to the
         * constructor never fires it.
         */
        public var options: FlipBookRendererOptions by Delegates.observable(options) { _, _, _ ->
            onOptionsSet?.invoke(configuration)
        }
    }

    public class Stack(
        options: StackRendererOptions = StackRendererOptions()
    ) :
        Renderer() {

        override val configuration: RendererConfiguration
            get() = RendererConfiguration.Stack(id, options)

        public var options: StackRendererOptions by Delegates.observable(options) { _, _, _ ->
            onOptionsSet?.invoke(configuration)
        }
    }

    public class SpreadSwipe(
        options: SpreadSwipeRendererOptions = SpreadSwipeRendererOptions()
    ) :
        Renderer() {

        override val configuration: RendererConfiguration
            get() = RendererConfiguration.SpreadSwipe(id, options)

        public var options: SpreadSwipeRendererOptions by Delegates.observable(options) { _, _, _ ->
            onOptionsSet?.invoke(configuration)
        }
    }

    public class SinglePageSwipe(
        options: SinglePageSwipeRendererOptions = SinglePageSwipeRendererOptions()
    ) :
        Renderer() {

        override val configuration: RendererConfiguration
            get() = RendererConfiguration.SinglePageSwipe(id, options)

        public var options: SinglePageSwipeRendererOptions by Delegates.observable(options) { _, _, _ ->
            onOptionsSet?.invoke(configuration)
        }
    }

    public class SingleDocumentScroll(
        options: SingleDocumentScrollRendererOptions = SingleDocumentScrollRendererOptions()
    ) :
        Renderer() {

        override val configuration: RendererConfiguration
            get() = RendererConfiguration.SingleDocumentScroll(id, options)

        public var options: SingleDocumentScrollRendererOptions by Delegates.observable(options) { _, _, _ ->
            onOptionsSet?.invoke(configuration)
        }
    }

    internal abstract val configuration: RendererConfiguration
    /**
     * Every subclass draws from one counter, so the first renderer of any kind gets 1 and the next
     * gets 2.
     */
    internal val id = nextId++
    internal var onOptionsSet: ((RendererConfiguration) -> Unit)? = null
}
