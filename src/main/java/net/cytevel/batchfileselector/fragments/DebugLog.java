/*
 * Logging singleton whose log method accepts a message and does nothing with it.
 */
package net.cytevel.batchfileselector.fragments;

public final class DebugLog {

   public static final DebugLog instance = new DebugLog();


    private DebugLog() {

    }

    public final void log(String msg) {
        // messages are discarded
    }
}
