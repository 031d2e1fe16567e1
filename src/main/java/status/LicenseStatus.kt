package status

/** Why a reading session was blocked, as reported on license events. */
enum class LicenseStatus {
    INVALID_LICENSE_API_KEY,
    INVALID_LICENSE_API_SECRET,
    LICENSE_DEACTIVATED,
    ORIGIN_BLOCKED,
    FAILED_TO_CONTACT_LICENSE_SERVER,
    OFFLINE_LICENSE_EXPIRED,
    UNKNOWN,
}
