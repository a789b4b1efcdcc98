/*
 * Carries out file work on Android storage: create, delete and rename try java.io first and fall
 * back to a document from Storage.Companion.findDocumentFile, then notify the media scanner. It
 * also turns content, file and document URIs into filesystem paths, sums sizes, and opens or
 * shares files through FileProvider URIs. The singleton holds no state, so calls need no order,
 * but getUriForFile reads the package name through MyApplication, which must already be created.
 * createDirectory, deleteFile, renameFile and getPathFromUri turn caught exceptions into false or
 * null, scanFile swallows them, and openFile and shareFiles rethrow what they don't handle.
 */
package net.cytevel.batchfileselector.remote;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.cytevel.batchfileselector.MyApplication;
import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.common.model.Storage;

public final class FileRenamer {
   public static final FileRenamer INSTANCE = new FileRenamer();

   private FileRenamer() {
   }

   /**
    * Reads the MediaStore _data column, which holds a file path, from the first matching row, or
    * returns null. If the query throws after the cursor opened, control falls through to close the
    * cursor and return whatever was read. Non-Exception throwables close the cursor and propagate.
    * A null context throws inside the try, is caught with no cursor, and gives null.
    */
   private final String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
      Cursor cursor = null;
      String column = "_data";
      String[] projection = new String[]{column};

      String value = null;
      try {
         if (context == null) {
            Intrinsics.throwNpe();
            throw null;
         }

         cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
         if (cursor != null && cursor.moveToFirst()) {
            value = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
         }

         if (cursor == null) {
            return null;
         }
      } catch (Exception e) {
         if (cursor == null) {
            return null;
         }
      } catch (Throwable e) {
         if (cursor != null) {
            cursor.close();
         }

         throw e;
      }

      cursor.close();
      return value;
   }

   // Finds the mount path of the volume with the given id, first from the external cache dirs, then under /storage.
   private final String getSdCardPath(Context context, String volumeId, Uri uri) {
      // Tries three sources in turn: a cache dir containing the id, /storage/<id>, then any
      // secondary cache dir.
      try {
         ArrayList<String> cachePaths = new ArrayList<>();
         if (context == null) {
            Intrinsics.throwNpe();
            throw null;
         }

         File[] cacheDirs = context.getExternalCacheDirs();
         if (cacheDirs != null) {
            for (File file : cacheDirs) {
               if (file != null) {
                  String path = file.getAbsolutePath();
                  if (path != null) {
                     cachePaths.add(path);
                     // Example: cache dir "/storage/ABCD-1234/Android/data/pkg/cache" with id
                     // "ABCD-1234" has index 9, prefix "/storage/", result "/storage/ABCD-1234".
                     int index = path.indexOf(volumeId);
                     if (index != -1) {
                        String partialPath = path.substring(0, index);
                        Intrinsics.checkExpressionValueIsNotNull(partialPath, "(this as java.lang.Strin…ing(startIndex, endIndex)");
                        return partialPath + volumeId;
                     }
                  }
               }
            }
         }

         // Reached only when no cache dir path contains the id.
         String sdcardPath = "/storage/" + volumeId;
         if (new File(sdcardPath).exists()) {
            return sdcardPath;
         }

         // This last step ignores volumeId: the first cache dir outside primary external storage
         // is cut before "/Android", so "/mnt/media_rw/X/Android/data/pkg/cache" gives
         // "/mnt/media_rw/X". The index > 1 test skips a path that starts with "/Android".
         for (String path : cachePaths) {
            Intrinsics.checkExpressionValueIsNotNull(path, "path");
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            Intrinsics.checkExpressionValueIsNotNull(externalStorageDirectory, "Environment.getExternalStorageDirectory()");
            String externalPath = externalStorageDirectory.getPath();
            Intrinsics.checkExpressionValueIsNotNull(externalPath, "Environment.getExternalStorageDirectory().path");
            if (path.indexOf(externalPath) < 0) {
               int index = path.indexOf("/Android");
               if (index > 1) {
                  String partialPath = path.substring(0, index);
                  Intrinsics.checkExpressionValueIsNotNull(partialPath, "(this as java.lang.Strin…ing(startIndex, endIndex)");
                  return partialPath;
               }
            }
         }

         return null;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Intrinsics.areEqual accepts null, so a URI without an authority matches none of these four
    * providers.
    */
   private final boolean isDownloadsDocument(Uri uri) {
      return Intrinsics.areEqual("com.android.providers.downloads.documents", uri.getAuthority());
   }

   private final boolean isExternalStorageDocument(Uri uri) {
      return Intrinsics.areEqual("com.android.externalstorage.documents", uri.getAuthority());
   }

   private final boolean isGooglePhotosUri(Uri uri) {
      return Intrinsics.areEqual("com.google.android.apps.photos.content", uri.getAuthority());
   }

   private final boolean isMediaDocument(Uri uri) {
      return Intrinsics.areEqual("com.android.providers.media.documents", uri.getAuthority());
   }

   // Uses true for each argument whose bit is set in mask.
   public static boolean renameFile$default(FileRenamer fileRenamer, Context context, File file, String newName, boolean scan, int mask, Object marker) {
      // Bit 8 stands for scan, the fourth parameter; the other bits leave the arguments as passed.
      if ((mask & 8) != 0) {
         scan = true;
      }

      return fileRenamer.renameFile(context, file, newName, scan);
   }

   /**
    * Creates folder and any missing parents, returning false for an existing plain file and
    * otherwise whether folder exists at the end. Parents are ensured first by recursion. Then
    * mkdir is tried, and if it fails a directory document is created under the parent's
    * DocumentFile. A null parent makes the not-null check throw, and the outer catch turns that
    * into false.
    */
   public final boolean createDirectory(Context context, File folder) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(folder, "folder");

      try {
         if (folder.exists()) {
            return !folder.isFile();
         }

         File parentFile = folder.getParentFile();
         Intrinsics.checkExpressionValueIsNotNull(parentFile, "folder.parentFile");
         if (!createDirectory(context, parentFile)) {
            return false;
         }

         Object result;
         try {
            if (!folder.mkdir()) {
               String parent = folder.getParent();
               Intrinsics.checkExpressionValueIsNotNull(parent, "folder.parent");
               DocumentFile document = Storage.Companion.findDocumentFile(context, parent);
               if (document != null) {
                  DocumentsContract.createDocument(context.getContentResolver(), document.getUri(), "vnd.android.document/directory", folder.getName());
               }
            }

            result = Unit.INSTANCE;
         } catch (Throwable e) {
            result = ResultKt.createFailure(e);
         }

         // A failed createDocument returns false. Without a failure the answer comes from the
         // filesystem, so a folder made through the document tree counts only once it is visible
         // as a File.
         if (result instanceof Result.Failure) {
            return false;
         }

         return folder.exists();
      } catch (Throwable e) {
         // createFailure always wraps the throwable in Result.Failure, so this branch returns
         // false.
         Object failure = ResultKt.createFailure(e);
         return !(failure instanceof Result.Failure);
      }
   }

   // Uses true for each argument whose bit is set in mask.
   public static boolean deleteFile$default(FileRenamer fileRenamer, Context context, File file, boolean delete, boolean scan, int mask, Object marker) {
      // Bit 4 stands for delete and bit 8 for scan.
      if ((mask & 4) != 0) {
         delete = true;
      }

      if ((mask & 8) != 0) {
         scan = true;
      }

      return fileRenamer.deleteFile(context, file, delete, scan);
   }

   /**
    * With delete set on a directory, every child is deleted first by recursion so the directory is
    * empty when its own delete runs; the children's results are ignored. A file that never existed
    * counts as deleted and returns true. Any throwable gives false, including the not-null check
    * failing when listFiles returns null.
    */
   public final boolean deleteFile(Context context, File file, boolean delete, boolean scan) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(file, "file");

      try {
         if (delete && file.isDirectory()) {
            File[] children = file.listFiles();
            Intrinsics.checkExpressionValueIsNotNull(children, "file.listFiles()");
            for (File it : children) {
               Intrinsics.checkExpressionValueIsNotNull(it, "it");
               deleteFile(context, it, true, scan);
            }
         }

         file.delete();
         // If java.io left the file in place, the document delete decides the result, and no media
         // scan runs on this path.
         if (file.exists()) {
            String path = file.getPath();
            Intrinsics.checkExpressionValueIsNotNull(path, "file.path");
            DocumentFile document = Storage.Companion.findDocumentFile(context, path);
            if (document != null) {
               return document.delete();
            }

            return false;
         }

         if (scan) {
            this.scanFile(context, file.getPath());
         }

         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   // Uses null for shouldContinue when bit 2 is set in mask.
   public static long getFileSize$default(FileRenamer fileRenamer, File file, Function0 shouldContinue, int mask, Object marker) {
      // Bit 2 stands for shouldContinue, the second parameter.
      if ((mask & 2) != 0) {
         shouldContinue = null;
      }

      return fileRenamer.getFileSize(file, shouldContinue);
   }

   /**
    * Resolves a URI to a filesystem path, or null. Plain content URIs give the Google Photos last
    * path segment or a _data lookup, and file URIs give their path. Document URIs are dispatched
    * by provider authority: external storage, downloads or media. Any exception while parsing,
    * such as a document id with too few parts, returns null.
    */
   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   public final String getPathFromUri(Context context, Uri uri) {
      Intrinsics.checkParameterIsNotNull(uri, "uri");

      String id;
      try {
         if (!DocumentsContract.isDocumentUri(context, uri)) {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
               Log.d("FileUtil", "MediaStore (and general)");
               return this.isGooglePhotosUri(uri) ? uri.getLastPathSegment() : this.getDataColumn(context, uri, null, null);
            }

            if ("file".equalsIgnoreCase(uri.getScheme())) {
               Log.d("FileUtil", "File");
               return uri.getPath();
            }

            return null;
         }

         if (this.isExternalStorageDocument(uri)) {
            Log.d("FileUtil", "isExternalStorageDocument");
            String docId = DocumentsContract.getDocumentId(uri);
            Intrinsics.checkExpressionValueIsNotNull(docId, "docId");
            // Splitting on ":" and dropping empty parts turns "primary:DCIM/Camera" into
            // ["primary", "DCIM/Camera"], which gives the external storage root plus
            // "/DCIM/Camera". "primary:" leaves only ["primary"], so split.get(1) throws and the
            // root alone is returned.
            Iterable parts = StringsKt.split(docId, new String[]{":"}, false, 0);
            ArrayList split = new ArrayList();
            for (Object part : parts) {
               if (((String)part).length() > 0) {
                  split.add(part);
               }
            }

            String type = (String)split.get(0);
            String relativePath = "";

            try {
               relativePath = '/' + (String)split.get(1);
            } catch (Exception e) {
               // No path after the volume id.
            }

            if ("primary".equalsIgnoreCase(type)) {
               return Environment.getExternalStorageDirectory().toString() + relativePath;
            }

            // Any other first part is taken as a volume id, so "ABCD-1234:Music" becomes that
            // volume's mount path plus "/Music", or null if no mount path is found.
            String sdCardPath = this.getSdCardPath(context, type, uri);
            if (sdCardPath == null) {
               return null;
            }

            return sdCardPath + relativePath;
         }

         if (!this.isDownloadsDocument(uri)) {
            if (this.isMediaDocument(uri)) {
               Log.d("FileUtil", "MediaProvider");
               String docId = DocumentsContract.getDocumentId(uri);
               Intrinsics.checkExpressionValueIsNotNull(docId, "docId");
               Iterable parts = StringsKt.split(docId, new String[]{":"}, false, 0);
               ArrayList split = new ArrayList();
               for (Object part : parts) {
                  if (((String)part).length() > 0) {
                     split.add(part);
                  }
               }

               String type = (String)split.get(0);
               Uri contentUri = null;
               // A document id like "image:31" selects the images table and queries _id = 31.
               // Types other than image, video or audio leave contentUri null.
               if (Intrinsics.areEqual("image", type)) {
                  contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
               } else if (Intrinsics.areEqual("video", type)) {
                  contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
               } else if (Intrinsics.areEqual("audio", type)) {
                  contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
               }

               String selection = "_id=?";
               String[] selectionArgs = new String[]{(String)split.get(1)};
               return this.getDataColumn(context, contentUri, selection, selectionArgs);
            }

            return null;
         }

         Log.d("FileUtil", "DownloadsProvider");
         String docId = DocumentsContract.getDocumentId(uri);
         Intrinsics.checkExpressionValueIsNotNull(docId, "DocumentsContract.getDocumentId(uri)");
         Iterable parts = StringsKt.split(docId, new String[]{":"}, false, 0);
         ArrayList split = new ArrayList();
         for (Object part : parts) {
            if (((String)part).length() > 0) {
               split.add(part);
            }
         }

         // With more than one part the second is used, so "raw:/storage/x.pdf" gives
         // "/storage/x.pdf"; a bare "42" stays "42".
         id = (String)split.get(split.size() > 1 ? 1 : 0);
      } catch (Exception e) {
         return null;
      }

      try {
         Uri downloadsUri = Uri.parse("content://downloads/public_downloads");
         Long rowId = Long.valueOf(id);
         Intrinsics.checkExpressionValueIsNotNull(rowId, "java.lang.Long.valueOf(id)");
         id = this.getDataColumn(context, ContentUris.withAppendedId(downloadsUri, rowId), null, null);
      } catch (Exception e) {
         // An id that is not a number is returned as it is.
      }

      return id;
   }

   // Returns 0 as soon as shouldContinue returns false.
   public final long getFileSize(File file, Function0<Boolean> shouldContinue) {
      // A null file throws here instead of returning 0.
      if (file == null) {
         Intrinsics.throwNpe();
         throw null;
      }

      // A plain file returns its length without consulting shouldContinue.
      if (file.isFile()) {
         return file.length();
      }

      // Directories sum their children, and an empty or unlistable one gives 0. The check runs
      // before each child at every level. A nested call that returns 0 adds nothing to its parent,
      // which stops at its own next check.
      File[] children = file.listFiles();
      long size = 0L;
      if (children != null) {
         for (File child : children) {
            if (shouldContinue != null && !shouldContinue.invoke()) {
               return 0L;
            }

            size += INSTANCE.getFileSize(child, shouldContinue);
         }
      }

      return size;
   }

   public final Uri getUriForFile(Context context, File file) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(file, "file");
      Uri uri;
      String expression;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         uri = FileProvider.getUriForFile(context, MyApplication.Companion.getPackageNameOrDefault() + ".fileprovider", file);
         expression = "FileProvider.getUriForFi… + \".fileprovider\", file)";
      } else {
         uri = Uri.fromFile(file);
         expression = "Uri.fromFile(file)";
      }

      Intrinsics.checkExpressionValueIsNotNull(uri, expression);
      return uri;
   }

   public final boolean openFile(Context context, File file) {
      try {
         Intrinsics.checkParameterIsNotNull(file, "file");
         String name = URLEncoder.encode(file.getName(), "UTF-8");
         Intent intent = new Intent("android.intent.action.VIEW");
         String fileMime = URLConnection.guessContentTypeFromName(name);
         if (fileMime == null) {
            fileMime = "*/*";
         }

         Uri uri;
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The receiving app needs read permission granted to open a content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (context == null) {
               Intrinsics.throwNpe();
               throw null;
            }

            String packageName = context.getPackageName();
            boolean isEmpty;
            if (packageName != null && packageName.length() != 0) {
               isEmpty = false;
            } else {
               isEmpty = true;
            }

            String authorityPrefix;
            if (isEmpty) {
               authorityPrefix = "net.cytevel.batchfileselector";
            } else {
               authorityPrefix = packageName;
            }

            uri = FileProvider.getUriForFile(context, authorityPrefix + ".fileprovider", file);
         } else {
            uri = Uri.fromFile(file);
         }

         intent.setDataAndType(uri, fileMime);
         // NEW_TASK lets a context that is not an Activity start the viewer.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

         try {
            if (context == null) {
               Intrinsics.throwNpe();
               throw null;
            }

            context.startActivity(intent);
            return true;
         } catch (Exception e) {
            return false;
         }
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   /**
    * Renames file inside its own directory and returns true only if the new name exists
    * afterwards. An existing target returns false before anything changes. When renameTo fails,
    * the matching DocumentFile is renamed instead. With scan set, both the old and new paths go to
    * the media scanner. Any throwable leaves the result false.
    */
   public final boolean renameFile(Context context, File file, String newName, boolean scan) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(file, "file");
      Intrinsics.checkParameterIsNotNull(newName, "newName");

      boolean renamed = false;
      try {
         File newFile = new File(file.getParent(), newName);
         if (newFile.exists()) {
            return false;
         }
         if (!file.renameTo(newFile)) {
            String path = file.getPath();
            Intrinsics.checkExpressionValueIsNotNull(path, "file.path");
            DocumentFile document = Storage.Companion.findDocumentFile(context, path);
            if (document != null) {
               DocumentsContract.renameDocument(context.getContentResolver(), document.getUri(), newName);
            }
         }

         renamed = newFile.exists();
         if (renamed && scan) {
            this.scanFile(context, file.getPath());
            this.scanFile(context, newFile.getPath());
         }

      } catch (Throwable e) {
      }

      return renamed;
   }

   /**
    * Passes one path to the media scanner with no MIME types or completion callback; a null path
    * or any failure is swallowed.
    */
   public final void scanFile(Context context, String path) {
      try {
         String[] paths = new String[1];
         if (path == null) {
            Intrinsics.throwNpe();
            throw null;
         }

         paths[0] = path;
         MediaScannerConnection.scanFile(context, paths, null, null);
      } catch (Throwable e) {
      }
   }

   public final void shareFiles(Context context, List<? extends File> list) {
      try {
         Intrinsics.checkParameterIsNotNull(list, "list");
         String name = URLEncoder.encode(list.get(0).getName(), "UTF-8");
         Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
         String type = URLConnection.guessContentTypeFromName(name);
         if (type == null) {
            type = "*/*";
         }

         ArrayList<Uri> files = new ArrayList<>();
         for (File file : list) {
            if (context == null) {
               Intrinsics.throwNpe();
               throw null;
            }

            files.add(this.getUriForFile(context, file));
            if (!Intrinsics.areEqual(type, URLConnection.guessContentTypeFromName(URLEncoder.encode(file.getName(), "UTF-8")))) {
               type = "*/*";
            }
         }

         intent.setType(type);
         intent.putParcelableArrayListExtra("android.intent.extra.STREAM", files);
         if (context == null) {
            Intrinsics.throwNpe();
            throw null;
         }

         context.startActivity(Intent.createChooser(intent, context.getString(R.string.explorer_list_fragment_tv_share)));
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   // Throws the given exception, checked or not, without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased and never checked, so the throwable leaves unchanged. The
      // RuntimeException return type lets callers write throw rethrow(e) so the compiler sees the
      // branch end.
      throw (T)thrown;
   }
}
