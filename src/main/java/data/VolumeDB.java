/*
 * Stores named sets of three distances in a Volume table inside Child.db, through a lazily created
 * single instance with its own connection to that file. Callers run openDB and createTable first.
 * insertVolume stamps year, month, day of month and a weekday number from the current date, and
 * getVolumeList turns rows into Volume objects, closing the cursor and returning null when there
 * are none. Rows are deleted and renamed by their autoincrement _id.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VolumeDB {
    private static VolumeDB instance;
    private SQLiteDatabase db;
    private Context context;

    public static final String TABLE_VOLUME = "Volume";
    public static final String COLUMN_REGIST_YEAR = "registYear";
    public static final String COLUMN_REGIST_MONTH = "registMonth";
    public static final String COLUMN_REGIST_DATE = "registDate";
    public static final String COLUMN_REGIST_DAY="registDay";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_HORIZONTAL_DISTANCE = "horizontal_distance";
    public static final String COLUMN_VERTICAL_DISTANCE = "vertical_distance";
    public static final String COLUMN_HEIGHT_DISTANCE = "height_distance";

    private VolumeDB(Context context) {
        this.context = context;
    }

    public static VolumeDB getInstance(Context context) {
        if (instance == null) {
            instance = new VolumeDB(context);
        }
        return instance;
    }

    /**
     * Uses the same file as ChildDB, so the Volume table sits beside the child tables, reached
     * through a separate handle.
     */
    public void openDB() {
        if (db == null) {
            db = context.openOrCreateDatabase(ChildDB.DB_NAME, Context.MODE_PRIVATE, null);
        }
    }

    public void closeDB() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * No key besides _id and no link to Child, so several rows may share a name; the table does
     * not exist until this runs.
     */
    public void createTable() {
        String sql1 = "CREATE TABLE IF NOT EXISTS " + TABLE_VOLUME + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_REGIST_YEAR + " INTEGER, " +
                COLUMN_REGIST_MONTH + " INTEGER, " +
                COLUMN_REGIST_DATE + " INTEGER, " +
                COLUMN_REGIST_DAY + " INTEGER, " +

                COLUMN_NAME + " TEXT, " +
                COLUMN_HORIZONTAL_DISTANCE + " REAL, " +
                COLUMN_VERTICAL_DISTANCE + " REAL, " +
                COLUMN_HEIGHT_DISTANCE + " REAL);";

        db.execSQL(sql1);
    }

    /**
     * Throws if the table is missing, since IF EXISTS is not used.
     */
    public void dropTable() {
        String sql1 = "DROP TABLE " + TABLE_VOLUME + ";";
        db.execSQL(sql1);
    }


    /**
     * Each row's _id becomes keyId, the handle deleteVolume and updateVolume need; an empty result
     * becomes null.
     */
    private List<Volume> getVolumeList(Cursor c) {

        List<Volume> volumeList = new ArrayList<Volume>();

        while (c.moveToNext()) {
            Volume volume = new Volume();
            volume.setKeyId(c.getInt(c.getColumnIndex("_id")));
            volume.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));
            volume.setRegistYear(c.getInt(c.getColumnIndex(COLUMN_REGIST_YEAR)));
            volume.setRegistMonth(c.getInt(c.getColumnIndex(COLUMN_REGIST_MONTH)));
            volume.setRegistDate(c.getInt(c.getColumnIndex(COLUMN_REGIST_DATE)));
            volume.setRegistDay(c.getInt(c.getColumnIndex(COLUMN_REGIST_DAY)));

            volume.setVerticalDist(c.getDouble(c.getColumnIndex(COLUMN_VERTICAL_DISTANCE)));
            volume.setHorizontalDist(c.getDouble(c.getColumnIndex(COLUMN_HORIZONTAL_DISTANCE)));
            volume.setHeightDist(c.getDouble(c.getColumnIndex(COLUMN_HEIGHT_DISTANCE)));

            volumeList.add(volume);
        }
        c.close();

        if (volumeList.isEmpty()) {
            volumeList = null;
        }

        return volumeList;
    }

    /**
     * Returns -1 when the cursor has no row. The query must select COUNT(*) unaliased. The
     * cursor is closed.
     */
    public int getCount(Cursor c) {
        int count = -1;
        if (c.moveToNext()) {
            count = c.getInt(c.getColumnIndex("COUNT(*)"));
        }
        c.close();
        return count;
    }

    /**
     * Counts rows with this name; any count of one or more gives true, and the -1 from an empty
     * cursor gives false.
     */
    public boolean isExistVolumeName(String name) {
        String sql = "SELECT COUNT(*) FROM " + TABLE_VOLUME +
                " WHERE " + COLUMN_NAME + " =?;";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(name)});
        int count = getCount(c);
        return (count > 0 ? true : false);
    }

    /**
     * No ORDER BY, so rows come back in SQLite's order; null when the table is empty.
     */
    public List<Volume> selectAllVolumeList() {
        String sql = "SELECT * FROM " + TABLE_VOLUME + ";";
        Cursor c = db.rawQuery(sql, null);
        return getVolumeList(c);
    }

    /**
     * The caller's keyId and date fields are ignored; SQLite assigns _id and the date comes from
     * the current time.
     */
    public void insertVolume(Volume v) {
        ContentValues values = new ContentValues();
        Date date =new Date();

        // The deprecated Date getters return the year minus 1900 and a zero-based month, hence the
        // offsets: a date in March stores month 3.
        values.put(COLUMN_REGIST_YEAR,1900+date.getYear());
        values.put(COLUMN_REGIST_MONTH,1+date.getMonth());
        values.put(COLUMN_REGIST_DATE,date.getDate());
        // getDay returns 0 for Sunday through 6 for Saturday, so adding one gives 1 to 7, the
        // range Volume.getRegistDay maps; a Wednesday gives 3 and stores 4.
        values.put(COLUMN_REGIST_DAY,date.getDay()+1);

        values.put(COLUMN_NAME, v.getName());
        values.put(COLUMN_HORIZONTAL_DISTANCE, v.getHorizontalDist());
        values.put(COLUMN_VERTICAL_DISTANCE, v.getVerticalDist());
        values.put(COLUMN_HEIGHT_DISTANCE, v.getHeightDist());

        db.insert(TABLE_VOLUME, null, values);
    }

    /**
     * keyId is placed into the SQL text; an id with no row deletes nothing.
     */
    public void deleteVolume(int keyId) {
        String sql = "DELETE FROM " + TABLE_VOLUME + " WHERE " + "_id" +
                " = " + keyId + ";";
        db.execSQL(sql);
    }

    /**
     * Only the name changes; the date and distances keep their stored values.
     */
    public void updateVolume(int keyId, String newName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, newName);
        db.update(TABLE_VOLUME, values, "_id=?", new String[]{"" + keyId});
    }
}
