/*
 * Keeps developer and test switches in SettingsStore under fixed keys, with each property reading
 * and writing the store directly and defaulting to false or empty, so values survive a restart.
 * The environment choice is also pushed to a Reaktive subject, so observers learn of a switch
 * between DEV and PROD without polling.
 */
package com.quasadex.shared.configuration

import com.badoo.reaktive.observable.ObservableWrapper
import com.badoo.reaktive.observable.wrap
import subject.SubjectFactory

object DevSettings {

  /**
   * Starts at PROD whatever is stored; observeEnvironment and the usingDevEnv setter push the
   * stored choice into it.
   */
  private val environmentSubject = SubjectFactory.create(Environment.PROD)

  var overrideCountry: Boolean
    get() = SettingsStore.getBoolean("override_country", false)
    set(value) = SettingsStore.putBoolean("override_country", value)

  var overrideCountryValue: String
    get() = SettingsStore.getString("override_country_value", "")
    set(value) = SettingsStore.putString("override_country_value", value)

  var usingDevEnv: Boolean
    get() = SettingsStore.getBoolean("using_dev_env", false)
    set(usingDevEnv) {
      environmentSubject.onNext(if (usingDevEnv) Environment.DEV else Environment.PROD)
      SettingsStore.putBoolean("using_dev_env", usingDevEnv)
    }

  fun observeEnvironment(): ObservableWrapper<Environment> {
    // Re-emits the stored choice first, so a new subscriber sees DEV when using_dev_env is true
    // rather than the PROD start value.
    environmentSubject.onNext(if (usingDevEnv) Environment.DEV else Environment.PROD)
    return environmentSubject.wrap()
  }

  var localBookOfflineThreshold: Boolean
    get() = SettingsStore.getBoolean("local_book_offline_threshold", false)
    set(localBookOfflineThreshold) = SettingsStore.putBoolean("local_book_offline_threshold", localBookOfflineThreshold)

  var postConnectAction: String?
    get() {
      // An empty stored string reads as no action, and setting null removes the key, so both cases
      // come back as null.
      val action = SettingsStore.getString("post_connect_action", "")
      return if (action.isEmpty()) null else action
    }
    set(value) {
      if (value == null) {
        SettingsStore.remove("post_connect_action")
      } else {
        SettingsStore.putString("post_connect_action", value)
      }
    }

  var quizFirstAnswerCorrect: Boolean
    get() = SettingsStore.getBoolean("quiz_first_answer_correct", false)
    set(value) {
      SettingsStore.putBoolean("quiz_first_answer_correct", value)
    }

  var quizNoAnimationQuestions: Boolean
    get() = SettingsStore.getBoolean("quiz_no_animation_questions", false)
    set(value) {
      SettingsStore.putBoolean("quiz_no_animation_questions", value)
    }

  var remoteLogging: Boolean
    get() = SettingsStore.getBoolean("remote_logging", false)
    set(value) = SettingsStore.putBoolean("remote_logging", value)
}
