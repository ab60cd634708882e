package app.core

/**
 * Log text of a requested data flush.
 */
object RequestDataFlushMessage : () -> String {
    override fun invoke() = "Requesting immediate data flush."
}
