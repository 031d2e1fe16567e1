/*
 * Keeps onboarding state on a singleton: a mutable Draft of form selections and field values, and
 * a KeySubject that emits the current key. Since both hang off the object, all callers share one
 * draft and one key stream until it is reset or cleared.
 */
package com.quasadex.shared.onboarding

import com.badoo.reaktive.observable.wrap
import com.badoo.reaktive.observable.Observable
import com.quasadex.shared.forms.FormFieldType
import com.quasadex.shared.user.LoginProvider
import subject.SubjectFactory
import java.util.UUID

object OnboardingFlowHelper {
  val draft = Draft()
  val keySubject = KeySubject()
  var currentType = Type.UNKNOWN

  enum class Type {
    UNKNOWN,
    PARENT,
    TEACHER
  }

  class Draft {
    /**
     * Set once per Draft; reset leaves it untouched, so the singleton draft keeps the same id for
     * the life of the object.
     */
    val sessionId: String = UUID.randomUUID().toString()
    var selections: List<FormFieldType> = listOf()
    var selectedName: String? = null

    var fieldValues: Map<FormFieldType, Any> = mapOf()
    var loginProvider: LoginProvider = LoginProvider.UNKNOWN

    var inputValue: String? = null
    var secondaryValue: String? = null
    var detail: String? = null
    var enabled: Boolean = true

    fun reset() {
      selections = listOf()
      selectedName = null
      fieldValues = mapOf()
      loginProvider = LoginProvider.UNKNOWN
      inputValue = null
      secondaryValue = null
      detail = null
      enabled = true
    }

    fun clearSelectedName() {
      this.selectedName = null
    }

    /**
     * Drops the four school and address keys, keeping every other entry.
     */
    fun removeSchoolAndAddressFields() {
      this.fieldValues =
          this.fieldValues
              .filterNot { (key, _) ->
                key == FormFieldType.SCHOOL_NAME ||
                    key == FormFieldType.ADDRESS ||
                    key == FormFieldType.ZIP_CODE ||
                    key == FormFieldType.CITY
              }
    }
  }

  class KeySubject {
    private val subject = SubjectFactory.create<String>(initialValue = "")

    fun observe(): Observable<String> {
      return subject.wrap()
    }

    /**
     * Blanks the key only if it still equals the given one, so a newer key set in the meantime
     * survives.
     */
    fun clearKey(key: String) {
      if (subject.value == key) {
        subject.onNext("")
      }
    }

    fun setKey(key: String) {
      subject.onNext(key)
    }
  }
}
