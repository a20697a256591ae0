/*
 * Stores named length readings in a length table inside the same Child.db file that ChildDB uses,
 * through its own lazily created single instance with its own connection. Callers run openDB and
 * createTable before querying. Each row carries an autoincrement _id, the registration date taken
 * at insert and one distance value. Reads go through getLengthList, which closes the cursor and
 * returns null when there are no rows; deletes and renames pick a row by _id, while a lookup by
 * name takes the first match.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class LengthDB {

    private static LengthDB instance;
    private SQLiteDatabase db;
    private Context context;

    public static final String TABLE_LENGTH = "length";
    public static final String TABLE_VOLUME = "volume";

    public static final String COLUMN_REGIST_YEAR = "registYear";
    public static final String COLUMN_REGIST_MONTH = "registMonth";
    public static final String COLUMN_REGIST_DAY = "registDay";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_REGIST_HEIGHT="registHeight";

    private LengthDB(Context context) {
        this.context = context;
    }

    public static LengthDB getInstance(Context context) {
        if (instance == null) {
            instance = new LengthDB(context);
        }
        return instance;
    }

    public void openDB() {
        if (db == null) {
            // Opens the file named by ChildDB.DB_NAME, so the length table lives beside Child and
            // Figure, but through a separate handle from ChildDB's.
            db = context.openOrCreateDatabase(ChildDB.DB_NAME, Context.MODE_PRIVATE, null);
        }
    }

    public void closeDB() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    public void createTable() {
        String sql1 = "CREATE TABLE IF NOT EXISTS " + TABLE_LENGTH + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_REGIST_YEAR + " INTEGER, " +
                COLUMN_REGIST_MONTH + " INTEGER, " +
                COLUMN_REGIST_DAY + " INTEGER, " +
                COLUMN_REGIST_HEIGHT + " REAL, " +
                COLUMN_NAME + " TEXT);" ;

        String sql3 = "PRAGMA foreign_keys = ON;";

        db.execSQL(sql1);
        db.execSQL(sql3);
    }

    /**
     * Throws if the table does not exist, since IF EXISTS is not used.
     */
    public void dropTable() {
        String sql1 = "DROP TABLE " + TABLE_LENGTH + ";";
        db.execSQL(sql1);
    }


    /**
     * Each row gets its _id as keyId so it can later be deleted or renamed; an empty result
     * becomes null.
     */
    private List<Length> getLengthList(Cursor c) {

        List<Length> lengthList = new ArrayList<Length>();

        while (c.moveToNext()) {
            Length length = new Length();
            length.setKeyId(c.getInt(c.getColumnIndex("_id")));
            length.setRegistYear(c.getInt(c.getColumnIndex(COLUMN_REGIST_YEAR)));
            length.setRegistMonth(c.getInt(c.getColumnIndex(COLUMN_REGIST_MONTH)));
            length.setRegistDay(c.getInt(c.getColumnIndex(COLUMN_REGIST_DAY)));
            length.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));
            length.setHeight_distance(c.getDouble(c.getColumnIndex(COLUMN_REGIST_HEIGHT)));
            lengthList.add(length);
        }
        c.close();

        if( lengthList.isEmpty()){
            lengthList = null;
        }

        return lengthList;
    }

    /**
     * True when at least one row has this name; since names are not unique there may be several.
     */
    public boolean isExistLength(String name){
        String sql = "SELECT COUNT(*) FROM " + TABLE_LENGTH +
                " WHERE " + COLUMN_NAME + " =?;";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(name)});
        int count = getCount(c);
        return (count > 0 ? true : false);
    }

    /**
     * Returns -1 when the cursor has no row. The query must select COUNT(*) unaliased. The
     * cursor is closed.
     */
    public int getCount(Cursor c){
        int count = -1;
        if( c.moveToNext() ){
            count = c.getInt(c.getColumnIndex("COUNT(*)"));
        }
        c.close();
        return count;
    }

    public List<Length> selectAllLength(){
        String sql = "SELECT * FROM " + TABLE_LENGTH + ";";
        Cursor c = db.rawQuery(sql, null);
        return getLengthList(c);
    }

    /**
     * Names are not unique, so this returns the first matching row in SQLite's order, or null when
     * none matches.
     */
    public Length selectLength(String lengthName){
        String sql = "SELECT * FROM " + TABLE_LENGTH + " WHERE " + COLUMN_NAME +
                " = ?;";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(lengthName)});
        List<Length> lengthList = getLengthList(c);
        return (lengthList != null) ? lengthList.get(0) : null;
    }

    /**
     * The caller's keyId and date fields are ignored; SQLite assigns _id and the date is today,
     * with Calendar.MONTH raised by one so January stores 1.
     */
    public void insertLength(Length lengh){
        ContentValues values = new ContentValues();
        GregorianCalendar today = new GregorianCalendar();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH)+1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        values.put(COLUMN_REGIST_HEIGHT, lengh.getHeight_distance());
        values.put(COLUMN_REGIST_YEAR, year);
        values.put(COLUMN_REGIST_MONTH, month);
        values.put(COLUMN_REGIST_DAY, day);
        values.put(COLUMN_NAME, lengh.getName());
        db.insert(TABLE_LENGTH, null, values);
    }

    /**
     * keyId is written into the SQL text; an id with no row deletes nothing.
     */
    public void deleteLength(int keyId){
        String sql = "DELETE FROM " + TABLE_LENGTH + " WHERE " + "_id" +
                " = " + keyId + ";";
        db.execSQL(sql);
    }

    /**
     * Only the name changes; the distance and the registration date stay as first stored.
     */
    public void updateLength(int keyId, String newName){
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, newName);
        db.update(TABLE_LENGTH, values, "_id=?", new String[] {""+keyId});
    }
}
