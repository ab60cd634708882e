package app.core

import android.content.Context

/**
 * Data flush manager of context a: n is the wait before a requested flush, m its log tag.
 */
class ci(val a: Context) {
    companion object {
        const val n = 1000L
        const val m = "DataFlush"
    }
}
