/*
 * Ten kinds of form field, with UNKNOWN declared first at ordinal 0.
 */
package com.quasadex.shared.forms

enum class FormFieldType {
    UNKNOWN,
    FIRST_NAME,
    LAST_NAME,
    ROLE,
    SCHOOL,
    COUNTRY,
    SCHOOL_NAME,
    ADDRESS,
    ZIP_CODE,
    CITY,
}
