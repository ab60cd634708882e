/*
 * Holds a store and a key set, then passes the keys to the store's storage update when invoked.
 */
package app.core

class SetStoreUpdater(
        @JvmField val store: EventStore,
        @JvmField val keys: Set<String>
) : () -> Unit {
	override fun invoke() {
		store.storage.update(keys)
	}
}
