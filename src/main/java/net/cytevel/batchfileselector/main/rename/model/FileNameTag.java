package net.cytevel.batchfileselector.main.rename.model;

import java.io.File;

import c.Unit;
import c.d0.StringsKt;
import c.x.c.Function0;
import c.x.d.DefaultConstructorMarker;

import net.cytevel.batchfileselector.MyApplication;
import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.BaseFragment;

public final class FileNameTag extends RenameTag{

    @Override
    public String getKey() {
        String string = MyApplication.Companion.getAppContext().getString(R.string.rename_tag_name_key);
        return string;
    }

    @Override
    public String getDescription() {
        String string = MyApplication.Companion.getAppContext().getString(R.string.rename_tag_name_description);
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
        public final String getBaseName(File file) {
            String baseName;
            if (!file.isDirectory()) {
                String name = file.getName();
                int extpos = StringsKt.N(name, ".", 0, false, 6, (Object)null);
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
