/*
 * Immutable three-part version with value equality: two Versions are equal exactly when major,
 * minor and patch all match, and hashCode combines the same fields in the same order. Also exposes
 * an all-zero EMPTY constant and a shared m_2 instance typed as g_2.
 */
package app.version;

import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.m_2;

public final class Version {

    public static final Version EMPTY = new Version(0, 0, 0);
    public static final g_2 NO_OP_LISTENER = new m_2();

    public final int major;
    public final int minor;
    public final int patch;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Version)) {
            return false;
        }
        Version o = (Version) other;
        return this.major == o.major && this.minor == o.minor && this.patch == o.patch;
    }

    @Override
    public int hashCode() {
        // Example: 1.2.3 gives 17*31+1 = 528, 528*31+2 = 16370, then 16370*31+3 = 507473; large
        // fields wrap silently on int overflow.
        int hashCode = 17;
        hashCode = 31 * hashCode + major;
        hashCode = 31 * hashCode + minor;
        hashCode = 31 * hashCode + patch;
        return hashCode;
    }
}
