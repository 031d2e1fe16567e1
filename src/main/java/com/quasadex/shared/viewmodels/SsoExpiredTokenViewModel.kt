/*
 * Declares only a redirect enum whose single value is NONE, with no state or behaviour.
 */
package com.quasadex.shared.viewmodels

class SsoExpiredTokenViewModel {

    enum class RedirectType {
        NONE
    }
}
