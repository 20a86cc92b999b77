/*
 * Stores Feed objects in the FeedModel table through a RoomDatabase and reads them back. On write
 * each feed's nested author, picture data and likes summary are flattened into nineteen columns,
 * and on read those objects are rebuilt. Writes use two statements built once in the constructor,
 * an insert adapter and a delete statement, and each write runs in its own transaction.
 * getAllFeeds returns a Flowable that reruns its query whenever FeedModel changes, while
 * getLatestFeed queries once on the calling thread. Both readers order rows newest first by
 * created_time_long_format.
 */
package com.tellarel.hotvideos.data.local.dao;

import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tellarel.hotvideos.data.model.Feed;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked","UnnecessaryLocalVariable"})
public class FeedDaoImpl implements FeedDao {
  // Shared by every method: writes begin and end their transactions on it, and reads query through
  // it.
  private final RoomDatabase database;

  // Built once in the constructor. It writes one row per Feed using the INSERT OR REPLACE query
  // and the bind mapping defined below.
  private final EntityInsertionAdapter insertionAdapter;

  // Holds the one-parameter delete. A statement must be acquired from it and released after use,
  // as deleteInsertedBefore does.
  private final SharedSQLiteStatement deleteOlderStatement;

  public FeedDaoImpl(RoomDatabase database) {
    this.database = database;
    // The column list in the query and the bind indices must stay in step: slot 1 is feedType and
    // slot 19 is has_liked. Changing a column means changing both the query and bind.
    this.insertionAdapter = new EntityInsertionAdapter<Feed>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that conflicts with an existing row on a unique key replace it
        // rather than fail the insert.
        return "INSERT OR REPLACE INTO `FeedModel`(`feedType`,`created_time_long_format`,`inserted_time`,`name`,`source`,`message`,`full_picture`,`id`,`parent_id`,`created_time`,`link`,`from_id`,`from_name`,`is_silhouette`,`url`,`total_count`,`can_like`,`can_comment`,`has_liked`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds all nineteen slots for every feed, writing NULL wherever a string or nested object
      // is missing. Because the statement is reused across the list, this keeps any slot from
      // holding the previous feed's value.
      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt,
          Feed value) {
        // The three primitive fields are bound directly and are never NULL.
        stmt.bindLong(1, value.feedType);
        stmt.bindLong(2, value.created_time_long_format);
        stmt.bindLong(3, value.inserted_time);
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        if (value.source == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.source);
        }
        if (value.message == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.message);
        }
        if (value.full_picture == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.full_picture);
        }
        if (value.id == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.id);
        }
        if (value.parent_id == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.parent_id);
        }
        if (value.created_time == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.created_time);
        }
        if (value.link == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.link);
        }
        // The author is flattened into slots 12 to 15. A null author writes NULL to all four,
        // while a null picture or null picture data writes NULL to 14 and 15 only.
        com.tellarel.hotvideos.data.model.FeedAuthor tmpFrom = value.from;
        if(tmpFrom != null){
          if (tmpFrom.from_id == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, tmpFrom.from_id);
          }
          if (tmpFrom.from_name == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, tmpFrom.from_name);
          }
          com.tellarel.hotvideos.data.model.Picture tmpFrom_picture = tmpFrom.from_picture;
          if(tmpFrom_picture != null){
            com.tellarel.hotvideos.data.model.PictureData tmpPicture_data = tmpFrom_picture.picture_data;
            if(tmpPicture_data != null){
              if (tmpPicture_data.is_silhouette == null) {
                stmt.bindNull(14);
              } else {
                stmt.bindString(14, tmpPicture_data.is_silhouette);
              }
              if (tmpPicture_data.url == null) {
                stmt.bindNull(15);
              } else {
                stmt.bindString(15, tmpPicture_data.url);
              }
            }
            else {
              stmt.bindNull(14);
              stmt.bindNull(15);
            }
          }
          else {
            stmt.bindNull(14);
            stmt.bindNull(15);
          }
        }
        else {
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
        }
        // Likes and its summary fill slots 16 to 19, and if either is null all four are NULL.
        // Booleans are stored as integers, so total_count 7 with can_like true, can_comment false
        // and has_liked true binds 7, 1, 0, 1.
        com.tellarel.hotvideos.data.model.Likes tmpLikes = value.likes;
        if(tmpLikes != null){
          com.tellarel.hotvideos.data.model.LikesSummary tmpSummary = tmpLikes.summary;
          if(tmpSummary != null){
            stmt.bindLong(16, tmpSummary.total_count);
            final int tmp;
            tmp = tmpSummary.can_like ? 1 : 0;
            stmt.bindLong(17, tmp);
            final int tmp_1;
            tmp_1 = tmpSummary.can_comment ? 1 : 0;
            stmt.bindLong(18, tmp_1);
            final int tmp_2;
            tmp_2 = tmpSummary.has_liked ? 1 : 0;
            stmt.bindLong(19, tmp_2);
          }
          else {
            stmt.bindNull(16);
            stmt.bindNull(17);
            stmt.bindNull(18);
            stmt.bindNull(19);
          }
        }
        else {
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
      }
    };

    // Each run binds the single placeholder to the cutoff time. SharedSQLiteStatement pools the
    // compiled statement so it is reused between calls.
    this.deleteOlderStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String query = "DELETE FROM FeedModel WHERE inserted_time < ?";
        return query;
      }
    };
  }

  // Inserts the whole list in one transaction, so if any insert throws, none of the feeds is
  // committed. Returns one row id per feed, in list order.
  @Override
  public long[] insertFeeds(List<Feed> feeds) {
    // database.setTransactionSuccessful() is reached only if the whole insert completes.
    // database.endTransaction() runs in finally either way.
    database.beginTransaction();
    try {
      long[] _result = insertionAdapter.insertAndReturnIdsArray(feeds);
      database.setTransactionSuccessful();
      return(_result);
    } finally {
      database.endTransaction();
    }
  }

  // Deletes rows whose inserted_time is strictly less than cutoffTime and returns how many were
  // removed. With a cutoff of 1000, a row stamped 999 is deleted and one stamped 1000 stays. The
  // cutoff must use the same unit as the stored inserted_time.
  @Override
  public int deleteInsertedBefore(long cutoffTime) {
    // The statement is acquired before the try. It is handed back to deleteOlderStatement in
    // finally, after database.endTransaction(), even when execution throws.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = deleteOlderStatement.acquire();
    database.beginTransaction();
    try {
      // Placeholders are numbered from 1, matching the single ? in the query.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, cutoffTime);
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteOlderStatement.release(_stmt);
    }
  }

  // Returns a Flowable that runs the query on subscription and again each time Room reports a
  // change to FeedModel. Each run emits the full list, newest first. An empty table yields an
  // empty list, not null.
  @Override
  public Flowable<List<Feed>> getAllFeeds() {
    final String _sql;
    _sql = "SELECT * FROM FeedModel ORDER BY FeedModel.created_time_long_format DESC";
    // The query has no arguments. The statement is not released after each run, because every
    // rerun on a table change reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(database, new String[]{"FeedModel"}, new Callable<List<Feed>>() {
      @Override
      public List<Feed> call() throws Exception {
        // Column indices are looked up by name once per run rather than per row.
        // getColumnIndexOrThrow fails the run if a column is missing from the result.
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfFeedType = _cursor.getColumnIndexOrThrow("feedType");
          final int _cursorIndexOfCreatedTimeLongFormat = _cursor.getColumnIndexOrThrow("created_time_long_format");
          final int _cursorIndexOfInsertedTime = _cursor.getColumnIndexOrThrow("inserted_time");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
          final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
          final int _cursorIndexOfFullPicture = _cursor.getColumnIndexOrThrow("full_picture");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parent_id");
          final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("created_time");
          final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
          final int _cursorIndexOfFromId = _cursor.getColumnIndexOrThrow("from_id");
          final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("from_name");
          final int _cursorIndexOfIsSilhouette = _cursor.getColumnIndexOrThrow("is_silhouette");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfTotalCount = _cursor.getColumnIndexOrThrow("total_count");
          final int _cursorIndexOfCanLike = _cursor.getColumnIndexOrThrow("can_like");
          final int _cursorIndexOfCanComment = _cursor.getColumnIndexOrThrow("can_comment");
          final int _cursorIndexOfHasLiked = _cursor.getColumnIndexOrThrow("has_liked");
          // Sized to the cursor's row count before the rows are read.
          final List<Feed> _result = new ArrayList<Feed>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Feed _item;
            final com.tellarel.hotvideos.data.model.FeedAuthor _tmpFrom;
            // An author object is built only if at least one of its four columns is non-null. A
            // feed saved with an author whose fields were all null therefore comes back with from
            // set to null.
            if (! (_cursor.isNull(_cursorIndexOfFromId) && _cursor.isNull(_cursorIndexOfFromName) && _cursor.isNull(_cursorIndexOfIsSilhouette) && _cursor.isNull(_cursorIndexOfUrl))) {
              final com.tellarel.hotvideos.data.model.Picture _tmpFrom_picture;
              // The inner check repeats this one, so a Picture, once built, always has non-null
              // picture_data. A Picture saved with null picture_data writes NULL to both columns
              // and is read back as a null Picture.
              if (! (_cursor.isNull(_cursorIndexOfIsSilhouette) && _cursor.isNull(_cursorIndexOfUrl))) {
                final com.tellarel.hotvideos.data.model.PictureData _tmpPicture_data;
                if ( ! (_cursor.isNull(_cursorIndexOfIsSilhouette) && _cursor.isNull(_cursorIndexOfUrl)) ) {
                  _tmpPicture_data = new com.tellarel.hotvideos.data.model.PictureData();
                  _tmpPicture_data.is_silhouette = _cursor.getString(_cursorIndexOfIsSilhouette);
                  _tmpPicture_data.url = _cursor.getString(_cursorIndexOfUrl);
                }
                else  {
                  _tmpPicture_data = null;
                }
                _tmpFrom_picture = new com.tellarel.hotvideos.data.model.Picture();
                _tmpFrom_picture.picture_data = _tmpPicture_data;
              }
              else  {
                _tmpFrom_picture = null;
              }
              _tmpFrom = new com.tellarel.hotvideos.data.model.FeedAuthor();
              _tmpFrom.from_id = _cursor.getString(_cursorIndexOfFromId);
              _tmpFrom.from_name = _cursor.getString(_cursorIndexOfFromName);
              _tmpFrom.from_picture = _tmpFrom_picture;
            }
            else  {
              _tmpFrom = null;
            }
            final com.tellarel.hotvideos.data.model.Likes _tmpLikes;
            // Likes follows the same rule: all four columns NULL gives null likes, and the
            // repeated inner check means any Likes built here always has a summary. Any non-zero
            // stored flag reads back as true.
            if (! (_cursor.isNull(_cursorIndexOfTotalCount) && _cursor.isNull(_cursorIndexOfCanLike) && _cursor.isNull(_cursorIndexOfCanComment) && _cursor.isNull(_cursorIndexOfHasLiked))) {
              final com.tellarel.hotvideos.data.model.LikesSummary _tmpSummary;
              if ( ! (_cursor.isNull(_cursorIndexOfTotalCount) && _cursor.isNull(_cursorIndexOfCanLike) && _cursor.isNull(_cursorIndexOfCanComment) && _cursor.isNull(_cursorIndexOfHasLiked)) ) {
                _tmpSummary = new com.tellarel.hotvideos.data.model.LikesSummary();
                _tmpSummary.total_count = _cursor.getInt(_cursorIndexOfTotalCount);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCanLike);
                _tmpSummary.can_like = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCanComment);
                _tmpSummary.can_comment = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfHasLiked);
                _tmpSummary.has_liked = _tmp_2 != 0;
              }
              else  {
                _tmpSummary = null;
              }
              _tmpLikes = new com.tellarel.hotvideos.data.model.Likes();
              _tmpLikes.summary = _tmpSummary;
            }
            else  {
              _tmpLikes = null;
            }
            // Top-level fields are copied column by column. feedType and the two long timestamps
            // are read as primitives.
            _item = new Feed();
            _item.feedType = _cursor.getInt(_cursorIndexOfFeedType);
            _item.created_time_long_format = _cursor.getLong(_cursorIndexOfCreatedTimeLongFormat);
            _item.inserted_time = _cursor.getLong(_cursorIndexOfInsertedTime);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.source = _cursor.getString(_cursorIndexOfSource);
            _item.message = _cursor.getString(_cursorIndexOfMessage);
            _item.full_picture = _cursor.getString(_cursorIndexOfFullPicture);
            _item.id = _cursor.getString(_cursorIndexOfId);
            _item.parent_id = _cursor.getString(_cursorIndexOfParentId);
            _item.created_time = _cursor.getString(_cursorIndexOfCreatedTime);
            _item.link = _cursor.getString(_cursorIndexOfLink);
            _item.from = _tmpFrom;
            _item.likes = _tmpLikes;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the query statement only when the callable is garbage-collected, which ties its
      // release to the Flowable's lifetime.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs synchronously on the calling thread and returns the feed with the largest
  // created_time_long_format, or null when FeedModel is empty. If several rows share that value,
  // the query does not fix which one is returned.
  @Override
  public Feed getLatestFeed() {
    final String _sql;
    _sql = "SELECT * FROM FeedModel ORDER BY FeedModel.created_time_long_format DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfFeedType = _cursor.getColumnIndexOrThrow("feedType");
      final int _cursorIndexOfCreatedTimeLongFormat = _cursor.getColumnIndexOrThrow("created_time_long_format");
      final int _cursorIndexOfInsertedTime = _cursor.getColumnIndexOrThrow("inserted_time");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfFullPicture = _cursor.getColumnIndexOrThrow("full_picture");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parent_id");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("created_time");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfFromId = _cursor.getColumnIndexOrThrow("from_id");
      final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("from_name");
      final int _cursorIndexOfIsSilhouette = _cursor.getColumnIndexOrThrow("is_silhouette");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfTotalCount = _cursor.getColumnIndexOrThrow("total_count");
      final int _cursorIndexOfCanLike = _cursor.getColumnIndexOrThrow("can_like");
      final int _cursorIndexOfCanComment = _cursor.getColumnIndexOrThrow("can_comment");
      final int _cursorIndexOfHasLiked = _cursor.getColumnIndexOrThrow("has_liked");
      final Feed _result;
      // moveToFirst is false only for an empty result, which gives the null return.
      if(_cursor.moveToFirst()) {
        final Feed _item;
        final com.tellarel.hotvideos.data.model.FeedAuthor _tmpFrom;
        // Rebuilds the nested objects with the same null rules as getAllFeeds. A feed
        // round-tripped through this table loses any author, picture or likes object whose columns
        // were all null.
        if (! (_cursor.isNull(_cursorIndexOfFromId) && _cursor.isNull(_cursorIndexOfFromName) && _cursor.isNull(_cursorIndexOfIsSilhouette) && _cursor.isNull(_cursorIndexOfUrl))) {
          final com.tellarel.hotvideos.data.model.Picture _tmpFrom_picture;
          if (! (_cursor.isNull(_cursorIndexOfIsSilhouette) && _cursor.isNull(_cursorIndexOfUrl))) {
            final com.tellarel.hotvideos.data.model.PictureData _tmpPicture_data;
            if ( ! (_cursor.isNull(_cursorIndexOfIsSilhouette) && _cursor.isNull(_cursorIndexOfUrl)) ) {
              _tmpPicture_data = new com.tellarel.hotvideos.data.model.PictureData();
              _tmpPicture_data.is_silhouette = _cursor.getString(_cursorIndexOfIsSilhouette);
              _tmpPicture_data.url = _cursor.getString(_cursorIndexOfUrl);
            }
            else  {
              _tmpPicture_data = null;
            }
            _tmpFrom_picture = new com.tellarel.hotvideos.data.model.Picture();
            _tmpFrom_picture.picture_data = _tmpPicture_data;
          }
          else  {
            _tmpFrom_picture = null;
          }
          _tmpFrom = new com.tellarel.hotvideos.data.model.FeedAuthor();
          _tmpFrom.from_id = _cursor.getString(_cursorIndexOfFromId);
          _tmpFrom.from_name = _cursor.getString(_cursorIndexOfFromName);
          _tmpFrom.from_picture = _tmpFrom_picture;
        }
        else  {
          _tmpFrom = null;
        }
        final com.tellarel.hotvideos.data.model.Likes _tmpLikes;
        if (! (_cursor.isNull(_cursorIndexOfTotalCount) && _cursor.isNull(_cursorIndexOfCanLike) && _cursor.isNull(_cursorIndexOfCanComment) && _cursor.isNull(_cursorIndexOfHasLiked))) {
          final com.tellarel.hotvideos.data.model.LikesSummary _tmpSummary;
          if ( ! (_cursor.isNull(_cursorIndexOfTotalCount) && _cursor.isNull(_cursorIndexOfCanLike) && _cursor.isNull(_cursorIndexOfCanComment) && _cursor.isNull(_cursorIndexOfHasLiked)) ) {
            _tmpSummary = new com.tellarel.hotvideos.data.model.LikesSummary();
            _tmpSummary.total_count = _cursor.getInt(_cursorIndexOfTotalCount);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCanLike);
            _tmpSummary.can_like = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCanComment);
            _tmpSummary.can_comment = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasLiked);
            _tmpSummary.has_liked = _tmp_2 != 0;
          }
          else  {
            _tmpSummary = null;
          }
          _tmpLikes = new com.tellarel.hotvideos.data.model.Likes();
          _tmpLikes.summary = _tmpSummary;
        }
        else  {
          _tmpLikes = null;
        }
        _item = new Feed();
        _item.feedType = _cursor.getInt(_cursorIndexOfFeedType);
        _item.created_time_long_format = _cursor.getLong(_cursorIndexOfCreatedTimeLongFormat);
        _item.inserted_time = _cursor.getLong(_cursorIndexOfInsertedTime);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.source = _cursor.getString(_cursorIndexOfSource);
        _item.message = _cursor.getString(_cursorIndexOfMessage);
        _item.full_picture = _cursor.getString(_cursorIndexOfFullPicture);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.parent_id = _cursor.getString(_cursorIndexOfParentId);
        _item.created_time = _cursor.getString(_cursorIndexOfCreatedTime);
        _item.link = _cursor.getString(_cursorIndexOfLink);
        _item.from = _tmpFrom;
        _item.likes = _tmpLikes;
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
