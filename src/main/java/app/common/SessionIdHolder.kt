package app.common

import com.badoo.reaktive.observable.wrap
import com.badoo.reaktive.observable.l_2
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

    fun observeId(): l_2 {
        return idSubject.wrap()
    }

}
