/*
 * Turns the asynchronous client-code reply into one stored result: either outcome fills slot 0 of
 * the shared array, then releases the latch that the requesting thread waits on.
 */
package com.bytedance.sdk.open.aweme.openticket

import com.bytedance.sdk.open.aweme.core.OpenCallback
import com.bytedance.sdk.open.aweme.core.OpenResult
import java.util.concurrent.CountDownLatch

class ClientCodeCallback internal constructor(
    private val results: Array<OpenResult<String>?>,
    private val latch: CountDownLatch
) : OpenCallback<String> {
    override fun onSuccess(data: String) {
        // The slot is written before countDown, so the thread woken by the latch finds it already
        // set.
        results[0] = OpenResult(0, "success", data)
        latch.countDown()
    }

    override fun onFail(errCode: Int, msg: String) {
        results[0] = OpenResult(errCode, msg)
        latch.countDown()
    }
}
