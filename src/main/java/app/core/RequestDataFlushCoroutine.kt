package app.core

import com.braze.Braze
import com.braze.support.BrazeLogger
import kotlinx.coroutines.delay

class RequestDataFlushCoroutine(private val manager: DataFlushManager) {

    suspend fun run() {
        // Waits FLUSH_DELAY_MS first, so cancelling during the delay skips both the log and the
        // flush.
        delay(DataFlushManager.FLUSH_DELAY_MS)
        BrazeLogger.brazelog(DataFlushManager.TAG, message = RequestDataFlushMessage)
        Braze.getInstance(manager.context).requestImmediateDataFlush()
    }
}
