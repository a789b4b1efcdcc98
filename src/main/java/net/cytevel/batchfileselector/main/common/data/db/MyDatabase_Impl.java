/*
 * Concrete MyDatabase that spells out the schema of the permitted_uri and Bookmark tables and
 * hands out one shared AppDao. createOpenHelper builds an open callback whose methods create, drop
 * and check those tables. It combines that callback with values from the incoming config and asks
 * config.sqliteOpenHelperFactory for the result. The callback also reports to each entry of the
 * inherited list mCallbacks.
 */
package net.cytevel.batchfileselector.main.common.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.AppDao;
import dao.AppDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final
class MyDatabase_Impl extends MyDatabase {
    /**
     * Volatile so that an AppDao_Impl written inside the lock in getDao is seen by threads that
     * read the field without locking.
     */
    private volatile AppDao _dao;
    
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Both maps are empty: there are no shadow tables and no views, only the two table names.
        return new InvalidationTracker(this ,
                _shadowTablesMap, _viewTables, "permitted_uri", "Bookmark");
    }
    
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AppDao.class, AppDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }
    
    @Override
    public AppDao getDao() {
        // The second null test inside the lock stops two callers that both saw null from each
        // building a DAO.
        if (_dao != null) {
            return _dao;
        } else {
            synchronized(this) {
                if(_dao == null) {
                    _dao = new AppDao_Impl(this);
                }
                return _dao;
            }
        }
    }
    
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper( final DatabaseConfiguration config ) {
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void a( final SupportSQLiteDatabase _db ) {
                // IF NOT EXISTS leaves existing tables and rows intact on a repeat run. INSERT OR
                // REPLACE keeps a single master row with id 42 that holds the identity hash.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `permitted_uri` (`uri` TEXT NOT NULL, PRIMARY KEY(`uri`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Bookmark` (`path` TEXT NOT NULL, `name1` TEXT NOT NULL, `index1` INTEGER NOT NULL, PRIMARY KEY(`path`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '82139d601642c8f08075468c27cac467')");
            }
            
            @Override
            public void b( final SupportSQLiteDatabase _db ) {
                // Drops both app tables, then gives every entry of mCallbacks its b call with the
                // same database; when mCallbacks is null, only the drops run.
                _db.execSQL("DROP TABLE IF EXISTS `permitted_uri`");
                _db.execSQL("DROP TABLE IF EXISTS `Bookmark`");
                if (MyDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = MyDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        MyDatabase_Impl.this.mCallbacks.get(_i).b(_db);
                    }
                }
            }
            
            @Override
            public void c( final SupportSQLiteDatabase _db ) {
                if (MyDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = MyDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        MyDatabase_Impl.this.mCallbacks.get(_i).a(_db);
                    }
                }
            }
            
            @Override
            public void d( final SupportSQLiteDatabase _db ) {
                // The opened database is stored in mDatabase and passed to
                // internalInitInvalidationTracker before any mCallbacks entry gets its c call, so
                // those entries run after this object already holds it.
                MyDatabase_Impl.this.mDatabase = _db;
                MyDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (MyDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = MyDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        MyDatabase_Impl.this.mCallbacks.get(_i).c(_db);
                    }
                }
            }
            
            @Override
            public void e( final SupportSQLiteDatabase _db ) {
            }
            
            @Override
            public void f( final SupportSQLiteDatabase _db ) {
                DBUtil.dropFtsSyncTriggers(_db);
            }
            
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema( final SupportSQLiteDatabase _db ) {
                // Builds the expected description of permitted_uri and reads the real one from _db
                // with TableInfo.read. When the two differ it returns a failed result holding both
                // texts, so the check stops at the first mismatching table.
                final HashMap<String, TableInfo.Column> _columnsPermittedUri = new HashMap<String, TableInfo.Column>(1);
                _columnsPermittedUri.put("uri", new TableInfo.Column("uri", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysPermittedUri = new HashSet(0);
                final HashSet _indicesPermittedUri = new HashSet(0);
                final TableInfo _infoPermittedUri = new TableInfo("permitted_uri", _columnsPermittedUri, _foreignKeysPermittedUri, _indicesPermittedUri);
                final TableInfo _existingPermittedUri = TableInfo.read(_db, "permitted_uri");
                if (!_infoPermittedUri.equals(_existingPermittedUri)) {
                    return new RoomOpenHelper.ValidationResult(false, "permitted_uri(net.cytevel.batchfileselector.main.common.data.db.model.PermittedUri).\n"
                                    + " Expected:\n" + _infoPermittedUri + "\n"
                            + " Found:\n" + _existingPermittedUri);
                }
                final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(3);
                // path gets 1 where name1 and index1 get 0, matching its role as the only PRIMARY
                // KEY column in the CREATE statement.
                _columnsBookmark.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookmark.put("name1", new TableInfo.Column("name1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookmark.put("index1", new TableInfo.Column("index1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysBookmark = new HashSet(0);
                final HashSet _indicesBookmark = new HashSet(0);
                final TableInfo _infoBookmark = new TableInfo("Bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
                final TableInfo _existingBookmark = TableInfo.read(_db, "Bookmark");
                if (!_infoBookmark.equals(_existingBookmark)) {
                    return new RoomOpenHelper.ValidationResult(false, "Bookmark(net.cytevel.batchfileselector.main.explorer.model.Bookmark).\n"
                                    + " Expected:\n" + _infoBookmark + "\n"
                            + " Found:\n" + _existingBookmark);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "82139d601642c8f08075468c27cac467", "e7141827cd98f190dc60733a75209366");
        // config supplies context and b to the builder next to the callback, and
        // config.sqliteOpenHelperFactory turns the built object into the return value.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.b)
                .callback(_openCallback)
                .build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }
    
    @Override
    public List getAutoMigrations( final Map autoMigrationSpecsMap ) {
        // Ignores the map and returns a new empty list on each call.
        return new ArrayList<>();
    }
    
    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }
}
