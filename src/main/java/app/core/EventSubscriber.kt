package app.core

/**
 * A subscriber of events.
 */
interface EventSubscriber
