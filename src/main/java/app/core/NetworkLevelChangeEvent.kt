/*
 * Immutable pair of the old and new NetworkLevel values, with data-class equality and copy.
 */
package app.core

data class NetworkLevelChangeEvent(
    val oldNetworkLevel: NetworkLevel,
    val newNetworkLevel: NetworkLevel,
)
