/*
 * Creates a WebServiceImpl from a base URL, a JSON adapter, a timeout (default 10000) and an
 * executor. Each call without an executor creates a new cached thread pool.
 */
package net.jalvovia

import com.rudderstack.web.internal.WebServiceImpl
import net.json.JsonAdapter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object WebServiceFactory {
    fun createWebService(
        baseUrl: String,
        jsonAdapter: JsonAdapter,
        timeout: Int = 10000,
        executor: ExecutorService = Executors.newCachedThreadPool()
    ): WebService {
        return WebServiceImpl(baseUrl, jsonAdapter, timeout, executor)
    }
}
