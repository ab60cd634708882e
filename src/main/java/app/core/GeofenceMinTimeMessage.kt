/*
 * Formats the integer minTime into log text when invoked.
 */
package app.core

class GeofenceMinTimeMessage(private val minTime: Int) : () -> Any {
    override fun invoke() =
        "Min time since last geofence request reset via server configuration: $minTime."
}
