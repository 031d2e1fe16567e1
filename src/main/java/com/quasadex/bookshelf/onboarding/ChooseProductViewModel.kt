/*
 * Loads the chosen product variant through the app's config manager and turns the result into
 * LiveData that the fragment observes. Each load feeds a loading flag from its callbacks and
 * either emits that product's navigation event or calls LoadingHelper.stop. Both the consumer
 * button and a completed login deep link share one consumer flow. All load subscriptions are held
 * in a CompositeDisposable that is disposed in onCleared.
 */
package com.quasadex.bookshelf.onboarding

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quasadex.bookshelf.App
import com.quasadex.bookshelf.configuration.models.ProductVariant
import com.quasadex.bookshelf.stats.StatsService
import com.quasadex.bookshelf.stats.StatsServiceEvent
import com.quasadex.bookshelf.utils.LoadingHelper
import com.quasadex.bookshelf.utils.extensions.addTo
import com.quasadex.bookshelf.viewmodels.MutableLiveValue
import io.reactivex.disposables.CompositeDisposable

class ChooseProductViewModel(application: Application) : AndroidViewModel(application) {

  private val disposables = CompositeDisposable()

  private val loadingMutable = MutableLiveData<Boolean>()
  val loadingState: LiveData<Boolean> = loadingMutable

  /**
   * The navigation streams use MutableLiveValue with emit(), while loading uses a plain
   * MutableLiveData.
   */
  private val schoolNavigationMutable = MutableLiveValue<Boolean>()
  val schoolNavigationEvents: LiveData<Boolean> = schoolNavigationMutable

  private val consumerNavigationMutable = MutableLiveValue<Boolean>()
  val consumerNavigationEvents: LiveData<Boolean> = consumerNavigationMutable

  fun trackNavigation() {
    StatsService.track(StatsServiceEvent.NAVIGATION_CHOOSE_YOUR_PRODUCT)
  }

  override fun onCleared() {
    // Disposing stops any load subscriptions still held when the view model is cleared.
    disposables.dispose()
  }

  /**
   * Shared by onConsumerProductClicked and onDeepLinkLoginComplete, so both routes give the same
   * loading and navigation behaviour.
   */
  private fun startConsumerProductFlow() {
    getApplication<App>().configManager().loadProduct(ProductVariant.CONSUMER, null)
        .f { loadingMutable.q(true) }
        .d { loadingMutable.q(false) }
        .r(
            {
              // The fragment answers this event by pushing CreateAccountFragment.
              consumerNavigationMutable.emit()
            },
            {
              // The second callback does not emit a navigation event, so the screen stays where it
              // is.
              LoadingHelper.stop(getApplication<Application>(), null)
            }
        )
        .addTo(disposables)
  }

  fun onSchoolProductButtonClicked() {
    // Mirrors startConsumerProductFlow with the SCHOOL variant, and its event makes the fragment
    // push IntroSchoolsFragment.
    getApplication<App>().configManager().loadProduct(ProductVariant.SCHOOL, null)
        .f { loadingMutable.q(true) }
        .d { loadingMutable.q(false) }
        .r(
            {
              schoolNavigationMutable.emit()
            },
            {
              LoadingHelper.stop(getApplication<Application>(), null)
            }
        )
        .addTo(disposables)
  }

  fun onConsumerProductClicked() {
    startConsumerProductFlow()
  }

  fun onDeepLinkLoginComplete() {
    startConsumerProductFlow()
  }
}
