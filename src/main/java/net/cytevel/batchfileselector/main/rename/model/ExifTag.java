/*
 * Rename tag whose value is the text after the file's last dot, worked out by the static
 * Companion.getExtension. FileItem also uses that method when it adds numbers to conflicting
 * names. createFragment returns null, so this tag has no settings screen.
 */
package net.cytevel.batchfileselector.main.rename.model;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import net.cytevel.batchfileselector.MyApplication;
import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.BaseFragment;

public final class ExifTag extends RenameTag {
    public static final Companion Companion = new Companion(null);

    @Override
    public String getKey() {
        return MyApplication.getAppContext().getString(R.string.rename_tag_extension_key);
    }

    @Override
    public String getDescription() {
        return MyApplication.getAppContext().getString(R.string.rename_tag_extension_description);
    }

    @Override
    public String getValue(File file, int index) {
        // The index is ignored; the value depends only on the file's name.
        return Companion.getExtension(file);
    }

    @Override
    public BaseFragment createFragment(Function0<Unit> onSave) {
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static final String getExtension(File file) {
            // Directories always yield "" even if their names contain dots.
            if (!file.isDirectory()) {
                String name = file.getName();
                int dotIndex = name.lastIndexOf(".");
                // A name with no dot (-1) or only a leading dot (0, as in ".nomedia") has no
                // extension; "a.tar.gz" gives "gz".
                if (dotIndex > 0) {
                    CharSequence fileName = file.getName();
                    // Steps past the dot so it is not part of the result.
                    dotIndex++;
                    return fileName.subSequence(dotIndex, fileName.length()).toString();
                }
            }

            return "";
        }
    }
}
