/*
 * Gives the shared code on Android its platform name and its file and networking helpers.
 * `Platform` answers every name query with "Android", and the top-level functions wrap
 * `java.io.File` by path. `createHttpClient` builds a Ktor client on the OkHttp engine.
 * `readBytesFromPlatformFile` opens a Ktor channel on the IO dispatcher.
 */
package com.quasadex.shared

import com.quasadex.shared.stats.AnalyticsReporter
import com.quasadex.shared.utils.Console
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.util.cio.readChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The platform this single Android target runs on, under the names its callers read.
 */
object Platform {
    val platformName: String
        @JvmName("platformNameValue") get() = "Android"

    /** The app's build variant, the one App reports ("combined"). */
    const val buildVariant: String = "combined"

    fun getPlatformName(): String = platformName

    fun getName(): String = platformName

    fun osName(): String = platformName
}

/**
 * Returns false for a missing path, and also when `delete` throws, after logging and reporting.
 * Otherwise it returns whatever `File.delete` returns.
 */
fun deleteFile( path: String ):Boolean {
    val file = File(path)
    if(!file.exists())
        return false

    return try{
        file.delete()
    }catch (ex:Exception){
        Console.oups.log("Failed to delete file: cause: ${ex.message}")
        AnalyticsReporter.current()?.report("Failed to delete")
        false
    }

}
fun fileExists(path: String): Boolean {
    val file = File(path)
    return file.exists()
}
/**
 * `File.length` gives 0 for a path that does not exist, so 0 can mean either an empty file or a
 * missing one.
 */
fun fileLength(path: String):Long{
    val file = File(path)
    return file.length()
}
fun createHttpClient(config: HttpClientConfig<*>.() -> Unit): HttpClient {
    // The caller's block runs first, and the engine settings follow it: retry on connection
    // failure and a 30-second connect timeout.
    return HttpClient(OkHttp){
        config.invoke(this)
        engine {
            config {
                retryOnConnectionFailure(true)
                connectTimeout(30,TimeUnit.SECONDS)
            }
        }
    }
}

fun isIoException(throwableOrNsError: Any): Boolean {
    // The safe cast yields null for anything that is not an `IOException`, and null becomes false,
    // so subclasses count too.
    return (throwableOrNsError as? IOException)?.let { true }?: false
}

suspend fun readBytesFromPlatformFile(path: String): Any {
    // Opening the channel happens on `Dispatchers.IO`. The result is a Ktor read channel, not a
    // byte array, returned as `Any`.
    val content = withContext(Dispatchers.IO){
        File(path).readChannel()
    }
    return content
}
