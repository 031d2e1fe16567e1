/*
 * Holds a Request like RequestAction, but as a separate type, so a when over actions can tell the
 * two apart.
 */
package app.request.model

import network.Request

class RetryRequestAction(val request: Request) : Action
