/*
 * Module-internal singleton returning fixed text that says the failure is tolerated.
 */
package app.core

internal object DataSyncStopErrorMessage : () -> Any {
    override fun invoke() = "Exception while stopping data sync. Continuing."
}
