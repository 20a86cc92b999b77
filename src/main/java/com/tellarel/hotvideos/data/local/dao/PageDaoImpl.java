/*
 * Stores Page objects in the PageModel table and reads them back, flattening each page's nested
 * picture data and cover into extra columns of the same row. The constructor builds an insert
 * adapter and an update adapter that bind a Page to the same twelve column positions. The three
 * read methods rebuild the nested objects from those columns with identical null rules. Both write
 * methods run inside a transaction on the shared database, so an exception part way through a list
 * leaves none of that list applied. observeAll returns a stream that re-reads the whole table
 * whenever it changes, while getAll and getById query once on the calling thread.
 */
package com.tellarel.hotvideos.data.local.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import com.tellarel.hotvideos.data.model.Page;
import com.tellarel.hotvideos.data.model.Picture;
import com.tellarel.hotvideos.data.model.PictureData;
import com.tellarel.hotvideos.data.model.PageCover;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The adapter fields are declared with raw types and are only ever given Page values, so unchecked
 * warnings are silenced for the whole class.
 */
@SuppressWarnings("unchecked")
public class PageDaoImpl implements PageDao {

	/**
	 * Shared by every method for transactions and queries, and also handed to both adapters, which
	 * compile their statements against it.
	 */
	private final RoomDatabase __db;
	/**
	 * Built once in the constructor and reused by each insertAll call.
	 */
	private final EntityInsertionAdapter __insertionAdapterOfPage;
	/**
	 * Built once in the constructor and reused by each updateAll call.
	 */
	private final EntityDeletionOrUpdateAdapter __updateAdapterOfPage;

	/**
	 * Only builds the two adapters; no SQL runs until a method uses them.
	 */
	public PageDaoImpl(RoomDatabase database) {
		__db = database;
		__insertionAdapterOfPage = new EntityInsertionAdapter<Page>(database) {
			@Override
			public String createQuery() {
				// With OR IGNORE, a page whose row would break a table constraint, such as a
				// repeated key, is skipped without an error, and the other pages in the batch are
				// still inserted.
				return "INSERT OR IGNORE INTO `PageModel`(`id`,`name`,`description`,`about`,`fan_count`," +
						"`isStarred`,`is_silhouette`,`url`,`cover_id`,`offset_x`,`offset_y`,`source`" +
						") VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, Page value) {
				if (value.id == null) {
					statement.bindNull(1);
				} else {
					statement.bindString(1, value.id);
				}
				if (value.name == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, value.name);
				}
				if (value.description == null) {
					statement.bindNull(3);
				} else {
					statement.bindString(3, value.description);
				}
				if (value.about == null) {
					statement.bindNull(4);
				} else {
					statement.bindString(4, value.about);
				}
				if (value.fan_count == null) {
					statement.bindNull(5);
				} else {
					statement.bindString(5, value.fan_count);
				}
				final int _tmp;
				// The boolean is stored as an integer, 1 for true and 0 for false, and the readers
				// turn any nonzero value back into true.
				_tmp = value.isStarred ? 1 : 0;
				statement.bindLong(6, _tmp);
				// A page with no picture, or with a picture that has no picture_data, writes NULL
				// to both picture columns, so either case reads back with picture null.
				if ((null != value.picture) && (null != value.picture.picture_data)) {
					if (value.picture.picture_data.is_silhouette == null) {
						statement.bindNull(7);
					} else {
						statement.bindString(7, value.picture.picture_data.is_silhouette);
					}
					if (value.picture.picture_data.url == null) {
						statement.bindNull(8);
					} else {
						statement.bindString(8, value.picture.picture_data.url);
					}
				} else {
					statement.bindNull(7);
					statement.bindNull(8);
				}
				// With no cover, all four cover columns become NULL, which the readers take to
				// mean the cover is null.
				if ((null != value.cover)) {
					if (value.cover.cover_id == null) {
						statement.bindNull(9);
					} else {
						statement.bindString(9, value.cover.cover_id);
					}
					if (value.cover.offset_x == null) {
						statement.bindNull(10);
					} else {
						statement.bindString(10, value.cover.offset_x);
					}
					if (value.cover.offset_y == null) {
						statement.bindNull(11);
					} else {
						statement.bindString(11, value.cover.offset_y);
					}
					if (value.cover.source == null) {
						statement.bindNull(12);
					} else {
						statement.bindString(12, value.cover.source);
					}
				} else {
					statement.bindNull(9);
					statement.bindNull(10);
					statement.bindNull(11);
					statement.bindNull(12);
				}
			}
		};
		__updateAdapterOfPage = new EntityDeletionOrUpdateAdapter<Page>(database) {
			@Override
			public String createQuery() {
				// OR ABORT makes a constraint failure throw and end the statement; the thirteenth
				// placeholder is the key in the WHERE clause.
				return "UPDATE OR ABORT `PageModel` SET `id` = ?,`name` = ?,`description` = ?,`about` = ?,`fan_count` = ?" +
						",`isStarred` = ?,`is_silhouette` = ?,`url` = ?,`cover_id` = ?,`offset_x` = ?,`offset_y` = ?,`source` = ? WHERE `id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, Page value) {
				if (value.id == null) {
					statement.bindNull(1);
				} else {
					statement.bindString(1, value.id);
				}
				if (value.name == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, value.name);
				}
				if (value.description == null) {
					statement.bindNull(3);
				} else {
					statement.bindString(3, value.description);
				}
				if (value.about == null) {
					statement.bindNull(4);
				} else {
					statement.bindString(4, value.about);
				}
				if (value.fan_count == null) {
					statement.bindNull(5);
				} else {
					statement.bindString(5, value.fan_count);
				}
				final int _tmp;
				_tmp = value.isStarred ? 1 : 0;
				statement.bindLong(6, _tmp);
				if ((null != value.picture) && (null != value.picture.picture_data)) {
					if (value.picture.picture_data.is_silhouette == null) {
						statement.bindNull(7);
					} else {
						statement.bindString(7, value.picture.picture_data.is_silhouette);
					}
					if (value.picture.picture_data.url == null) {
						statement.bindNull(8);
					} else {
						statement.bindString(8, value.picture.picture_data.url);
					}
				} else {
					statement.bindNull(7);
					statement.bindNull(8);
				}
				if ((null != value.cover)) {
					if (value.cover.cover_id == null) {
						statement.bindNull(9);
					} else {
						statement.bindString(9, value.cover.cover_id);
					}
					if (value.cover.offset_x == null) {
						statement.bindNull(10);
					} else {
						statement.bindString(10, value.cover.offset_x);
					}
					if (value.cover.offset_y == null) {
						statement.bindNull(11);
					} else {
						statement.bindString(11, value.cover.offset_y);
					}
					if (value.cover.source == null) {
						statement.bindNull(12);
					} else {
						statement.bindString(12, value.cover.source);
					}
				} else {
					statement.bindNull(9);
					statement.bindNull(10);
					statement.bindNull(11);
					statement.bindNull(12);
				}
				// The page's own id is bound again for the WHERE clause, so the row found is the
				// one whose id equals it, and the SET of id writes back the same value. A null id
				// matches no row, since id = NULL is never true in SQL.
				if (value.id == null) {
					statement.bindNull(13);
				} else {
					statement.bindString(13, value.id);
				}
			}
		};
	}

	@Override
	public long[] insertAll(List<Page> pages) {
		__db.beginTransaction();
		try {
			// A page skipped by OR IGNORE gets -1 in its slot; for example, three pages where the
			// second repeats an existing key give an array such as [7, -1, 8].
			long[] _result = __insertionAdapterOfPage.insertAndReturnIdsArray(pages);
			// Marking success before endTransaction is what makes the writes commit; if insertion
			// throws, this step is skipped and endTransaction rolls the batch back.
			__db.setTransactionSuccessful();
			return _result;
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public int updateAll(List<Page> pages) {
		__db.beginTransaction();
		try {
			int _total = 0;
			// handleMultiple runs the update once per page and adds up the rows each one changed,
			// so three pages of which two exist in the table give 2.
			_total += __updateAdapterOfPage.handleMultiple(pages);
			__db.setTransactionSuccessful();
			return _total;
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public Flowable<List<Page>> observeAll() {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from PageModel", 0);
		// RxRoom watches the table names listed here and calls the callable again whenever any of
		// them is written, so writes through insertAll or updateAll push a fresh list to
		// subscribers.
		return RxRoom.createFlowable(__db, new String[]{"PageModel"}, new Callable<List<Page>>() {
			@Override
			public List<Page> call() throws Exception {
				final Cursor _cursor = __db.query(_statement);
				try {
					// Column positions are looked up by name once per read, so the mapping does
					// not depend on the column order that SELECT * returns; a missing column
					// throws instead of reading the wrong field.
					final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
					final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
					final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
					final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
					final int _cursorIndexOfFanCount = _cursor.getColumnIndexOrThrow("fan_count");
					final int _cursorIndexOfIsStarred = _cursor.getColumnIndexOrThrow("isStarred");
					final int _cursorIndexOfIsSilhouette = _cursor.getColumnIndexOrThrow("is_silhouette");
					final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
					final int _cursorIndexOfCoverId = _cursor.getColumnIndexOrThrow("cover_id");
					final int _cursorIndexOfOffsetX = _cursor.getColumnIndexOrThrow("offset_x");
					final int _cursorIndexOfOffsetY = _cursor.getColumnIndexOrThrow("offset_y");
					final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
					// Sized from the row count; an empty table yields an empty list, never null.
					final List<Page> _result = new ArrayList<Page>(_cursor.getCount());
					while (_cursor.moveToNext()) {
						final Page _item;
						final Picture _tmpPicture;
						// The picture exists only if at least one of its two columns is non-null,
						// and then both values are copied. A row with a url but a NULL
						// is_silhouette therefore gives picture data whose is_silhouette is null.
						if (_cursor.isNull(_cursorIndexOfIsSilhouette) && _cursor.isNull(_cursorIndexOfUrl)) {
							_tmpPicture = null;
						} else {
							final PictureData _tmpPictureData;
							if (_cursor.isNull(_cursorIndexOfIsSilhouette) && _cursor.isNull(_cursorIndexOfUrl)) {
								_tmpPictureData = null;
							} else {
								_tmpPictureData = new PictureData();
								_tmpPictureData.is_silhouette = _cursor.getString(_cursorIndexOfIsSilhouette);
								_tmpPictureData.url = _cursor.getString(_cursorIndexOfUrl);
							}
							_tmpPicture = new Picture();
							_tmpPicture.picture_data = _tmpPictureData;
						}
						final PageCover _tmpPageCover;
						// The cover is null only when all four cover columns are NULL; a single
						// non-null column, for example just source, yields a cover whose other
						// three fields are null.
						if (_cursor.isNull(_cursorIndexOfCoverId) && _cursor.isNull(_cursorIndexOfOffsetX) && _cursor.isNull(_cursorIndexOfOffsetY) && _cursor.isNull(_cursorIndexOfSource)) {
							_tmpPageCover = null;
						} else {
							_tmpPageCover = new PageCover();
							_tmpPageCover.cover_id = _cursor.getString(_cursorIndexOfCoverId);
							_tmpPageCover.offset_x = _cursor.getString(_cursorIndexOfOffsetX);
							_tmpPageCover.offset_y = _cursor.getString(_cursorIndexOfOffsetY);
							_tmpPageCover.source = _cursor.getString(_cursorIndexOfSource);
						}
						_item = new Page();
						_item.id = _cursor.getString(_cursorIndexOfId);
						_item.name = _cursor.getString(_cursorIndexOfName);
						_item.description = _cursor.getString(_cursorIndexOfDescription);
						_item.about = _cursor.getString(_cursorIndexOfAbout);
						_item.fan_count = _cursor.getString(_cursorIndexOfFanCount);
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfIsStarred);
						_item.isStarred = _tmp != 0;
						_item.picture = _tmpPicture;
						_item.cover = _tmpPageCover;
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

	@Override
	public List<Page> getAll() {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from PageModel", 0);
		final Cursor _cursor = __db.query(_statement);
		try {
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
			final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
			final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
			final int _cursorIndexOfFanCount = _cursor.getColumnIndexOrThrow("fan_count");
			final int _cursorIndexOfIsStarred = _cursor.getColumnIndexOrThrow("isStarred");
			final int _cursorIndexOfIsSilhouette = _cursor.getColumnIndexOrThrow("is_silhouette");
			final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
			final int _cursorIndexOfCoverId = _cursor.getColumnIndexOrThrow("cover_id");
			final int _cursorIndexOfOffsetX = _cursor.getColumnIndexOrThrow("offset_x");
			final int _cursorIndexOfOffsetY = _cursor.getColumnIndexOrThrow("offset_y");
			final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
			final List<Page> _result = new ArrayList<Page>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final Page _item;
				final Picture _tmpPicture;
				if (_cursor.isNull(_cursorIndexOfIsSilhouette) && _cursor.isNull(_cursorIndexOfUrl)) {
					_tmpPicture = null;
				} else {
					final PictureData _tmpPictureData;
					if (_cursor.isNull(_cursorIndexOfIsSilhouette) && _cursor.isNull(_cursorIndexOfUrl)) {
						_tmpPictureData = null;
					} else {
						_tmpPictureData = new PictureData();
						_tmpPictureData.is_silhouette = _cursor.getString(_cursorIndexOfIsSilhouette);
						_tmpPictureData.url = _cursor.getString(_cursorIndexOfUrl);
					}
					_tmpPicture = new Picture();
					_tmpPicture.picture_data = _tmpPictureData;
				}
				final PageCover _tmpPageCover;
				if (_cursor.isNull(_cursorIndexOfCoverId) && _cursor.isNull(_cursorIndexOfOffsetX) && _cursor.isNull(_cursorIndexOfOffsetY) && _cursor.isNull(_cursorIndexOfSource)) {
					_tmpPageCover = null;
				} else {
					_tmpPageCover = new PageCover();
					_tmpPageCover.cover_id = _cursor.getString(_cursorIndexOfCoverId);
					_tmpPageCover.offset_x = _cursor.getString(_cursorIndexOfOffsetX);
					_tmpPageCover.offset_y = _cursor.getString(_cursorIndexOfOffsetY);
					_tmpPageCover.source = _cursor.getString(_cursorIndexOfSource);
				}
				_item = new Page();
				_item.id = _cursor.getString(_cursorIndexOfId);
				_item.name = _cursor.getString(_cursorIndexOfName);
				_item.description = _cursor.getString(_cursorIndexOfDescription);
				_item.about = _cursor.getString(_cursorIndexOfAbout);
				_item.fan_count = _cursor.getString(_cursorIndexOfFanCount);
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfIsStarred);
				_item.isStarred = _tmp != 0;
				_item.picture = _tmpPicture;
				_item.cover = _tmpPageCover;
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			// The query came from a pool, so it is handed back after the cursor is closed, both on
			// normal return and on exception.
			_statement.release();
		}
	}

	@Override
	public Page getById(String id) {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from PageModel WHERE id LIKE ?", 1);
		// A null id is bound as SQL NULL, which matches no row, so the method then returns null.
		if (id == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, id);
		}
		final Cursor _cursor = __db.query(_statement);
		try {
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
			final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
			final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
			final int _cursorIndexOfFanCount = _cursor.getColumnIndexOrThrow("fan_count");
			final int _cursorIndexOfIsStarred = _cursor.getColumnIndexOrThrow("isStarred");
			final int _cursorIndexOfIsSilhouette = _cursor.getColumnIndexOrThrow("is_silhouette");
			final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
			final int _cursorIndexOfCoverId = _cursor.getColumnIndexOrThrow("cover_id");
			final int _cursorIndexOfOffsetX = _cursor.getColumnIndexOrThrow("offset_x");
			final int _cursorIndexOfOffsetY = _cursor.getColumnIndexOrThrow("offset_y");
			final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
			final Page _result;
			// Only the first row is read; any further matches are ignored.
			if (_cursor.moveToFirst()) {
				final Page _item;
				final Picture _tmpPicture;
				if (_cursor.isNull(_cursorIndexOfIsSilhouette) && _cursor.isNull(_cursorIndexOfUrl)) {
					_tmpPicture = null;
				} else {
					final PictureData _tmpPictureData;
					if (_cursor.isNull(_cursorIndexOfIsSilhouette) && _cursor.isNull(_cursorIndexOfUrl)) {
						_tmpPictureData = null;
					} else {
						_tmpPictureData = new PictureData();
						_tmpPictureData.is_silhouette = _cursor.getString(_cursorIndexOfIsSilhouette);
						_tmpPictureData.url = _cursor.getString(_cursorIndexOfUrl);
					}
					_tmpPicture = new Picture();
					_tmpPicture.picture_data = _tmpPictureData;
				}
				final PageCover _tmpPageCover;
				if (_cursor.isNull(_cursorIndexOfCoverId) && _cursor.isNull(_cursorIndexOfOffsetX) && _cursor.isNull(_cursorIndexOfOffsetY) && _cursor.isNull(_cursorIndexOfSource)) {
					_tmpPageCover = null;
				} else {
					_tmpPageCover = new PageCover();
					_tmpPageCover.cover_id = _cursor.getString(_cursorIndexOfCoverId);
					_tmpPageCover.offset_x = _cursor.getString(_cursorIndexOfOffsetX);
					_tmpPageCover.offset_y = _cursor.getString(_cursorIndexOfOffsetY);
					_tmpPageCover.source = _cursor.getString(_cursorIndexOfSource);
				}
				_item = new Page();
				_item.id = _cursor.getString(_cursorIndexOfId);
				_item.name = _cursor.getString(_cursorIndexOfName);
				_item.description = _cursor.getString(_cursorIndexOfDescription);
				_item.about = _cursor.getString(_cursorIndexOfAbout);
				_item.fan_count = _cursor.getString(_cursorIndexOfFanCount);
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfIsStarred);
				_item.isStarred = _tmp != 0;
				_item.picture = _tmpPicture;
				_item.cover = _tmpPageCover;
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
