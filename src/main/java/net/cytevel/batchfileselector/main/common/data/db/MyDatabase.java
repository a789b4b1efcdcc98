/*
 * Declares the app's database type with a single abstract accessor for AppDao, and keeps one
 * shared instance in a static field. Companion.getDatabase builds that instance on its first call
 * from the given context and the file name batchfileselector2.db. It stores the instance through
 * setInstance and returns the cached one on every later call, whatever context is passed.
 */
package net.cytevel.batchfileselector.main.common.data.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dao.AppDao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public
abstract class MyDatabase extends RoomDatabase {
    public static final Companion Companion = new Companion(null);
    
    private static MyDatabase instance;

    public static final
    class Companion {
        private
        Companion() {
        }

        public
        Companion(final DefaultConstructorMarker marker) {
            this();
        }
        
        public final
        MyDatabase getDatabase(final Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            MyDatabase database = getInstance();
            if (database == null) {
                database = Room.databaseBuilder(context, MyDatabase.class, "batchfileselector2.db")
                        .c()
                        .build();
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
    void setInstance( final MyDatabase database ) {
        instance = database;
    }
}
