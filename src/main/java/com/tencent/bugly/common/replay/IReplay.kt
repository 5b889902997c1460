package com.tencent.bugly.common.replay

import java.io.Closeable

/**
 * Interface class for replay operation
 */
interface IReplay : Closeable {
    /**
     * enable screen recording
     */
    fun start()

    /**
     * disable screen recording
     */
    fun stop()

    /**
     * pause screen recording
     */
    fun pause()

    /**
     * resume screen recording
     */
    fun resume()
}
