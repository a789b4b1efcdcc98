/*
 * Persists one file of a rename task: the owning task id, the file's path, the target name and a
 * status that is saved each time it changes. The File itself is not stored; findByParentId
 * rebuilds it from filePath, while create takes it directly and records its path. RenameTask reads
 * and drives the status of these items.
 */
package net.cytevel.batchfileselector.main.task.model;

import kotlin.jvm.internal.Intrinsics;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RenameTaskItem extends SugarRecord {
    /**
     * Not a database column; it must be set before getFile is called, or getFile throws.
     */
    @Ignore
    public File file;

    private long parentId;

    private String filePath;

    private String newName;

    private RenameItemStatus status;

    {
        filePath = "";
        newName = "";
    }

    public RenameTaskItem() {
    }

    /**
     * A null status means the item has not been processed yet; RenameTask only renames items whose
     * status is still null.
     */
    public enum RenameItemStatus {
        ING,
        SUCCESS,
        IGNORE,
        FAIL,
        FAIL_NOT_EXIST,
        FAIL_REPEAT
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

    public final String getNewName() {
        return newName;
    }

    public final void setNewName(String newName) {
        Intrinsics.checkNotNullParameter(newName, "<set-?>");
        this.newName = newName;
    }


    public final RenameItemStatus getStatus() {
        return status;
    }

    /**
     * Writes the row at once, so every status change survives a restart.
     */
    public final void setStatus(RenameItemStatus status) {
        this.status = status;
        save();
    }

    public static final RenameTaskItemCompanion Companion = new RenameTaskItemCompanion();

    public static final class RenameTaskItemCompanion {


        private RenameTaskItemCompanion() {

        }

        public final List<RenameTaskItem> findByParentId(long parentId) {
            // Rows are matched on the parent_id column, which holds the id passed as parentId to
            // create.
            List<RenameTaskItem> items = SugarRecord.find(RenameTaskItem.class, "parent_id=?", String.valueOf(parentId));
            for (RenameTaskItem it : items) {
                it.setFile(new File(it.getFilePath()));
            }
            if (items == null) {
                items = new ArrayList<>();
            }
            return items;
        }

        public final RenameTaskItem create(long parentId, File file, String newName) {
            Intrinsics.checkNotNullParameter(file, "file");
            RenameTaskItem item = new RenameTaskItem();
            item.parentId = parentId;
            item.setFile(file);
            String filePath = file.getPath();
            Intrinsics.checkNotNullExpressionValue(filePath, "file.path");
            item.setFilePath(filePath);
            // A null newName is stored as an empty name and the item is marked IGNORE, which
            // already saves it once before the save below.
            item.setNewName(newName != null ? newName : "");
            if (newName == null) {
                item.setStatus(RenameItemStatus.IGNORE);
            }
            item.save();
            return item;
        }
    }
}
