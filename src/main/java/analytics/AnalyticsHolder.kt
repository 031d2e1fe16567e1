package analytics

import com.badoo.reaktive.observable.Observable
import subject.SubjectFactory

/**
 * Carries a "my books" request from the search screens to the dashboard, which shows its My Books
 * tab and then clears the request.
 */
object AnalyticsHolder {
    val instance get() = this

    private val myBooksRequested = SubjectFactory.create(false)

    fun onMyBooksOpened() = myBooksRequested.onNext(true)

    fun trackMyBooksClicked() = onMyBooksOpened()

    fun onDashboardOpened() = myBooksRequested.onNext(false)

    fun observeDashboardVisible(): Observable<Boolean> = myBooksRequested
}
