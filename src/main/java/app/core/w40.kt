package app.core

/**
 * A session; d() tells whether it is sealed (ended).
 */
class w40(private val sealed: Boolean) {
    fun d() = sealed
}
