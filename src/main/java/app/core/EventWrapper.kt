package app.core

/**
 * An event handed between the SDK parts.
 */
interface EventWrapper
