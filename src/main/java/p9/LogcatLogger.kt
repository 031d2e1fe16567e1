/*
 * Writes warnings and errors to logcat, each only when the framework's configured WebView log
 * level is at or below that message's level.
 */
package p9

import android.util.Log
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import com.telnetro.readingsystem.base.WebViewLogLevel

object LogcatLogger : LogSink {
    override fun warn(message: String) {
        if (TelnetroReaderFramework.webViewLogLevel <= WebViewLogLevel.WARNING) {
            Log.w("TelnetroReaderFramework", message)
        }
    }

    override fun error(message: String) {
        if (TelnetroReaderFramework.webViewLogLevel <= WebViewLogLevel.ERROR) {
            Log.e("TelnetroReaderFramework", message)
        }
    }
}
