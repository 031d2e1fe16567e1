package testsupport

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import org.robolectric.Shadows.shadowOf

/** Android's dangerous (run-time) permissions, which wait for the user; Robolectric knows no framework protection levels. */
private val DANGEROUS = setOf(
    Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS,
    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO,
)

/** Grants the manifest's normal permissions (INTERNET...), as a phone grants them at install. */
fun grantInstallPermissions(app: Application) {
    val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
    shadowOf(app).grantPermissions(*requested.filterNot { it in DANGEROUS }.toTypedArray())
}
