package app.core

/**
 * Subscriber that hands every event it receives to its listener.
 */
class EventListenerSubscriber(private val listener: (EventWrapper) -> Unit) : EventSubscriber {
    fun receive(event: EventWrapper) {
        listener(event)
    }
}
