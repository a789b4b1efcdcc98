/*
 * Keeps one shared clipboard of files. Cut or copy replaces the stored list and its mode, and
 * createTransferTask turns that list into a TransferTask for a destination path and then empties
 * it. All state is static, so every caller that reaches it through INSTANCE sees the same list.
 */
package net.cytevel.batchfileselector.main.clipboard;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import net.cytevel.batchfileselector.main.task.util.TransferTask;

public final class FileTasks {

    private FileTasks() {
    }

    private static ArrayList<File> files = new ArrayList<>();
    private static String sourceDir;
    private static boolean cut;
    private static boolean enabled;

    public static final FileTasks INSTANCE = new FileTasks();

    /**
     * An empty list returns early and keeps the old files and sourceDir, although cut or copy has
     * already changed the flag. sourceDir is taken from the first file's parent only.
     */
    private void replaceFiles(ArrayList<File> list_temp) {
        if(list_temp.isEmpty()) {
            return;
        }

        sourceDir = list_temp.get(0).getParent();
        files.clear();
        files.addAll(list_temp);
    }

    public void cut(ArrayList<File> list_temp) {
        cut = true;
        replaceFiles(list_temp);
    }

    public void copy(ArrayList<File> list_temp) {
        cut = false;
        replaceFiles(list_temp);
    }

    public int getCount() {
        return files.size();
    }

    public void clear() {
        files.clear();
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public boolean isCut() {
        return cut;
    }

    public void setEnabled(boolean _enabled) {
        enabled = _enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns null when nothing is stored. The list is cleared after the task is built, so a
     * repeat call yields null until the next cut or copy.
     */
    public TransferTask createTransferTask(Context context, String path) {
        if(files.isEmpty()) {
            return null;
        }

        TransferTask task = TransferTask.Companion.create(context, files, path, cut);
        files.clear();
        return task;
    }
}
