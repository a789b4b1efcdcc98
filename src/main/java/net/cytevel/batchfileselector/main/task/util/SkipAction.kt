/*
 * Skipping calls only the listener's onStatusChanged when invoked, and never onStart.
 */
package net.cytevel.batchfileselector.main.task.util

internal class SkipAction
(private val listener: Task.TaskListener) : () -> Unit {

    override fun invoke() {
        execute()
    }

    fun execute() {
        listener.onStatusChanged()
    }
}
