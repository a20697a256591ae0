/*
 * Keeps one shared handle to the SQLite file Child.db and stores children and their dated height
 * and weight records in two tables, Child and Figure, linked by the child name. Callers get the
 * single instance, call openDB, then createTable before any query, because the query methods use
 * db directly. Read methods turn cursors into objects through private helpers that close the
 * cursor and return null instead of an empty list. Registration dates come from the device
 * calendar at insert time, and a figure's quarter is derived from its month.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import etc.DoubleFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ChildDB{
    /**
     * Created on the first getInstance call; it keeps the Context given on that call, and later
     * calls ignore their argument.
     */
    private static ChildDB instance;
    /**
     * Null until openDB and again after closeDB; every query method dereferences it without a
     * check.
     */
    private SQLiteDatabase db;
    private Context context;
    public static final String DB_NAME = "Child.db";

    public static final String TABLE_CHILD = "Child";
    public static final String TABLE_FIGURE = "Figure";

    public static final String COLUMN_REGIST_YEAR = "registYear";
    public static final String COLUMN_REGIST_QUATER = "registQuater";
    public static final String COLUMN_REGIST_MONTH = "registMonth";
    public static final String COLUMN_REGIST_DAY = "registDay";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_GENDER = "gender";
    public static final String COLUMN_BIRTH_YEAR = "birthYear";
    public static final String COLUMN_BIRTH_MONTH = "birthMonth";
    public static final String COLUMN_BIRTH_DAY = "birthDay";
    public static final String COLUMN_HEIGHT = "height";
    public static final String COLUMN_WEIGHT = "weight";

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private ChildDB(Context context){
        this.context = context;
    }

    public static ChildDB getInstance(Context context){
        if( instance == null ){
            instance = new ChildDB(context);
        }
        return instance;
    }

    /**
     * Opens or creates Child.db in app-private storage; repeated calls keep the existing handle
     * instead of opening a second one.
     */
    public void openDB(){
        if( db == null ){
            db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
    }
    /**
     * Resets the field to null so that a later openDB opens a fresh connection.
     */
    public void closeDB(){
        if( db != null ){
            db.close();
            db = null;
        }
    }
    /**
     * Can run on every start: IF NOT EXISTS keeps existing tables and their rows.
     */
    public void createTable(){
        // Child is keyed by name alone, so names are unique; a second insertChild with the same
        // name makes SQLiteDatabase.insert fail and return -1, which insertChild ignores. This
        // table has no quarter column.
        String sql1 = "CREATE TABLE IF NOT EXISTS " + TABLE_CHILD + " (" +
                COLUMN_REGIST_YEAR + " INTEGER, " +
                COLUMN_REGIST_MONTH + " INTEGER, " +
                COLUMN_REGIST_DAY + " INTEGER, " +
                COLUMN_NAME + " TEXT, " +
                COLUMN_GENDER + " TEXT, " +
                COLUMN_BIRTH_YEAR + " INTEGER, " +
                COLUMN_BIRTH_MONTH + " INTEGER, " +
                COLUMN_BIRTH_DAY + " INTEGER, " +
                "PRIMARY KEY(" + COLUMN_NAME + ")" + ");";

        // Figure allows one row per child per calendar date, since its key is name plus year,
        // month and day; a second same-day insert for the same child fails and the first row
        // stays. The cascade clauses make renaming or deleting a Child row rename or delete that
        // child's figures, but only while foreign keys are enabled.
        String sql2 = "CREATE TABLE IF NOT EXISTS " + TABLE_FIGURE + " (" +
                COLUMN_REGIST_QUATER + " INTEGER, " +
                COLUMN_REGIST_YEAR + " INTEGER, " +
                COLUMN_REGIST_MONTH + " INTEGER, " +
                COLUMN_REGIST_DAY + " INTEGER, " +
                COLUMN_NAME + " TEXT, " +
                COLUMN_HEIGHT + " REAL, " +
                COLUMN_WEIGHT + " REAL, " +
                "PRIMARY KEY(" + COLUMN_NAME + ", " +  COLUMN_REGIST_YEAR + ", " +
                COLUMN_REGIST_MONTH + ", " + COLUMN_REGIST_DAY + "), " +
                "FOREIGN KEY (" + COLUMN_NAME + ") REFERENCES " + TABLE_CHILD +
                " (" + COLUMN_NAME + ") ON DELETE CASCADE ON UPDATE CASCADE );";

        String sql3 = "PRAGMA foreign_keys = ON;";

        db.execSQL(sql1);
        db.execSQL(sql2);
        db.execSQL(sql3);

        //Guest 모드의 경우 Default로 Child에 한 명 추가.
        if (isExistChild("Guest Mode") == false) {
            // Runs only when no row named Guest Mode exists, so repeated createTable calls keep a
            // single guest row; only the name is set, and the other columns get whatever a fresh
            // Child's getters return.
            Child guest = new Child();
            guest.setName("Guest Mode");
            insertChild(guest);
        }
    }

    /**
     * DROP TABLE without IF EXISTS throws if either table is missing, so this only works after
     * createTable; both tables and all their rows are lost.
     */
    public void dropTable(){
        String sql1 = "DROP TABLE " + TABLE_CHILD + ";";
        String sql2 = "DROP TABLE " + TABLE_FIGURE + ";";

        db.execSQL(sql1);
        db.execSQL(sql2);
    }

    /**
     * Reads every remaining row, looking each column up by name, so the query must select all
     * seven Figure columns; the year-only query in selectFigureYearList goes through getYearList
     * instead.
     */
    private List<Figure> getFigureList(Cursor c){
        List<Figure> figureList = new ArrayList<>();

        while(c.moveToNext()){
            Figure figure = new Figure();
            figure.setRegistYear(c.getInt(c.getColumnIndex(COLUMN_REGIST_YEAR)));
            figure.setRegistQuater(c.getInt(c.getColumnIndex(COLUMN_REGIST_QUATER)));
            figure.setRegistMonth(c.getInt(c.getColumnIndex(COLUMN_REGIST_MONTH)));
            figure.setRegistDay(c.getInt(c.getColumnIndex(COLUMN_REGIST_DAY)));
            figure.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));

            //DB에서 불러오는 double형 데이터를 DoubleFormat으로 변환.
            double height = c.getDouble(c.getColumnIndex(COLUMN_HEIGHT));
            height = DoubleFormat.getNumberFormatted(height);
            figure.setHeight(height);

            //DB에서 불러오는 double형 데이터를 DoubleFormat으로 변환.
            double weight = c.getDouble(c.getColumnIndex(COLUMN_WEIGHT));
            weight = DoubleFormat.getNumberFormatted(weight);
            figure.setWeight(weight);



            figureList.add(figure);
        }
        // The cursor is closed here, so callers must not read it afterwards.
        c.close();
        // Callers must test for null rather than for an empty list; selectLatestFigure relies on
        // this to return null.
        if( figureList.isEmpty() ){
            figureList = null;
        }
        return figureList;
    }
    /**
     * Returns -1 when the cursor has no row. The column is looked up by the literal name COUNT(*),
     * so the query must select COUNT(*) without an alias. The cursor is closed.
     */
    public int getCount(Cursor c){
        int count = -1;
        if( c.moveToNext() ){
            count = c.getInt(c.getColumnIndex("COUNT(*)"));
        }
        c.close();
        return count;
    }
    /**
     * A null name becomes the text "null" through String.valueOf, so it looks for a child
     * literally named null rather than failing. A -1 from getCount also yields false.
     */
    public boolean isExistChild(String childName){
        String sql = "SELECT COUNT(*) FROM " + TABLE_CHILD +
                " WHERE " + COLUMN_NAME + " =?;";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(childName)});
        int count = getCount(c);
        return (count > 0 ? true : false);
    }
    /**
     * True if any child row exists; after createTable this is always true because of the guest
     * row.
     */
    public boolean isExistChild(){
        String sql = "SELECT COUNT(*) FROM " + TABLE_CHILD + ";";
        Cursor c = db.rawQuery(sql, null);
        int count = getCount(c);
        return (count > 0 ? true : false);
    }

    public void insertChild(Child child){
        ContentValues values = new ContentValues();
        // The registration date is always the device's current local date; any date held in child
        // is not used.
        GregorianCalendar today = new GregorianCalendar();
        String year = Integer.toString(today.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, hence the +1: a date in March gives 2 and stores "3". The
        // parts are put as strings, and the INTEGER column affinity stores them as numbers.
        String month = Integer.toString((today.get(Calendar.MONTH))+1);
        String day = Integer.toString(today.get(Calendar.DAY_OF_MONTH));

        values.put(COLUMN_REGIST_YEAR, year);
        values.put(COLUMN_REGIST_MONTH, month);
        values.put(COLUMN_REGIST_DAY, day);
        values.put(COLUMN_NAME, child.getName());
        values.put(COLUMN_GENDER, child.getGender());
        values.put(COLUMN_BIRTH_YEAR, child.getBirthYear());
        values.put(COLUMN_BIRTH_MONTH, child.getBirthMonth());
        values.put(COLUMN_BIRTH_DAY, child.getBirthDay());
        db.insert(TABLE_CHILD, null, values);
    }

    /**
     * Name is the primary key, so at most one row matches; the result is that row's Child or null.
     */
    public Child selectChild(String childName){
        String sql = "SELECT * FROM " + TABLE_CHILD + " WHERE " + COLUMN_NAME +
                " = ?;";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(childName)});
        List<Child> childList = getChildList(c);
        return (childList != null) ? childList.get(0) : null;
    }

    public void deleteChild(String childName){
        String sql = "DELETE FROM " + TABLE_CHILD + " WHERE " + COLUMN_NAME +
                " = ?;";
        db.execSQL(sql, new Object[]{String.valueOf(childName)});
    }

    /**
     * Rewrites every column of the row currently named prevName, including the name itself, so
     * this is also the rename path.
     */
    public void updateChild(String prevName, Child child){
        ContentValues values = new ContentValues();
        GregorianCalendar today = new GregorianCalendar();
        String year = Integer.toString(today.get(Calendar.YEAR));
        String month = Integer.toString((today.get(Calendar.MONTH))+1);
        String day = Integer.toString(today.get(Calendar.DAY_OF_MONTH));

        // The registration date is reset to today on every update, so it records the last edit
        // rather than the first insert.
        values.put(COLUMN_REGIST_YEAR, year);
        values.put(COLUMN_REGIST_MONTH, month);
        values.put(COLUMN_REGIST_DAY, day);
        values.put(COLUMN_GENDER, child.getGender());
        values.put(COLUMN_BIRTH_YEAR, child.getBirthYear());
        values.put(COLUMN_BIRTH_MONTH, child.getBirthMonth());
        values.put(COLUMN_BIRTH_DAY, child.getBirthDay());
        values.put(COLUMN_NAME, child.getName());
        // If the new name already belongs to another child, the primary key rejects the change.
        // With foreign keys on, ON UPDATE CASCADE renames that child's Figure rows as well.
        db.update(TABLE_CHILD, values, COLUMN_NAME + "=?", new String[]{prevName});
    }

    /**
     * Includes the guest row; null only when the table is empty.
     */
    public List<Child> selectAllChild(){
        String sql = "SELECT * FROM " + TABLE_CHILD + ";";
        Cursor c = db.rawQuery(sql, null);
        return getChildList(c);
    }

    /**
     * The four conditions match the Figure key, so at most one row is removed; the date ints are
     * written into the SQL text and only the name is bound. No match deletes nothing.
     */
    public void deleteFigure(String childName, int registYear, int registMonth, int registDay){
        String sql = "DELETE FROM " + TABLE_FIGURE + " WHERE " + COLUMN_NAME +
                " = ? " + "AND " + COLUMN_REGIST_YEAR + " = " + registYear + " AND " +
                COLUMN_REGIST_MONTH + " = " + registMonth + " AND " + COLUMN_REGIST_DAY + " = " + registDay + ";";
        db.execSQL(sql, new Object[]{String.valueOf(childName)});
    }



    /**
     * Tests the same four key columns as deleteFigure, so the count is 0 or 1.
     */
    public boolean isExistFigure(String childName, int registYear, int registMonth, int registDay){
        String sql = "SELECT COUNT(*) FROM " + TABLE_FIGURE +
                " WHERE " + COLUMN_REGIST_YEAR + " =" + registYear +
                 " AND " + COLUMN_REGIST_MONTH + " =" + registMonth +
                 " AND " + COLUMN_REGIST_DAY + " =" + registDay +
                " AND " + COLUMN_NAME + " = ?;;";

        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(childName)});
        int count = getCount(c);
        return (count > 0 ? true : false);
    }

    /**
     * Date and quarter come from today, not from the caller; a second call for the same child on
     * the same day breaks the key, insert returns -1 and the earlier values stay.
     */
    public void insertFigure(String childName, double height, double weight){
        ContentValues values = new ContentValues();
        GregorianCalendar today = new GregorianCalendar();
        String year = Integer.toString(today.get(Calendar.YEAR));
        String month = Integer.toString((today.get(Calendar.MONTH))+1);
        String day = Integer.toString(today.get(Calendar.DAY_OF_MONTH));
        values.put(COLUMN_REGIST_YEAR, year);
        // getQuater receives the month string, e.g. "8" gives quarter 3, which is what
        // selectFigureByQuater later filters on.
        values.put(COLUMN_REGIST_QUATER, getQuater(month));
        values.put(COLUMN_REGIST_MONTH, month);
        values.put(COLUMN_REGIST_DAY, day);
        values.put(COLUMN_NAME, childName);
        values.put(COLUMN_HEIGHT,height);
        values.put(COLUMN_WEIGHT,weight);
        db.insert(TABLE_FIGURE, null, values);
    }
    /**
     * Stores every field as the Figure holds it, including the quarter, which is not recomputed
     * from the month; a quarter that disagrees with the month puts the row under the wrong quarter
     * in selectFigureByQuater.
     */
    public void insertFigure(Figure figure) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_REGIST_YEAR, figure.getRegistYear());
        values.put(COLUMN_REGIST_QUATER, figure.getRegistQuater());
        values.put(COLUMN_REGIST_MONTH, figure.getRegistMonth());
        values.put(COLUMN_REGIST_DAY, figure.getRegistDay());
        values.put(COLUMN_NAME, figure.getName());
        values.put(COLUMN_HEIGHT, figure.getHeight());
        values.put(COLUMN_WEIGHT, figure.getWeight());
        db.insert(TABLE_FIGURE, null, values);
    }

    /**
     * Has no ORDER BY, so row order is whatever SQLite returns; null when the child has no
     * figures.
     */
    public List<Figure> selectAllFigure(String childName ){
        String sql = "SELECT * FROM " + TABLE_FIGURE +" WHERE " + COLUMN_NAME + " =?;";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(childName)});
        return getFigureList(c);
    }

    /**
     * Sorts on the INTEGER date columns, so month 10 ranks above month 2 as a number rather than
     * as text; LIMIT 1 gives the newest record, or null when none exist.
     */
    public Figure selectLatestFigure(String childName){
        String sql = "SELECT * FROM " + TABLE_FIGURE + " WHERE " + COLUMN_NAME + " =?" +
                "  ORDER BY " + COLUMN_REGIST_YEAR + " DESC, " + COLUMN_REGIST_MONTH + " DESC, " +
                COLUMN_REGIST_DAY + " DESC  LIMIT 1;";

        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(childName)});
        List<Figure> figureList = getFigureList(c);
        return (figureList != null) ? figureList.get(0) : null;
    }

    /**
     * Rows of one year come back newest first; the year term in ORDER BY is constant here, so
     * month and day decide the order.
     */
    public List<Figure> selectFigureByYear(String childName, int year){
        String sql = "SELECT * FROM " + TABLE_FIGURE + " WHERE " + COLUMN_NAME + " =?" +
                " AND " + COLUMN_REGIST_YEAR + " =" + year +
                " ORDER BY " + COLUMN_REGIST_YEAR + " DESC, " + COLUMN_REGIST_MONTH + " DESC, " +
                COLUMN_REGIST_DAY + " DESC ;";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(childName)});
        return getFigureList(c);
    }

    /**
     * Unlike selectFigureByYear, this returns rows oldest first: a quarter in year 2 with records
     * on 4/3 and 5/1 returns 4/3 first.
     */
    public List<Figure> selectFigureByQuater(String childName, int year, int quater){
        String sql = "SELECT * FROM " + TABLE_FIGURE + " WHERE " + COLUMN_NAME + " =?" +
                " AND " + COLUMN_REGIST_YEAR + " =" + year + " AND " + COLUMN_REGIST_QUATER + " = " + quater +
                " ORDER BY " + COLUMN_REGIST_YEAR + " ASC, " + COLUMN_REGIST_MONTH + " ASC, " +
                COLUMN_REGIST_DAY + " ASC; ";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(childName)});
        return getFigureList(c);
    }

    /**
     * Each year with at least one record appears once, newest first; null when the child has no
     * figures.
     */
    public List<Integer> selectFigureYearList(String childName){
        String sql = "SELECT DISTINCT " + COLUMN_REGIST_YEAR + " FROM " + TABLE_FIGURE + " WHERE " + COLUMN_NAME + " =?" +
                " ORDER BY " + COLUMN_REGIST_YEAR + " DESC;";

        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(childName)});
        return getYearList(c);
    }

    /**
     * Maps each row to a Child, closes the cursor, and returns null rather than an empty list,
     * which selectChild relies on to return null.
     */
    private List<Child> getChildList(Cursor c){
        List<Child> childList = new ArrayList<>();

        while(c.moveToNext()){
            Child child = new Child();
            child.setRegistYear(c.getInt(c.getColumnIndex(COLUMN_REGIST_YEAR)));
            child.setRegistMonth(c.getInt(c.getColumnIndex(COLUMN_REGIST_MONTH)));
            child.setRegistDay(c.getInt(c.getColumnIndex(COLUMN_REGIST_DAY)));
            child.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));
            child.setGender(c.getString(c.getColumnIndex(COLUMN_GENDER)));
            child.setBirthYear(c.getInt(c.getColumnIndex(COLUMN_BIRTH_YEAR)));
            child.setBirthMonth(c.getInt(c.getColumnIndex(COLUMN_BIRTH_MONTH)));
            child.setBirthDay(c.getInt(c.getColumnIndex(COLUMN_BIRTH_DAY)));
            childList.add(child);
        }

        c.close();

        if( childList.isEmpty() ){
            childList = null;
        }

        return childList;
    }

    /**
     * Reads only registYear, matching the single-column DISTINCT query of selectFigureYearList;
     * null when no year is found.
     */
    private List<Integer> getYearList(Cursor c){
        List<Integer> yearList = new ArrayList<>();

        while(c.moveToNext()){

            int year = c.getInt(c.getColumnIndex(COLUMN_REGIST_YEAR));
            yearList.add(year);
        }

        c.close();

        if( yearList.isEmpty()){
            yearList = null;
        }

        return yearList;
    }

    /**
     * month must be a decimal integer string or parseInt throws NumberFormatException. Values are
     * bucketed by range without validation: 1 to 3 give 1, 4 to 6 give 2, 7 to 9 give 3, anything
     * else such as 11 or 13 gives 4, and 0 or a negative gives 1.
     */
    public int getQuater(String month) {
        int quater;
        int Month = Integer.parseInt(month);

        if (Month < 4) {
            quater = 1;
        } else if (Month > 3 && Month < 7) {
            quater = 2;
        } else if (Month > 6 && Month < 10) {
            quater = 3;
        } else {
            quater = 4;
        }
        return quater;

    }
}
