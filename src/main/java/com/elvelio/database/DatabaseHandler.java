/*
 * Keeps one shared SQLite helper for an app whose database file ships as an asset. The first open
 * lets onCreate or onUpgrade mark the file invalid, and the constructor then copies the asset over
 * it and stamps its version. After that, each public method opens the database, runs one query or
 * statement on the image, category or favorite table, maps rows onto entity objects and closes it.
 * A counter kept by onOpen and close decides when the helper itself closes.
 */
package com.elvelio.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvelio.entity.Category;
import com.elvelio.entity.Image;
import com.elvelio.entity.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DatabaseHandler extends SQLiteOpenHelper {
	/* Manages internal database creation and version management. */

	private static DatabaseHandler mInstance = null;
	/**
	 * Set by the constructor after the first open; copyDatabase and setDatabaseVersion read it, so
	 * they only work after that assignment.
	 */
	private static File DATABASE_FILE            = null;

	/**
	 * Written into user_version after a copy; raising it makes the next open call onUpgrade, which
	 * copies the asset again.
	 */
	private static final int     VERSION = 1;
	private static final String  DATABASE_NAME        = "statusforall.sqlite";
	/**
	 * Set by onCreate or onUpgrade during the first open and cleared only after a successful copy.
	 */
	private boolean              mInvalidDatabaseFile = false;
	private boolean              mIsUpgraded          = false;
	private int                  mOpenConnections     = 0;
	private Context              mContext             = null;

	private DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, VERSION);

		this.mContext = context;

		SQLiteDatabase db = null;

		try {
			// This open is what fires onCreate or onUpgrade and so sets the flags checked below;
			// it is closed before the file is overwritten.
			db = getReadableDatabase();
			if (db != null) {
				db.close();
			}

			DATABASE_FILE = context.getDatabasePath(DATABASE_NAME);

			if (mInvalidDatabaseFile) {
				copyDatabase();
			}

			if (mIsUpgraded) {
				doUpgrade();
			}
		} catch (SQLiteException e) {
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one handler.
	 */
	public static synchronized DatabaseHandler getInstance(Context context) {
		/* Use the application context, which will ensure that you
		 * don't accidentally leak an Activity's context. */
		if (mInstance == null) {
			mInstance = new DatabaseHandler(context.getApplicationContext());
		}

		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No schema is built here; the flag makes the constructor replace the new file with the
		// bundled asset copy.
		mInvalidDatabaseFile = true;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int old_version, int new_version) {
		// Any version change replaces the old file the same way, so rows written on the device go
		// with it; doUpgrade runs after the copy.
		mInvalidDatabaseFile = true;
		mIsUpgraded = true;
	}

	private void doUpgrade() {
	}

	@Override
	public synchronized void onOpen(SQLiteDatabase db) {
		super.onOpen(db);

		/* Add the reference of the connection.
		 * The connection is closed when there is no reference. */
		mOpenConnections++;

		// Foreign key enforcement is off by default in SQLite and is set per connection, so it is
		// turned on at every writable open.
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	@Override
	public synchronized void close() {
		// Pairs with the increment in onOpen: after two opens and one close the count is 1 and the
		// connection stays open; super.close runs only when the count reaches zero.
		mOpenConnections--;
		if (mOpenConnections == 0) {
			super.close();
		}
	}

	/**
	 * A failed copy deletes the file and leaves the version unstamped, so the next start copies
	 * again.
	 */
	private void copyDatabase() {
		AssetManager am = mContext.getResources().getAssets();
		InputStream in  = null;
		OutputStream out = null;

		try {
			in = am.open(DATABASE_NAME);
			// FileOutputStream truncates the existing file, so the asset fully replaces what the
			// first open created.
			out = new FileOutputStream(DATABASE_FILE);

			/* transfer bytes from in to out */
			byte[] buffer = new byte[1024];
			int read;

			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			// Removing the partial file keeps a half-written database from being opened as if it
			// were complete.
			DATABASE_FILE.delete();
			return;
		} finally {
			// Each stream is closed in its own try, so a failure closing one still lets the other
			// close.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}

		// Stamping user_version to VERSION makes later opens see the file as current, so onCreate
		// and onUpgrade are not called again.
		setDatabaseVersion();
		mInvalidDatabaseFile = false;
	}

	private void setDatabaseVersion() {
		SQLiteDatabase db = null;

		try {
			// Opened directly rather than through the helper, so onOpen does not run and the
			// connection counter is unchanged.
			db = SQLiteDatabase.openDatabase(DATABASE_FILE.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
			db.execSQL("PRAGMA user_version = " + VERSION);
		} catch (SQLiteException e) {
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	private static String getDateTime() {
		// Zero-padded fields ordered from year down to second make text order match time order,
		// which the ORDER BY date queries rely on.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		Date date = new Date();

		return dateFormat.format(date);
	}

	public ArrayList<Image> getImageCollection() {
		ArrayList<Image> dataList = new ArrayList<>();
		SQLiteDatabase database = this.getReadableDatabase();
		Image entity = null;

		// Oldest first; an empty table gives an empty list, never null.
		String query = "SELECT * FROM image ORDER BY date;";
		Cursor cursor = database.rawQuery(query, new String[]{});

		// Both branches close the cursor and the database, so the caller only holds the filled
		// list.
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();

			do {
				entity = new Image();
				entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
				entity.setText(cursor.getString(cursor.getColumnIndex("text")));
				entity.setDate(cursor.getString(cursor.getColumnIndex("date")));
				entity.setPath(cursor.getString(cursor.getColumnIndex("path")));

				dataList.add(entity);
			} while (cursor.moveToNext());

			cursor.close();
			database.close();
		} else {
			cursor.close();
			database.close();
		}

		return dataList;
	}

	public ArrayList<Category> getCategoryCollectionByLanguage(String lang) {
		ArrayList<Category> dataList = new ArrayList<>();
		SQLiteDatabase database = this.getReadableDatabase();
		Category entity = null;

		String query = "SELECT * FROM category WHERE lang = ?;";
		// The language is bound as a parameter and matched exactly.
		Cursor cursor = database.rawQuery(query, new String[]{lang});

		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();

			do {
				entity = new Category();
				entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
				entity.setCategoryId(cursor.getInt(cursor.getColumnIndex("cid")));
				entity.setCategoryName(cursor.getString(cursor.getColumnIndex("dsc_category")));
				entity.setLang(cursor.getString(cursor.getColumnIndex("lang")));
				dataList.add(entity);
			} while (cursor.moveToNext());

			cursor.close();
			database.close();
		} else {
			cursor.close();
			database.close();
		}

		return dataList;
	}

	public ArrayList<Status> getFavoritesStatusCollection() {
		ArrayList<Status> dataList = new ArrayList<>();
		SQLiteDatabase database = this.getReadableDatabase();
		Status entity = null;

		// Newest first, by the date stamped in addFavorite.
		String query = "SELECT * FROM favorite ORDER BY date DESC;";
		Cursor cursor = database.rawQuery(query, new String[]{});

		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();

			do {
				entity = new Status();
				entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
				entity.setHits(cursor.getInt(cursor.getColumnIndex("hits")));
				entity.setCategoryId(cursor.getInt(cursor.getColumnIndex("category")));
				entity.setCategoryName(cursor.getString(cursor.getColumnIndex("dsc_category")));
				entity.setText(cursor.getString(cursor.getColumnIndex("text")));
				entity.setLang(cursor.getString(cursor.getColumnIndex("lang")));
				entity.setDate(cursor.getString(cursor.getColumnIndex("date")));

				dataList.add(entity);
			} while (cursor.moveToNext());

			cursor.close();
			database.close();
		} else {
			cursor.close();
			database.close();
		}

		return dataList;
	}

	public boolean addCategory(Category category) {
		// execSQL throws SQLException on failure, so the returned true only means the insert did
		// not throw.
		String sql = "INSERT INTO category (id, cid, dsc_category, lang) VALUES (?, ?, ?, ?);";
		SQLiteDatabase database = this.getWritableDatabase();

		database.execSQL(sql, new Object[]{
				category.getId(),
				category.getCategoryId(),
				category.getCategoryName(),
				category.getLang()
		});

		database.close();

		return true;
	}

	public Image addImage(Image image) {
		// The id is left out so SQLite assigns it; it is read back below with last_insert_rowid.
		String sql = "INSERT INTO image (text, path, date) VALUES (?, ?, ?);";
		SQLiteDatabase database = this.getWritableDatabase();
		String date = getDateTime();

		database.execSQL(sql, new Object[]{
				image.getText(),
				image.getPath(),
				date
		});

		database = this.getReadableDatabase();

		// last_insert_rowid is per connection, so this relies on getReadableDatabase handing back
		// the connection the insert just used.
		String query = "SELECT last_insert_rowid() AS id;";
		Cursor cursor = database.rawQuery(query, new String[]{});

		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			int id = cursor.getInt(cursor.getColumnIndex("id"));

			image.setId(id);
			image.setDate(date);
			cursor.close();
			database.close();
		} else {
			cursor.close();
			database.close();

			// With no row the caller gets null; on success the same object comes back with its new
			// id and date filled in.
			image = null;
		}

		return image;
	}

	public boolean removeImage(Image image) {
		String sql = "DELETE FROM image WHERE id = ?;";
		SQLiteDatabase database = this.getWritableDatabase();

		// Any error is swallowed and true is returned, also when no row has that id.
		try {
			database.execSQL(sql, new Object[]{
					image.getId()
			});
		} catch (Exception ex) {
		}

		database.close();

		return true;
	}

	public boolean isFavorite(Status status) {
		boolean favorite = false;
		SQLiteDatabase database = this.getReadableDatabase();
		String query = "SELECT count(*) as total FROM favorite WHERE id = '" + status.getId() + "';";

		Cursor cursor = database.rawQuery(query, null);

		// count(*) yields one row, so total is 0 when the status is not a favorite.
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();

			int total = cursor.getInt(cursor.getColumnIndex("total"));

			cursor.close();
			database.close();

			if (total > 0) {
				favorite = true;
			}
		} else {
			cursor.close();
			database.close();
		}

		return favorite;
	}

	public boolean removeFavorite(Status favorite) {
		String sql = "DELETE FROM favorite WHERE id = ?;";
		SQLiteDatabase database = this.getWritableDatabase();

		try {
			database.execSQL(sql, new Object[]{
					favorite.getId()
			});
		} catch (Exception ex) {
		}

		database.close();

		return true;
	}

	public boolean addFavorite(Status favorite) {
		// The date column gets the current time, not the status's own date, so favorites sort by
		// when they were saved.
		String sql = "INSERT INTO favorite (id, text, dsc_category, category, hits, date, lang) VALUES (?, ?, ?, ?, ?, ?, ?);";
		SQLiteDatabase database = this.getWritableDatabase();

		database.execSQL(sql, new Object[]{
				favorite.getId(),
				favorite.getText(),
				favorite.getCategoryName(),
				favorite.getCategoryId(),
				favorite.getHits(),
				getDateTime(),
				favorite.getLang()
		});

		database.close();

		return true;
	}

	public void setCategories(ArrayList<Category> collection) {
		SQLiteDatabase database = this.getWritableDatabase();

		database.execSQL("DELETE FROM category");
		// Deleting the table's SQLITE_SEQUENCE row resets its AUTOINCREMENT counter; the inserts
		// below still pass explicit ids.
		database.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='category';");

		// Each entity is inserted by addCategory, one statement per row, in the collection's
		// order.
		for (Category entity : collection) {
			this.addCategory(entity);
		}
	}
}
