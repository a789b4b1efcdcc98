/*
 * Shared no-op logger: a single instance whose log calls have no effect.
 */
package net.cytevel.batchfileselector.remote;

public final class NullLogger {
   public static final NullLogger INSTANCE = new NullLogger();

   private NullLogger() {
   }

   // Messages are discarded.
   public final void log(String message) {
   }
}
