/*
 * Holds a persisted batch task with a status, source and target paths, and an optional listener;
 * subclasses supply the items, progress counts, execute and release. stop, pause and resume change
 * the status and notify the listener, while setStatus alone does not notify. A static list holds
 * every loaded task: the companion's load rebuilds it on a background thread from stored transfer
 * and rename tasks, newest first. clearFinished either prunes finished and failed tasks or, when
 * none is still active, deletes every stored task and item row.
 */
package net.cytevel.batchfileselector.main.task.util;

import android.content.Context;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.task.model.RenameTaskItem;
import net.cytevel.batchfileselector.main.task.model.TaskResult;
import net.cytevel.batchfileselector.main.task.model.TransferTaskItem;

/**
 * 여러 항목을 담고있으며 담겨있는 항목을 실행한다.
 */
public abstract class Task extends SugarRecord {
    @Ignore protected Context context;

    /**
     * Set once, when the object is built, from the clock in milliseconds; it is the unique column,
     * equals compares only this value, and the reload sort orders by it.
     */
    @Unique private final long id_time = System.currentTimeMillis();
    private TaskStatus status;
    @Ignore private String processing;
    private String source;
    private String target;

    @Ignore private TaskListener listener;


    public abstract int getItemCount();
    public abstract ArrayList<TaskResult> getItems();
    public abstract ArrayList<String> getItemPaths();
    public abstract int getWorkedCount();      //작업이 완료된 아이템 개수.
    public final TaskStatus getStatus() {
        return status;
    }
    public String getStatusText() {
        // A task whose status was never set reports as initializing; every branch reads resources,
        // so setContext must have been called first.
        if (status == null) return context.getString(R.string.task_status_initializing);
        switch (status) {
            case WORK: {
                String pct = "";
                int workedcount = this.getWorkedCount() ;
                int itemcount = this.getItemCount();

                // Integer division, e.g. 3 worked of 8 items gives 300 / 8 = 37 and the text "3 /
                // 8  ( 37 % )"; with zero items the calculating text is shown instead, so nothing
                // is divided by zero.
                if (itemcount != 0) pct = String.valueOf(workedcount * 100 / itemcount) + " %";
                else pct = context.getString(R.string.task_fragment_transfer_dialog_calculating);
                return  String.valueOf(workedcount) + " / " + String.valueOf(itemcount) + "  ( " + pct + " )";
            }
            case STOP :  return context.getString(R.string.task_status_stop);
            case PAUSE :  return context.getString(R.string.task_status_pause);
            case FAIL :  return context.getString(R.string.task_status_fail);
            case FINISH:  return context.getString(R.string.task_status_finish);
            default: return context.getString(R.string.task_status_initializing);
        }
    }

    public final boolean isFinished() {
        return status == TaskStatus.FINISH;
    }

    public final long getIdTime() {
        return id_time;
    }
    public final String getProcessing() {
        return processing;
    }
    public final String getSource() {
        return source;
    }
    public final void setSource(String value) {
        source = value;
    }
    public final String getTarget() {
        return target;
    }
    public final void setTarget(String value) {
        target = value;
    }
    protected final void setContext(Context theContext) { context = theContext; }
    protected final Context getContext() { return context; }
    public abstract void execute();
    /**
     * Only a paused task gets execute called again; from any other status only the flag changes.
     * In both branches the listener is notified last, after the execute call has returned.
     */
    public final void stop() {
        if (this.status == TaskStatus.PAUSE) {
            this.setStatus(TaskStatus.STOP);
            this.execute();         // 멈춘 작업을 계속하기 위해서 다시 작업을 시작해준다.
        } else {
            this.setStatus(TaskStatus.STOP);
        }
        if (listener != null) listener.onStatusChanged();
    }
    public final void pause() {
        this.setStatus(TaskStatus.PAUSE);
        if (listener != null) listener.onStatusChanged();
    }

    /**
     * The listener sees WORK before execute is called.
     */
    public final void resume() {
        this.setStatus(TaskStatus.WORK);
        if (listener != null) listener.onStatusChanged();
        this.execute();
    }

    public abstract void release();

    /**
     * Unlike stop, pause and resume, this does not notify the listener.
     */
    public void setStatus(TaskStatus value) {
        this.status = value;
    }
    protected final void setProcessing(String value) {
        processing = value;
    }
    public final TaskListener getListener() {
        return listener;
    }
    public final void setListener(TaskListener taskListener) {
        this.listener = taskListener;
    }

    // Tasks are identified by their creation time
    @Override
    public boolean equals(Object o) {
        // A non-Task argument fails the cast and is caught, returning false; a null argument
        // passes the cast and is rejected by the null check.
        try {
            Task task = (Task) o;
            return task != null && id_time == task.id_time;
        } catch (Throwable e) {
            return false;
        }
    }


    public interface TaskListener {
        public abstract void onStart() ;
        public abstract void onStatusChanged();
        public abstract void onProgress();
        public abstract void onFail();
        public abstract void onDeleteFolder();
    }

    public static enum TaskStatus {
        WORK,
        PAUSE,
        STOP,
        FINISH,
        FAIL
    }

    /**
     * reloadTasks replaces this reference with a fully built list, while clearFinished changes the
     * current list in place.
     */
    private static volatile ArrayList<Task> list = new ArrayList<Task>();

    public static final ArrayList<Task> getList() {
        return list;
    }



    /**
     * The private constructor makes this the single companion instance.
     */
    public static final Task.TaskCompanion Companion = new Task.TaskCompanion();

    public static final class TaskCompanion {
        public final ArrayList<Task> getList() {
            return Task.getList();
        }

        /**
         * The work, including the callback, runs on a new thread, not on the caller's.
         */
        public final void load(Context context, Function0<Unit> callback) {
            final Function0<Unit> reloadAction = new ReloadAction(context, callback);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    reloadAction.invoke();
                }
            }).start();
        }

        // Entry point used for calls that leave the callback out (bit 2 of the mask)
        public static void load$default(TaskCompanion companion, Context context, Function0<Unit> callback, int mask, Object marker) {
            // When bit 2 of the mask is set, the given callback is ignored and null is passed.
            companion.load(context, (mask & 2) != 0 ? null : callback);
        }

        /**
         * For example, [FINISH, WORK, FAIL] has an active task, so the backward walk releases and
         * removes index 2, skips index 1 and removes index 0, leaving [WORK]. An empty list has no
         * active task, so it takes the delete-everything branch.
         */
        public final void clearFinished(Function0<Unit> callback) {
            try {
                ArrayList<Task> tasks = Task.Companion.getList();
                boolean hasActive = false;
                for (Task task : tasks) {
                    if (task.getStatus() != Task.TaskStatus.FINISH && task.getStatus() != Task.TaskStatus.FAIL) {
                        hasActive = true;
                        break;
                    }
                }

                if (hasActive) {
                    // walk backwards so removing an entry does not shift the positions still to visit
                    for (int position = tasks.size() - 1; position >= 0; position--) {
                        Task task = Task.Companion.getList().get(position);
                        if (task.getStatus() != Task.TaskStatus.FINISH && task.getStatus() != Task.TaskStatus.FAIL) {
                            continue;
                        }
                        // Each task is released before it leaves the list.
                        task.release();
                        Task.Companion.getList().remove(position);
                    }
                } else {
                    // Item rows and task rows of both kinds are removed from storage, then the
                    // in-memory list is emptied to match.
                    SugarRecord.deleteAll(TransferTaskItem .class);
                    SugarRecord.deleteAll(TransferTask .class);
                    SugarRecord.deleteAll(RenameTaskItem.class);
                    SugarRecord.deleteAll(RenameTask.class);
                    Task.Companion.getList().clear();
                }
            } catch (Throwable e) {
                // failures are ignored; the callback still runs
            }

            // Runs on the caller's thread, whether or not the block above threw.
            if (callback != null) {
                callback.invoke();
            }

        }

        private TaskCompanion() {
        }

        // newest task first
        static final class TaskIdComparator<T> implements Comparator<T> {
            @Override
            public final int compare(T first, T second) {
                // Arguments are swapped so larger times sort first: with first at 100 and second
                // at 200, the result is positive, so the task created at 200 comes first.
                return Long.compare(((Task)second).getIdTime(), ((Task)first).getIdTime());
            }
        }

        static final class ReloadAction implements Function0<Unit> {
            final Context context;
            final Function0<Unit> callback;

            @Override
            public Unit invoke() {
                this.reloadTasks();
                return Unit.INSTANCE;
            }

            public final void reloadTasks() {
                // built apart and then put in place whole, so a reader on another thread never sees it half done
                ArrayList<Task> tasks = new ArrayList<Task>(TransferTask.Companion.listAll(this.context));
                tasks.addAll(RenameTask.Companion.restoreTasks(this.context));
                if (tasks.size() > 1) {
                    Collections.sort(tasks, new Task.TaskCompanion.TaskIdComparator<Task>());
                }
                // The list is published only after sorting, and the callback runs after that, so
                // it sees the new list.
                Task.list = tasks;

                if (this.callback != null) {
                    this.callback.invoke();
                }

            }

            ReloadAction(Context context, Function0<Unit> callback) {
                this.context = context;
                this.callback = callback;
            }
        }
    }
}
