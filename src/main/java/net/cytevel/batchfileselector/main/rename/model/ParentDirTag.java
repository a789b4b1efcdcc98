/*
 * Rename tag whose value is the file's full name, extension included, as File.getName returns it.
 * The index is ignored, and createFragment returns null, so there is no settings screen.
 */
package net.cytevel.batchfileselector.main.rename.model;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.cytevel.batchfileselector.MyApplication;
import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.BaseFragment;

public final class ParentDirTag extends RenameTag {
    @Override
    public String getKey() {
        return MyApplication.getAppContext().getString(R.string.rename_tag_fullname_key);
    }

    @Override
    public String getDescription() {
        return MyApplication.getAppContext().getString(R.string.rename_tag_fullname_description);
    }

    @Override
    public String getValue(File file, int index) {
        return file.getName();
    }

    @Override
    public BaseFragment createFragment(Function0<Unit> onSave) {
        return null;
    }
}
