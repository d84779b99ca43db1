/*
 * A cached pool starts threads on demand and reuses idle ones. They are named "background" and are
 * daemons, so they never keep the JVM alive.
 */
package util

import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Runs work off the main thread; cancel(true) on the returned Future interrupts it.
 */
object BackgroundExecutor {

    private val executor = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "background").apply { isDaemon = true }
    }

    fun submit(task: () -> Unit): Future<*> = executor.submit(Runnable { task() })
}
