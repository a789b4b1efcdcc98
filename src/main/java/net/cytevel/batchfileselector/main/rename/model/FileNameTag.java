package net.cytevel.batchfileselector.main.rename.model;

import java.io.File;

import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import net.cytevel.batchfileselector.MyApplication;
import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.BaseFragment;

public final class FileNameTag extends RenameTag{

    @Override
    public String getKey() {
        String string = MyApplication.getAppContext().getString(R.string.rename_tag_name_key);
        return string;
    }

    @Override
    public String getDescription() {
        String string = MyApplication.getAppContext().getString(R.string.rename_tag_name_description);
        return string;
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
            String baseName;
            if (!file.isDirectory()) {
                String name = file.getName();
                int extpos = name.lastIndexOf(".");
                if (extpos > 0) {
                    baseName = name.substring(0, extpos);
                    return baseName;
                }

                baseName = file.getName();
                return baseName;
            } else {
                baseName = file.getName();
                return baseName;
            }
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
}
