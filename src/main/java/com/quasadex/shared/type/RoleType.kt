/*
 * Decodes GraphQL RoleType strings into seven role constants, and fromRawValue returns UNKNOWN__
 * for any other string rather than throwing.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class RoleType(val rawValue: String) {
  Admin(rawValue = "Admin"),
  OrganisationAdmin(rawValue = "OrganisationAdmin"),
  SchoolAdmin(rawValue = "SchoolAdmin"),
  Teacher(rawValue = "Teacher"),
  Student(rawValue = "Student"),
  Parent(rawValue = "Parent"),
  Child(rawValue = "Child"),
  UNKNOWN__(rawValue = "UNKNOWN__");

  companion object {
    /**
     * Holds the schema name and the seven known values, leaving UNKNOWN__ out.
     */
    private val type: EnumType = EnumType(
      "RoleType",
      listOf("Admin", "OrganisationAdmin", "SchoolAdmin", "Teacher", "Student", "Parent", "Child")
    )

    fun fromRawValue(rawValue: String): RoleType = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
