/*
 * Turns a date linked to a file into text for a rename. getValue picks the date by the source
 * option: the file's last-modified time, the EXIF DateTime attribute, or the current clock. It
 * then formats that date with Android's DateFormat using the format pattern. The format and source
 * are set through setters, which the fragment from createFragment edits. A missing file or any
 * failure on the way yields an empty string.
 */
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

    /**
     * Starts empty until a pattern is set through setFormat.
     */
    private String format = "";
    private DateTimeOption source = DateTimeOption.LAST_MODIFIED;

    @Override
    public String getKey() {
        return MyApplication.getAppContext().getString(R.string.rename_tag_datetime_key);
    }

    @Override
    public String getDescription() {
        return MyApplication.getAppContext().getString(R.string.rename_tag_datetime_description);
    }

    @Override
    public String getValue(File file, int index) {
        // A missing file gives "" even for the current-time source.
        if (!file.exists()) {
            return "";
        } else {
            try {

                Date date;
                switch (this.source) {
                    case LAST_MODIFIED:
                        date = new Date(file.lastModified());
                        break;
                    case EXIF:
                        // Matches the colon-separated date and time layout of the EXIF DateTime
                        // value.
                        SimpleDateFormat exifFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                        ExifInterface exif = new ExifInterface(file.getPath());
                        // An absent attribute or unparsable text makes this step throw, which the
                        // catch below turns into "".
                        Date exifDate = exifFormat.parse(exif.getAttribute(ExifInterface.TAG_DATETIME));

                        date = new Date(exifDate.getTime());
                        break;
                    case CURRENT:
                        date = new Date(System.currentTimeMillis());
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }

                return DateFormat.format(format, date).toString();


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
