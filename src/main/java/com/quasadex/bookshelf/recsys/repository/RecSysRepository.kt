/*
 * Both methods combine the client config with the active user's ID, ask the RecSys API service for
 * book entries and reduce the responses to lists of book ID strings. Work is subscribed on the io
 * scheduler and results are delivered on the Android main thread. A failed API call yields an
 * empty list, but errors from the config or account sources still reach the subscriber.
 */
package com.quasadex.bookshelf.recsys.repository

import android.content.Context
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.configuration.ApiKey
import com.quasadex.bookshelf.configuration.ApiKeyProvider
import com.quasadex.bookshelf.configuration.ConfigManager
import com.quasadex.bookshelf.configuration.RemoteConfig
import com.quasadex.bookshelf.services.ServiceLocator
import com.quasadex.bookshelf.user.UserManager
import ed.Observable
import ed.Single
import gd.AndroidSchedulers
import nd.Schedulers

/**
 * RecSysRepository
 *
 * Repository class responsible for orchestrating data from the RecSys API.
 */
class RecSysRepository(
    appContext: Context,
    private val configManager: ConfigManager,
    private val userManager: UserManager,
    private val remoteConfig: RemoteConfig
) {

    /**
     * Only used to read the is_tablet boolean resource when sizing related-book requests.
     */
    private val context: Context = appContext

    /**
     * Gets recommended books.
     */
    fun getRecommendedBooks(): Single<List<String>> {
        // The config and user ID are paired so the second flatMap sees both; for example a
        // countryCode of "us|ca" yields two fetches of size 20, whose ID lists are flattened and
        // deduplicated, so at most 40 IDs come back.
        return configManager.clientConfig().flatMap { clientConfig ->
            userManager.accountEvents().map { accountEvent ->
                Pair(clientConfig, accountEvent.user.userId())
            }
        }.flatMap { (clientConfig, activeUserId) ->

            val apiService = ServiceLocator.get(clientConfig.app.scope, RecSysApiService::class.java)
            // One request per country code; a failed request contributes an empty list
            Observable.fromIterable(clientConfig.countryCode.split("|"))
                .flatMapSingle { countryCode ->
                    apiService.fetchRecommended(
                        apiKey = ApiKeyProvider.getApiKey(ApiKey.REC_SYS),
                        countryCode = countryCode,
                        region = clientConfig.region,
                        userId = activeUserId,
                        size = 20
                    ).map { response ->
                        response.map { it.bookId() }
                    }.onErrorReturnItem(emptyList())
                }.toList()
            .map { lists -> lists.flatten().distinct() }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Gets related books.
     */
    fun getRelatedBooks(bookId: String, countryCode: String): Single<List<String>> {
        // Unlike getRecommendedBooks, the caller supplies the country code, so exactly one
        // related-books request is made.
        return configManager.clientConfig().flatMap { clientConfig ->
            userManager.accountEvents().map { accountEvent ->
                Pair(clientConfig, accountEvent.user.userId())
            }
        }.flatMap { (clientConfig, activeUserId) ->

            val apiService = ServiceLocator.get(clientConfig.app.scope, RecSysApiService::class.java)
            // The tablet flag sets the page size: 10 items on tablets, 5 otherwise.
            val isTablet = context.resources.getBoolean(R.bool.is_tablet)
            val maxItems = if (isTablet) 10 else 5

            // onErrorReturnItem wraps only this fetch, so an API failure becomes an empty list
            // rather than an error.
            apiService.fetchRelated(
                apiKey = ApiKeyProvider.getApiKey(ApiKey.REC_SYS),
                countryCode = countryCode,
                region = clientConfig.region,
                userId = activeUserId,
                id = bookId,
                condition = remoteConfig.recSysSetup,
                size = maxItems
            ).map { response -> response.map { it.bookId() } }
                .onErrorReturnItem(emptyList())
        }.subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
    }

}
