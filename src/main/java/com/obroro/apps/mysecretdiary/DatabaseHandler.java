/*
 * Stores diary entries in a local SQLite database through Android's SQLiteOpenHelper, which
 * creates the schema on first open and calls onUpgrade when DATABASE_VERSION rises. Notes live in
 * the Diary table, where addNotes updates a row instead of inserting when the same date, month and
 * year already exist. Mood values live in a separate smiley table keyed by date alone. The read
 * methods copy cursor rows into Diary objects by column position, so they depend on the column
 * order set in onCreate.
 */
package com.obroro.apps.mysecretdiary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper 
{   
    /**
     * Raising this makes the helper call onUpgrade, which discards all stored rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "diaryManager";
    private static final String TABLE_DIARY = "Diary";

    private static final String KEY_ID = "id";
    private static final String KEY_DATE = "date";
    private static final String KEY_DAY = "day";    
    private static final String KEY_MONTH = "month";
    private static final String KEY_YEAR = "year";
    private static final String KEY_SMILEY = "smiley";
    private static final String KEY_NOTES = "notes";
    private static final String TABLE_SMILEY = "smiley";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) 
    {
       
    	// The column order here (id, date, day, month, smiley, notes, year) is what the select *
    	// queries below read as indices 0 to 6. Inserting a column in the middle would shift every
    	// read.
    	String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_DIARY + "("
    			 + "id INTEGER PRIMARY KEY autoincrement," + KEY_DATE + " TEXT," + KEY_DAY + " TEXT,"
                       + KEY_MONTH+ " TEXT,"+ KEY_SMILEY + " INTEGER," + KEY_NOTES + " TEXT,"+KEY_YEAR+" TEXT "+ ");";
       
        db.execSQL(CREATE_CONTACTS_TABLE);
        // This table has no month or year column, so rows are matched on the date string alone.
        String CREATE_SMILEY_TABLE = "CREATE TABLE " + TABLE_SMILEY + "("
                + "id INTEGER PRIMARY KEY autoincrement," + KEY_DATE + " TEXT,"
                + KEY_SMILEY + " INTEGER "+ ");";
       
        db.execSQL(CREATE_SMILEY_TABLE);
    }

    /**
     * Drops both tables and rebuilds them, so every stored note and smiley is lost on a version
     * change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {       
    	db.execSQL("DROP TABLE IF EXISTS " + TABLE_DIARY);
    	db.execSQL("DROP TABLE IF EXISTS " + TABLE_SMILEY);
       
        // Create tables again
        onCreate(db);
    }
    
    public void addNotes(Diary diary) 
    {
		SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_DATE, diary.getDate());
        values.put(KEY_DAY , diary.getDay());
        values.put(KEY_MONTH, diary.getMonth());
        values.put(KEY_SMILEY, diary.getSmiley());        
        values.put(KEY_NOTES, diary.getNote());
        values.put(KEY_YEAR, diary.getYear());
        
        // Finds an existing row for the same date, month and year, whose id is then used to
        // overwrite that row rather than add a second one.
        Diary diaryInfo = ifNoteAvailable(diary.getDate(), diary.getMonth(), diary.getYear());
        // ifNoteAvailable always returns a Diary object, so a match is recognised by its date
        // having been filled in from a row, not by a null result.
        if(diaryInfo!=null && diaryInfo.getDate()!=null)
        {
        	db.update(TABLE_DIARY, values, KEY_ID + "=?", new String[] { String.valueOf(diaryInfo.getID()) });	
        }
        else
        {
        	db.insert(TABLE_DIARY, null, values);
        }
        
        db.close(); // Closing database connection
	}
    
    /**
     * Overwrites the row whose id equals diary.getID() and returns the count of changed rows. That
     * count is 0 when no such id exists and at most 1, since id is the primary key. The database
     * is left open.
     */
    public int updateNote(Diary diary)
    {
    	SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_DATE, diary.getDate());
        values.put(KEY_DAY , diary.getDay());
        values.put(KEY_MONTH, diary.getMonth());
        values.put(KEY_SMILEY, diary.getSmiley());        
        values.put(KEY_NOTES, diary.getNote());
        values.put(KEY_YEAR, diary.getYear());
        
        // updating row
        return db.update(TABLE_DIARY, values, KEY_ID + "=?",
                new String[] { String.valueOf(diary.getID()) });
    }
    public Diary getNote(int id) 
    {
    	SQLiteDatabase db = this.getReadableDatabase();
 
        Cursor cursor = db.query(TABLE_DIARY, new String[] { KEY_ID, KEY_DATE,
                KEY_DAY, KEY_MONTH, KEY_SMILEY, KEY_NOTES ,KEY_YEAR}, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
 
        // The cursor is read without checking the result of moveToFirst, so callers must pass an
        // id that exists. The smiley column is parsed as an integer from its string form.
        Diary diary = new Diary(Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2), cursor.getString(3),
        		 Integer.parseInt(cursor.getString(4)),cursor.getString(5),cursor.getString(6));
        return diary;
	}
    public Diary getNote(String date) 
    {
    	SQLiteDatabase db = this.getReadableDatabase();
 
       
    	// Matches only the date column, so entries from different months or years with the same
    	// date string can all match, and whichever row the cursor returns first is used.
    	Cursor cursor = db.query(TABLE_DIARY, new String[] { KEY_ID, KEY_DATE,
                KEY_DAY, KEY_MONTH, KEY_SMILEY, KEY_NOTES ,KEY_YEAR}, KEY_DATE + "=?",
                new String[] { String.valueOf(date) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
 
        Diary diary = new Diary(Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2), cursor.getString(3),
        		 Integer.parseInt(cursor.getString(4)),cursor.getString(5),cursor.getString(6));
        return diary;
	}
       
    /**
     * Returns the last matching row copied into a fresh Diary, or that Diary untouched when
     * nothing matches. Month, date and year must not be null, because Android rejects null bind
     * arguments.
     */
    public Diary ifNoteAvailable(String date,String month,String year) 
    {
    	SQLiteDatabase db = this.getReadableDatabase();
    	Diary diary = new Diary();
        String selectQuery = "select * from "+TABLE_DIARY + " where "+ KEY_MONTH+" = ? AND  "+KEY_DATE+" = ? AND "+KEY_YEAR+" = ?";
        
        // The argument order must follow the placeholders: month, then date, then year.
        Cursor cursor = db.rawQuery(selectQuery, new String[] {month,date,year });
        if (cursor != null ) 
        {
           
            if (cursor.moveToFirst()) 
            {
                // With several matches, each pass overwrites the same Diary, so the last row read
                // wins.
                do 
                {
                    diary.setID(Integer.parseInt(cursor.getString(0)));
                    diary.setDate(cursor.getString(1));
                    diary.setDay(cursor.getString(2));
                    diary.setMonth(cursor.getString(3));
                    diary.setSmiley(Integer.parseInt(cursor.getString(4)));
                    diary.setNote(cursor.getString(5));
                    diary.setYear(cursor.getString(6));
                } 
                while (cursor.moveToNext());
            }
            cursor.close();
		}
		return diary;
	}
    
    
	public ArrayList<Diary> GettingAllNotesFromMonth(String month,String year) 
	{
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<Diary> NotesList = new ArrayList<Diary>();
        // Dates are sorted as TEXT, so values stored without a leading zero order lexically: "9"
        // sorts above "10" in this descending list.
        String selectQuery = "select * from "+TABLE_DIARY + " where "+ KEY_MONTH+" = ? AND "+KEY_YEAR+" = ? ORDER BY date DESC";
        
        Cursor cursor = db.rawQuery(selectQuery, new String[] {month,year });
       
        // looping through all rows and adding to list
        if (cursor != null ) 
        {
           
            if (cursor.moveToFirst()) 
            {
                do 
                {
                	Diary diary = new Diary();
                    diary.setID(Integer.parseInt(cursor.getString(0)));
                    diary.setDate(cursor.getString(1));
                    diary.setDay(cursor.getString(2));
                    diary.setMonth(cursor.getString(3));
                    diary.setSmiley(Integer.parseInt(cursor.getString(4)));
                    diary.setNote(cursor.getString(5));
                    diary.setYear(cursor.getString(6));
                    // Adding note to list
                    NotesList.add(diary);
                   
                } 
                while (cursor.moveToNext());
            }
		}
		return NotesList;
	}	
	
	/**
	 * Reads every diary row in table order with no filter, using the same positional mapping as
	 * the other readers.
	 */
	public List<Diary> getAllNotes(){
        List<Diary> NotesList = new ArrayList<Diary>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_DIARY;
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Diary diary = new Diary();
               
                diary.setID(Integer.parseInt(cursor.getString(0)));
                diary.setDate(cursor.getString(1));
                diary.setDay(cursor.getString(2));
                diary.setMonth(cursor.getString(3));
                diary.setSmiley(Integer.parseInt(cursor.getString(4)));
                diary.setNote(cursor.getString(5));
                diary.setYear(cursor.getString(6));
               
                // Adding note to list
                NotesList.add(diary);
            } 
            while (cursor.moveToNext());
        }
 
        // return Notes List
        return NotesList;
    }

	// Deleting single note
    public void deleteContact(Diary diary) 
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_DIARY, KEY_ID + "=?",new String[] {String.valueOf(diary.getID()) } );
        db.close();
    }
 /**
  * Empties both tables but keeps them. With AUTOINCREMENT, SQLite still remembers the highest id
  * used, so new rows continue numbering from there.
  */
 public void deleteData()
 {
	 SQLiteDatabase db = this.getWritableDatabase();
	 
	    db.execSQL("delete from "+ TABLE_DIARY);
	    db.execSQL("delete from "+ TABLE_SMILEY);
	   
	    db.close();
 }
    public void addSmiley(int smiley, String date) 
    {
		SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_DATE, date);
        values.put(KEY_SMILEY, smiley);        
        
        // Each row already holding this date gets the new smiley, and a new row is inserted only
        // when none matches.
        Cursor  cursor = ifSmileyAvailable(date);
        if(cursor != null)
        {       
        	if(cursor.moveToFirst())
    		{
    			do
    			{
    				// Column 0 of the select * result is the id, which is used here as the key of
    				// the row to update.
    				db.update(TABLE_SMILEY, values, KEY_ID + "=?", new String[] { String.valueOf(cursor.getString(0)) });
    			}
    			while (cursor.moveToNext());
    		}
    		else
    		{
    			db.insert(TABLE_SMILEY, null, values);
    		} 
        	
        }
        else
        {        
        	db.insert(TABLE_SMILEY, null, values);   
        }
        
        db.close(); // Closing database connection
	}
    
    /**
     * The caller receives an open cursor positioned before the first row, and addSmiley walks it
     * using column 0 as the row id.
     */
    public Cursor ifSmileyAvailable(String date) 
    {
    	SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select * from "+TABLE_SMILEY + " where "+ KEY_DATE+" = ? ";
        
        Cursor cursor = db.rawQuery(selectQuery, new String[] {date });
        
		return cursor;
	}   


}
