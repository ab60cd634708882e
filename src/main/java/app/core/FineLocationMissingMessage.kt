/*
 * Constant notice text returned by invoke; no permission check happens here.
 */
package app.core

object FineLocationMissingMessage : () -> Any {
    override fun invoke() =
        "Fine grained location permissions not found. Geofences not enabled."
}
