package app.core

/**
 * Subscriber that hands every event it receives to its listener.
 */
class tf(private val listener: (EventWrapper) -> Unit) : h00 {
    fun a(event: EventWrapper) {
        listener(event)
    }
}
