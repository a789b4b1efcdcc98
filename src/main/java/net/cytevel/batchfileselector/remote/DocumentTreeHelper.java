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
      Intrinsics.c(to, "to");
      Intrinsics.c(filename, "filename");
      String documentId = DocumentsContract.getDocumentId(to.d());
      Uri uri = DocumentsContract.buildDocumentUriUsingTree(to.d(), documentId + '/' + filename);
      if (context != null) {
         DocumentFile document = DocumentFile.b(context, uri);
         if (document != null) {
            return document;
         } else {
            Intrinsics.g();
            throw null;
         }
      } else {
         Intrinsics.g();
         throw null;
      }
   }
}
