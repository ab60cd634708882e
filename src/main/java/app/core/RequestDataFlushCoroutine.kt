package app.core

import app.core.ci
import app.core.zh
import com.braze.Braze
import com.braze.support.BrazeLogger
import kotlinx.coroutines.delay

class RequestDataFlushCoroutine(private val manager: ci) {

    suspend fun run() {
        // Waits ci.n first, so cancelling during the delay skips both the log and the flush.
        delay(ci.n)
        BrazeLogger.brazelog(ci.m, message = zh.a)
        Braze.getInstance(manager.a).requestImmediateDataFlush()
    }
}
