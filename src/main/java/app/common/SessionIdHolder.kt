package app.common

import com.badoo.reaktive.observable.wrap
import com.badoo.reaktive.observable.ObservableWrapper
import subject.SubjectFactory
import java.util.UUID

/**
 * Holds a GUID to specify this session of the app.
 */
object SessionIdHolder {

    /**
     * Starts empty until refreshId is called. Observers receive the current ID and every new one.
     */
    private val idSubject = SubjectFactory.create("")

    fun refreshId() {
        idSubject.onNext(UUID.randomUUID().toString())
    }

    fun observeId(): ObservableWrapper<String> {
        return idSubject.wrap()
    }

}
