/*
 * Keeps a local registry of view annotations for one layer and mirrors every change to the other
 * side of a NativeChannel. Each mutation builds an AnnotationLayerOutgoingNotification tagged with
 * layerId and sends it with the channel's session id. Incoming clicks, context menus and
 * visible-range changes arrive through the AnnotationLayerSink dispatch methods. These look the id
 * up in annotationsById and pass the annotation to the matching listener list. Each annotation
 * gets the layer's OptionsSetter, so its option changes also go through this layer. Once destroyed
 * is set, the create methods throw, while the other mutators return without sending.
 */
package reader

import locator.SimpleLocatorData
import app.reader.bridge.AnnotationIdSource
import app.reader.bridge.ReaderViewAnnotationImpl
import bridge.AnnotationLayerSink
import bridge.NativeChannel
import com.telnetro.nativebridge.message.annotationlayer.AnnotationLayerOutgoingNotification
import com.telnetro.nativebridge.message.annotationlayer.ViewAnnotationDef
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.base.ReaderViewAnnotationLayer
import com.telnetro.readingsystem.base.ReaderViewAnnotationLayerOptions
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions
import com.telnetro.readingsystem.exception.ViewAnnotationLayerDestroyedException
import com.telnetro.readingsystem.listener.OnAnnotationClickListener
import com.telnetro.readingsystem.listener.OnAnnotationContextMenuListener
import com.telnetro.readingsystem.listener.OnAnnotationIntersectsVisibleRangeChangedListener

/**
 * Implementation of a [ReaderViewAnnotationLayer].
 */
class ViewAnnotationLayer(
	private val channel: NativeChannel
): AnnotationLayerSink, ReaderViewAnnotationLayer {
	companion object {
		/**
		 * One shared instance that every layer's options property starts from.
		 */
		private val defaultOptions = ReaderViewAnnotationLayerOptions()
	}


	/**
	 * Takes the current value of the global counter and then increments it, so consecutive layers
	 * get consecutive ids; with current at 3, this layer gets 3 and the counter becomes 4.
	 */
	internal val layerId = AnnotationIdSource.current
		.also {
			AnnotationIdSource.current++
		}

	/**
	 * Keep track of the annotations that belongs to this layer
	 */
	private val annotationsById = mutableMapOf<Int, ReaderViewAnnotation>()

	/**
	 * Listener lists accept duplicates, so a listener added twice is called twice, and each remove
	 * call drops only its first occurrence.
	 */
	private val clickListeners = mutableListOf<OnAnnotationClickListener>()
	private val contextMenuListeners = mutableListOf<OnAnnotationContextMenuListener>()
	private val intersectsListeners = mutableListOf<OnAnnotationIntersectsVisibleRangeChangedListener>()

	/**
	 * A single setter is shared by every annotation this layer creates.
	 */
	private val optionsSetter = OptionsSetter()

	override var destroyed: Boolean = false
		internal set

	override fun addOnAnnotationClickListener(listener: OnAnnotationClickListener) {
		this.clickListeners.add(listener)
	}

	override fun addOnAnnotationContextMenuListener(listener: OnAnnotationContextMenuListener) {
		this.contextMenuListeners.add(listener)
	}

	override fun addOnAnnotationIntersectsVisibleRangeChangedListener(listener: OnAnnotationIntersectsVisibleRangeChangedListener) {
		this.intersectsListeners.add(listener)
	}

	override fun createAnnotation(locator: SimpleLocatorData, customData: Any?): ReaderViewAnnotation {
		if (this.destroyed) {
			throw ViewAnnotationLayerDestroyedException()
		}

		// The annotation is put into the map before the notification is sent, so it is already
		// registered when the other side learns its id.
		val annotation = ReaderViewAnnotationImpl(locator, this.layerId, this.optionsSetter)

		// A null customData leaves whatever value the annotation holds by default.
		if (customData != null) {
			annotation.customData = customData
		}

		this.annotationsById[annotation.annotationId] = annotation
		val annotations = arrayOf(
			ViewAnnotationDef(annotation.annotationId, WebClientLocation.Locator(locator))
		)

		val notification = AnnotationLayerOutgoingNotification.CreateViewAnnotations(this.layerId, annotations.asList())
		channel.sender().send(notification, channel.sessionId)

		return annotation
	}

	@Throws(ViewAnnotationLayerDestroyedException::class)
	override fun createAnnotations(locators: List<SimpleLocatorData>): List<ReaderViewAnnotation> {
		if (this.destroyed) {
			throw ViewAnnotationLayerDestroyedException()
		}

		// Each locator gets a new annotation, registered in order, and the returned list keeps the
		// input order.
		val annotations = locators.map { locator ->
			ReaderViewAnnotationImpl(locator, this.layerId, this.optionsSetter).also {
				this.annotationsById[it.annotationId] = it
			}
		}

		val payload = annotations.map { annotation ->
			ViewAnnotationDef(annotation.annotationId, WebClientLocation.Locator(annotation.locator))
		}.toTypedArray()

		// An empty locator list returns an empty list and sends nothing.
		if (payload.isNotEmpty()) {
			val notification = AnnotationLayerOutgoingNotification.CreateViewAnnotations(this.layerId, payload.asList())
			channel.sender().send(notification, channel.sessionId)
		}

		return annotations
	}

	override fun destroyAllAnnotations() {
		if (this.destroyed) {
			return
		}

		// A single message clears the whole layer remotely, and then the local annotations are
		// marked one by one.
		val notification = AnnotationLayerOutgoingNotification.DestroyAllViewAnnotations(this.layerId)
		channel.sender().send(notification, channel.sessionId)

		this.annotationsById.values.forEach {
			// The cast holds because only the create methods of this class insert into the map,
			// and they always insert ReaderViewAnnotationImpl.
			val annotation = it as ReaderViewAnnotationImpl
			if (!annotation.destroyed) {
				annotation.destroyed = true

				// Listeners are told only about annotations that were intersecting, because they
				// switch from true to false here.
				if (annotation.intersectsVisibleRange) {
					annotation.intersectsVisibleRange = false
					this.intersectsListeners.forEach { listener ->
						listener.onAnnotationIntersectsVisibleRangeChanged(it)
					}
				}
			}

		}
		// Clearing happens after the loop, because removing entries while iterating the values
		// view would throw ConcurrentModificationException.
		this.annotationsById.clear()
	}

	/**
	 * Does nothing on a destroyed layer and throws IllegalArgumentException for an annotation that
	 * is already destroyed. An annotation of another implementation fails the cast with
	 * ClassCastException.
	 */
	override fun destroyAnnotation(annotation: ReaderViewAnnotation) {
		if (this.destroyed) {
			return
		}

		if (annotation.destroyed) {
			throw IllegalArgumentException("View annotation has already been destroyed!")
		}

		val instance = annotation as ReaderViewAnnotationImpl

		if (instance.spineIndex != this.layerId) {
			throw IllegalArgumentException("This annotation doesn't belong to this layer")
		}
		val notification = AnnotationLayerOutgoingNotification.DestroyViewAnnotation(instance.spineIndex, instance.annotationId)
		channel.sender().send(notification, channel.sessionId)

		if (!instance.destroyed) {
			instance.destroyed = true

			if (instance.intersectsVisibleRange) {
				instance.intersectsVisibleRange = false
				this.intersectsListeners.forEach { listener ->
					listener.onAnnotationIntersectsVisibleRangeChanged(annotation)
				}
			}
		}

		if (this.annotationsById.containsKey(instance.annotationId)) {
			this.annotationsById.remove(instance.annotationId)
		}
	}

	/**
	 * Returns a copy, so later creations or destructions do not change a list that was already
	 * handed out.
	 */
	override val annotations: List<ReaderViewAnnotation>
		get() {
		return this.annotationsById.values.toList()
	}

	/**
	 * Setting an equal value sends nothing, which avoids a redundant notification.
	 */
	override var defaultAnnotationOptions: ReaderViewAnnotationOptions = ReaderViewAnnotationOptions()
		set(value) {
			if (this.destroyed || field == value) {
				return
			}

			field = value

			val notification = AnnotationLayerOutgoingNotification.SetDefaultViewAnnotationOptions(this.layerId, field)
			this.channel.sender().send(notification, this.channel.sessionId)
		}

	/**
	 * Unlike defaultAnnotationOptions and visible, this setter sends a notification even when the
	 * new value equals the current one.
	 */
	override var options: ReaderViewAnnotationLayerOptions = defaultOptions
		set(value) {
			if (this.destroyed) {
				return
			}

			if (defaultOptions == value) {
			}


			field = value
			val notification = AnnotationLayerOutgoingNotification.SetLayerOptions(this.layerId, field)
			this.channel.sender().send(notification, this.channel.sessionId)
		}

	override fun refreshAnnotations() {
		if (this.destroyed) {
			return
		}

		val message = AnnotationLayerOutgoingNotification.RefreshAnnotations(this.layerId)
		this.channel.sender().send(message, this.channel.sessionId)
	}

	override fun removeOnAnnotationClickListener(listener: OnAnnotationClickListener) {
		this.clickListeners.remove(listener)
	}

	override fun removeOnAnnotationContextMenuListener(listener: OnAnnotationContextMenuListener) {
		this.contextMenuListeners.remove(listener)
	}

	override fun removeOnAnnotationIntersectsVisibleRangeChangedListener(listener: OnAnnotationIntersectsVisibleRangeChangedListener) {
		this.intersectsListeners.remove(listener)
	}

	/**
	 * Only a real change is sent; for example, setting false twice sends one SetVisible message.
	 */
	override var visible: Boolean = true
		set(value) {
			if (this.destroyed || field == value) {
				return
			}
			field = value

			val notification = AnnotationLayerOutgoingNotification.SetVisible(this.layerId, value)
			this.channel.sender().send(notification, this.channel.sessionId)
		}

	override fun dispatchContextMenu(annotationId: Int, eventData: MouseEngineEventData) {
		// Ids missing from the map, such as those of destroyed annotations, are ignored, so no
		// listener is called for them.
		val annotation = this.annotationsById[annotationId]
		if (annotation != null) {
			this.contextMenuListeners.forEach {
				it.onContextMenuShown(annotation, eventData)
			}
		}
	}

	override fun dispatchClick(annotationId: Int, eventData: MouseEngineEventData) {
		val annotation = this.annotationsById[annotationId]
		if (annotation != null) {
			this.clickListeners.forEach {
				it.onAnnotationClick(annotation, eventData)
			}
		}
	}

	/**
	 * Stores the new flag and calls the listeners on every update, even when the value has not
	 * changed. This differs from the destroy paths, which notify only on a change from true to
	 * false.
	 */
	override fun updateIntersectsVisibleRange(annotationId: Int, intersects: Boolean) {
		val annotation = this.annotationsById[annotationId]
		if (annotation != null) {
			(annotation as ReaderViewAnnotationImpl).intersectsVisibleRange = intersects

			this.intersectsListeners.forEach {
				it.onAnnotationIntersectsVisibleRangeChanged(annotation)
			}
		}
	}

	/**
	 * A function object each annotation calls with its options and id. It forwards null options
	 * unchanged and drops the call once the layer is destroyed.
	 */
	private inner class OptionsSetter: (ReaderViewAnnotationOptions?, Int) -> Unit {
		override fun invoke(options: ReaderViewAnnotationOptions?, annotationId: Int) {
			if (!destroyed) {
				val notification = AnnotationLayerOutgoingNotification.SetViewAnnotationOptions(layerId, annotationId, options)
				channel.sender().send(notification, channel.sessionId)
			}
		}
	}
}
