package com.quasadex.shared.models

// states to be used in screens where code request option is shown
enum class CodeRequesterState {
    /**
     * Code request UI states; the screen picks one per render.
     */
    GONE,       // show nothing.
    CAN_REQUEST, // allow device to request confirmation code
    COOLDOWN,   // show cooldown message instead of request button
}
