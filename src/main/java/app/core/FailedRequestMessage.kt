package app.core

import app.core.b90

/**
 * The text is built on each invoke, and request is rendered through its toString.
 */
internal class FailedRequestMessage(private val request: b90) : () -> Any {
    override fun invoke(): Any {
        return "Failed request to [$request]"
    }
}
