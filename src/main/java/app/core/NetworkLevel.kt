package app.core

/**
 * Network levels, from none to the best.
 */
enum class NetworkLevel {
    NONE,
    BAD,
    GOOD,
    GREAT,
}
