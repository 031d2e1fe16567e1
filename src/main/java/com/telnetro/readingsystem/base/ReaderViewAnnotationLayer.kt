package com.telnetro.readingsystem.base

import com.telnetro.readingsystem.exception.ViewAnnotationLayerDestroyedException
import com.telnetro.readingsystem.listener.OnAnnotationClickListener
import com.telnetro.readingsystem.listener.OnAnnotationContextMenuListener
import com.telnetro.readingsystem.listener.OnAnnotationIntersectsVisibleRangeChangedListener
import locator.SimpleLocatorData

/**
 * A group of annotations that share options, visibility and listeners; listeners fire only for
 * annotations created through this same layer instance.
 */
interface ReaderViewAnnotationLayer {
	/**
	 * Default annotation options that will be applied to new and refreshed annotations for this layer,
	 * unless annotation options is provided to annotation when it's created
	 */
	var defaultAnnotationOptions: ReaderViewAnnotationOptions
	/**
	 * Options for this annotation layer
	 */
	var options: ReaderViewAnnotationLayerOptions
	/**
	 * Current annotations of this layer. This will contain all created annotations that haven't
	 * been destroyed
	 */
	val annotations: List<ReaderViewAnnotation>
	/**
	 * Boolean indicating whether the layer is destroyed or not
	 */
	val destroyed: Boolean

	/**
	 * Change whether all annotations of the layer are visible or not
	 */
	var visible: Boolean

	/**
	 * Add a click listener for annotations of this layer. Note that only
	 * annotations created using this layer instance will trigger the listener
	 */
	fun addOnAnnotationClickListener(
		listener: OnAnnotationClickListener
	)

	/**
	 * Remove a click listener for annotations of this layer.
	 */
	fun removeOnAnnotationClickListener(
		listener: OnAnnotationClickListener
	)

	/**
	 * Add an annotation context menu open listener for annotations of this layer.
	 * Note that only annotations created using this layer instance will trigger the listener
	 */
	fun addOnAnnotationContextMenuListener(
		listener: OnAnnotationContextMenuListener
	)

	/**
	 * Remove an annotation context menu open listener for annotations of this layer
	 */
	fun removeOnAnnotationContextMenuListener(
		listener: OnAnnotationContextMenuListener
	)


	/**
	 * Add a listener which gets notified about whether an annotation intersects the visible range or not.
	 *
	 * Note that annotation may exist in the DOM even if it doesn't intersect the visible range.
	 * This parts of the annotation will then be currently off-screen. This might happen when scrolling is not currently
	 * active and the annotation is outside the currently visible screen. An annotation may be moved outside the currently visible
	 * screen as well when the content is resized and the location of the annotation need to get recalculated and re-applied.
	 *
	 * When the visibility of an annotation is important for an interactive experience the recommendation is
	 * to always check the visibility state before operation an annotation.
	 */
	fun addOnAnnotationIntersectsVisibleRangeChangedListener(
		listener: OnAnnotationIntersectsVisibleRangeChangedListener
	)

	/**
	 * Remove an annotation visibility change listener for annotations of this layer
	 */
	fun removeOnAnnotationIntersectsVisibleRangeChangedListener(
		listener: OnAnnotationIntersectsVisibleRangeChangedListener
	)

	/**
	 * Destroy all annotations of this layer.
	 */
	fun destroyAllAnnotations()

	/**
	 * Creates a new annotation in this layer with the provided locator and optional custom data.
	 * Custom data is any object you want to tie to the annotation in order to be able to look up
	 * the original data when the annotation is clicked or the data pulled out using a Annotation method.
	 * One use case may be to run an indexOf operation on a sorted list of annotation object instances
	 * and apply a class name based on the index or implement more advanced checks.
	 */
	@JvmSuppressWildcards
	@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
	fun createAnnotation(
		locator: SimpleLocatorData,
		customData: Any? = null
	): ReaderViewAnnotation

	/**
	 * Creates new annotations using this layer with the provided locators.
	 */
	@Throws(ViewAnnotationLayerDestroyedException::class)
	fun createAnnotations(
		locators: List<SimpleLocatorData>
	): List<ReaderViewAnnotation>

	/**
	 * Refresh all annotations of this layer.
	 *
	 * This is handy for example in case the update after changing annotation style using the style sheet
	 */
	fun refreshAnnotations()

	/**
	 * Destroy an annotation for the layer and cases updated calls on the present annotation layer
	 * to be ignored. Once created, an annotation has to be destroyed in order to be removed from
	 * the current page.
	 */
	fun destroyAnnotation(annotation: ReaderViewAnnotation)
}
