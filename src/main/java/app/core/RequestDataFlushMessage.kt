package app.core

/**
 * Log text of a requested data flush; INSTANCE is the shared instance.
 */
class RequestDataFlushMessage : () -> String {
    override fun invoke() = "Requesting immediate data flush."

    companion object {
        @JvmField
        val INSTANCE = RequestDataFlushMessage()
    }
}
