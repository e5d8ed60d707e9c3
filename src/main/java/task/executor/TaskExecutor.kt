/*
 * Runs tasks on one shared cached pool. The pool reuses idle threads and creates new ones without
 * limit when all are busy, each at minimum thread priority.
 */
package task.executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

object TaskExecutor {

    private val threadFactory: ThreadFactory = ThreadFactory { r: Runnable -> createThread(r) }

    private val executor: ExecutorService =
        Executors.newCachedThreadPool(threadFactory)

    private fun createThread(runnable: Runnable): Thread {
        val thread = Thread(runnable)
        thread.priority = Thread.MIN_PRIORITY
        return thread
    }

    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
