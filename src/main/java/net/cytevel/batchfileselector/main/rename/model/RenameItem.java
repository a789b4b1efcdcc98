/*
 * Holds one file and the name chosen for it. A non-empty newName takes priority over defaultName,
 * and getFinalName reports null when the file needs no rename. Equality and hash use only the
 * file, so two items for the same file are equal whatever their names.
 */
package net.cytevel.batchfileselector.main.rename.model;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class RenameItem {
    private final File file;
    private String newName = "";
    private String defaultName = "";
    private boolean ignored;

    public final File getFile() {
        return this.file;
    }

    public final String getNewName() {
        return this.newName;
    }

    public final void setNewName(String newName) {
        this.newName = newName;
    }

    public final String getDefaultName() {
        return this.defaultName;
    }

    public final void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public final boolean isIgnored() {
        return this.ignored;
    }

    public final void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public final String getFinalName() {
        // An empty newName falls back to defaultName.
        String finalName = newName.isEmpty()?defaultName:newName;
        // Returns null for an empty name, a name equal to the current one, or an ignored item; for
        // example, file "a.txt" with newName "" and defaultName "a.txt" gives null.
        if (finalName.isEmpty() || Intrinsics.areEqual(finalName, file.getName()) || ignored)
            return null;

        return finalName;
    }

    public RenameItem(File file) {
        super();
        this.file = file;
    }

    @Override
    public int hashCode() {
        // Hashes by file alone, matching equals, so items can serve as set or map keys per file.
        return file != null ? file.hashCode() : 0;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof RenameItem
                && Intrinsics.areEqual(this.file, ((RenameItem)other).file);
    }

    @Override
    public String toString() {
        return "Renaming(file=" + this.file + ")";
    }
}
