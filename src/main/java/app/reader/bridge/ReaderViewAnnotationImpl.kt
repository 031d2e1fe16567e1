/*
 * Holds an annotation's locator and spine index and reports option changes to a callback until
 * destroyed.
 */
package app.reader.bridge

import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions
import com.telnetro.readingsystem.exception.ViewAnnotationDestroyedException
import locator.SimpleLocatorData
import app.reader.view.OptionsSetCallback

/**
 * An annotation shown in a reader view. Every instance gets a unique id, which is passed
 * to [optionsListener] whenever new options are set.
 */
internal class ReaderViewAnnotationImpl(
    override val locator: SimpleLocatorData,
    internal val spineIndex: Int,
    private val optionsListener: OptionsSetCallback
) : ReaderViewAnnotation {
    /**
     * Post-increment: with counter at 5 this instance gets 5 and the next gets 6.
     */
    internal val annotationId: Int = AnnotationIdGenerator.counter++

    override var destroyed: Boolean = false
        internal set

    override var intersectsVisibleRange: Boolean = false
        internal set

    override var options: ReaderViewAnnotationOptions? = null
        set(value) {
            // Checked before the equality test, so even setting the current value throws once
            // destroyed.
            if (destroyed) {
                throw ViewAnnotationDestroyedException()
            }

            if (field != value) {
                field = value

                // Runs only when the value changes, after the field is stored, and receives null
                // when options are cleared.
                optionsListener(
                    value,
                    annotationId
                )
            }
        }

    override var customData: Any? = null
}
