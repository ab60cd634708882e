package app.core

/**
 * A trigger event; a() is its type name.
 */
class g10(private val type: String) {
    fun a() = type
}
