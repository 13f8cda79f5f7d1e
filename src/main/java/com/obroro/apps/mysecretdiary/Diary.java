/*
 * A plain holder for one diary entry: a numeric id, a mood code and a note, with the date kept
 * both as one string and as separate day, month and year strings. The setters let a row be filled
 * field by field after the no-argument constructor.
 */
package com.obroro.apps.mysecretdiary;

// One day's entry of the diary: the note and the mood (smiley) of a date
public class Diary {
	
	private int id;
	private String date;
	private String day;
	private String month;
	private int smiley;
	private String note;
	private String year;
	
	public Diary()
	{
	}
	
	public Diary(int id,String date,String day,String month,int smiley,String note,String year)
	{
		// Chains to the six-argument constructor, then sets the id that constructor leaves at 0.
		this(date, day, month, smiley, note, year);
		this.id = id;
	}
	
	/**
	 * Used for entries not yet stored, whose id stays 0 until setID gives it one.
	 */
	public Diary(String date,String day,String month,int smiley,String note,String year)
	{
		this.date = date;
		this.day = day;
		this.month = month;
		this.smiley = smiley;
		this.note = note;
		this.year = year;
	}
	
	public int getID()
	{
		return id;
	}
	
	public void setID(int id)
	{
		this.id = id;
	}
	
	public String getDate()
	{
		return date;
	}
	
	public void setDate(String date)
	{
		this.date = date;
	}
	
	public String getDay()
	{
		return day;
	}
	
	public void setDay(String day)
	{
		this.day = day;
	}
	
	public String getMonth()
	{
		return month;
	}
	
	public void setMonth(String month)
	{
		this.month = month;
	}
	
	public int getSmiley()
	{
		return smiley;
	}
	
	public void setSmiley(int smiley)
	{
		this.smiley = smiley;
	}
	
	public String getNote()
	{
		return note;
	}
	
	public void setNote(String note)
	{
		this.note = note;
	}
	
	public String getYear()
	{
		return year;
	}
	
	public void setYear(String year)
	{
		this.year = year;
	}
}
