package app.core

/**
 * What triggered an in-app message: its trigger id and the message's extras.
 */
class i9(val triggerId: String, val messageExtras: String?)
