/*
 * Shows the current year as swipeable diary pages, one per day, opening on the date passed in the
 * "DATE" extra. getDatesOfYear builds the ordered day strings that back the pager,
 * GetDiaryStartIndex finds the starting page in them, and each page the adapter builds loads that
 * day's stored note and mood from DatabaseHandler. Each note editor's tag carries its page
 * position, so when the editor loses focus the note is saved under the date at that position.
 * GetSmiley turns mood ids into icons using the same 1 to 12 numbering as the mood picker.
 */
package com.obroro.apps.mysecretdiary;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DiaryActivity extends Activity{

	private ViewPager viewPager;
	private DatabaseHandler db;
	
	/**
	 * One "yyyy-MMM-dd " string per day of the current year; the list index is the pager position,
	 * so the list must be filled before the adapter is set.
	 */
	private ArrayList<String> current_year = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diarymain);
		
		String m_strSystemDate = getIntent().getStringExtra("DATE");
		db = new DatabaseHandler(this);
		
		Calendar cal =Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		current_year = getDatesOfYear(year);
		// Both this lookup and the adapter read current_year, which is why the list is built
		// first.
		int index = GetDiaryStartIndex(m_strSystemDate);
		
			viewPager = (ViewPager) findViewById(R.id.viewpager);
			viewPager.setAdapter(new CustomPagerAdapter(this));
			viewPager.setCurrentItem(index);
			
			AdView adView = (AdView)this.findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        // Any failure while loading the ad is swallowed, so the diary still opens.
	        try {
	            adView.loadAd(adRequest);
	        } catch (Exception e) {

	        }
	}

	// Returns the page index of the given date within the current year
	private int GetDiaryStartIndex(String date) {
		// Stays 0 when the date matches no day, so the pager then opens on the first day of the
		// year; the 32nd day of the year gives index 31.
		int index = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd");
		for(int i=0; i<current_year.size(); i++)
		{
			try {
				// Dates are compared as parsed Date values, so the trailing space in the stored
				// strings does not matter; a string that cannot be parsed throws ParseException,
				// which is logged, and the loop moves on.
				if(sdf.parse(current_year.get(i)).compareTo(sdf.parse(date)) == 0)
				{
					index = i;
					break;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return index;
	}
		
	private ArrayList<String> getDatesOfYear(int year)
	{
		ArrayList<String> dates = new ArrayList<String>();
		Calendar cal =Calendar.getInstance();
		// Month 0 is January, so counting starts on the year's first day; adding one day per pass
		// until the year changes yields 365 or 366 strings.
		cal.set(year, 0, 1);

		while(cal.get(Calendar.YEAR) == year)
		{
			DateFormat df = new SimpleDateFormat("yyyy-MMM-dd ");
			String date = df.format(cal.getTime());
			    dates.add(date);
			    cal.add(Calendar.DATE, 1); 
		}
		return dates;
	}
	
/**
 * Carries a page position and the mood id shown on that page; stored as the editor's tag so the
 * focus listener can find the page's date.
 */
public class Note{
    	
    	int _id = 0,smileID=0;
    	public Note(int id,int smileid)
    	{
    		_id = id;
    		smileID = smileid;
    	}
    	
    	public int getID()
    	{
    		return _id;
    	}
    	
    	public void setID(int id)
    	{
    		_id = id;
    	}
    	
    	public int getSmileID()
    	{
    		return smileID;
    	}
    	
    	public void setSmileID(int id)
    	{
    		smileID = id;
    	}
    }

	public class CustomPagerAdapter extends PagerAdapter {

		/**
		 * Every instantiateItem call overwrites these fields, so once the pager has built
		 * neighbouring pages they describe the last page built, not the visible one; per-page data
		 * is kept in the view tag instead.
		 */
		private TextView m_txtDate,m_txtDay,m_txtYear;
		private LinedEditText m_edtNote;
		private String m_strSystemDate = " ",m_strDay=" ",m_strDate,m_strMonth,m_strYear;
		private int m_intSmiley = 0;
		private Diary m_objSingleDiary = null;
		
		private ImageView imgsmiley;
		public CustomPagerAdapter(Context context) {
		}

		@Override
		public int getCount() {
			return current_year.size();
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {

			LayoutInflater inflater = LayoutInflater.from(DiaryActivity.this);
			ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.activity_diary, collection, false);
			
			m_txtDate = (TextView)layout.findViewById(R.id.txtDate);
			m_txtDay = (TextView)layout.findViewById(R.id.txtDay);
			m_txtYear = (TextView)layout.findViewById(R.id.txtYear);
			m_edtNote = (LinedEditText)layout.findViewById(R.id.note);
			
			imgsmiley =(ImageView) layout.findViewById(R.id.imgMood);
				
			m_objSingleDiary = new Diary();
			int smileId = 0;
			
			m_strSystemDate = current_year.get(position);
			// Returns the mood id shown, or 0 when none is stored.
			smileId = SetUpSmiley(imgsmiley,m_strSystemDate);
			
			Note note = new Note(position,smileId);
			m_edtNote.setTag(note);
			
			// Splitting "yyyy-MMM-dd " on '-' gives year, short month name and day; the day part
			// keeps the pattern's trailing space.
			String[] separated = m_strSystemDate.split("-");
			m_strDate=separated[2];
			m_strMonth=separated[1];
			m_strYear=separated[0];
			
			Date date = null;
			
			try {
				DateFormat format = new SimpleDateFormat("yyyy-MMM-dd");
				date = format.parse(m_strSystemDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// The weekday name is always English whatever the device locale; if parsing failed,
			// m_strDay keeps the value it last held.
			if(date != null)
			m_strDay = new SimpleDateFormat("EEEE",Locale.ENGLISH).format(date.getTime());
			// Looks the note up by day, month and year parts; a null result leaves the editor
			// empty.
			m_objSingleDiary = db.ifNoteAvailable(m_strDate,m_strMonth,m_strYear);
			
			m_txtDate.setText(m_strMonth+"  "+m_strDate);
			m_txtDay.setText(m_strDay);
			m_txtYear.setText(m_strYear);
			if(m_objSingleDiary != null){
			m_edtNote.setText(m_objSingleDiary.getNote());
			}
			
			// Save the note when the editor loses focus
			m_edtNote.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			    public void onFocusChange(View v, boolean hasFocus) {
			        // The tag, not the adapter fields, identifies the page here, because by the
			        // time focus leaves those fields may belong to another page.
			        if (!hasFocus) {
			        	EditText t = (EditText)v;
			        	String input = t.getText().toString().trim();
			        	Note n = (Note)t.getTag();
			        	int index = n.getID();
			        	int smilID = n.getSmileID();
			        	
			        	// Blank or whitespace-only text writes nothing, so an emptied editor
			        	// leaves any stored note as it was.
			        	if(input.length() > 0)
			        	{
			        		String[] separated = current_year.get(index).split("-");
			        		Diary d = new Diary((separated[2]), " ", separated[1], 0, input, separated[0]);
			        		db.addNotes(d);
			        	}
			        }
			    }
			});
			
			// The pager needs the page added to the container and that same object returned;
			// isViewFromObject then matches them by identity.
			collection.addView(layout);
			return layout;
		}
		

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	// Shows the stored mood for the date and returns its id, or 0 if none
	private int SetUpSmiley(ImageView smiley,String date)
	{
		 int smileIndex = 0;
		Cursor cursor = db.ifSmileyAvailable(date);
		 	if(cursor != null)
		 	{
		 		if (cursor.moveToFirst()) {
		     	     do {         	     	    	
		     	    	// Each row overwrites both the icon and smileIndex, so when a date has
		     	    	// several rows the last one wins; column 2 is parsed as the mood id.
		     	    	GetSmiley(Integer.parseInt(cursor.getString(2)),smiley);
		     	    	smileIndex = Integer.parseInt(cursor.getString(2));
		     	     } while (cursor.moveToNext());
		     	}
		 		else
		 			smiley.setImageDrawable(getResources().getDrawable(R.drawable.default_smiley));
		 		// The cursor is closed whether or not it had rows.
		 		cursor.close();
		 	}
		 	else
			smiley.setImageDrawable(getResources().getDrawable(R.drawable.default_smiley));
		
		return smileIndex;
	}
	
		public void GetSmiley(int id,ImageView smiley)
		{
			// Ids 1 to 12 match the list in DialogActivity; any other id, including 0, leaves the
			// image unchanged.
			switch(id)
			{
			case 1:
				smiley.setImageDrawable(getResources().getDrawable(R.drawable.happy));
				break;
			case 2:
				smiley.setImageDrawable(getResources().getDrawable(R.drawable.naughty));
				break;
			case 3:
				smiley.setImageDrawable(getResources().getDrawable(R.drawable.lazy));
				break;
			case 4:
				smiley.setImageDrawable(getResources().getDrawable(R.drawable.frustrated));
				break;
			case 5:
				smiley.setImageDrawable(getResources().getDrawable(R.drawable.excited));
				break;
			case 6:
				smiley.setImageDrawable(getResources().getDrawable(R.drawable.emotional));
				break;
			case 7:
				smiley.setImageDrawable(getResources().getDrawable(R.drawable.calm));
				break;
			case 8:
				smiley.setImageDrawable(getResources().getDrawable(R.drawable.angry));
				break;
			case 9:
				smiley.setImageDrawable(getResources().getDrawable(R.drawable.anxious));
				break;
			case 10:
				smiley.setImageDrawable(getResources().getDrawable(R.drawable.romantic));
				break;
			case 11:
				smiley.setImageDrawable(getResources().getDrawable(R.drawable.sad));
				break;
			case 12:
				smiley.setImageDrawable(getResources().getDrawable(R.drawable.stressed));
				break;
			default:
				break;
			}
		}
		
		@Override
		 public void onBackPressed() {
			// Steps the pager back one page, then finishes the activity.
			viewPager.setCurrentItem( viewPager.getCurrentItem()- 1);
			 finish();
		  	super.onBackPressed();
		 }
}
