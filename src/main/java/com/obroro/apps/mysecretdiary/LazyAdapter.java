/*
 * Binds a list of Diary entries to rows that show the note text, its month and day, and the mood
 * icon stored for that date. Each row's child views are cached in a ViewHolder kept in the row's
 * tag, so recycled rows skip the lookups. The mood is queried from DatabaseHandler every time a
 * row is drawn, and GetSmiley maps the stored ids 1 to 12 to the same icons the mood picker shows.
 */
package com.obroro.apps.mysecretdiary;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {

	    public Activity activity;
	    ArrayList<Diary> m_list = new ArrayList<Diary>();
	    /**
	     * Static and reassigned by every constructor call, so all instances share the inflater of
	     * the most recently created adapter.
	     */
	    private static LayoutInflater inflater=null;
	    /**
	     * Reused on every getView call; it only points at the holder of the row currently being
	     * bound.
	     */
	    ViewHolder holder;
	    private DatabaseHandler db;
	    
	    static class ViewHolder{
	        private TextView Note,date;
	        private ImageView smiley;
	    }
	    
	    public LazyAdapter(Activity a,ArrayList<Diary> data,DatabaseHandler database) {

	        activity = a;
	        // Keeps the caller's list by reference rather than copying it.
	        m_list = data;
	        db = database;
	        inflater = (LayoutInflater)activity.
	        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    public int getCount() {
	        return m_list.size();   
	    }

	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        View vi=convertView;
	        
	        // New rows are inflated once and their child views cached in the tag; recycled rows
	        // take the cached holder back.
	        if(convertView==null){
	            vi = inflater.inflate(R.layout.list_row, null);
	            holder=new ViewHolder();
	            holder.Note=(TextView)vi.findViewById(R.id.txtNote);
	            holder.date=(TextView)vi.findViewById(R.id.date);
	            holder.smiley=(ImageView)vi.findViewById(R.id.imgSmiley);

	            vi.setTag(holder);
	        }
	        else
	        {
	            holder=(ViewHolder)vi.getTag();
	        }

	        final Diary obj = m_list.get(position);
	        holder.Note.setText(obj.getNote());
	        holder.date.setText(obj.getMonth()+" "+obj.getDate());
	        
	        // Rebuilds a key from the entry's year, month and day joined by '-' to look up its
	        // mood.
	        SetUpSmiley(holder.smiley,obj.getYear()+"-"+obj.getMonth()+"-"+obj.getDate());

	        return vi;
	    }
	    
	    public void SetUpSmiley(ImageView smiley,String date)
		{
			// A null cursor or one with no rows gives the default icon; with several rows the last
			// row's id sets the icon, parsed from column 2.
			Cursor cursor = db.ifSmileyAvailable(date);
	 	 	if(cursor != null)
	 	 	{
	 	 		if (cursor.moveToFirst()) {
	 	     	     do {         	     	    	
	 	     	    	GetSmiley(Integer.parseInt(cursor.getString(2)),smiley);
	 	     	     } while (cursor.moveToNext());
	 	     	}
	 	 		else
	 	 		{
	 	 			smiley.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_smiley));
	 	 		}
	 	 		cursor.close();
	 	 	}
	 	 	else
	 	 	{
	 	 		smiley.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_smiley));
	 	 	}
	 	 	
		}
		
			public void GetSmiley(int id,ImageView smiley)
			{
				// Ids outside 1 to 12 leave whatever icon the view already holds.
				switch(id)
				{
				case 1:
					smiley.setImageDrawable(activity.getResources().getDrawable(R.drawable.happy));
					break;
				case 2:
					smiley.setImageDrawable(activity.getResources().getDrawable(R.drawable.naughty));
					break;
				case 3:
					smiley.setImageDrawable(activity.getResources().getDrawable(R.drawable.lazy));
					break;
				case 4:
					smiley.setImageDrawable(activity.getResources().getDrawable(R.drawable.frustrated));
					break;
				case 5:
					smiley.setImageDrawable(activity.getResources().getDrawable(R.drawable.excited));
					break;
				case 6:
					smiley.setImageDrawable(activity.getResources().getDrawable(R.drawable.emotional));
					break;
				case 7:
					smiley.setImageDrawable(activity.getResources().getDrawable(R.drawable.calm));
					break;
				case 8:
					smiley.setImageDrawable(activity.getResources().getDrawable(R.drawable.angry));
					break;
				case 9:
					smiley.setImageDrawable(activity.getResources().getDrawable(R.drawable.anxious));
					break;
				case 10:
					smiley.setImageDrawable(activity.getResources().getDrawable(R.drawable.romantic));
					break;
				case 11:
					smiley.setImageDrawable(activity.getResources().getDrawable(R.drawable.sad));
					break;
				case 12:
					smiley.setImageDrawable(activity.getResources().getDrawable(R.drawable.stressed));
					break;
				default:
					break;
				}
			}
}
