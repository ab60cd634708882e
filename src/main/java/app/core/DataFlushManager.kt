package app.core

import android.content.Context

/**
 * Data flush manager of a context: FLUSH_DELAY_MS is the wait before a requested flush, TAG its
 * log tag.
 */
class DataFlushManager(val context: Context) {
    companion object {
        const val FLUSH_DELAY_MS = 1000L
        const val TAG = "DataFlush"
    }
}
