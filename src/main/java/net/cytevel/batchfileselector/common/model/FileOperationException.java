/*
 * Checked exception whose message always begins with "Nothing Happened", with any given detail
 * added after a colon.
 */
package net.cytevel.batchfileselector.common.model;

public final class FileOperationException extends Exception {
   public FileOperationException() {
      super("Nothing Happened");
   }

   public FileOperationException(String message) {
      super("Nothing Happened: " + message);
   }
}
