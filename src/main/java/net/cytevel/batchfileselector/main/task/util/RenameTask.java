/*
 * Runs a batch rename as a persisted task. create saves the task and, on a background thread,
 * turns each RenameItem into a stored RenameTaskItem in the pending list before calling execute.
 * execute and processItem then form a chain: each execute call starts a thread that handles the
 * head of the pending list, and finishCurrentItem moves that item to the finished list and calls
 * execute again, until nothing is pending and the status becomes FINISH. Status changes are saved,
 * which lets restoreTasks rebuild both lists and resume the chain after a restart.
 */
package net.cytevel.batchfileselector.main.task.util;

import android.content.Context;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.remote.FileRenamer;
import net.cytevel.batchfileselector.common.model.FileOperationException;
import net.cytevel.batchfileselector.fragments.BackgroundTask;
import net.cytevel.batchfileselector.main.rename.model.RenameItem;
import net.cytevel.batchfileselector.main.task.model.RenameTaskItem;
import net.cytevel.batchfileselector.main.task.model.RenameTaskItem.RenameItemStatus;
import net.cytevel.batchfileselector.main.task.model.TaskResult;

public final class RenameTask extends Task {
    public static final RenameTaskCompanion Companion = new RenameTaskCompanion();
    /**
     * Both lists live only in memory; the pending head is the item in progress, and an item moves
     * to finished once processItem is done with it, whatever its outcome.
     */
    @Ignore
    private final ArrayList<RenameTaskItem> list_finished = new ArrayList<>();
    @Ignore
    private final ArrayList<RenameTaskItem> list_pending = new ArrayList<>();

    private final void enqueueItems(ArrayList<RenameItem> list) {
        // Runs on a new non-daemon thread that starts at once; a priority of -1 leaves the
        // thread's priority unchanged.
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            public Unit invoke() {
                this.call();
                return Unit.INSTANCE;
            }

            public final void call() {
                Iterator<RenameItem> iterator = list.iterator();

                while (iterator.hasNext()) {
                    RenameItem item = iterator.next();
                    // Each item gets the task's id time as its parent id, which findByParentId and
                    // release use to find it later; a RenameItem with a null final name becomes an
                    // IGNORE item.
                    getPendingItems().add(RenameTaskItem.Companion.create(getIdTime(), item.getFile(), item.getFinalName()));
                }

                // WORK is set only after all items are stored, so execute sees the complete
                // pending list.
                setStatus(TaskStatus.WORK);
                final TaskListener listener = getListener();
                if (listener != null) {
                    BackgroundTask.INSTANCE.runOnUi(getContext(), new Function0<Unit>() {
                        public Unit invoke() {

                            this.call();
                            return Unit.INSTANCE;
                        }

                        public final void call() {
                            listener.onStatusChanged();
                        }
                    });
                }

                execute();
            }
        });
    }

    private final void processItem(RenameTaskItem item) {
        // Errors are collected here; FileOperationException only ends the processing of this item.
        Throwable throwable = null;
        try {
            String newName = item.getNewName();
            // Publishes the current file name and notifies the listener's onStart through
            // BackgroundTask.runOnUi.
            setProcessing(item.getFile().getName());
            final TaskListener listener = this.getListener();
            if (listener != null) {
                BackgroundTask.INSTANCE.runOnUi(getContext(), new Function0<Unit>() {
                    public Unit invoke() {

                        this.call();
                        return Unit.INSTANCE;
                    }

                    public final void call() {
                        listener.onStart();
                    }
                });
            }

            // An item left in ING by an interrupted run is marked SUCCESS when its file is gone
            // but a file with the new name exists in the same folder; an ING item whose source
            // still exists keeps ING and is skipped below.
            if (item.getStatus() == RenameItemStatus.ING && !item.getFile().exists()) {
                File target = new File(item.getFile().getParent(), newName);
                if (target.exists()) {
                    item.setStatus(RenameItemStatus.SUCCESS);
                }
            }

            TaskStatus status = getStatus();
            if (status != null) {
                switch (status) {
                    case STOP:
                        // While the task is STOP, unprocessed items become IGNORE and move to
                        // finished without renaming, so the chain drains the pending list and ends
                        // in FINISH.
                        if (item.getStatus() == null) {
                            item.setStatus(RenameItemStatus.IGNORE);
                        }

                        throw new FileOperationException("Status.STOP");
                    default:
                }
            }

            // Any item that already has a status (IGNORE from creation, or a result from an
            // earlier run) is skipped without touching the file.
            if (item.getStatus() != null) {
                throw new FileOperationException("processFile: item.status != null");
            }

            if (!item.getFile().exists()) {
                item.setStatus(RenameItemStatus.FAIL_NOT_EXIST);
                throw new FileOperationException("FAIL_NOT_EXIST");
            }

            // Refuses to overwrite: an existing file with the new name in the same folder marks
            // the item FAIL_REPEAT.
            if ((new File(item.getFile().getParent(), newName)).exists()) {
                item.setStatus(RenameItemStatus.FAIL_REPEAT);
                throw new FileOperationException("FAIL_REPEAT");
            }

            // ING is saved before the rename, so an interruption mid-rename leaves a marker that
            // the ING check above resolves when the task is resumed.
            item.setStatus(RenameItemStatus.ING);
            item.setStatus(FileRenamer.INSTANCE.renameFile(getContext(), item.getFile(), newName, true) ? RenameItemStatus.SUCCESS : RenameItemStatus.FAIL);
        } catch (Throwable e) {
            throwable = e;
        }

        // Other throwables, including those from the renamer, are printed and recorded as FAIL,
        // replacing any status set before the error.
        if (throwable != null) {
            if (!(throwable instanceof FileOperationException)) {
                throwable.printStackTrace();
                item.setStatus(RenameItemStatus.FAIL);
            }
        }

        // Runs in every case, so one bad item never stalls the chain.
        finishCurrentItem();
    }

    private final void finishCurrentItem() {
        // Index 0 is the item just processed, because execute only ever passes the pending head to
        // processItem.
        this.list_finished.add(this.list_pending.remove(0));
        // Calling execute again starts a new thread for the next item, so the work advances one
        // thread per item rather than in a loop.
        this.execute();
    }

    @Override
    public ArrayList<String> getItemPaths() {
        ArrayList<String> paths = new ArrayList<>();
        // Reports only the parent folder of the first finished item, or an empty list when nothing
        // has finished yet.
        RenameTaskItem firstItem = CollectionsKt.getOrNull(this.list_finished, 0);
        File file;
        if (firstItem != null && (file = firstItem.getFile()) != null) {
            String parent = file.getParent();
            if (parent != null) {
                paths.add(parent);
            }
        }

        return paths;
    }

    @Override
    public String getStatusText() {
        // Prefixes the rename label to the status text built by Task.
        return this.getContext().getString(R.string.task_status_work_rename) + " - " + super.getStatusText();
    }

    @Override
    public ArrayList<TaskResult> getItems() {
        Iterable<RenameTaskItem> sourceData = this.list_finished;
        // Presizes the result to the number of finished items.
        Collection<TaskResult> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sourceData, 10));

        for (RenameTaskItem it : sourceData) {
            // The second string shows the new name on its first line and the status text below it;
            // the first string is the original file name, since the File keeps the path recorded
            // before renaming.
            String prefix = it.getNewName() + "\n";
            RenameItemStatus itemStatus = it.getStatus();
            String text;
            TaskResult.TaskStatus resultStatus;
            if (itemStatus == RenameItemStatus.SUCCESS) {
                text = prefix + this.getContext().getString(R.string.transfer_task_item_status_succeeded);
                resultStatus = TaskResult.TaskStatus.SUCCESS;
            } else if (itemStatus == RenameItemStatus.IGNORE) {
                text = prefix + this.getContext().getString(R.string.transfer_task_item_status_ignored);
                resultStatus = TaskResult.TaskStatus.IGNORE;
            } else if (itemStatus == RenameItemStatus.FAIL_REPEAT) {
                text = prefix + this.getContext().getString(R.string.rename_task_item_status_failed_repeat);
                resultStatus = TaskResult.TaskStatus.FAIL;
            } else if (itemStatus == RenameItemStatus.FAIL_NOT_EXIST) {
                text = prefix + this.getContext().getString(R.string.transfer_task_item_status_failed_not_exist);
                resultStatus = TaskResult.TaskStatus.FAIL;
            } else {
                text = prefix + this.getContext().getString(R.string.transfer_task_item_status_failed);
                resultStatus = TaskResult.TaskStatus.FAIL;
            }

            String name = it.getFile().getName();
            Intrinsics.checkNotNullExpressionValue(name, "it.file.name");
            destination.add(new TaskResult(name, text, resultStatus));
        }

        return new ArrayList<>(destination);
    }

    @Override
    public int getItemCount() {
        // Counts both lists, so the total stays constant while items move from pending to
        // finished.
        return this.list_pending.size() + this.list_finished.size();
    }

    @Override
    public void setStatus(TaskStatus status) {
        // Saving after every status change lets restoreTasks resume from the last saved status.
        super.setStatus(status);
        this.save();
    }

    public final ArrayList<RenameTaskItem> getFinishedItems() {
        return this.list_finished;
    }

    public final ArrayList<RenameTaskItem> getPendingItems() {
        return this.list_pending;
    }

    @Override
    public void release() {
        // Deletes, on a background thread, the items stored under this task's id time and then the
        // task row; errors are swallowed, so release never reports a failure.
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            public Unit invoke() {
                this.call();
                return Unit.INSTANCE;
            }

            public final void call() {
                RenameTask task = RenameTask.this;
                try {
                    SugarRecord.deleteAll(RenameTaskItem.class, "parent_id = ?", String.valueOf(task.getIdTime()));
                    task.delete();
                } catch (Throwable e) {
                    // failures while deleting are ignored
                }
            }
        });
    }

    @Override
    public int getWorkedCount() {
        return this.list_finished.size();
    }

    @Override
    public void execute() {
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            public Unit invoke() {
                this.call();
                return Unit.INSTANCE;
            }

            public final void call() {
                // A task without a status cannot be resumed and is marked FAIL, which ends the
                // chain.
                if (getStatus() == null) {
                    setStatus(TaskStatus.FAIL);
                }

                // FAIL stops all further processing; pending items stay where they are.
                if (getStatus() != TaskStatus.FAIL) {
                    if (getPendingItems().isEmpty()) {
                        // Only the FINISH branch clears the processing name and notifies; an empty
                        // pending list in any other status first sets FINISH and calls execute
                        // again to land here, e.g. WORK after the last item: FINISH is saved, then
                        // the next call notifies the listener.
                        if (getStatus() == TaskStatus.FINISH) {
                            setProcessing(null);
                            BackgroundTask.INSTANCE.runOnUi(getContext(), new Function0<Unit>() {
                                public Unit invoke() {

                                    this.call();
                                    return Unit.INSTANCE;
                                }

                                public final void call() {
                                    TaskListener listener = getListener();
                                    if (listener != null) {
                                        listener.onStatusChanged();
                                    }
                                }
                            });
                        } else {
                            setStatus(TaskStatus.FINISH);
                            execute();
                        }
                    } else {
                        // PAUSE ends the chain here with items still pending; processing resumes
                        // only when execute is called again.
                        if (getStatus() != TaskStatus.PAUSE) {
                            processItem(getPendingItems().get(0));
                        }
                    }
                }
            }
        });
    }

    public static final class RenameTaskCompanion {


        /**
         * The list must hold at least one item, since the source folder comes from the first
         * item's parent. Items are enqueued on a background thread, so the task is saved and put
         * at the front of the shared task list while its pending list may still be filling.
         */
        public final RenameTask create(Context context, ArrayList<RenameItem> list) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(list, "list");
            RenameTask task = new RenameTask();
            task.setContext(context);
            task.setSource(list.get(0).getFile().getParent());
            task.enqueueItems(list);
            task.save();
            Task.Companion.getList().add(0, task);
            return task;
        }

        public final List<RenameTask> restoreTasks(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            List<RenameTask> tasks = SugarRecord.listAll(RenameTask.class);

            for (RenameTask task : tasks) {
                task.setContext(context);
                TaskStatus status = task.getStatus();
                if (status != null) {
                    switch (status) {
                        case FINISH:
                        case FAIL:
                            // Finished or failed tasks only get their items back for display and
                            // are not executed.
                            CollectionsKt.addAll(task.getFinishedItems(), RenameTaskItem.Companion.findByParentId(task.getIdTime()));
                            continue;
                        case PAUSE:
                            // Paused tasks get their items back as pending but wait for an
                            // explicit execute.
                            CollectionsKt.addAll(task.getPendingItems(), RenameTaskItem.Companion.findByParentId(task.getIdTime()));
                            continue;
                        default:
                            break;
                    }
                }
                // Any other status, such as WORK or STOP, reloads every item as pending and
                // resumes; items with a saved result are skipped by processItem and moved straight
                // to finished, so only unprocessed ones are renamed, and a null status becomes
                // FAIL in execute.
                CollectionsKt.addAll(task.getPendingItems(), RenameTaskItem.Companion.findByParentId(task.getIdTime()));
                task.execute();
            }

            return tasks;
        }


        private RenameTaskCompanion() {

        }
    }

}
