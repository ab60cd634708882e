package app.core

/**
 * A request, named by its target in FailedRequestMessage.
 */
class b90(private val target: String) {
    override fun toString() = target
}
