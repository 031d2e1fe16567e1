/*
 * Request data carrying the device platform plus the app's version code and name.
 */
package app.account.request

data class CheckAppVersionInput(
    val devicePlatform: String,
    val appVersionCode: String,
    val appVersionName: String,
)
