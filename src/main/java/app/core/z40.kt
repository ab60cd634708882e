package app.core

/**
 * Network levels, from none to the best.
 */
enum class z40 {
    NONE,
    BAD,
    GOOD,
    GREAT,
}
