/*
 * Gates the start of an assessment on microphone access and reports the outcome to a listener.
 * start stores the assessment, checks audio permission for fluency assessments, and either
 * notifies the listener at once or hands off to the permission path. That path shows the system
 * request dialog, or returns the type to the listener when a rationale is due. The launcher's
 * callback reads the stored assessment, so start must run before any result arrives. The companion
 * builds the intro fragment for a given type.
 */
package com.quasadex.bookshelf.assessments

import android.Manifest.permission.RECORD_AUDIO
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.assessment.AssessmentUpload
import app.assessment.ContentAssessment
import com.quasadex.shared.assessments.AssmtType

class PermissionRequestHelper(
    private val fragment: Fragment
) {

    /**
     * Set only by start; the permission callback reads it, so a result arriving before start would
     * throw for an uninitialized lateinit.
     */
    private lateinit var assessment: AssessmentUpload
    private var listener: Listener? = null

    /**
     * Registered when the helper is constructed, so the helper must be created while the fragment
     * is still initializing or in onCreate, as AndroidX requires.
     */
    private val permissionLauncher =
        fragment.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { onPermissionResult(it) }

    interface Listener {
        fun onAssmtTypeSelected(assmtType: AssmtType)
        fun onFluencyAssmtSelected(assmt: AssessmentUpload)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun start(assessment: AssessmentUpload) {
        this.assessment = assessment
        when (assessment.type) {
            AssmtType.NOT_AVAILABLE -> { }
            AssmtType.FLUENCY -> {
                val granted = arePermissionsGranted(RECORD_AUDIO)
                if (!granted) {
                    checkAndRequestPermissions(this.assessment)
                    return
                }
            }
        }
        // This is reached for NOT_AVAILABLE and for FLUENCY when audio is already granted. Both
        // paths call onFluencyAssmtSelected with the stored assessment.
        listener?.onFluencyAssmtSelected(this.assessment)
    }

    private fun checkAndRequestPermissions(assessment: AssessmentUpload) {
        val requiredPerms: List<String> = assessment.requiredPermissions()
        // The rationale check is true after an earlier refusal that was not permanent. In that
        // case no system dialog is launched, and onAssmtTypeSelected receives the type instead.
        val shouldAskPermissions = requiredPerms.any { perm ->
            ActivityCompat.shouldShowRequestPermissionRationale(
                fragment.requireActivity(),
                perm
            )
        }
        if (shouldAskPermissions) {
            listener?.onAssmtTypeSelected(assessment.type)
        } else {
            permissionLauncher.launch(requiredPerms.toTypedArray())
        }
    }

    /**
     * requireActivity throws if the fragment is detached; with no permissions passed, all on an
     * empty array returns true.
     */
    private fun arePermissionsGranted(vararg permissions: String): Boolean {
        return permissions.all { p ->
            ContextCompat.checkSelfPermission(fragment.requireActivity(), p) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Each permission listed here is what checkAndRequestPermissions checks for a rationale and
     * passes to the launcher, e.g. FLUENCY yields [RECORD_AUDIO].
     */
    private fun AssessmentUpload.requiredPermissions(): List<String> {
        return when (type) {
            AssmtType.NOT_AVAILABLE -> {
                emptyList()
            }
            AssmtType.FLUENCY -> {
                listOf(RECORD_AUDIO)
            }
        }
    }

    // Notifies the listener of the fluency assessment when no requested permission was refused,
    // and of the assessment type otherwise.
    private fun onPermissionResult(result: Map<String, Boolean>) {
        // An empty result map counts as all granted; {RECORD_AUDIO=false} sends FLUENCY to
        // onAssmtTypeSelected.
        val allGranted = result.entries.none { permit -> !permit.value }
        if (allGranted) {
            listener?.onFluencyAssmtSelected(this.assessment)
        } else {
            listener?.onAssmtTypeSelected(this.assessment.type)
        }
    }

    companion object IntroFragmentFactory {

        /**
         * Returns null for NOT_AVAILABLE; a FLUENCY assessment must be a ContentAssessment,
         * otherwise the cast throws.
         */
        fun create(assessment: AssessmentUpload): Fragment? {
            return when (assessment.type) {
                AssmtType.NOT_AVAILABLE -> {
                    null
                }
                AssmtType.FLUENCY -> {
                    FluencyAssmtIntroFragment(assessment as ContentAssessment)
                }
            }
        }
    }
}
