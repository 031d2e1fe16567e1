/*
 * Retrieves a Google ID token through the Android Credential Manager for fragments that offer
 * social sign-in. connectWithGoogle builds the request and launches a coroutine in the fragment's
 * lifecycle scope that calls the suspending getCredential. The response goes to
 * handleCredentialResult, which either hands the extracted token to onGoogleTokenReceived or calls
 * onSocialLoginError. Subclasses supply those two callbacks. A completed request, a parse failure
 * or a GetCredentialException each ends in exactly one of them.
 */
package com.quasadex.bookshelf.onboarding

import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import androidx.lifecycle.lifecycleScope
import app.backstack.BaseFragment
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import kotlinx.coroutines.launch

abstract class SocialLoginEnabledBaseFragment : BaseFragment() {

    abstract fun onGoogleTokenReceived(token: String)

    /**
     * The exception is null when the credential was of an unexpected class or type. Otherwise it
     * is the parsing or retrieval exception.
     */
    abstract fun onSocialLoginError(exception: Exception?)

    private fun handleCredentialResult(result: GetCredentialResponse) {
        // Only a CustomCredential of the Google ID token type is accepted, and any other
        // credential kind falls through to the error callback.
        when (val credential = result.credential) {
            is CustomCredential -> {
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    try {
                        // Extract the ID token from the Google credential
                        val googleIdTokenCredential =
                            GoogleIdTokenCredential.createFrom(credential.data)
                        onGoogleTokenReceived(googleIdTokenCredential.idToken)
                    } catch (e: GoogleIdTokenParsingException) {
                        println("PBL :: Social Login :: GoogleIdTokenParsingException :: ${e.message}")
                        onSocialLoginError(e)
                    }
                } else {
                    println("PBL :: Social Login :: Unrecognized credential type :: ${credential.type}")
                    onSocialLoginError(null)
                }
            }

            else -> {
                println("PBL :: Social Login :: Unrecognized credential :: $credential")
                onSocialLoginError(null)
            }
        }
    }

    /**
     * This must run while the fragment is attached, because requireActivity throws
     * IllegalStateException otherwise.
     */
    fun connectWithGoogle() {
        val googleIdOption: GetGoogleIdOption = GetGoogleIdOption.Builder()
            // Your server's client ID, not your Android client ID.
            .setServerClientId("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
            // Show all accounts on the device.
            .setFilterByAuthorizedAccounts(false)
            .build()

        // Create the Credential Manager request
        val request: GetCredentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        val credentialManager = CredentialManager.create(requireActivity())

        // lifecycleScope cancels this coroutine when the fragment's lifecycle is destroyed, so
        // neither callback runs after that.
        lifecycleScope.launch {
            try {
                // The call suspends while the system account picker is shown. A user cancelling it
                // arrives as a GetCredentialException subclass.
                val result = credentialManager.getCredential(
                    context = requireActivity(),
                    request = request
                )
                handleCredentialResult(result)
            } catch (e: GetCredentialException) {
                e.printStackTrace()
                println("PBL :: Social Login :: GetCredentialException :: ${e.message}")
                onSocialLoginError(e)
            }
        }
    }
}
