/*
 * Action carrying a single network Request as its only value.
 */
package app.request.model

import network.Request

class RequestAction(val request: Request) : Action
