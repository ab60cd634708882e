package app.core

/**
 * A subscriber of events.
 */
interface h00
