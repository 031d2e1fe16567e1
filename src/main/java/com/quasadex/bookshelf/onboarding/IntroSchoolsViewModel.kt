package com.quasadex.bookshelf.onboarding

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quasadex.bookshelf.App
import com.quasadex.bookshelf.stats.StatsService
import com.quasadex.bookshelf.stats.StatsServiceEvent
import com.quasadex.bookshelf.utils.extensions.toLiveData

/**
 * The client config region decides which sign-in options show: Zalvarix for NO, Uni for DK, and
 * username and teacher sign-up for any other region.
 */
class IntroSchoolsViewModel(application: Application) : SignInViewModel(application) {

    // Loading state, shown as a spinner overlay by the fragment
    private val mutableLoading = MutableLiveData<Boolean>()
    val visibility: LiveData<Boolean> = mutableLoading

    val zalvarixBtnVisible: LiveData<Boolean> = getApplication<App>().getRepository().getClientConfig()
        .map { t -> t.region.uppercase().contentEquals("NO") }.toObservable().toLiveData()

    val uniBtnVisible: LiveData<Boolean> = getApplication<App>().getRepository().getClientConfig()
        .map { t -> t.region.uppercase().contentEquals("DK") }.toObservable().toLiveData()

    /**
     * This match is case-sensitive, unlike the NO and DK checks, so a lowercase "no" shows both
     * the Zalvarix and username buttons.
     */
    val usernameBtnVisible: LiveData<Boolean> = getApplication<App>().getRepository().getClientConfig()
        .map { t -> !listOf("DK", "NO").contains(t.region) }.toObservable().toLiveData()

    val teacherSignUpVisible: LiveData<Boolean> = getApplication<App>().getRepository().getClientConfig()
        .map { t -> !listOf("DK", "NO").contains(t.region) }.toObservable().toLiveData()

    fun logIntroNavigation() {
        StatsService.track(StatsServiceEvent.NAVIGATION_INTRO)
    }
}
