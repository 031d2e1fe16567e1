package mapper

import account.model.CountryData
import account.model.SchoolData
import account.model.SsoConfig
import com.quasadex.shared.SearchSchoolQuery
import com.quasadex.shared.UserIndependentAppConfigQuery
import com.quasadex.shared.onboarding.WebToolType
import com.quasadex.shared.type.AuthProvider
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.type.WebDestination

/** The sign-in and sign-up providers of the app config, as the app names them. */
fun UserIndependentAppConfigQuery.SsoConfig.createStatuses() = SsoConfig(
    teacherSignUpEnabled,
    all.toLoginProviders(),
    signIn.toLoginProviders(),
    parentSignUp.toLoginProviders(),
    teacherSignUp.toLoginProviders()
)

private fun List<AuthProvider>.toLoginProviders() =
    map { provider -> LoginProvider.entries.firstOrNull { it.name == provider.name } ?: LoginProvider.UNKNOWN }

/** The countries of the app config, as the country pickers list them. */
fun List<UserIndependentAppConfigQuery.Country>.toBookList() =
    map { CountryData(it.id, it.iso, it.name) }

/** The web tools the user may open; destinations this app does not know are left out. */
fun List<WebDestination>.toWebToolList() = mapNotNull {
    when (it) {
        WebDestination.CREATE -> WebToolType.CREATE
        WebDestination.DASHBOARD -> WebToolType.T_DASH
        WebDestination.PHONICS -> WebToolType.PHONICS
        WebDestination.UNKNOWN__ -> null
    }
}

/**
 * Splits each school name at its first ", ": the school itself is highlighted and the place after
 * it is shown dimmed.
 */
fun List<SearchSchoolQuery.Result>.toSchoolResults() = map {
    val name = it.schoolName
    val comma = name.indexOf(", ")
    SchoolData(
        it.gPlacesId,
        name,
        if (comma < 0) name else name.substring(0, comma),
        if (comma < 0) "" else name.substring(comma + 2)
    )
}
