/*
 * Mutable pair of a File and a path string, with getters and setters for each.
 */
package net.cytevel.batchfileselector.main.explorer.model;

import java.io.File;

public final class TransferTaskFile {
    private File file;
    private String path;

    /**
     * Neither argument is checked, and nothing keeps path in step with file when either setter
     * runs.
     */
    public TransferTaskFile(File file, String path) {
        this.file = file;
        this.path = path;
    }

    public final File getFile() {
        return this.file;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setFile(File file) {
        this.file = file;
    }

    public final void setPath(String path) {
        this.path = path;
    }
}
