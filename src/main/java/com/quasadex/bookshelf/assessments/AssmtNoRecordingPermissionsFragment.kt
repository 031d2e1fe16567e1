/*
 * Shows a popup built from the view model's permissions strings and, when the screen closes, opens
 * the system settings page for this app and then pops itself from the parent back stack. The title
 * and subtitle both come from the same permissions object, with the subtitle being its
 * settings-button text.
 */
package com.quasadex.bookshelf.assessments

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.fragments.BasePopupComposableFragment
import com.quasadex.shared.viewmodels.AssmtNoRecordingPermissionsViewModel
import popups.noRecordingPermissionsPopup

class AssmtNoRecordingPermissionsFragment: BasePopupComposableFragment() {

    private val viewModel: AssmtNoRecordingPermissionsViewModel by viewModels()

    override fun getTitle(): String = viewModel.permissions.title
    override fun getSubtitle(): String = viewModel.permissions.goToSettingsBtn

    @Composable
    override fun getPopupContent() {
        popups.noRecordingPermissionsPopup(viewModel.permissions)
    }

    // Open this app's details page in the system settings
    override fun onScreenClosed() {
        try {
            Intent().also {
                it.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // The URI uses the package scheme with this activity's package name, which is the
                // form the app-details settings action expects.
                it.data = Uri.fromParts("package", this.requireActivity().packageName, null)
                startActivity(it)
            }
        } catch (_: Exception) {
            // Any failure to start the settings activity only shows a toast, and the fragment is
            // still popped afterwards.
            Toast.makeText(this.requireActivity(), "No suitable application found", Toast.LENGTH_SHORT).show()
        }

        // Remove this fragment from the stack
        parentFragmentBackStack?.pop(R.transition.fade_out)
    }
}
