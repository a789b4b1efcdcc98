/*
 * Rename tag whose value is the file's name without its extension, worked out by the static
 * Companion.getBaseName. FileItem also uses that method when it rebuilds numbered names after a
 * conflict. createFragment returns null, so this tag has no settings screen and its value ignores
 * the index.
 */
package net.cytevel.batchfileselector.main.rename.model;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import net.cytevel.batchfileselector.MyApplication;
import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.BaseFragment;

public final class FileNameTag extends RenameTag{

    @Override
    public String getKey() {
        return MyApplication.getAppContext().getString(R.string.rename_tag_name_key);
    }

    @Override
    public String getDescription() {
        return MyApplication.getAppContext().getString(R.string.rename_tag_name_description);
    }

    @Override
    public String getValue(File file, int index) {
        return Companion.getBaseName(file);
    }

    @Override
    public BaseFragment createFragment(Function0<Unit> onSave) {
        return null;
    }

    public static final class Companion {
        public static final String getBaseName(File file) {
            // Directories keep their full name, dots included.
            if (!file.isDirectory()) {
                String name = file.getName();
                int extpos = name.lastIndexOf(".");
                // Cuts at the last dot, so "a.tar.gz" gives "a.tar"; a name whose only dot is at
                // position 0, such as ".nomedia", is returned whole.
                if (extpos > 0) {
                    return name.substring(0, extpos);
                }

                return file.getName();
            } else {
                return file.getName();
            }
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);
}
