/*
 * Declares the app's database type with a single abstract accessor for AppDao, and keeps one
 * shared instance in a static field. Companion.getDatabase builds that instance on its first call
 * from the given context and the file name batchfileselector2.db. It stores the instance through
 * setInstance and returns the cached one on every later call, whatever context is passed.
 */
package net.cytevel.batchfileselector.main.common.data.db;

import M2.j_2;

import Z.q_2;
import Z.r_2;

import android.content.Context;

import dao.AppDao;

public
abstract class MyDatabase extends r_2 {
    public static final Companion Companion = new Companion(null);
    
    private static MyDatabase instance;

    public static final
    class Companion {
        private
        Companion() {
        }

        public
        Companion(final j_2 marker) {
            this();
        }
        
        public final
        MyDatabase getDatabase(final Context context) {
            M2.r_2.f(context, "context");

            MyDatabase database = getInstance();
            if (database == null) {
                database = q_2.a(context, MyDatabase.class, "batchfileselector2.db")
                        .c()
                        .d();
                setInstance(database);
            }

            return database;
        }
    }

    public abstract AppDao getDao();

    public static final
    MyDatabase getInstance() {
        return instance;
    }

    public static final
    void setInstance( final MyDatabase o ) {
        instance = o;
    }
}
