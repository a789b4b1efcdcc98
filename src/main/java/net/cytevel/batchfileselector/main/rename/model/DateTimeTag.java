package net.cytevel.batchfileselector.main.rename.model;

import android.text.format.DateFormat;

import androidx.exifinterface.media.ExifInterface;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.cytevel.batchfileselector.MyApplication;
import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.BaseFragment;
import net.cytevel.batchfileselector.main.rename.TagDateTimeFragment;

public final class DateTimeTag extends RenameTag {

    public enum DateTimeOption {
        LAST_MODIFIED,
        EXIF,
        CURRENT
    }

    private String format = "";
    private DateTimeOption source = DateTimeOption.LAST_MODIFIED;

    @Override
    public String getKey() {
        String string = MyApplication.getAppContext().getString(R.string.rename_tag_datetime_key);
        return string;
    }

    @Override
    public String getDescription() {
        String string = MyApplication.getAppContext().getString(R.string.rename_tag_datetime_description);
        return string;
    }

    @Override
    public String getValue(File file, int index) {
        if (!file.exists()) {
            return "";
        } else {
            String format = this.format;

            try {

                Date date;
                switch (this.source) {
                    case LAST_MODIFIED:
                        date = new Date(file.lastModified());
                        break;
                    case EXIF:
                        SimpleDateFormat exifformatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                        ExifInterface exif = new ExifInterface(file.getPath());
                        Date exifDate = exifformatter.parse(exif.getAttribute("DateTime"));

                        long dateMillis = exifDate.getTime();
                        date = new Date(dateMillis);
                        break;
                    case CURRENT:
                        date = new Date(System.currentTimeMillis());
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }

                Date date2 = date;

                Object formatted = DateFormat.format(format, date2);

                return formatted.toString();


            } catch (Throwable e) {
                return "";
            }
        }
    }

    @Override
    public BaseFragment createFragment(Function0<Unit> onSave) {
        return new TagDateTimeFragment(this, onSave);
    }

    public final String getFormat() {
        return this.format;
    }

    public final void setFormat(String format) {
        this.format = format;
    }

    public final DateTimeOption getSource() {
        return this.source;
    }

    public final void setSource(DateTimeOption source) {
        this.source = source;
    }
}
