/*
 * Presents a fixed list of twelve moods, each with an id, icon and label, records the one the user
 * taps, and saves it against today's date when the screen closes. The same lstSmiley list feeds
 * both the rows the adapter draws and the id looked up on a tap, so a list position maps straight
 * to a mood. Saving runs on both the close icon and the back key, and always writes the current
 * id, which is 0 if no row was tapped.
 */
package com.obroro.apps.mysecretdiary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DialogActivity extends Activity {
	
	private ImageView close;
	private ListView list;
	/**
	 * Static and assigned in onCreate; the adapter's getView relies on it, so it must be set
	 * before the list inflates any rows.
	 */
	private static LayoutInflater inflater=null;
	private String m_strToday;
	private DatabaseHandler db;
	
	ArrayList<Smiley> lstSmiley = new ArrayList<Smiley>();
	
	/**
	 * Id of the last tapped mood, 0 until a row is tapped; SaveSmiley writes whatever value it
	 * holds.
	 */
	private int m_intSmiley = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		
		close = (ImageView)findViewById(R.id.imgclose);
		list = (ListView)findViewById(R.id.lstsmiley);
		
		// The ids 1 to 12 are what gets stored, and they must line up with the cases in GetSmiley
		// in DiaryActivity and LazyAdapter, which turn a stored id back into the same icon.
		lstSmiley.add(new Smiley(1,R.drawable.happy,"Happy"));
		lstSmiley.add(new Smiley(2,R.drawable.naughty,"Naughty"));
		lstSmiley.add(new Smiley(3,R.drawable.lazy,"Lazy"));
		lstSmiley.add(new Smiley(4,R.drawable.frustrated,"Frustrated"));
		lstSmiley.add(new Smiley(5,R.drawable.excited,"Excited"));
		lstSmiley.add(new Smiley(6,R.drawable.emotional,"Emotional"));
		lstSmiley.add(new Smiley(7,R.drawable.calm,"Calm"));
		lstSmiley.add(new Smiley(8,R.drawable.angry,"Angry"));
		lstSmiley.add(new Smiley(9,R.drawable.anxious,"Anxious"));
		lstSmiley.add(new Smiley(10,R.drawable.romantic,"Romantic"));
		lstSmiley.add(new Smiley(11,R.drawable.sad,"Sad"));
		lstSmiley.add(new Smiley(12,R.drawable.stressed,"Stressed"));
		
		inflater = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		
		smileyAdapter adapter = new smileyAdapter(DialogActivity.this);
        list.setAdapter(adapter);
        db = new DatabaseHandler(DialogActivity.this);
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				view.setSelected(true);
				if(position >= 0)
				{
					// The position indexes lstSmiley directly because the adapter draws rows in
					// list order; tapping the third row stores id 3.
					m_intSmiley = lstSmiley.get(position).getID();
				}
			}
		});
        
        close.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View v) {
				SaveSmiley();
				finish();
			}
        	
        });
	}
	
	@Override
	 public void onBackPressed() {
		SaveSmiley();
	  	super.onBackPressed();
	 }
	
	// Stores the selected mood for today's date
	private void SaveSmiley()
	{
		Calendar cal = Calendar.getInstance();
		// The trailing space is part of the saved date string; DiaryActivity builds the strings it
		// passes to ifSmileyAvailable with the same pattern, trailing space included.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd ");
		
		String m_strToday = sdf.format(cal.getTime());
		db.addSmiley(m_intSmiley, m_strToday);
	}
	
/**
 * One mood: the id written to the database, a drawable resource id for its icon, and its label.
 */
public class Smiley{
    	
    	private String name;
    	private int id;
    	private int image;
    	
    	public Smiley(int Id,int icon,String Name)
    	{
    		this.name = Name;
    		this.id = Id;
    		this.image = icon;
    	}
    	
    	public int getID()
    	{
    		return id;
    	}
    	
    	public String getName()
    	{
    		return name;
    	}
    	
    	public int getImage()
    	{
    		return image;
    	}
    }

private class smileyAdapter extends BaseAdapter {
    
    Activity activity;
    
    public smileyAdapter(Activity a) {        
        activity = a;
    }

    @Override
    public int getCount() {
        return lstSmiley.size();   
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the Smiley; code here reads lstSmiley directly instead
        // of calling this.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;       
        // A recycled row is reused as is, and only its text and icon are replaced below.
        if(convertView==null)
            vi = inflater.inflate(R.layout.dialog_row, null);
        
        TextView Note = (TextView)vi.findViewById(R.id.txtsmiley);
        ImageView smiley = (ImageView)vi.findViewById(R.id.imgSmiley);
        
        final Smiley smileylist = lstSmiley.get(position);
        
        Note.setText(smileylist.getName());
        smiley.setImageDrawable(getResources().getDrawable(smileylist.getImage()));
        
        return vi;        
    }
   }
}
