/*
 * Wraps the task listener's onStart as a no-argument function that calls it on every invocation.
 */
package net.cytevel.batchfileselector.main.task.util

internal class StartAction
(private val listener: Task.TaskListener) : () -> Unit {

    override fun invoke() {
        execute()
    }

    fun execute() {
        listener.onStart()
    }
}
