/*
 * Resuming, like starting and retrying, just calls the listener's onStart when invoked.
 */
package net.cytevel.batchfileselector.main.task.util

internal class ResumeAction
(private val listener: Task.TaskListener) : () -> Unit {

    override fun invoke() {
        execute()
    }

    fun execute() {
        listener.onStart()
    }
}
