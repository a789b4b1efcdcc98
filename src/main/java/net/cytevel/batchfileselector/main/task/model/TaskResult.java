/*
 * Immutable value pairing two display strings with a coarse outcome; equality and hashing cover
 * all three fields.
 */
package net.cytevel.batchfileselector.main.task.model;

import kotlin.jvm.internal.Intrinsics;

public final class TaskResult {
    private final String first;
    private final String second;
    private final TaskStatus status;

    /**
     * These three outcomes are all a result can carry; finer failure detail goes into the second
     * string.
     */
    public enum TaskStatus {
        SUCCESS,
        IGNORE,
        FAIL
    }

    public final String getFirst() {
        return this.first;
    }

    public final String getSecond() {
        return this.second;
    }

    public final TaskStatus getStatus() {
        return this.status;
    }

    /**
     * All three arguments are checked for null and rejected, so the null branches in hashCode are
     * not reached through this constructor.
     */
    public TaskResult(String first, String second, TaskStatus status) {
        Intrinsics.checkNotNullParameter(first, "first");
        Intrinsics.checkNotNullParameter(second, "second");
        Intrinsics.checkNotNullParameter(status, "status");
        this.first = first;
        this.second = second;
        this.status = status;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TaskResult) {
                TaskResult result = (TaskResult) other;
                if (Intrinsics.areEqual(this.first, result.first) && Intrinsics.areEqual(this.second, result.second) && Intrinsics.areEqual(this.status, result.status)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the hashes as (h(first) * 31 + h(second)) * 31 + h(status); hashes 1, 2 and 3
        // give (31 + 2) * 31 + 3 = 1026.
        String first = this.first;
        int res1 = (first != null ? first.hashCode() : 0) * 31;
        String second = this.second;
        int res2 = (res1 + (second != null ? second.hashCode() : 0)) * 31;
        TaskStatus statusCode = this.status;
        if (statusCode != null) {
            return res2 + statusCode.hashCode();
        }
        return res2;
    }

    @Override
    public String toString() {
        return "TaskResult(first=" + first + ", second=" + second + ", status=" + status + ")";
    }

}
