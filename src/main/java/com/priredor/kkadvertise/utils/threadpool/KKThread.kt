@file:JvmName("KKThreadKt")

package com.priredor.kkadvertise.utils.threadpool

import h.a.b.i.thread.ThreadManager
import java.util.concurrent.Executors

/**
 * Used until ThreadManager has been initialised.
 */
private val fileExecutor by lazy { Executors.newSingleThreadExecutor() }

/**
 * Runs the block on the file thread; exceptions are printed, not rethrown.
 */
fun runOnFile(block: () -> Unit) {
    val task = Runnable {
        try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    if (ThreadManager.initialized) {
        ThreadManager.postTask(ThreadManager.ThreadType.FILE, task)
    } else {
        fileExecutor.execute(task)
    }
}
