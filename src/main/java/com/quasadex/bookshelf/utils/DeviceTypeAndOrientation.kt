package com.quasadex.bookshelf.utils

/**
 * Device buckets used for respecting different layouts and styling for
 * differing screen sizes. For example, you might want to use a larger font
 * size for tablet buckets or give a piece of text more padding than in other
 * buckets.
 */
enum class DeviceTypeAndOrientation {
    /**
     * The four values cover each pairing of device type and orientation exactly once.
     */
    TABLET_PORTRAIT,
    TABLET_LANDSCAPE,
    PHONE_PORTRAIT,
    PHONE_LANDSCAPE;
}
