package com.telnetro.readingsystem.base

import com.telnetro.core.base.LengthUnit
import com.telnetro.core.base.Length
import com.telnetro.core.base.Rect2
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.exception.TelnetroException

/**
 * ## ReaderViewTransformManager interface
 *
 * The `ReaderViewTransformManager` interface is used to manipulate the content inside the reader view with transforms such as zoom.
 */
interface ReaderViewTransformManager {

    /**
     * Get the reader view canTransform status. If it is false, it indicates that no transform can be applied. If it is true, transforms can be applied.
     */
    val canTransform: Boolean

    /**
     * Get the reader view active transform. If no transform is applied, it will return null.
     */
    val activeTransform: TransformData?

    /**
     * Apply a transform to the reader view
     *
     * @param transformData Object describing which transform content to apply
     * @param animationOptions Animation options to use when applying the transform
     */
    suspend fun applyTransform(transformData: TransformData,
                       animationOptions: TransformAnimationOptions = TransformAnimationOptions()): TelnetroResult<Unit>

    /**
     * Apply a transform to the reader view.
     *
     * @param transformData Object describing which transform content to apply
     * @param animationOptions Animation options to use when applying the transform
     * @param onSuccess A callback invoked if the operation was successful.
     * @param onError A callback invoked if the operation could not be completed
     */
    fun applyTransform(transformData: TransformData,
                       animationOptions: TransformAnimationOptions = TransformAnimationOptions(),
                       onSuccess: () -> Unit = {},
                       onError: (TelnetroException) -> Unit = {})

    /**
     * Remove the active visual transform. This will reset any previous transform data previously applied.
     *
     * @param animationOptions Animation options to use when applying the transform
     */
    suspend fun removeActiveTransform(animationOptions: TransformAnimationOptions = TransformAnimationOptions()): TelnetroResult<Unit>

    /**
     * Remove the active visual transform. This will reset any previous transform data previously applied.
     *
     * @param animationOptions Animation options to use when applying the transform
     * @param onSuccess A callback invoked if the operation was successful.
     * @param onError A callback invoked if the operation could not be completed
     */
    fun removeActiveTransform(animationOptions: TransformAnimationOptions = TransformAnimationOptions(),
                              onSuccess: () -> Unit = {},
                              onError: (TelnetroException) -> Unit = {})

    /**
     * Zoom into a given point in the client frame of reference.
     *
     * @param clientX Horizontal position relative to the client frame of reference
     * @param clientY Vertical position relative to the client frame of reference
     * @param scale Amount to zoom.
     * @param animationOptions Animation options to use when applying the transform
     */
    suspend fun zoomToClientPosition(clientX: Double,
                             clientY: Double,
                             scale: Double,
                             animationOptions: TransformAnimationOptions = TransformAnimationOptions()): TelnetroResult<Unit>

    /**
     * Zoom into a given point in the client frame of reference.
     *
     * @param clientX Horizontal position relative to the client frame of reference
     * @param clientY Vertical position relative to the client frame of reference
     * @param scale Amount to zoom.
     * @param animationOptions Animation options to use when applying the transform
     * @param onSuccess A callback invoked if the operation was successful.
     * @param onError A callback invoked if the operation could not be completed
     */
    fun zoomToClientPosition(clientX: Double,
                             clientY: Double,
                             scale: Double,
                             animationOptions: TransformAnimationOptions = TransformAnimationOptions(),
                             onSuccess: () -> Unit = {},
                             onError: (TelnetroException) -> Unit = {})

    /**
     * Zoom into a given rectangle in the client frame of reference.
     *
     * @param rect Rectangle relative to the client frame of reference top-left corner
     * @param options Additional rect-zoom configuration
     */
    suspend fun zoomToClientRect(rect: Rect2,
                         options: TransformRectZoomOptions = TransformRectZoomOptions()): TelnetroResult<Unit>

    /**
     * Zoom into a given rectangle in the client frame of reference.
     *
     * @param rect Rectangle relative to the client frame of reference top-left corner
     * @param options Additional rect-zoom configuration
     * @param onSuccess A callback invoked if the operation was successful.
     * @param onError A callback invoked if the operation could not be completed
     */
    fun zoomToClientRect(rect: Rect2,
                         options: TransformRectZoomOptions = TransformRectZoomOptions(),
                         onSuccess: () -> Unit = {},
                         onError: (TelnetroException) -> Unit = {})

    /**
     * Zoom into a given point in the publication viewport frame of reference.
     *
     * @param x Horizontal position relative to the publication viewport frame of reference top-left corner
     * @param y Vertical position relative to the publication viewport frame of reference top-left corner
     * @param scale Amount to zoom.
     * @param animationOptions Animation options to use when applying the transform
     */
    suspend fun zoomToPublicationViewportPosition(x: Length,
                                          y: Length,
                                          scale: Double,
                                          animationOptions: TransformAnimationOptions = TransformAnimationOptions()): TelnetroResult<Unit>

    /**
     * Zoom into a given point in the publication viewport frame of reference.
     *
     * @param x Horizontal position relative to the publication viewport frame of reference top-left corner
     * @param y Vertical position relative to the publication viewport frame of reference top-left corner
     * @param scale Amount to zoom.
     * @param animationOptions Animation options to use when applying the transform
     * @param onSuccess A callback invoked if the operation was successful.
     * @param onError A callback invoked if the operation could not be completed
     */
    fun zoomToPublicationViewportPosition(x: Length,
                                          y: Length,
                                          scale: Double,
                                          animationOptions: TransformAnimationOptions = TransformAnimationOptions(),
                                          onSuccess: () -> Unit = {},
                                          onError: (TelnetroException) -> Unit = {})

    /**
     * Zoom into a given rectangle in the publication viewport frame of reference.
     *
     * @param rect Rectangle relative to the publication viewport frame of reference top-left corner
     * @param unit Measure unit to use for the rectangle
     * @param options Additional rect-zoom configuration
     */
    suspend fun zoomToPublicationViewportRect(rect: Rect2,
                                      unit: LengthUnit,
                                      options: TransformRectZoomOptions = TransformRectZoomOptions()): TelnetroResult<Unit>

    /**
     * Zoom into a given rectangle in the publication viewport frame of reference.
     *
     * @param rect Rectangle relative to the publication viewport frame of reference top-left corner
     * @param unit Measure unit to use for the rectangle
     * @param options Additional rect-zoom configuration
     * @param onSuccess A callback invoked if the operation was successful.
     * @param onError A callback invoked if the operation could not be completed
     */
    fun zoomToPublicationViewportRect(rect: Rect2,
                                      unit: LengthUnit,
                                      options: TransformRectZoomOptions = TransformRectZoomOptions(),
                                      onSuccess: () -> Unit = {},
                                      onError: (TelnetroException) -> Unit = {})
}
