/*
 * Picks an icon for a file based on whether it is a folder and on the end of its name, then loads
 * it into an ImageView with Glide. Known document, archive, audio and text endings map straight to
 * a drawable. Video, apk and image endings map to the codes -1, -2 and -3. loadInto turns those
 * codes into a load of the file itself, and only when loadMedia is true.
 */
package net.cytevel.batchfileselector.main.clipboard;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.explorer.model.FilePath;
import net.cytevel.batchfileselector.main.explorer.wrapper.MyGlideModule;

public final class FileIconLoader {
    private FileIconLoader() {
    }

    public static final FileIconLoader INSTANCE = new FileIconLoader();
    private static boolean apkLoaderRegistered;

    /**
     * Matching is case-sensitive and the first match wins, so "clip.MP4" falls through to
     * ic_ext_unknown and "a.docx" hits the doc branch. The negative codes cannot collide with
     * drawables because Android resource ids are positive.
     */
    private int iconForExtension(String name) {
        if(name.endsWith(".doc") || name.endsWith(".docx")) {
            return R.drawable.ic_ext_doc;
        }
        if(name.endsWith(".pdf")) {
            return R.drawable.ic_ext_pdf;
        }
        if(name.endsWith(".ppt") || name.endsWith(".pptx")) {
            return R.drawable.ic_ext_ppt;
        }
        if(name.endsWith(".xls") || name.endsWith(".xlsx")) {
            return R.drawable.ic_ext_xls;
        }
        if(name.endsWith(".zip") || name.endsWith(".rar")) {
            return R.drawable.ic_ext_zip;
        }
        if(name.endsWith(".rtf")) {
            return R.drawable.ic_ext_rtf;
        }
        if(name.endsWith(".wav") || name.endsWith(".mp3") ||
                name.endsWith(".flac") || name.endsWith(".ape") ||
                name.endsWith(".aac") || name.endsWith(".aiff") ||
                name.endsWith(".wma") || name.endsWith(".alac") ||
                name.endsWith(".ogg")) {
            return R.drawable.ic_ext_music;
        }
        if(name.endsWith(".txt")) {
            return R.drawable.ic_ext_txt;
        }
        //video
        if(name.endsWith(".3gp") || name.endsWith(".mpg") ||
                name.endsWith(".mpeg") || name.endsWith(".mpe") ||
                name.endsWith(".mp4") || name.endsWith(".avi") ||
                name.endsWith(".mkv")) {
            return -1;
        }

        //apk
        if(name.endsWith(".apk")) {
            return -2;
        }

        //image
        if(name.endsWith(".gif") || name.endsWith(".jpg") ||
                name.endsWith(".jpeg") || name.endsWith(".png")) {
            return -3;
        }

        return R.drawable.ic_ext_unknown;
    }

    public int iconFor(File file) {
        if(file.isDirectory()) {
            return R.drawable.ic_ext_folder;
        } else {
            return iconForExtension(file.getName());
        }
    }

    public void loadInto(Context context, File file, ImageView iv, boolean loadMedia) {
        int res = iconFor(file);
        // Every drawable id is positive, so this sends plain icons straight to Glide. Only the
        // three negative codes reach the switch.
        if(res >  0) {
            //plain resource
            Glide.with(context).load(res).into(iv);
            return;
        }

        RequestManager requestManager;
        switch (res) {
            case -1:
                // When loadMedia is false the type's icon is shown instead of the file.
                if(!loadMedia) {
                    Glide.with(context).load(R.drawable.ic_ext_video).into(iv);
                    return;
                }
                //video
                requestManager = Glide.with(context);
                requestManager.load("file://" + file.getPath())
                        .placeholder(R.drawable.ic_ext_video)
                        .into(iv);
                break;
            case -2:
                if(!loadMedia) {
                    Glide.with(context).load(R.drawable.ic_ext_apk).into(iv);
                    return;
                }
                //apk
                if(!apkLoaderRegistered) {
                    apkLoaderRegistered = true;
                    new MyGlideModule().registerComponents(context.getApplicationContext(), Glide.get(context), Glide.get(context).getRegistry());
                }
                requestManager = Glide.with(context);
                requestManager.load(new FilePath(file.getPath()))
                        .placeholder(R.drawable.ic_ext_apk)
                        .into(iv);
                break;
            case -3:
                if(!loadMedia) {
                    Glide.with(context).load(R.drawable.ic_ext_image).into(iv);
                    return;
                }
                //image
                requestManager = Glide.with(context);
                requestManager.load("file://" + file.getPath())
                        .placeholder(R.drawable.ic_ext_image)
                        .into(iv);
                break;
            // Not reached through iconFor, which returns only drawables or the codes -1 to -3.
            default:
                break;
        }
    }
}
