/*
 * Ships a word database as an app asset and copies it into the app's databases directory before
 * use. createDatabase compares the version stored inside the existing copy with DATABASE_VERSION,
 * deletes an older copy and copies the asset again. Each query method checks that the file exists,
 * opens it directly by path, reads all matching rows into memory and closes it again. When the
 * file is missing, the query methods return a resource placeholder string instead. DATABASE_PATH
 * is static and set in the constructor, so a helper must be built before any path-based method
 * runs.
 */
package com.elviren.learnturkish;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

class ZipDataBaseHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    private static String DATABASE_PATH;
    /**
     * Serves as both the asset name and the file name on disk.
     */
    private static final String DATABASE_NAME ="turkish_database.db";
    private static final String HELPER_TAG = "HELPER_TAG";
    /**
     * Compared with version_number stored in the file's App_Information table, and also given to
     * SQLiteOpenHelper.
     */
    private static final int DATABASE_VERSION= 2;
    private final Context myContext;
    private SQLiteDatabase myDataBase;

    ZipDataBaseHelper (Context context) {
        super(context, DATABASE_NAME,null, DATABASE_VERSION);
        this. myContext = context;
        DATABASE_PATH = context.getApplicationInfo().dataDir+ "/databases/";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Called from createDatabase with the version read from the file. The db argument is not used;
     * only the file on disk is removed.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A newer bundled database replaces the old copy
        if (newVersion > oldVersion){
            Log.v(HELPER_TAG,"Database version is higher than old.");
            db_delete();
        }

    }

    /**
     * Example: a copy holding version_number 1 gives 2 > 1, so it is deleted, the second check
     * finds nothing and the asset is copied. A copy holding 2 is kept. A failed copy escapes as an
     * Error, not an IOException.
     */
    void createDatabase() throws IOException {
        boolean dbExist = isDatabaseExists();
        if (dbExist) {
            Log.v(HELPER_TAG,"Database exists");
            // getVersionNumber opens and closes its own handle, so the file is closed again before
            // any delete.
            int oldVersion = getVersionNumber();
            int newVersion = DATABASE_VERSION;
            if (newVersion>oldVersion){
                onUpgrade(myDataBase,oldVersion,newVersion);
            }
        }
        // Checked again because onUpgrade may have just deleted the file.
        dbExist = isDatabaseExists();
        if (!dbExist) {
            // Opening through the helper creates an empty database file, and close() releases that
            // handle before the asset bytes overwrite it.
            this. getReadableDatabase();
            try{
                this.close();
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Only the path is tested; the database is not opened.
     */
    boolean isDatabaseExists() {
        boolean isExists = false;
        try {
            //noinspection SpellCheckingInspection
            String myPath = DATABASE_PATH + DATABASE_NAME;
            File dbFile = new File(myPath);
            isExists= dbFile.exists();
        } catch (SQLiteException e) {
            String msg = e.getMessage();
            Objects.requireNonNull(msg);
            Log.v(HELPER_TAG,msg);
        }
        return isExists;
    }

    private void copyDataBase() throws IOException{

        // Path to the just created empty db
        //noinspection SpellCheckingInspection
        String outFileName = DATABASE_PATH + DATABASE_NAME;

        //Open your local db as the input stream and the empty db as the output stream. Both are
        // closed at the end of the block, also when the copy fails.
        try (InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
             OutputStream myOutput = new FileOutputStream(outFileName)) {

            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the asset, which ends the loop, and each pass writes
            // only the bytes actually read.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        }

    }

    private void db_delete() {
        File file = new File(DATABASE_PATH + DATABASE_NAME);
        // If the delete fails, the later existence check in createDatabase still finds the file
        // and skips the copy.
        if(file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            if (file.delete()){
                Log.v(HELPER_TAG,"Database Deleted");
            }
        }

    }

    private void openDatabase() throws SQLException {

        //Open the database
        String myPath = DATABASE_PATH + DATABASE_NAME;
        // Opened read-write by path, which bypasses the helper's own version handling.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.OPEN_READWRITE);

    }

    private synchronized void closeDataBase() throws SQLException {

        //Close the database
        if(myDataBase != null) {
            myDataBase.close();
        }
        // Also closes any handle the helper still holds from getReadableDatabase.
        super.close();

    }

    private int getVersionNumber(){

        String query = "Select version_number from App_Information";

        openDatabase();
        Cursor cursor = myDataBase.rawQuery(query,null);
        // Only column 0 of the first row is read, so the table is expected to hold at least one
        // row.
        cursor.moveToFirst();

        int versionNumber = cursor.getInt(0);
        cursor.close();
        closeDataBase();

        return versionNumber;
    }

    ArrayList<String> getData(String table_name,String column_name){

        final ArrayList<String> data = new ArrayList<>();

        boolean check;
        String myPath = DATABASE_PATH + DATABASE_NAME;
        File dbFile = new File(myPath);
        check = dbFile.exists();

        if(check){
            openDatabase();
            // Table and column names are joined into the SQL text, so both must be real
            // identifiers; nothing here is bound.
            String query = "Select " + column_name + " from " + table_name;
            Cursor cursor = myDataBase.rawQuery(query,null);

            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                // Adds one string per row in cursor order, so a table with three rows gives a list
                // of three.
                data.add(cursor.getString(cursor.getColumnIndex(column_name)));
                cursor.moveToNext();
            }
            cursor.close();
            closeDataBase();
        }else{
            // A missing file gives a one-element list holding the placeholder, never an empty
            // list.
            data.add(myContext.getString(R.string.base_data));
        }

        return data;
    }

    ArrayList<String> getFullData(String table_name,String column_name){

        final ArrayList<String> data = new ArrayList<>();

        boolean check;
        String myPath = DATABASE_PATH + DATABASE_NAME;
        File dbFile = new File(myPath);
        check = dbFile.exists();

        if(check){
            openDatabase();
            // Every column is selected but only the named one is read, so the result matches
            // getData for that column.
            String query = "Select * from " + table_name;
            Cursor cursor = myDataBase.rawQuery(query,null);

            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                data.add(cursor.getString(cursor.getColumnIndex(column_name)));
                cursor.moveToNext();
            }
            cursor.close();
            closeDataBase();
        }else{
            data.add(myContext.getString(R.string.base_data));
        }

        return data;
    }

    String getOne(String table_name,String column_name, String criteria_column,String data){

        String one_data_piece;

        boolean check;
        String myPath = DATABASE_PATH + DATABASE_NAME;
        File dbFile = new File(myPath);
        check = dbFile.exists();

        if(check){
            openDatabase();
            // Only the value is bound. Only the first matching row is read, and with no match
            // the placeholder is returned, as for a missing file.
            String query = "Select " + column_name + " from " + table_name + " where " + criteria_column + "= ?";
            Cursor cursor = myDataBase.rawQuery(query,new String[]{String.valueOf(data)});

            one_data_piece = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column_name))
                    : myContext.getString(R.string.base_data);
            cursor.close();
            closeDataBase();
        }else{
            one_data_piece = myContext.getString(R.string.base_data);
        }

        return one_data_piece;
    }
}
