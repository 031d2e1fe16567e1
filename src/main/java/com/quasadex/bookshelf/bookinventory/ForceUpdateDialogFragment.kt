/*
 * Shows a modal update prompt whose wording depends on the ForceUpdateType given to newInstance,
 * which stores it in the fragment arguments that createContent reads back. createContent inflates
 * TextViewsBinding, picks the title and message, wires secondaryText to open the store listing,
 * and shows the footerText dismiss link only for types other than HARD. Back presses are always
 * reported as handled, so for HARD no control inside this fragment closes it. openPlayStore tries
 * the store app first, then a browser, then a toast.
 */
package com.quasadex.bookshelf.bookinventory

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.fragments.PopupFragment
import com.quasadex.bookshelf.utils.ScreenOrientation
import com.quasadex.shared.configuration.ForceUpdateType
import app.ui.binding.TextViewsBinding

/**
 * dialog fragment that's shown when an application update is required or available
 */
class ForceUpdateDialogFragment: PopupFragment() {
    companion object {
        @JvmStatic
        fun newInstance(forceType: ForceUpdateType) : ForceUpdateDialogFragment {
            val fragment = ForceUpdateDialogFragment()
            // The "forceType" key must match the one read in createContent; a Kotlin enum is
            // Serializable, so it survives fragment recreation from its arguments.
            fragment.arguments = bundleOf("forceType" to forceType)

            return fragment
        }

        private fun onUpdateClicked(fragment: ForceUpdateDialogFragment, view: View) {
            // Delegates to the fragment instance's openPlayStore.
            fragment.openPlayStore()
        }

        private fun onDismissClicked(fragment: ForceUpdateDialogFragment, view: View) {
            // Closes the dialog by popping the fragment back stack; reachable only through
            // footerText.
            fragment.fragmentBackStack.popBackStack()
        }
    }

    private lateinit var mViewBinding: TextViewsBinding
    private lateinit var mForceType: ForceUpdateType

    override fun onBackPressed(): Boolean {
        // Back never closes the dialog, so for other types the footer is the way out.
        return true // mark as handled to disallow back button
    }

    override fun createContent(
        inflater: LayoutInflater,
        contentContainerView: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        mViewBinding = TextViewsBinding.inflate(inflater, contentContainerView, false)
        // requireArguments throws if the fragment has no arguments, and the cast fails if the
        // entry is missing.
        mForceType = requireArguments().getSerializable("forceType") as ForceUpdateType
        val isTablet = resources.getBoolean(R.bool.isTablet)

        if (!isTablet) {
            // on phones outside portrait, let the dialog wrap its content width
            if (ScreenOrientation.isLandscape(requireActivity())) {
                // inflate with a parent sets root layoutParams even when attachToRoot is false;
                // the throw covers only a null result.
                val layoutParams = mViewBinding.root.layoutParams
                    ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")

                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                // Reassigning the params makes the root lay out again with the new width.
                mViewBinding.root.layoutParams = layoutParams
            }
        }

        // setup secondary button
        mViewBinding.secondaryText.setOnClickListener { onUpdateClicked(this, it) }

        // setup texts
        if (mForceType == ForceUpdateType.HARD) {
            // Only HARD gets the "required" wording; any other type falls to the optional-update
            // texts.
            mViewBinding.tertiaryText.setText(R.string.update_update_required)
            mViewBinding.primaryText.setText(R.string.update_description)
        } else {
            mViewBinding.tertiaryText.setText(R.string.update_application_update_title)
            mViewBinding.primaryText.setText(R.string.update_application_update_message)
        }

        val footerText = mViewBinding.footerText
        footerText.setOnClickListener { onDismissClicked(this, it) }
        // For HARD this hides the only dismiss control, since back presses are consumed as well.
        footerText.visibility = if (mForceType == ForceUpdateType.HARD) View.GONE else View.VISIBLE

        return mViewBinding.root
    }

    private fun openPlayStore() {
        // The package name serves as the store id in both URIs below.
        val applicationId = requireContext().packageName

        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$applicationId")
                )
            )
        } catch (e: ActivityNotFoundException) {
            // Reached when nothing handles the market scheme; retries with the store's web page.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$applicationId")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                // Neither a store app nor a browser took the intent, so only a short toast is
                // shown.
                Toast.makeText(context, "No suitable application found", Toast.LENGTH_SHORT).show()
            }
        }

    }

}
