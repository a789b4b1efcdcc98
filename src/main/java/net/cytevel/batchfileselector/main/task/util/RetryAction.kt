/*
 * Retrying calls the same listener onStart as starting does, each time it is invoked.
 */
package net.cytevel.batchfileselector.main.task.util

internal class RetryAction
(private val listener: Task.TaskListener) : () -> Unit {

    override fun invoke() {
        execute()
    }

    fun execute() {
        listener.onStart()
    }
}
