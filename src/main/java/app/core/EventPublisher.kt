package app.core

/**
 * Event publisher: hands each event, with its class, to the subscriber it was made with.
 */
class EventPublisher(private val subscriber: (Class<*>, Any) -> Unit) {
    fun <T : Any> publish(eventClass: Class<T>, event: T) {
        subscriber(eventClass, event)
    }
}
