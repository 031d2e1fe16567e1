/*
 * Fetches an OpenID discovery document and decodes it into a FeideConfiguration, wrapped in a
 * Reaktive Single.
 */
package com.quasadex.shared.configuration.api

import com.badoo.reaktive.coroutinesinterop.singleFromCoroutine
import com.badoo.reaktive.single.Single
import com.quasadex.shared.services.HttpClientFactory
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.coroutines.coroutineScope
import models.FeideConfiguration

object ZalvarixApiService {

  // Loads the OpenID configuration published under the given base URL
  fun fetchConfiguration(baseUrl: String): Single<FeideConfiguration> {
    return singleFromCoroutine {
      coroutineScope {
        // Any exception from the request or the body decoding ends the Single with an error
        // instead of a value.
        val httpResponse = HttpClientFactory.createSharedClient(baseUrl).get("/.well-known/openid-configuration")
        httpResponse.body<FeideConfiguration>()
      }
    }
  }
}
