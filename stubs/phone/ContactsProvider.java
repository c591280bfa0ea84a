// Stand-in for the phone's contacts providers (ContactsContract, the SIM's icc/adn, the legacy
// Contacts.Phones), which Robolectric does not have. Registered under any authority, it keeps one
// in-memory SQLite table per URI path ("data/phones" is table data_phones), made by insert with
// the columns it is given (numbers as INTEGER), and answers queries with their projection,
// selection and sort order.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public class ContactsProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		return true;
	}

	private static String table(Uri uri) {
		return TextUtils.join("_", uri.getPathSegments());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY)");
		for (String column : values.keySet()) {
			Cursor has = db.rawQuery("SELECT 1 FROM pragma_table_info(?) WHERE name = ?",
					new String[] { table, column });
			if (!has.moveToFirst()) {
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column
						+ (values.get(column) instanceof Number ? " INTEGER" : ""));
			}
			has.close();
		}
		return ContentUris.withAppendedId(uri, db.insert(table, null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app only reads contacts");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app only reads contacts");
	}

	@Override
	public void shutdown() {
		db.close();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
