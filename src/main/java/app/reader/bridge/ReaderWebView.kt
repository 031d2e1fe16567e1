/*
 * A WebView configured for reader content whose action modes are always started through a wrapping
 * callback, so two optional hooks can adjust the menu and intercept item clicks. The hooks are
 * captured when an action mode starts, so changing them affects only modes started later.
 */
package app.reader.bridge

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.telnetro.readingsystem.base.TelnetroReaderFramework

/** WebView with hooks into text-selection action modes. */
class ReaderWebView : WebView {

  /**
   * Null means no hook: the wrapped callback alone decides.
   */
  var prepareActionModeHook: ((mode: ActionMode, menu: Menu) -> Unit)? = null
  var actionItemClickHook: ((mode: ActionMode, menuItem: MenuItem) -> Boolean)? = null

  constructor(context: Context) : this(context, null, 0)

  constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
  ) : super(context, attrs, defStyleAttr) {
    settings.apply {
      javaScriptEnabled = true
      domStorageEnabled = true
      javaScriptCanOpenWindowsAutomatically = false
      mediaPlaybackRequiresUserGesture = false
      minimumFontSize = 1
      minimumLogicalFontSize = 1
      // Fixed at 100 so the system font scale does not rescale the content.
      textZoom = 100
      mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }
    isVerticalScrollBarEnabled = false
    isHorizontalScrollBarEnabled = false
    // This WebView setting is static and applies to every WebView in the process.
    setWebContentsDebuggingEnabled(TelnetroReaderFramework.debugEnabled)
  }

  /**
   * The single-argument form is always started as TYPE_PRIMARY.
   */
  override fun startActionMode(callback: ActionMode.Callback?): ActionMode? =
    super.startActionMode(
      ActionModeCallbackWrapper(
        callback,
        prepareActionModeHook,
        actionItemClickHook,
        ActionMode.TYPE_PRIMARY
      ),
      ActionMode.TYPE_PRIMARY
    )

  override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? =
    super.startActionMode(
      ActionModeCallbackWrapper(
        callback,
        prepareActionModeHook,
        actionItemClickHook,
        type
      ),
      type
    )

  private class ActionModeCallbackWrapper(
    private val wrappedCallback: ActionMode.Callback?,
    private val prepareHook: ((mode: ActionMode, menu: Menu) -> Unit)?,
    private val itemClickHook: ((mode: ActionMode, menuItem: MenuItem) -> Boolean)?,
    private val actionModeType: Int,
  ) : ActionMode.Callback2() {

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
      if (mode != null && item != null) {
        // The hook runs first. If it returns true, the wrapped callback is never asked about the
        // click.
        val handled = itemClickHook?.invoke(mode, item) ?: false
        return handled || (wrappedCallback?.onActionItemClicked(mode, item) ?: false)
      } else {
        return wrappedCallback?.onActionItemClicked(mode, item) ?: false
      }
    }

    // With no wrapped callback, the mode is still created.
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean =
      wrappedCallback?.onCreateActionMode(mode, menu) ?: true

    override fun onDestroyActionMode(mode: ActionMode?) {
      wrappedCallback?.onDestroyActionMode(mode)
    }

    // Only delegated when the wrapped callback is a Callback2; otherwise outRect is left
    // unchanged.
    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
      (wrappedCallback as? ActionMode.Callback2)?.onGetContentRect(mode, view, outRect)
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
      if (mode == null) return false

      wrappedCallback?.onPrepareActionMode(mode, menu)
      // The hook runs after the wrapped callback, so it sees and can change the menu that callback
      // prepared. (It was handed the action mode type, not the menu it is there to change.)
      if (menu != null) prepareHook?.invoke(mode, menu)
      // Reports the menu as prepared whatever the wrapped callback returned.
      return true
    }
  }
}
