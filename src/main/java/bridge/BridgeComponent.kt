package bridge

import bridgeinput.BridgeInput

/**
 * bridgeInput must be assigned before any subclass uses it, or reading it throws
 * UninitializedPropertyAccessException.
 */
abstract class BridgeComponent {
    lateinit var bridgeInput: BridgeInput

    open fun destroy2() {}
}
