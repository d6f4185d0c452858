/*
 * Keeps the ringtone catalog and the recommended-app list in one SQLite database. When the file
 * does not exist yet, the first getWritableDatabase or getReadableDatabase call runs onCreate,
 * which makes both tables. createDatabase, or open, which only calls it, then loads the catalog
 * asset into the ringtone table, but only while that table is empty. Readers get raw cursors whose
 * column order differs per query, and the favorite flag is the text "0" or "1", written by
 * updateFavorite and filtered by getRingtonesByStatus.
 */
package app.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The app's database: the ringtone catalog, filled from the shipped asset ringtones.txt (one
 * "name|url" line each), and the recommended applications downloaded by RecomendedActivity.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "ringtones.db";
	private static final String CATALOG_ASSET = "ringtones.txt";
	private static final String TABLE_RINGTONES = "Ringtones";

	private Context context;

	public DatabaseHelper(Context context)
	{
		// Schema version 1, with the default cursor factory.
		super(context, DATABASE_NAME, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// favorite defaults to '0', so catalog rows inserted without it start as non-favorites.
		db.execSQL("CREATE TABLE Ringtones (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT, favorite TEXT DEFAULT '0')");
		db.execSQL("CREATE TABLE Applications (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, link TEXT, package_name TEXT, icon_link TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/** Fills the ringtone table from the shipped catalog while it is still empty. */
	public void createDatabase() throws IOException
	{
		SQLiteDatabase db = getWritableDatabase();
		// Any existing row skips the load, so the asset is read at most once per database. A
		// failed load that rolled back leaves the table empty, so the next call loads it again.
		if (DatabaseUtils.queryNumEntries(db, TABLE_RINGTONES) > 0)
		{
			return;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CATALOG_ASSET), "UTF-8"));
		db.beginTransaction();
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				// The pipe is a regex metacharacter, hence the escape. A line "Rain Dance|u" gives
				// two fields and is inserted. "a|b|c" gives three fields, and "a|" gives one
				// because split drops trailing empty strings, so both are skipped.
				String[] fields = line.split("\\|");
				if (fields.length == 2)
				{
					ContentValues values = new ContentValues();
					values.put("name", fields[0]);
					values.put("url", fields[1]);
					db.insert(TABLE_RINGTONES, null, values);
				}
			}
			// Reached only when every line was read. If readLine throws, endTransaction below
			// rolls back every insert of this call.
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
			reader.close();
		}
	}

	public void open() throws SQLException, IOException
	{
		createDatabase();
	}

	/** Columns: 0 id, 1 name, 2 url, 3 favorite flag "0" or "1". */
	public Cursor getAllRingtones()
	{
		return getReadableDatabase().rawQuery("SELECT _id, name, url, favorite FROM Ringtones ORDER BY _id", null);
	}

	/** Columns: 0 id, 1 name, 2 favorite flag, 3 url. */
	public Cursor getRingtonesByStatus(String status)
	{
		return getReadableDatabase().rawQuery("SELECT _id, name, favorite, url FROM Ringtones WHERE favorite = ? ORDER BY _id", new String[] { status });
	}

	/** Returns the number of rows changed. */
	public int updateFavorite(String name, String favorite)
	{
		ContentValues values = new ContentValues();
		values.put("favorite", favorite);
		// Matches by name, so every row with that name changes; an unknown name changes nothing
		// and returns 0.
		return getWritableDatabase().update(TABLE_RINGTONES, values, "name = ?", new String[] { name });
	}

	/** Columns: 0 id, 1 name, 2 link, 3 package name, 4 icon link. */
	public Cursor getApplications()
	{
		return getReadableDatabase().rawQuery("SELECT _id, name, link, package_name, icon_link FROM Applications ORDER BY _id", null);
	}

	public void insertApplication(String name, String link, String packageName, String iconLink)
	{
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("link", link);
		values.put("package_name", packageName);
		values.put("icon_link", iconLink);
		getWritableDatabase().insert("Applications", null, values);
	}

	public void clearTable(String table)
	{
		// A null where clause deletes every row of the given table.
		getWritableDatabase().delete(table, null, null);
	}
}
