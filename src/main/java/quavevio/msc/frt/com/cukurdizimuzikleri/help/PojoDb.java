/*
 * Stores tracks in one SQLite table through SQLiteOpenHelper: onCreate builds the table on first
 * open, addTable writes one row, and getList and getPojo both go through query, which turns each
 * cursor row into a PojoC sorted by id. Every call opens the database and closes it before
 * returning, so no connection is held between calls.
 */
package quavevio.msc.frt.com.cukurdizimuzikleri.help;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks table. Rows are keyed by the track id, so adding an id that is already there leaves
 * the row as it was.
 */
public class PojoDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "quavevio.db";
    private static final String TABLE = "tracks";

    public PojoDb(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making id the INTEGER PRIMARY KEY is what makes a second insert of the same id fail.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, name TEXT, stream TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addTable(int id, String name, String stream) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("stream", stream);
        SQLiteDatabase db = getWritableDatabase();
        // SQLiteDatabase.insert reports a failed insert, such as a duplicate id, by returning -1
        // rather than throwing, and that result is dropped here.
        db.insert(TABLE, null, values);
        db.close();
    }

    /** Every track, in id order. */
    public List<PojoC> getList() {
        return query(null, null);
    }

    /** The track with this id, or null when there is none. */
    public PojoC getPojo(int id) {
        List<PojoC> list = query("id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    private List<PojoC> query(String selection, String[] args) {
        List<PojoC> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // The projection's order fixes the column indexes 0, 1 and 2 read below, and the last
        // argument sorts by id.
        Cursor cursor = db.query(TABLE, new String[]{"id", "name", "stream"}, selection, args, null, null, "id");
        while (cursor.moveToNext()) {
            list.add(new PojoC(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        db.close();
        return list;
    }
}
