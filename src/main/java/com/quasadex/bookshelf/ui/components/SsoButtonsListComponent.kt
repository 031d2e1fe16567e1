package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.LoginProviderStrings
import com.quasadex.shared.user.LoginProvider
import theme.AppTheme

/**
 * One "continue with" button per sign-in provider, in the given order, and the "see all providers"
 * link under them when [seeAllProvidersVisible].
 */
@Composable
fun SsoButtonsListComponent(
    providers: List<LoginProvider>,
    strings: LoginProviderStrings,
    onProviderClick: (LoginProvider) -> Unit,
    seeAllProvidersVisible: Boolean = false,
    onSeeAllProvidersClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(getPsdp(12)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        providers.forEach { provider ->
            OutlinedButton(
                label = "${strings.continueWith} ${strings.nameOf(provider)}",
                onClick = { onProviderClick(provider) },
                modifier = Modifier.fillMaxWidth()
            )
        }
        if (seeAllProvidersVisible) {
            Text(
                text = strings.seeAllProviders,
                modifier = Modifier.clickable { onSeeAllProvidersClick() },
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.link
            )
        }
    }
}

private fun LoginProviderStrings.nameOf(provider: LoginProvider) = when (provider) {
    LoginProvider.GOOGLE -> google
    LoginProvider.ZALVARIX -> zalvarix
    LoginProvider.UNILOGIN -> unilogin
    LoginProvider.SKOLON -> skolon
    LoginProvider.K12NET -> k12Net
    LoginProvider.CLASSLINK -> classLink
    else -> provider.displayName
}
