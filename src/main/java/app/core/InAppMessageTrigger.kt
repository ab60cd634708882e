package app.core

/**
 * What triggered an in-app message: its trigger id and the message's extras.
 */
class InAppMessageTrigger(val triggerId: String, val messageExtras: String?)
