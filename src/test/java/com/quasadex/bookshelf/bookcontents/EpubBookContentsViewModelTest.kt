package com.quasadex.bookshelf.bookcontents

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.badoo.reaktive.single.blockingGet
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.FirebaseApp
import com.quasadex.bookshelf.services.BookFileManager
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.models.ReadingMode
import com.quasadex.shared.services.BookDownloadCache
import app.reader.bridge.LicenseOptionsProvider
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import com.telnetro.readingsystem.base.TelnetroReadingSystemView
import java.io.File
import license.SharedLicenceServer
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import p9.MessageBridge
import testsupport.SignedInBackend
import testsupport.await

/**
 * The reading screen's view model for a downloaded book of the back end: it loads the book's timed
 * words, hands the book to the reading engine, and reports the engine's refusal (the stand-in web
 * engine renders nothing and answers every request with an error).
 */
@RunWith(RobolectricTestRunner::class)
class EpubBookContentsViewModelTest {
    @get:Rule
    val backend = SignedInBackend()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Crashlytics, which the view model reports to, puts a process-wide handler in place that ends the process.
    private val uncaughtHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun tearDown() {
        BookDownloadCache.setStorage(null)
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler)
    }

    @Test
    fun theBooksWordsLoadAndTheEnginesRefusalEndsInError() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        FirebaseApp.initializeApp(context)
        BookDownloadCache.setStorage(BookFileManager(context))
        val book = SharedBookService().getBookDetails("b-fox-1").blockingGet().getOrThrow()
        File(BookDownloadCache.getStorageKey(book)).apply { parentFile!!.mkdirs() }.writeBytes(URL(book.epubUrl).readBytes())
        // The app's placeholder licence key, as App sets it once per process.
        if (LicenseOptionsProvider.apiKey == null) {
            TelnetroReaderFramework.setLicenseOptions("YOUR_TELNETRO_LICENSE_KEY", "YOUR_TELNETRO_LICENSE_TOKEN")
        }
        // The licence manager, one per process, keeps the licence server it is first made with.
        SharedLicenceServer.server
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Granted as Android grants the permission the manifest asks for.
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.INTERNET)
        val view = TelnetroReadingSystemView(activity).also { activity.setContentView(it) }

        val factory = EpubBookContentsViewModelFactory(context, "u-child", book, ReadingMode.READ_MYSELF, false)
        val model = ViewModelProvider(ViewModelStore(), factory)[EpubBookContentsViewModel::class.java]
        val states = mutableListOf<EpubBookContentsViewModel.State>()
        model.state.observeForever { states += it }
        await("the book's words", idleMainLooper = true) { model.narrationTextAvailable.value != null }
        assertEquals(true, model.narrationTextAvailable.value)
        assertEquals("fox", model.chaptersStream.value!!.single().mediaInfo[1].word)

        // The web engine's side of the bridge, played as its script does.
        val web = shadowOf(view.getWebView())
        val engineScript = web.getJavascriptInterface("__telnetroAndroid") as MessageBridge
        engineScript.handleMessage("""{"id":0,"type":"BRIDGE_READY","data":{"type":"IChannelReadyNotification"}}""")
        idle()
        model.initialize(view.getReadingSystemEngine())
        await("the book's request", idleMainLooper = true) { "LoadEpub" in web.lastEvaluatedJavascript.orEmpty() }
        val request = ObjectMapper().readTree(web.lastEvaluatedJavascript.substringAfter("(").removeSuffix(")"))
        assertEquals("IReadingSystemEngineLoadEpubRequest", request["data"]["type"].asText())
        engineScript.handleMessage(
            """{"id":${request["id"]},"type":"RESPONSE_ERROR","channel":${request["channel"]},"data":{"type":"INativeBridgeErrorResponse","errorType":"notSupported","message":"no renderer"}}"""
        )
        await("the error", idleMainLooper = true) { states.size > 1 }
        assertEquals(listOf(EpubBookContentsViewModel.State.INITIALIZING, EpubBookContentsViewModel.State.ERROR), states)
    }
}
