package app.core

/**
 * A triggered action; a is its id.
 */
class bh0(val a: String)
