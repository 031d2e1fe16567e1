package bridgeinput

/** What the bridge components send through: the native bridge. */
typealias BridgeInput = messaging.MessageBridge
