package exception.compat

import exception.base.ThrowableStrategy

internal abstract class AddSuppressedCompat : ThrowableStrategy() {

    /**
     * On API 19+, or when the SDK level is unknown, delegate to the platform.
     * Otherwise fall back to the base implementation.
     */
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Throwable.addSuppressed exists from API 19, and an unknown level is assumed to have it.
        if (isSdkAtLeast(KITKAT_API)) {
            // Use the platform implementation when available.
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    /**
     * Returns true if the SDK is at least at [level].
     * If the SDK can't be detected, returns true (use platform path).
     */
    private fun isSdkAtLeast(level: Int): Boolean {
        // Null when the reflective lookup fails or yields no positive Int.
        val sdk = SdkIntHolder.SDK_INT
        // Null => unknown. Prefer platform path.
        return sdk == null || sdk >= level
    }

    private companion object {
        const val KITKAT_API = 19
    }

    /**
     * Resolves Build.VERSION.SDK_INT via reflection.
     */
    private object SdkIntHolder {
        /** null when the SDK level can't be determined */
        @JvmField
        val SDK_INT: Int? = runCatching {
            // The escaped \$ gives the binary name of the nested class, Build$VERSION.
            val cls = Class.forName("android.os.Build\$VERSION")
            val fld = cls.getField("SDK_INT")
            (fld.get(null) as? Int)?.takeIf { it > 0 }
        }.getOrNull()
    }
}
