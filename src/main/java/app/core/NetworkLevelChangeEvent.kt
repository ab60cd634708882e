package app.core

import app.core.z40

/**
 * As a data class, two events with equal old and new levels compare equal.
 */
data class NetworkLevelChangeEvent(
    val oldNetworkLevel: z40,
    val newNetworkLevel: z40,
)
