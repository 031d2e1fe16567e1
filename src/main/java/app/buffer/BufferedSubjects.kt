package app.buffer

import com.badoo.reaktive.observable.ObservableObserver
import com.badoo.reaktive.subject.DefaultSubject
import queue.RingBufferQueue

object BufferedSubjects {

  fun create(size: Int): BufferedSubject {
    // A zero or negative size is rejected up front.
    require(size > 0) {"Buffer size must be a positive value" }

    class BoundedReplaySubject : DefaultSubject<Any?>(), BufferedSubject {
      private val buffer = RingBufferQueue<Any?>()

      /**
       * The value reaches current observers before it is stored, so it is never handed to them
       * twice.
       */
      override fun g(value: Any?) {
        super.g(value)
        // Drop the oldest value once the buffer is full
        if (buffer.size() >= size) {
          buffer.poll()
        }
        buffer.offer(value)
      }

      // Replays the buffered values to each new observer
      override fun o(observer: ObservableObserver<Any?>): Boolean {
        // Late subscribers receive only the last size values, in arrival order.
        for (i in buffer) {
          observer.onNext(i)
        }
        return true
      }
    }

    return BoundedReplaySubject()
  }

}
