package app.core

/**
 * A trigger event, known by its type name.
 */
class TriggerEvent(private val type: String) {
    fun typeName() = type
}
