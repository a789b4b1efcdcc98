/*
 * Formats a byte count with 1024-based units and at most one decimal.
 */
package net.cytevel.batchfileselector.remote;

import java.text.DecimalFormat;

public final class SizeFormatter {
   public static final SizeFormatter INSTANCE = new SizeFormatter();

   private SizeFormatter() {
   }

   public final String formatSize(long size) {
      if (size <= 0L) {
         return "0 B";
      } else {
         String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
         double doubleSize = (double)size;
         // For example, 1536 gives a ratio near 1.06, truncated to 1, so 1536/1024 prints "1.5
         // KB". The earlier return keeps log10 to positive input.
         int digitGroups = (int)(Math.log10(doubleSize) / Math.log10(1024.0D));
         String result = (new DecimalFormat("#,##0.#")).format(doubleSize / Math.pow(1024.0D, (double)digitGroups));
         return result + ' ' + units[digitGroups];
      }
   }
}
