/*
 * Concrete Room database behind AppDatabase: it builds the SQLite open helper and creates, drops,
 * validates and clears the four tables, and it lazily creates one instance of each DAO. Room calls
 * createOpenHelper. Its delegate creates the schema on first open, stores the mDatabase handle and
 * starts invalidation tracking on each open, and after a migration checks the schema on disk
 * against the expected one. createInvalidationTracker names the same four tables, so change
 * observers cover all of them. The DAO getters pass this instance to each DAO and lock on it, so
 * each DAO is built at most once per database object.
 */
package com.tellarel.hotvideos.data.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.tellarel.hotvideos.data.local.dao.FeedDao;
import com.tellarel.hotvideos.data.local.dao.FeedDaoImpl;
import com.tellarel.hotvideos.data.local.dao.PageDao;
import com.tellarel.hotvideos.data.local.dao.PageDaoImpl;
import com.tellarel.hotvideos.data.local.dao.RecentPageDao;
import com.tellarel.hotvideos.data.local.dao.RecentPageDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile, so a DAO published inside the synchronized block is seen fully built by threads that
   * read it on the unlocked fast path.
   */
  private volatile FeedDao feedDao;

  private volatile PageDao pageDao;

  private volatile RecentPageDao recentPageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's argument 1 is the schema version. The trailing string passed to
    // RoomOpenHelper must equal the identity hash written into room_master_table, because
    // RoomOpenHelper compares the two when the database opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS leaves an existing table untouched. id is the TEXT primary key, so a
        // second feed with the same id conflicts instead of adding a row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FeedModel` (`feedType` INTEGER NOT NULL, `created_time_long_format` INTEGER NOT NULL, `inserted_time` INTEGER NOT NULL, `name` TEXT, `source` TEXT, `message` TEXT, `full_picture` TEXT, `id` TEXT NOT NULL, `parent_id` TEXT, `created_time` TEXT, `link` TEXT, `from_id` TEXT, `from_name` TEXT, `is_silhouette` TEXT, `url` TEXT, `total_count` INTEGER, `can_like` INTEGER, `can_comment` INTEGER, `has_liked` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PageModel` (`id` TEXT NOT NULL, `name` TEXT, `description` TEXT, `about` TEXT, `fan_count` TEXT, `isStarred` INTEGER NOT NULL, `is_silhouette` TEXT, `url` TEXT, `cover_id` TEXT, `offset_x` TEXT, `offset_y` TEXT, `source` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HDSourceModel` (`id` TEXT NOT NULL, `hd_source` TEXT, PRIMARY KEY(`id`))");
        // Unlike the other tables, the key here is an INTEGER AUTOINCREMENT column, so SQLite
        // assigns rising ids and does not reuse them after deletes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentPageModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `search_time` INTEGER NOT NULL, `query` TEXT)");
        // room_master_table keeps a single row with a fixed id holding the schema's identity hash.
        // INSERT OR REPLACE keeps it to that one row if creation runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cd8556d5dc726d25ca50862e3d6ca3cc\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the entity tables and leaves room_master_table. RoomOpenHelper calls this
        // before createAllTables when it rebuilds the schema instead of migrating it.
        _db.execSQL("DROP TABLE IF EXISTS `FeedModel`");
        _db.execSQL("DROP TABLE IF EXISTS `PageModel`");
        _db.execSQL("DROP TABLE IF EXISTS `HDSourceModel`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentPageModel`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks added through the database builder and is null when none were
        // added. Each one gets onCreate in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker set up before the user callbacks run,
        // so a callback that queries or observes tables finds them ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected schema column by column. TableInfo.Column takes the name, SQLite
        // type, not-null flag and position in the primary key, where 0 means not part of the key
        // and 1 is the first key column. The capacity 19 matches the column count.
        final HashMap<String, TableInfo.Column> _columnsFeedModel = new HashMap<String, TableInfo.Column>(19);
        _columnsFeedModel.put("feedType", new TableInfo.Column("feedType", "INTEGER", true, 0));
        _columnsFeedModel.put("created_time_long_format", new TableInfo.Column("created_time_long_format", "INTEGER", true, 0));
        _columnsFeedModel.put("inserted_time", new TableInfo.Column("inserted_time", "INTEGER", true, 0));
        _columnsFeedModel.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsFeedModel.put("source", new TableInfo.Column("source", "TEXT", false, 0));
        _columnsFeedModel.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsFeedModel.put("full_picture", new TableInfo.Column("full_picture", "TEXT", false, 0));
        _columnsFeedModel.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsFeedModel.put("parent_id", new TableInfo.Column("parent_id", "TEXT", false, 0));
        _columnsFeedModel.put("created_time", new TableInfo.Column("created_time", "TEXT", false, 0));
        _columnsFeedModel.put("link", new TableInfo.Column("link", "TEXT", false, 0));
        _columnsFeedModel.put("from_id", new TableInfo.Column("from_id", "TEXT", false, 0));
        _columnsFeedModel.put("from_name", new TableInfo.Column("from_name", "TEXT", false, 0));
        _columnsFeedModel.put("is_silhouette", new TableInfo.Column("is_silhouette", "TEXT", false, 0));
        _columnsFeedModel.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsFeedModel.put("total_count", new TableInfo.Column("total_count", "INTEGER", false, 0));
        _columnsFeedModel.put("can_like", new TableInfo.Column("can_like", "INTEGER", false, 0));
        _columnsFeedModel.put("can_comment", new TableInfo.Column("can_comment", "INTEGER", false, 0));
        _columnsFeedModel.put("has_liked", new TableInfo.Column("has_liked", "INTEGER", false, 0));
        // No foreign keys or indices are expected, so empty sets take part in the comparison, and
        // a table that gained an index on disk fails the equality check below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeedModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeedModel = new TableInfo("FeedModel", _columnsFeedModel, _foreignKeysFeedModel, _indicesFeedModel);
        // TableInfo.read loads the real columns, foreign keys and indices from the open file.
        // Comparing the whole structure catches a changed type, nullability or key, not only a
        // missing column.
        final TableInfo _existingFeedModel = TableInfo.read(_db, "FeedModel");
        // A mismatch throws and stops the open. The message prints both structures so the
        // differing column can be found.
        if (! _infoFeedModel.equals(_existingFeedModel)) {
          throw new IllegalStateException("Migration didn't properly handle FeedModel(com.tellarel.hotvideos.data.model.FeedModel).\n"
                  + " Expected:\n" + _infoFeedModel + "\n"
                  + " Found:\n" + _existingFeedModel);
        }
        // Same check for PageModel, where isStarred is the only NOT NULL column apart from the key
        // id.
        final HashMap<String, TableInfo.Column> _columnsPageModel = new HashMap<String, TableInfo.Column>(12);
        _columnsPageModel.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsPageModel.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPageModel.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsPageModel.put("about", new TableInfo.Column("about", "TEXT", false, 0));
        _columnsPageModel.put("fan_count", new TableInfo.Column("fan_count", "TEXT", false, 0));
        _columnsPageModel.put("isStarred", new TableInfo.Column("isStarred", "INTEGER", true, 0));
        _columnsPageModel.put("is_silhouette", new TableInfo.Column("is_silhouette", "TEXT", false, 0));
        _columnsPageModel.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsPageModel.put("cover_id", new TableInfo.Column("cover_id", "TEXT", false, 0));
        _columnsPageModel.put("offset_x", new TableInfo.Column("offset_x", "TEXT", false, 0));
        _columnsPageModel.put("offset_y", new TableInfo.Column("offset_y", "TEXT", false, 0));
        _columnsPageModel.put("source", new TableInfo.Column("source", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPageModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPageModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPageModel = new TableInfo("PageModel", _columnsPageModel, _foreignKeysPageModel, _indicesPageModel);
        final TableInfo _existingPageModel = TableInfo.read(_db, "PageModel");
        if (! _infoPageModel.equals(_existingPageModel)) {
          throw new IllegalStateException("Migration didn't properly handle PageModel(com.tellarel.hotvideos.data.model.PageModel).\n"
                  + " Expected:\n" + _infoPageModel + "\n"
                  + " Found:\n" + _existingPageModel);
        }
        // HDSourceModel is expected to have exactly two columns, keyed by id.
        final HashMap<String, TableInfo.Column> _columnsHDSourceModel = new HashMap<String, TableInfo.Column>(2);
        _columnsHDSourceModel.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsHDSourceModel.put("hd_source", new TableInfo.Column("hd_source", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHDSourceModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHDSourceModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHDSourceModel = new TableInfo("HDSourceModel", _columnsHDSourceModel, _foreignKeysHDSourceModel, _indicesHDSourceModel);
        final TableInfo _existingHDSourceModel = TableInfo.read(_db, "HDSourceModel");
        if (! _infoHDSourceModel.equals(_existingHDSourceModel)) {
          throw new IllegalStateException("Migration didn't properly handle HDSourceModel(com.tellarel.hotvideos.data.model.HDSourceModel).\n"
                  + " Expected:\n" + _infoHDSourceModel + "\n"
                  + " Found:\n" + _existingHDSourceModel);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentPageModel = new HashMap<String, TableInfo.Column>(3);
        // Here id is INTEGER with key position 1, matching the AUTOINCREMENT column, and
        // search_time must not be null.
        _columnsRecentPageModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRecentPageModel.put("search_time", new TableInfo.Column("search_time", "INTEGER", true, 0));
        _columnsRecentPageModel.put("query", new TableInfo.Column("query", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentPageModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentPageModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentPageModel = new TableInfo("RecentPageModel", _columnsRecentPageModel, _foreignKeysRecentPageModel, _indicesRecentPageModel);
        final TableInfo _existingRecentPageModel = TableInfo.read(_db, "RecentPageModel");
        if (! _infoRecentPageModel.equals(_existingRecentPageModel)) {
          throw new IllegalStateException("Migration didn't properly handle RecentPageModel(com.tellarel.hotvideos.data.model.RecentPageModel).\n"
                  + " Expected:\n" + _infoRecentPageModel + "\n"
                  + " Found:\n" + _existingRecentPageModel);
        }
      }
    }, "cd8556d5dc726d25ca50862e3d6ca3cc");
    // The helper takes its name from the configuration so the same file is reopened each time; a
    // null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory carried in the configuration chooses the SQLite implementation. This method only
    // supplies the name and the open callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers of any of these table names are told about writes made through this database. A
    // table left out here would never trigger a refresh.
    return new InvalidationTracker(this, "FeedModel","PageModel","HDSourceModel","RecentPageModel");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and VACUUM below block on disk
    // work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so a failure partway leaves every table as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `FeedModel`");
      _db.execSQL("DELETE FROM `PageModel`");
      _db.execSQL("DELETE FROM `HDSourceModel`");
      _db.execSQL("DELETE FROM `RecentPageModel`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally so the transaction is always closed. If
      // setTransactionSuccessful was not reached, it rolls the deletes back.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log into the main file before VACUUM. The cursor
      // is closed at once because its rows are not needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when this call was made
      // inside an outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FeedDao getFeedDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second check under
    // the lock stops two threads that both saw null from building two DAOs.
    if (feedDao != null) {
      return feedDao;
    } else {
      synchronized(this) {
        if(feedDao == null) {
          feedDao = new FeedDaoImpl(this);
        }
        return feedDao;
      }
    }
  }

  /**
   * Same lazy pattern; the PageDao handed out is a PageDaoImpl.
   */
  @Override
  public PageDao getPageDao() {
    if (pageDao != null) {
      return pageDao;
    } else {
      synchronized(this) {
        if(pageDao == null) {
          pageDao = new PageDaoImpl(this);
        }
        return pageDao;
      }
    }
  }

  @Override
  public RecentPageDao getRecentPageDao() {
    // Same double-checked pattern, so every call after the first returns the same
    // RecentPageDaoImpl.
    if (recentPageDao != null) {
      return recentPageDao;
    } else {
      synchronized(this) {
        if(recentPageDao == null) {
          recentPageDao = new RecentPageDaoImpl(this);
        }
        return recentPageDao;
      }
    }
  }
}
