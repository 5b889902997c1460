/*
 * Sets up the manager's key pair, either in this process or by waiting on another process that
 * does it. When the manager reports local availability, it loads the stored key pair, or generates
 * one if none is stored. Each path makes up to three attempts, reported to EventReporter. It then
 * builds a CSR, drops a stored certificate that doesn't match the key, and derives initResult.
 * Otherwise it polls a content provider's init_status row every 500 ms until that row reports
 * completion. Both paths set initialized and initResult on the manager and then pass initResult to
 * every registered callback.
 */
package com.bytedance.android.sdk.bdticketguard

import android.database.Cursor
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.util.Pair
import java.security.KeyPair

internal object TicketGuardInitializer : Runnable {
    override fun run() {
        val manager = TicketGuardManager
        try {
            val clazz = Class.forName("com.bytedance.android.sdk.bdticketguard.TicketGuardInjectManager")
            // Static call made by reflection; any Exception, including the class being absent, is
            // only logged and setup continues.
            clazz.getMethod("tryInit").invoke(null)
        } catch (e: Exception) {
            manager.log(e.message.orEmpty())
        }

        val available = manager.localAvailable
        if (available) {
            // Key pair is loaded or generated in this process
            val containsAlias = manager.keyHelper().hasKeyPair()
            manager.log("containsAlias=$containsAlias")
            if (containsAlias) {
                manager.keyHelper().apply {
                    // Up to three load attempts, with i passed as the attempt number; if the
                    // helper already holds a pair, nothing is loaded and the loop exits on its
                    // first pass.
                    for (i in 1..3) {
                        if (keyPair == null) {
                            val start = System.currentTimeMillis()
                            try {
                                keyPair = KeyUtils.loadKeyPair(
                                    alias,
                                    prefs,
                                    publicKeyPrefKey(),
                                    privateKeyPrefKey()
                                )
                                manager.log("加载 Key pair 成功")
                                EventReporter.reportKeyGeneration(
                                    reportKeyLevel(),
                                    0,
                                    null,
                                    System.currentTimeMillis() - start,
                                    false,
                                    i
                                )
                            } catch (e: Exception) {
                                manager.log("加载 Key pair 失败, exception=${Log.getStackTraceString(e)}")
                                // A failure is reported with level 0 and code -1 plus the
                                // exception, and the loop then tries again.
                                EventReporter.reportKeyGeneration(
                                    0, -1, e, System.currentTimeMillis() - start, false, i
                                )
                            }
                        }
                        if (keyPair != null) break
                    }
                }
                // Runs whether or not any load attempt succeeded.
                manager.csr = manager.keyHelper().generateCsr()
                manager.cert = manager.prefs().getString("sp_key_cert", null)
                // A stored certificate is kept only if its Base64-decoded bytes match the current
                // key; a missing or empty one is left untouched.
                if (!manager.cert.isNullOrEmpty() && !manager.keyHelper().matchesKey(
                        Base64.decode(
                            manager.cert,
                            Base64.DEFAULT
                        )
                    )
                ) {
                    manager.log("init, cert not match keypair, clear cert")
                    // Clears the in-memory field and the persisted value together under the
                    // manager's monitor.
                    synchronized(manager) {
                        manager.cert = null
                        manager.prefs().edit()
                            .putString("sp_key_cert", null)
                            .apply()
                    }
                }
            } else {
                manager.keyHelper().apply {
                    for (i in 1..3) {
                        val start = System.currentTimeMillis()
                        // generated is non-null only when generateKeyPair returned without
                        // throwing, so a Throwable on attempt 1 leads to attempt 2, and so on up
                        // to three.
                        val generated: KeyPair? = try {
                            keyPair = KeyUtils.generateKeyPair(
                                alias,
                                prefs.edit(),
                                publicKeyPrefKey(),
                                privateKeyPrefKey()
                            )
                            manager.log("生成 Key pair 成功")
                            EventReporter.reportKeyGeneration(
                                reportKeyLevel(),
                                0,
                                null,
                                System.currentTimeMillis() - start,
                                true,
                                i
                            )
                            keyPair
                        } catch (t: Throwable) {
                            manager.log("生成 Key pair 失败, exception=${Log.getStackTraceString(t)}")
                            EventReporter.reportKeyGeneration(
                                0, -1, t, System.currentTimeMillis() - start, true, i
                            )
                            null
                        }
                        if (generated != null) {
                            keyPair = generated
                            break
                        }
                    }
                }
                manager.csr = manager.keyHelper().generateCsr()
            }

            // The run block yields either true or null, so the comparison gives a Boolean. It is
            // true only when the pair exists, both keys are non-null, and the CSR or the
            // certificate is non-empty; e.g. a complete pair with an empty csr and a null cert
            // gives false.
            manager.initResult = manager.keyHelper().run {
                keyPair?.let {
                    val publicKey_ = it.public
                    val privateKey = it.private
                    if (publicKey_ != null && privateKey != null) {
                        if (!manager.csr.isNullOrEmpty() || !manager.cert.isNullOrEmpty()) return@run true
                    }
                }
                null
            } != null
            manager.initialized = true
        } else {
            // Poll the init status from the content provider until it reports finished
            val provider = manager.initStatusProvider()
            var finished = false
            var result = false
            // Exits on a row with init_finish 1, a null cursor or any exception. An empty cursor
            // or a row with init_finish 0 waits 500 ms and queries again, with no attempt limit.
            while (!finished) {
                val uri: Uri = provider.buildUri("init_status", null)
                var cursor: Cursor? = null
                try {
                    cursor = provider.query(uri)
                    if (cursor == null) {
                        manager.log("get initStatus from provider failed, cursor==null")
                        finished = true
                    } else if (cursor.moveToFirst()) {
                        finished = cursor.getInt(cursor.getColumnIndexOrThrow("init_finish")) == 1
                        result = cursor.getInt(cursor.getColumnIndexOrThrow("init_result")) == 1
                    }
                } catch (e: Exception) {
                    manager.log("get initStatus from provider failed, e=" + Log.getStackTraceString(e))
                    finished = true
                } finally {
                    // Closed on every pass, including passes that threw.
                    cursor?.close()
                }
                if (!finished) {
                    Thread.sleep(500L)
                }
            }
            val pair = Pair(finished, result)
            // finished is true whenever the loop exits, so initialized becomes true even after a
            // provider failure, and initResult keeps the last result read, or false if none was
            // read.
            manager.initialized = pair.first
            manager.initResult = pair.second
        }

        manager.log("init callback, initResult=${manager.initResult}")
        // Callbacks run synchronously on the thread executing this Runnable, and each receives the
        // same result.
        manager.callbacks.forEach { it(manager.initResult) }
    }
}
