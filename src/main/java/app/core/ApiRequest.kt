package app.core

/**
 * A request, named by its target in FailedRequestMessage.
 */
class ApiRequest(private val target: String) {
    override fun toString() = target
}
