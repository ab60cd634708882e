package app.core

/**
 * A session; isSealed() tells whether it is sealed (ended).
 */
class Session(private val sealed: Boolean) {
    fun isSealed() = sealed
}
