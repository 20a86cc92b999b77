/*
 * Keeps SearchQuery records in the RecentPageModel table. insert writes one record inside a
 * transaction, deleteById removes rows with a given id through a reusable compiled statement, and
 * observeAll streams the whole table newest first. The insert adapter and the delete statement are
 * built once in the constructor and shared by every call on this object. Each list that observeAll
 * emits is read again after any write to the table, including the writes made here.
 */
package com.tellarel.hotvideos.data.local.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tellarel.hotvideos.data.model.SearchQuery;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class RecentPageDaoImpl implements RecentPageDao {

	private final RoomDatabase __db;
	private final EntityInsertionAdapter __insertionAdapterOfSearchQuery;
	private final SharedSQLiteStatement __preparedStmtOfDeleteById;

	public RecentPageDaoImpl(RoomDatabase database) {
		__db = database;
		__insertionAdapterOfSearchQuery = new EntityInsertionAdapter<SearchQuery>(database) {
			@Override
			public String createQuery() {
				// nullif sends an id of 0 as NULL rather than 0, so a SearchQuery left at id 0
				// never stores that value as its key. On a constraint clash, OR REPLACE deletes
				// the old row and writes this one.
				return "INSERT OR REPLACE INTO `RecentPageModel`(`id`,`search_time`,`query`) VALUES (nullif(?, 0),?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, SearchQuery value) {
				statement.bindLong(1, value.id);
				statement.bindLong(2, value.search_time);
				if (value.query == null) {
					statement.bindNull(3);
				} else {
					statement.bindString(3, value.query);
				}
			}
		};
		__preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				return "DELETE FROM RecentPageModel WHERE id = ?";
			}
		};
	}

	@Override
	public long insert(SearchQuery searchQuery) {
		__db.beginTransaction();
		try {
			// Returns the row id of the written row; the transaction commits only if no exception
			// is thrown.
			long _result = __insertionAdapterOfSearchQuery.insertAndReturnId(searchQuery);
			__db.setTransactionSuccessful();
			return _result;
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public int deleteById(int id) {
		// The compiled DELETE is taken from a shared holder and handed back in finally, after the
		// transaction ends, so later calls can reuse it.
		final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
		__db.beginTransaction();
		try {
			int _argIndex = 1;
			_stmt.bindLong(_argIndex, id);
			// Returns how many rows were deleted, which is 0 when no row has that id.
			final int _result = _stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
			return _result;
		} finally {
			__db.endTransaction();
			__preparedStmtOfDeleteById.release(_stmt);
		}
	}

	@Override
	public Flowable<List<SearchQuery>> observeAll() {
		// Rows are ordered by search_time descending, so the most recent search leads each emitted
		// list.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RecentPageModel ORDER BY search_time DESC", 0);
		return RxRoom.createFlowable(__db, new String[]{"RecentPageModel"}, new Callable<List<SearchQuery>>() {
			@Override
			public List<SearchQuery> call() throws Exception {
				final Cursor _cursor = __db.query(_statement);
				try {
					final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
					final int _cursorIndexOfSearchTime = _cursor.getColumnIndexOrThrow("search_time");
					final int _cursorIndexOfQuery = _cursor.getColumnIndexOrThrow("query");
					final List<SearchQuery> _result = new ArrayList<SearchQuery>(_cursor.getCount());
					while (_cursor.moveToNext()) {
						final SearchQuery _item;
						_item = new SearchQuery();
						_item.id = _cursor.getInt(_cursorIndexOfId);
						_item.search_time = _cursor.getLong(_cursorIndexOfSearchTime);
						_item.query = _cursor.getString(_cursorIndexOfQuery);
						_result.add(_item);
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			// The pooled query is released only once this callable is collected.
			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}
}
