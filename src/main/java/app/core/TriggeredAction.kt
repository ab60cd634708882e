package app.core

/**
 * A triggered action, known by its id.
 */
class TriggeredAction(val id: String)
