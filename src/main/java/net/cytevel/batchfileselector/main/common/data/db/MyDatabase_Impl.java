/*
 * Concrete MyDatabase that spells out the schema of the permitted_uri and Bookmark tables and
 * hands out one shared AppDao. h builds an open callback whose methods create, drop and check
 * those tables. It combines that callback with values from the incoming config and asks config.c
 * for the result. The callback also reports to each entry of the inherited list h.
 */
package net.cytevel.batchfileselector.main.common.data.db;

import Z.g_2;
import Z.t_2;

import d0.h_2;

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
    protected androidx.room.d_2 g() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Both maps are empty: there are no shadow tables and no views, only the two table names.
        return new androidx.room.d_2(this ,
                _shadowTablesMap, _viewTables, "permitted_uri", "Bookmark");
    }
    
    @Override
    protected Map<Class<?>, List<Class<?>>> q() {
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
    protected h_2 h( final g_2 config ) {
        final t_2 _openCallback = new t_2(config, new t_2.b_2(1) {
            @Override
            public void a( final d0.g_2 _db ) {
                // IF NOT EXISTS leaves existing tables and rows intact on a repeat run. INSERT OR
                // REPLACE keeps a single master row with id 42 that holds the identity hash.
                _db.x("CREATE TABLE IF NOT EXISTS `permitted_uri` (`uri` TEXT NOT NULL, PRIMARY KEY(`uri`))");
                _db.x("CREATE TABLE IF NOT EXISTS `Bookmark` (`path` TEXT NOT NULL, `name1` TEXT NOT NULL, `index1` INTEGER NOT NULL, PRIMARY KEY(`path`))");
                _db.x("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.x("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '82139d601642c8f08075468c27cac467')");
            }
            
            @Override
            public void b( final d0.g_2 _db ) {
                // Drops both app tables, then gives every entry of h its b call with the same
                // database; when h is null, only the drops run.
                _db.x("DROP TABLE IF EXISTS `permitted_uri`");
                _db.x("DROP TABLE IF EXISTS `Bookmark`");
                if (MyDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = MyDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        MyDatabase_Impl.this.h.get(_i).b(_db);
                    }
                }
            }
            
            @Override
            public void c( final d0.g_2 _db ) {
                if (MyDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = MyDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        MyDatabase_Impl.this.h.get(_i).a(_db);
                    }
                }
            }
            
            @Override
            public void d( final d0.g_2 _db ) {
                // The opened database is stored in a and passed to w before any h entry gets its c
                // call, so those entries run after this object already holds it.
                MyDatabase_Impl.this.a = _db;
                MyDatabase_Impl.this.w(_db);
                if (MyDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = MyDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        MyDatabase_Impl.this.h.get(_i).c(_db);
                    }
                }
            }
            
            @Override
            public void e( final d0.g_2 _db ) {
            }
            
            @Override
            public void f( final d0.g_2 _db ) {
                b0.b_2.a(_db);
            }
            
            @Override
            public t_2.c_2 g( final d0.g_2 _db ) {
                // Builds the expected description of permitted_uri and reads the real one from _db
                // with b0.e_2.a. When the two differ it returns a failed result holding both
                // texts, so the check stops at the first mismatching table.
                final HashMap<String, b0.e_2.a_2> _columnsPermittedUri = new HashMap<String, b0.e_2.a_2>(1);
                _columnsPermittedUri.put("uri", new b0.e_2.a_2("uri", "TEXT", true, 1, null, 1));
                final HashSet _foreignKeysPermittedUri = new HashSet(0);
                final HashSet _indicesPermittedUri = new HashSet(0);
                final b0.e_2 _infoPermittedUri = new b0.e_2("permitted_uri", _columnsPermittedUri, _foreignKeysPermittedUri, _indicesPermittedUri);
                final b0.e_2 _existingPermittedUri = b0.e_2.a(_db, "permitted_uri");
                if (!_infoPermittedUri.equals(_existingPermittedUri)) {
                    return new t_2.c_2(false, "permitted_uri(net.cytevel.batchfileselector.main.common.data.db.model.PermittedUri).\n"
                                    + " Expected:\n" + _infoPermittedUri + "\n"
                            + " Found:\n" + _existingPermittedUri);
                }
                final HashMap<String, b0.e_2.a_2> _columnsBookmark = new HashMap<String, b0.e_2.a_2>(3);
                // path gets 1 where name1 and index1 get 0, matching its role as the only PRIMARY
                // KEY column in the CREATE statement.
                _columnsBookmark.put("path", new b0.e_2.a_2("path", "TEXT", true, 1, null, 1));
                _columnsBookmark.put("name1", new b0.e_2.a_2("name1", "TEXT", true, 0, null, 1));
                _columnsBookmark.put("index1", new b0.e_2.a_2("index1", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysBookmark = new HashSet(0);
                final HashSet _indicesBookmark = new HashSet(0);
                final b0.e_2 _infoBookmark = new b0.e_2("Bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
                final b0.e_2 _existingBookmark = b0.e_2.a(_db, "Bookmark");
                if (!_infoBookmark.equals(_existingBookmark)) {
                    return new t_2.c_2(false, "Bookmark(net.cytevel.batchfileselector.main.explorer.model.Bookmark).\n"
                                    + " Expected:\n" + _infoBookmark + "\n"
                            + " Found:\n" + _existingBookmark);
                }
                return new t_2.c_2(true, null);
            }
        }, "82139d601642c8f08075468c27cac467", "e7141827cd98f190dc60733a75209366");
        // config supplies a and b to the builder next to the callback, and config.c turns the
        // built object into the return value.
        final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a)
                .c(config.b)
                .b(_openCallback)
                .a();
        return config.c.a(_sqliteConfig);
    }
    
    @Override
    public List j( final Map autoMigrationSpecsMap ) {
        // Ignores the map and returns a new empty list on each call.
        return new ArrayList<>();
    }
    
    @Override
    public Set p() {
        final HashSet _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }
}
