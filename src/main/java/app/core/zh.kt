package app.core

/**
 * Log text of a requested data flush; a is the shared instance.
 */
class zh : () -> String {
    override fun invoke() = "Requesting immediate data flush."

    companion object {
        @JvmField
        val a = zh()
    }
}
