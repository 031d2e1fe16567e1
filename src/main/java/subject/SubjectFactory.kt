package subject

import com.badoo.reaktive.subject.behavior.BehaviorSubject

typealias ListSubject<T> = BehaviorSubject<T>

/**
 * Makes the subjects the shared code keeps its state in: each starts with a value and replays the
 * latest to new subscribers.
 */
object SubjectFactory {
    fun <T> create(initialValue: T): ListSubject<T> = BehaviorSubject(initialValue)
}
