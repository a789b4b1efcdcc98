/*
 * Persists one file of a transfer task: the owning task id, the file's path and a status that is
 * saved each time it changes. The File is kept only in memory; findByParentId rebuilds it from the
 * stored path and create takes it directly. The status starts null after create and changes only
 * through setStatus.
 */
package net.cytevel.batchfileselector.main.task.model;

import kotlin.jvm.internal.Intrinsics;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class TransferTaskItem extends SugarRecord {
    /**
     * Not stored; getFile throws until this is set.
     */
    @Ignore
    public File file;

    private long parentId;

    private String filePath;

    private TransferItemStatus status;

    {
        filePath = "";
    }

    public TransferTaskItem() {
    }

    /**
     * FAIL_FOLDER is the transfer-specific failure; the other constants match the rename item's
     * states except FAIL_REPEAT.
     */
    public enum TransferItemStatus {
        ING,
        SUCCESS,
        IGNORE,
        FAIL,
        FAIL_NOT_EXIST,
        FAIL_FOLDER
    }


    public final TransferItemStatus getStatus() {
        return status;
    }

    public final File getFile() {
        File it = file;
        if (it == null) {
            Intrinsics.throwUninitializedPropertyAccessException("file");
        }

        return it;
    }

    public final void setFile(File file) {
        Intrinsics.checkNotNullParameter(file, "<set-?>");
        this.file = file;
    }


    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "<set-?>");
        this.filePath = filePath;
    }


    /**
     * Saves the row on every status change, so callers need no separate save afterwards.
     */
    public final void setStatus(TransferItemStatus status) {
        this.status = status;
        save();
    }

    public static final TransferTaskItemCompanion Companion = new TransferTaskItemCompanion();

    public static final class TransferTaskItemCompanion {


        private TransferTaskItemCompanion() {

        }

        public final List<TransferTaskItem> findByParentId(long parentId) {
            // Matches rows whose parent_id equals the task id given at creation, then gives each
            // one a File built from its saved path.
            List<TransferTaskItem> items = SugarRecord.find(TransferTaskItem.class, "parent_id=?", String.valueOf(parentId));

            for (TransferTaskItem it : items) {
                it.setFile(new File(it.getFilePath()));
            }

            if (items == null) {
                items = new ArrayList<>();
            }
            return items;
        }

        public final TransferTaskItem create(long parentId, File file) {
            Intrinsics.checkNotNullParameter(file, "file");
            TransferTaskItem item = new TransferTaskItem();
            item.parentId = parentId;
            item.setFile(file);
            String filePath = file.getPath();
            Intrinsics.checkNotNullExpressionValue(filePath, "file.path");
            item.setFilePath(filePath);
            // Saved with a null status, since create never sets one.
            item.save();
            return item;
        }
    }
}
