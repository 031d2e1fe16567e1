package com.telnetro.readingsystem.base

import com.telnetro.readingsystem.exception.ViewAnnotationDestroyedException
import locator.SimpleLocatorData

/**
 * A single annotation placed at a locator; once destroyed is true, setting options throws
 * ViewAnnotationDestroyedException.
 */
interface ReaderViewAnnotation {
	/**
	 * Options for the annotation
	 */
	@set:Throws(ViewAnnotationDestroyedException::class)
	var options: ReaderViewAnnotationOptions?

	/**
	 * Locator data describing the location of the annotation
	 */
	val locator: SimpleLocatorData

	/**
	 * Custom data you want to store for the annotation
	 */
	var customData: Any?

	/**
	 * Indicates whether the annotation intersects with the visible range or not.
	 *
	 * Note that the annotation may exist in the DOM even if it doesn't intersect the visible range.
	 * This parts of the annotation will then be currently off-screen. This might happen when scrolling is not currently
	 * active and the annotation is outside the currently visible screen. An annotation may be moved outside the currently visible
	 * screen as well when the content is resized and the location of the annotation needs to get recalculated and reapplied.
	 */
	val intersectsVisibleRange: Boolean

	/**
	 * Indicating whether the annotation has been destroyed or not
	 */
	val destroyed: Boolean
}
