/*
 * Works out, from the region in the client configuration, which alternative school sign-in buttons
 * to show, and exposes each choice as LiveData; it also records a stats event when the alternative
 * login is used.
 */
package com.quasadex.bookshelf.onboarding

import android.app.Application
import androidx.lifecycle.LiveData
import com.quasadex.bookshelf.App
import com.quasadex.bookshelf.stats.StatsService
import com.quasadex.bookshelf.stats.StatsServiceEvent
import com.quasadex.bookshelf.utils.extensions.toLiveData

class AlternativeSchoolSignInsViewModel(application: Application) : SignInViewModel(application) {
    val zalvarixBtnVisibility: LiveData<Boolean>
    val uniBtnVisibility: LiveData<Boolean>
    val usernameBtnVisibility: LiveData<Boolean>

    init {
        // Each button maps its own clientConfigs stream; the first two checks compare the
        // uppercased region, while the username check compares it as given. For example, region
        // "DK" gives Zalvarix true, Uni false and username true.
        zalvarixBtnVisibility = (getApplication() as App).appComponent().clientConfigs().map { config ->
            !config.region.uppercase().contentEquals("NO")
        }.toObservable().toLiveData()

        uniBtnVisibility = (getApplication() as App).appComponent().clientConfigs().map { config ->
            !config.region.uppercase().contentEquals("DK")
        }.toObservable().toLiveData()

        usernameBtnVisibility = (getApplication() as App).appComponent().clientConfigs().map { config ->
            config.region in listOf("DK", "NO")
        }.toObservable().toLiveData()
    }

    fun logAlternativeLogin() {
        StatsService.track(StatsServiceEvent.NAVIGATION_ALTERNATIVE_LOGIN)
    }
}
