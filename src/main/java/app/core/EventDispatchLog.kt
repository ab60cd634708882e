/*
 * On invocation, builds a log message holding the dispatched event's JSON form and its uid.
 */
package app.core

class EventDispatchLog(
        @JvmField val event: EventWrapper
) : () -> String {
	/**
	 * Both casts throw ClassCastException unless the wrapped event is an EventRecord.
	 */
	override fun invoke(): String = "Event dispatched: ${(event as EventRecord).forJsonPut()} with uid: ${(event as EventRecord).uid}"
}
