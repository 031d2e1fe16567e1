/*
 * Holds a Channel to the reader view and property delegates that push view settings through it.
 * Each delegate is an ObservableProperty whose hook sends a ViewOutgoingNotification through the
 * channel's interactor, tagged with viewChannelId. ViewOptionsObserver notifies on every
 * assignment, even an equal one. The three Boolean delegates start at true and notify only when
 * the value flips. RefreshOnResizeObserver runs in beforeChange, so it notifies before the value
 * is stored and rejects equal assignments.
 */
package reader

import com.telnetro.nativebridge.message.view.ViewOutgoingNotification
import com.telnetro.readingsystem.base.ReaderViewOptions
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class ReaderViewImpl(readerContext: ReaderContext) {

  internal val viewChannel: Channel = Channel(readerContext)


  class ViewOptionsObserver(options: ReaderViewOptions, private val reader: ReaderViewImpl) : ObservableProperty<ReaderViewOptions>(options) {
    override fun afterChange(property: KProperty<*>, oldValue: ReaderViewOptions, newValue: ReaderViewOptions) {
      reader.viewChannel.interactor.sendNotification(ViewOutgoingNotification.SetViewOptions(newValue), reader.viewChannel.viewChannelId)
    }
  }


  class ContentSelectionObserver(private val reader: ReaderViewImpl) : ObservableProperty<Boolean>(initialValue = true) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
      // Because the initial value is true, setting true first sends nothing. The first
      // notification comes only when the value is set to false.
      if (oldValue != newValue) {
        reader.viewChannel.interactor.sendNotification(ViewOutgoingNotification.SetContentSelectionEnabled(newValue), reader.viewChannel.viewChannelId)
      }
    }
  }


  class ContentDocumentEventHandlersObserver(private val reader: ReaderViewImpl) : ObservableProperty<Boolean>(initialValue = true) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
      if (oldValue != newValue) {
        reader.viewChannel.interactor.sendNotification(ViewOutgoingNotification.SetContentDocumentEventHandlersEnabled(newValue), reader.viewChannel.viewChannelId)
      }
    }
  }


  class RefreshOnResizeObserver(private val reader: ReaderViewImpl) : ObservableProperty<Boolean>(initialValue = true) {
    // Only lets the value change (and notifies the view) when it actually differs
    override fun beforeChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean): Boolean {
      if (oldValue != newValue) {
        // The notification goes out before the new value is stored, so if sendNotification throws,
        // the old value stays in place.
        reader.viewChannel.interactor.sendNotification(ViewOutgoingNotification.SetRefreshOnResizeEnabled(newValue),
            reader.viewChannel.viewChannelId)
        return true
      } else {
        return false
      }
    }
  }
}
