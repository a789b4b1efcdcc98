/*
 * Locates a named child inside a document tree without listing the tree. The child's document id
 * is the parent's id plus "/" and the filename, so parent "primary:Music" and "a.mp3" give
 * "primary:Music/a.mp3", built into a URI under the parent's tree. The returned DocumentFile is
 * not checked for existence, and a null context throws.
 */
package net.cytevel.batchfileselector.remote;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import kotlin.jvm.internal.Intrinsics;

public final class DocumentTreeHelper {
   public static final DocumentTreeHelper INSTANCE = new DocumentTreeHelper();

   private DocumentTreeHelper() {
   }

   public final DocumentFile getChildDocument(Context context, DocumentFile to, String filename) {
      Intrinsics.checkParameterIsNotNull(to, "to");
      Intrinsics.checkParameterIsNotNull(filename, "filename");
      String documentId = DocumentsContract.getDocumentId(to.getUri());
      Uri uri = DocumentsContract.buildDocumentUriUsingTree(to.getUri(), documentId + '/' + filename);
      if (context != null) {
         DocumentFile document = DocumentFile.fromSingleUri(context, uri);
         if (document != null) {
            return document;
         } else {
            Intrinsics.throwNpe();
            throw null;
         }
      } else {
         Intrinsics.throwNpe();
         throw null;
      }
   }
}
