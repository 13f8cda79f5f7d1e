/*
 * Shows the diary's home screen: today's month and day, a quote that changes once per day, the
 * current month's notes and today's mood icon, plus a popup menu for PDF export, sharing, clearing
 * data and quitting. onCreate binds the views, splits today's date into the shared date array and
 * opens the database. It then runs the December backup reminder before the daily quote, so the
 * reminder still sees the previous quote date. onResume reloads the month's notes and the smiley
 * each time the screen returns. CreatePDF writes one PDF under external storage, and viewPdf and
 * SendMail read that file back from the same path.
 */
package com.obroro.apps.mysecretdiary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends Activity 
{
	private TextView m_txtUser=null,m_txtMonth=null,m_txtQuate=null,m_txtDay=null;
	private RelativeLayout m_rlDate;
	private String m_strUserName,m_strSystemDate,m_strSystemDay,m_strDailyQuoate,m_strQuoateDay;
	private ListView list;
	private TextView txtEmpty;
	/**
	 * Quote pool filled once by AddQuoates; DailyQuoate draws a random index from it, and
	 * Random.nextInt throws on a size of zero, so it must be filled before that call.
	 */
	private ArrayList<String> listQuoates=new ArrayList<String>();
	 private RelativeLayout rlmoods;
	 private ImageView imgsmiley,menu;
	/**
	 * Notes of the current month shown in the list; row clicks index into it by position, so it
	 * must stay the same list the adapter was built from.
	 */
	ArrayList<Diary> m_list;
	LazyAdapter adapter;
	private DatabaseHandler db;
	/**
	 * All notes in the database; refreshed in onResume and again by CreatePDF just before export.
	 */
	List<Diary> NotesList = new ArrayList<Diary>();
	private boolean backpressed=false;
	/**
	 * Today's date split on '-' into year, abbreviated month and day; the day keeps the trailing
	 * space from the format pattern, e.g. "27 ". Set in onCreate and read by onResume and
	 * BackUpWarning.
	 */
	private String[] date;
	private Random randomGenerator;
	private PopupMenu popupMenu;
	/**
	 * Loaded once in onCreate; onBackPressed checks whether it has loaded to decide whether to
	 * show it.
	 */
	private InterstitialAd mInterstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getWindow().setSoftInputMode(
				   WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// May be null; SetUpControls shows the name only when it is present, so it must be read
		// before that call.
		m_strUserName=getIntent().getStringExtra("USER");
		AddQuoates();
		randomGenerator = new Random(); 
		path=Environment.getExternalStorageDirectory().toString()
				+ "/SecretDiary/"+"diary.pdf";
		// Must run before the month, day and quote text are set below, since those writes go into
		// the views it looks up.
		SetUpControls();
		AdView adView=(AdView) findViewById(R.id.adView);
		AdRequest adRequest=new AdRequest.Builder().build();

		// Create the interstitial.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest ad = new AdRequest.Builder().build();
		    // Any exception from loading either ad is swallowed, so the screen still opens when
		    // ads cannot load.
		    try
            {
				adView.loadAd(adRequest);
				  mInterstitialAd.loadAd(ad);
            } catch (Exception e) { }
		   
		    // Every callback only logs, except onAdClosed.
		    mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				   Log.i("Ads", "onAdLoaded");
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				    Log.i("Ads", "onAdFailedToLoad");
				}

				@Override
				public void onAdOpened() {
				   // Log Event
				    Log.i("Ads", "onAdOpened");
				}

				@Override
				public void onAdLeftApplication() {
				   // Log Event
				    Log.i("Ads", "onAdLeftApplication");
				}

				@Override
				public void onAdClosed() {
				   // Log Event
				    Log.i("Ads", "onAdClosed");
				    // Closing the interstitial goes through onBackPressed, which finishes the
				    // activity in both of its branches.
				    onBackPressed();
				}
			});
		    
		    /*
		    *get system date
		    */
			   m_strSystemDate = new SimpleDateFormat("yyyy-MMM-dd ").format(new Date());
			   // The pattern ends in a space, so the split gives three parts with the space kept
			   // on the day. The month abbreviation follows the device's default locale, while the
			   // weekday name below is forced to English.
			   date=m_strSystemDate.split("-");
			   Calendar c = Calendar.getInstance();
			   Date d = c.getTime();
			   DateFormat formatter=new SimpleDateFormat("EEEE", Locale.ENGLISH);
			   m_strSystemDay = formatter.format(d.getTime());
			   
			   /*
			    * get Months and date
			    */
			   
			   m_txtMonth.setText(date[1]);
			   m_txtDay.setText(date[2]);
			 //----------------------- Get all Notes -----------------------
				db = new DatabaseHandler(this);
	    		NotesList = db.getAllNotes();
	    		// The reminder is considered only in December; BackUpWarning narrows it to days 27
	    		// to 31.
	    		if(date[1].equalsIgnoreCase("Dec"))
	    		{
	    			// Runs before DailyQuoate, because DailyQuoate writes today's date into
	    			// DATEQUOATE, and after that write the reminder's check would no longer pass
	    			// for the rest of the day.
	    			BackUpWarning(date[1],date[2]);
	    		}
	    		//Set Daily quoates
	              DailyQuoate();
	}
	 /**
	  * Used by BackUpWarning and DailyQuoate; both open the same private MyPrefs file, which
	  * stores the quote under QUOATE and the day it was chosen under DATEQUOATE.
	  */
	 SharedPreferences sharedpreferences;
	 public static final String MyPREFERENCES = "MyPrefs" ;
	/**
	 * Shows the backup alert only when QUOATE is absent or DATEQUOATE differs from today, that is,
	 * on the first launch of the day, and only when the shared date array says December 27 to 31.
	 * Example: the day part "29 " is trimmed to "29" and matches, while "26 " matches no branch
	 * and nothing is shown.
	 */
	private void BackUpWarning(String month, String date2) 
	{
		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		 m_strDailyQuoate=sharedpreferences.getString("QUOATE", null);
        
	       if((m_strDailyQuoate==null)||!m_strSystemDate.equalsIgnoreCase(sharedpreferences.getString("DATEQUOATE", null)))
	       {
	    	if(date[1].equalsIgnoreCase("dec"))
	    	{
	    	date[2]=date[2].trim();
	    	if(date[2].equalsIgnoreCase("27"))
	    	{
	    		Alert();
	    	}else if(date[2].equalsIgnoreCase("28"))
	    	{
	    		Alert();
	    	}
	    	else if(date[2].equalsIgnoreCase("29"))
	    	{
	    		Alert();
	    	}
	    	else if(date[2].equalsIgnoreCase("30"))
	    	{
	    		Alert();
	    	}
	    	else if(date[2].equalsIgnoreCase("31"))
	    	{
	    		Alert();
	    	}
	    	}
	       }   
	}

	
	/**
	 * Back and outside touches cannot dismiss this dialog; only the OK button closes it.
	 */
	private void Alert() 
	{
		AlertDialog.Builder dialog=new AlertDialog.Builder(this);
		dialog.setCancelable(false);
		dialog.setTitle("Backup Reminder");
		dialog.setMessage("Please take a backup of your memmories by using save as pdf option from menu and save your" +
				"data using share option.we will refresh all your data on next year starting.");
		
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.cancel();
			}
		});
		AlertDialog alert=dialog.create();
		alert.show();
	}


	/**
	 * Both branches finish the activity; when the interstitial has loaded it is also shown.
	 */
	@Override
	    public void onBackPressed() 
	    {
	       if(mInterstitialAd.isLoaded())
	       {
	    	   finish();
	    		mInterstitialAd.show();
	    	} else 
	    	{
	    	  Log.d("TAG", "The interstitial wasn't loaded yet.");
	    	  finish();
	    	}
	    		
		}


	/**
	 * Keeps one quote per day. If no quote is stored, or the stored date differs from today's
	 * formatted string (trailing space included on both sides), it draws a random index, stores
	 * that quote with today's date and shows it. Otherwise it shows the stored quote. Example:
	 * with the 102 quotes, nextInt(102) gives an index from 0 to 101.
	 */
	private void DailyQuoate() 
	{
		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        m_strDailyQuoate=sharedpreferences.getString("QUOATE", null);
        // first check is quote there or not into shared preference
        if((m_strDailyQuoate==null)||(m_strDailyQuoate.length()<0))
        {
        	Editor editor = sharedpreferences.edit();
        	int randomInt = randomGenerator.nextInt(listQuoates.size());
     	    String Quoate=listQuoates.get(randomInt);
        	editor.putString("QUOATE", Quoate);
        	editor.putString("DATEQUOATE", m_strSystemDate); 
        	editor.commit();
        	// m_txtQuate must already be bound by SetUpControls here and in the other branches.
        	m_txtQuate.setText(Quoate);
        }
        else
        {
        	//Second check is it for today or not
        	m_strQuoateDay=sharedpreferences.getString("DATEQUOATE", null);
	        if(m_strQuoateDay.equalsIgnoreCase(m_strSystemDate))
	    	{
	        	//Today quote is already there
	        	m_strDailyQuoate=sharedpreferences.getString("QUOATE", null);
	        	m_txtQuate.setText(m_strDailyQuoate);
	    	}else
	    	{
	    		//create new quoate and set it in quoate box
	    		Editor editor = sharedpreferences.edit();
	        	int randomInt = randomGenerator.nextInt(listQuoates.size());
	     	    String Quoate=listQuoates.get(randomInt);
	        	editor.putString("QUOATE", Quoate);
	        	editor.putString("DATEQUOATE", m_strSystemDate); 
	        	editor.commit();
	        	m_txtQuate.setText(Quoate);
	    	}
        }
	}
	
	/**
	 * Rebuilds the month's list and the mood icon every time the screen comes forward, so edits
	 * made in other screens show on return. It relies on db and the date array set up in onCreate.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		imgsmiley=(ImageView) findViewById(R.id.imgsmiley);
			//----------------------- init Adapter -----------------------
		m_list=new ArrayList<Diary>();
		// Queries by month abbreviation and year, e.g. date[1] "Dec" with date[0] the four-digit
		// year, and replaces the empty list built just above.
		m_list=db.GettingAllNotesFromMonth(date[1],date[0]);
		    setUpListView();
		
				   //get current system date to check mood availabity and pass to diary date and day
				   m_strSystemDate = new SimpleDateFormat("yyyy-MMM-dd ").format(new Date());
				  
				    //get smiley for this date and set it
				    SetUpSmiley(imgsmiley,m_strSystemDate);
                    NotesList = db.getAllNotes();
				 
	}
	/**
	 * Checks only the write permission; the backup menu uses it to choose between exporting at
	 * once and asking for permissions.
	 */
	private boolean checkWriteExternalPermission()
	{
	    String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	    int res = checkCallingOrSelfPermission(permission);
	    return (res == PackageManager.PERMISSION_GRANTED);
	}
	
	 /**
	  * Looks up the mood saved for the given formatted date. For each returned row, column 2 is
	  * parsed as a mood code and applied in turn, so the last row decides the icon. A null cursor
	  * or an empty result shows the default smiley.
	  */
	 public void SetUpSmiley(ImageView imgsmiley,String CurrentDate)
	    {
	    	Cursor c=db.ifSmileyAvailable(CurrentDate);
	    	 if(c!=null)
	    	 {
		    	if (c.moveToFirst()) 
		        {
		            do 
		            {
		            	// Integer.parseInt throws NumberFormatException if the stored value is not
		            	// a whole number.
		            	GetSmiley(Integer.parseInt(c.getString(2)),imgsmiley);
		            } while (c.moveToNext());
		   
		         }
		    	else 
		    	{
		    		imgsmiley.setImageDrawable(getResources().getDrawable(R.drawable.default_smiley));
				}
	    	 }else 
	    	 {
	    		 imgsmiley.setImageDrawable(getResources().getDrawable(R.drawable.default_smiley));
			}
	    }
	    /**
	     * Maps mood codes 1 to 12 to their drawables; any other code leaves the current image
	     * unchanged.
	     */
	    public void GetSmiley(int smiley,ImageView imgsmiley)
	    {
	    	//set Smiley
	    	switch (smiley) 
	        	{
		         case 1:
		        	 imgsmiley.setImageDrawable(getResources().getDrawable(R.drawable.happy));
				 break;
		         case 2:
		        	 imgsmiley.setImageDrawable(getResources().getDrawable(R.drawable.naughty));
				 break;
		         case 3:
		        	 imgsmiley.setImageDrawable(getResources().getDrawable(R.drawable.lazy));
					break;
		         case 4:
		        	 imgsmiley.setImageDrawable(getResources().getDrawable(R.drawable.frustrated));
					break;
		         case 5:
		        	 imgsmiley.setImageDrawable(getResources().getDrawable(R.drawable.excited));
					break;
		         case 6:
		        	 imgsmiley.setImageDrawable(getResources().getDrawable(R.drawable.emotional));
					break;
		          case 7:
		        	 imgsmiley.setImageDrawable(getResources().getDrawable(R.drawable.calm));
					break;
		          case 8:
		        	 imgsmiley.setImageDrawable(getResources().getDrawable(R.drawable.angry));
					break;
		          case 9:
		        	 imgsmiley.setImageDrawable(getResources().getDrawable(R.drawable.anxious));
					break;
		          case 10:
		        	 imgsmiley.setImageDrawable(getResources().getDrawable(R.drawable.romantic));
					break;
		          case 11:
		        	 imgsmiley.setImageDrawable(getResources().getDrawable(R.drawable.sad));
					break;
		          case 12:
		        	 imgsmiley.setImageDrawable(getResources().getDrawable(R.drawable.stressed));
					break;

	        	}
	    }
	/**
	 * Shows the month's notes or the empty-state text, toggling the two views so exactly one of
	 * them is visible.
	 */
	private void setUpListView() 
	{
		list = (ListView) findViewById(R.id.lstdiary);
		txtEmpty=(TextView) findViewById(R.id.txtEmpty);
		  if(m_list!=null && m_list.size()>0)
		  {
			  txtEmpty.setVisibility(View.GONE);
			  list.setVisibility(View.VISIBLE);
			// Getting adapter by passing the notes list
			        adapter=new LazyAdapter(this, m_list,db);        
			        list.setAdapter(adapter);
			     // Click event for single list row
			        list.setOnItemClickListener(new OnItemClickListener() 
			        {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
						{
							Diary mp=m_list.get(position);
							Intent myIntent = new Intent(MainActivity.this, DiaryActivity.class);
							// This DATE extra is built as year-month-date from the note's fields,
							// unlike the yyyy-MMM-dd string sent when the date badge is tapped.
							myIntent.putExtra("DATE",mp.getYear()+"-"+mp.getMonth()+"-"+mp.getDate()); 
							myIntent.putExtra("DAY",""+mp.getDay());
							 startActivity(myIntent);
						}
				     });
		  }else
		  {
			  txtEmpty.setVisibility(View.VISIBLE);
			  list.setVisibility(View.GONE);
		  }
	}
	
	/**
	 * Handles request code 1 from the backup menu. Only the first result is checked, and that is
	 * the read permission because it is listed first in the request. If it was granted the PDF is
	 * exported and opened; otherwise a toast says the feature is unavailable.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    boolean canUseExternalStorage = false;
	    switch (requestCode) {
	        case 1:
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	canUseExternalStorage = true;
	            }
	            if (!canUseExternalStorage) {
					Toast.makeText(this, "Cannot use this feature without requested permission", Toast.LENGTH_SHORT).show();
				}
	            else
	            {
	            	CreatePDF();
					viewPdf();
	            }
	            break;
	        }
	    }
	
	 String path;
	    /**
	     * Opens the exported PDF in any app that handles application/pdf, through a file Uri on
	     * the same path CreatePDF writes. If no such app exists, the ActivityNotFoundException is
	     * caught and nothing is shown.
	     */
	    private void viewPdf()
	    {
	    	 final String FILE = Environment.getExternalStorageDirectory().toString()+ "/SecretDiary/"+"diary.pdf";
	    	 File pdfFile = new File(FILE);
	    	 Uri path = Uri.fromFile(pdfFile);
	    	 Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
	    	 pdfIntent.setDataAndType(path, "application/pdf");
	    	 pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	 try
	    	 {
	    	     startActivity(pdfIntent);
	    	 }
	    	 catch(ActivityNotFoundException 	e)
	    	 {
	    		 // no application available to view the pdf
	    	 }
	    }
	/**
	 * Builds a send intent with the exported PDF attached as a file Uri, a fixed subject and a
	 * fixed body, then lets the user pick an app from a chooser. It attaches whatever file is at
	 * the path; the share menu calls CreatePDF first so the file holds the current notes.
	 */
	public void SendMail()
	{
		final String FILE = Environment.getExternalStorageDirectory().toString()+ "/SecretDiary/"+"diary.pdf";
		// pdf file
		   File pdfFile = new File(FILE);
		   // access file in sdcard
		   Uri path = Uri.fromFile(pdfFile);
		// define recipients
		   String[] mailto = {" "}; 
		   Intent emailIntent = new Intent(Intent.ACTION_SEND);
		   // put recipients in emailIntent
		   emailIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
		   // put the Subject in the emailIntent
		   emailIntent.putExtra(Intent.EXTRA_SUBJECT,"SecretDiary backup");
		   // put the message in the emailIntent
		   emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi\n\n Here we have attached your memmories that you have shared with secret diary..\n\n\n Secret Diary");
		    emailIntent.setType("application/pdf");
		    emailIntent.putExtra(Intent.EXTRA_STREAM, path);
		    startActivity(Intent.createChooser(emailIntent, "Send email using:"));
	
	}
	
	 //CREATE PDF ALL Notes in diary db
    public void CreatePDF()
    {
    	// Nothing is written unless external storage reports MEDIA_MOUNTED. If there are no notes,
    	// the method returns without a message.
    	Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    	 NotesList = db.getAllNotes();
        if(isSDPresent)
        {
        	if(NotesList!=null && NotesList.size()>0)
        	{
        	
        	Document objDocument = new Document();
        	objDocument.setCreator("My SecretDiary");
        	objDocument.setAuthor("My SecretDiary");
        	objDocument.setTitle("My Diary");

        	final String FILE = Environment.getExternalStorageDirectory().toString()+ "/SecretDiary/"+"diary.pdf";

        	try
        	{
        		
//recreate the diary folder if already created.....
        		String root = Environment.getExternalStorageDirectory().toString();
        	        File myDir = new File(root + "/SecretDiary");    
        	        if (!myDir.exists())
        	        {
        	        	myDir.mkdirs();
        	        }else
        	        {
        	        	myDir.delete();
        	        	myDir.mkdirs();
        	        }
        	        // One page per note. A US Letter portrait page is 612 points wide, and a
        	        // 54-point margin on each side leaves 612 - 2 x 54 = 504 points, which is the
        	        // label width used. The date header sits at the top in 26-point bold oblique,
        	        // and the note text starts 100 points lower in 18-point Helvetica, boxed to
        	        // 100 points of height.
        	        for(int i=0;i<NotesList.size();i++)
        	           {
        	        	Diary mp=NotesList.get(i);
        	        	Page objPage = new Page(PageSize.LETTER,PageOrientation.PORTRAIT, 54.0f);
        	        	// The header reads date-month-year, the reverse of the order used in the
        	        	// list's DATE extra.
        	        	String strText=mp.getDate()+"-"+mp.getMonth()+"-"+mp.getYear();
        	        	String strText1=mp.getNote();
        	        
        	        	Label objLabel = new Label(strText+":     ", 0, 0, 504, 100,Font.getHelveticaBoldOblique(), 26, TextAlign.LEFT);
        	        	Label objLabel1 = new Label(strText1, 10, 100, 504, 100, Font.getHelvetica(), 18,
        	                                                     TextAlign.LEFT);
        	 
        	        	objPage.getElements().add(objLabel);
        	        	objPage.getElements().add(objLabel1);
        	        	objDocument.getPages().add(objPage);
        	           } 
        	}catch (Exception de)
        	{
        		// A failure while building pages is only logged; the finally block still draws
        		// whatever pages were added by then.
        		Log.e("PDFCreator", "DocumentException:" + de);
        	} finally
        	{
        		try
        		{
        			// draw writes the whole document to FILE; a toast reports success with the
        			// path, or failure with the exception message.
        			objDocument.draw(FILE);
        			Toast.makeText(this, "File has been written to :" + FILE,Toast.LENGTH_LONG).show();
        		}
        		catch (Exception e)
        		{
        			Toast.makeText(this, "Error, unable to write to file\n" + e.getMessage(), Toast.LENGTH_LONG).show();
        		}
           	}
        	}
        }else
        {
        	  Toast.makeText(this, "No SDcard Found.", Toast.LENGTH_LONG).show();
        }
     
    }

	
	/**
	 * Every findViewById here reads the layout set in onCreate, so this must follow
	 * setContentView.
	 */
	private void SetUpControls() 
	{
		m_txtUser=(TextView) findViewById(R.id.username);
		m_txtMonth=(TextView) findViewById(R.id.txtMonth);
		m_txtDay=(TextView) findViewById(R.id.txtDay);
		m_rlDate=(RelativeLayout) findViewById(R.id.rlroundBg);
		rlmoods=(RelativeLayout) findViewById(R.id.rlmoods);
		menu = (ImageView) findViewById(R.id.menu);
		 rlmoods.setOnClickListener(new OnClickListener() 
		 {
			@Override
			public void onClick(View v) 
			{
				//open the moods screen
				Intent myIntent = new Intent(MainActivity.this, DialogActivity.class);
				startActivity(myIntent);
				// The mood screen slides up over this one using the given animations.
				overridePendingTransition(R.anim.slide_in_up, R.anim.stay);

			}
		 });
		 menu.setOnClickListener(new OnClickListener()
		  {
	          @Override
	          public void onClick(View v)
	          {

	        	  // A new popup is built on each tap, anchored to the menu icon, and its item
	        	  // clicks go to the inner listener class.
	        	  popupMenu = new PopupMenu(MainActivity.this, menu);
	        	  popupMenu.setOnMenuItemClickListener(new OnMenuItemClickListener());
	        	  popupMenu.inflate(R.menu.popup_menu);
	        	  popupMenu.show();
	          }
	      });
		   // Bound here so DailyQuoate, which runs later in onCreate, can set the quote text.
		   m_txtQuate=(TextView) findViewById(R.id.txtQuote);
		if(m_strUserName!=null)
	    	{
	    	   m_txtUser.setText(m_strUserName);
	    	}
		m_rlDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				//goto diary activity to write something new
				Intent myIntent = new Intent(MainActivity.this, DiaryActivity.class);
				// Sends today's yyyy-MMM-dd string (trailing space included) and the English
				// weekday name, both computed in onCreate.
				myIntent.putExtra("DATE",m_strSystemDate); 
				myIntent.putExtra("DAY",m_strSystemDay);
				startActivity(myIntent);
				
			}
		});
		
	}
	/**
	 * Dispatches popup menu items: it returns true for the four items it handles and false for
	 * anything else.
	 */
	private class OnMenuItemClickListener implements PopupMenu.OnMenuItemClickListener
	{
		@Override
		public boolean onMenuItemClick(MenuItem item) 
		{
			
			   switch (item.getItemId()) 
               {
               case R.id.share:
            	// generate pdf and send it by mail
            	   CreatePDF();
            	   // Runs right after CreatePDF, so the attachment is the file just written.
            	   SendMail();
                   return true;
                   
               case R.id.backup:
              //runtime permission needed from API 23 (M)
       			if (Build.VERSION.SDK_INT >= 23) 
       			{
       			    if (checkWriteExternalPermission()) 
       			    {
       			    	CreatePDF();
						viewPdf();
       			    } else 
       			    {
       		            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
       			    }
       			} else
       			{
       			   CreatePDF();
       				viewPdf();
       			}
                   return true;
                   
               case R.id.clear:
            	   ClearData();
                   return true;
               
               case R.id.quit:
            	   finish();
                   return true;
               }
			return false;
           }

		/**
		 * Asks for confirmation first. OK deletes all stored data, opens the login screen and
		 * finishes this one; Cancel only closes the dialog. Touches outside the dialog do not
		 * close it.
		 */
		private void ClearData()
		{
			AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        	alertDialog.setTitle("Warning!");
 
 // Setting Dialog Message
        	alertDialog.setMessage("It will remove all notes that you have shared with Secret Diary");
        	alertDialog.setCanceledOnTouchOutside(false);

 // Setting OK Button
        	alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"Ok", new DialogInterface.OnClickListener()
        	{
            public void onClick(DialogInterface dialog, int which) 
            {
            	dialog.dismiss();
            	db.deleteData();
            	 Intent myIntent = new Intent(MainActivity.this,LoginActivity.class);
        		 startActivity(myIntent);
        		 finish();
            	}
        	});
        	alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() 
        	{
            public void onClick(DialogInterface dialog, int which)
            {
            	dialog.dismiss();
            }
         });
 // Showing Alert Message
        alertDialog.show();
			
		}
	}

	/**
	 * Fills the quote pool with 102 fixed entries. It is called only from onCreate, so the list
	 * does not grow again when the screen resumes.
	 */
	private void AddQuoates() 
	{
		listQuoates.add("you can, you should, and if you’re brave enough to start,you will.");
		listQuoates.add("we are all different. Don’t judge, understand instead.");
		listQuoates.add("Believe in Your Heart!");
		listQuoates.add("Life is too short to waste your time on people who don’t value you.");
		listQuoates.add("More smiling, less worrying. ");
		listQuoates.add("More love, less hate.");
		listQuoates.add("More compassion, less judgment.");
		listQuoates.add("Respect other people's feelings.");
		listQuoates.add("Instead of worrying ,shift your energy to what you can create.");
		listQuoates.add("Live the Life of Your Dreams.");
		listQuoates.add("Be brave enough to live the life of your dreams.");
		listQuoates.add("Stay Blessed.!");
		listQuoates.add("Have more fun!");
		listQuoates.add("Listen to your inner voice, stop caring about what others think.");
		listQuoates.add("Follow your heart.");
		listQuoates.add("Don't be pushed around by the fears in your mind.");
		listQuoates.add("Be led by the dreams in your heart.");
		listQuoates.add("Be mindful. Be grateful. Be positive. Be true. Be kind.");
		listQuoates.add("The past is a place of reference, not a place of residence.");
		listQuoates.add("The past is a place of learning, not a place of living.");
		listQuoates.add("Surround Yourself with People Who Believe in Your Dreams.");
		listQuoates.add("Encourage your ideas, and bring out the best in you.");
		
		listQuoates.add("Your hardest times often lead to the greatest moments of your life.");
		listQuoates.add(" Keep going....");
		listQuoates.add("Don't let the memories limit the potential of your future.");
		listQuoates.add("Be grateful for what you already have while you pursue your goals.");
		listQuoates.add("Accept yourself, love yourself, and keep moving forward.");
		listQuoates.add("Get going. Move forward. Aim High. Plan a takeoff.");
		
		listQuoates.add("Listen with curiosity. Speak with honesty. Act with integrity.");
		listQuoates.add("Life becomes easier and more beautiful when we can see the good in others");
		listQuoates.add("Stop giving other people the power to control your happiness.");
		listQuoates.add("Keep your face to the sunshine and you cannot see a shadow.");
		listQuoates.add("Yesterday is not ours to recover, but tomorrow is ours to win or lose.");
		listQuoates.add("In order to carry a positive action we must develop here a positive vision.");
		listQuoates.add("It does not matter how slowly you go, so long as you do not stop.");
		listQuoates.add("Attitude is a little thing that makes a big difference");
		listQuoates.add("The difference between can and cannot are only three letters.");
		listQuoates.add("Riches, mediocrity and poverty begin in the mind.");
		
		listQuoates.add("Reality is the mirror of your thoughts.");
		listQuoates.add("To think negatively is like taking a drug that weakens you.");
		listQuoates.add("Dear stress, let's break up!!");
		listQuoates.add("Stay positive.");
		listQuoates.add("The day is what you make it! So why not make it a great one?");
		listQuoates.add("Write it on your heart that every day is the best day in the year");
		listQuoates.add("Welcome every day with a smile.");
		listQuoates.add("Be a self-starter. ");
		listQuoates.add("If opportunity doesn’t knock, build a door.");
		listQuoates.add("Hope is a waking dream.");
		listQuoates.add("The past has no power over the present moment.");
		listQuoates.add("Happiness is an attitude.");
		listQuoates.add("No matter what the situation, remind yourself “I have a choice.");
		listQuoates.add("All you can change is yourself, but sometimes that changes everything.");
		listQuoates.add("If I know what love is, it is because of you.");
		listQuoates.add("Love yourself first and everything else falls into line.");
		listQuoates.add("You really have to love yourself to get anything done in this world.");
		listQuoates.add("Love is a friendship set to music.");
		listQuoates.add("We are shaped and fashioned by what we love.");
		listQuoates.add("When we are in love we seem to ourselves quite different from what we were before.");
		listQuoates.add("The way to love anything is to realize that it may be lost.");
		listQuoates.add("Don’t brood. Get on with living and loving. You don’t have forever.");
		listQuoates.add("At the touch of love everyone becomes a poet.");
		listQuoates.add("Keep love in your heart. ");
		listQuoates.add("The only thing we never get enough of is love.");
		listQuoates.add("Life without love is like a tree without blossoms or fruit.");
		listQuoates.add("Tis better to have loved and lost than never to have loved at all.");
		listQuoates.add("The art of love is largely the art of persistence.");
		listQuoates.add("If you would be loved, love, and be loveable.");
		listQuoates.add("Love does not dominate; it cultivates.");
		listQuoates.add("I have decided to stick with love. Hate is too great a burden to bear.");
		listQuoates.add("We are most alive when we’re in love.");
		listQuoates.add("The love we give away is the only love we keep.");
		listQuoates.add("The giving of love is an education in itself.");
		listQuoates.add("The more one judges, the less one loves.");
		listQuoates.add("Love is a better teacher than duty.");
		listQuoates.add("Love is what you’ve been through with somebody.");
		listQuoates.add("The best proof of love is trust.");
		listQuoates.add("Fortune and love favor the brave.");
		listQuoates.add("A woman knows the face of the man she loves as a sailor knows the open sea.");
		listQuoates.add("Love is not only something you feel, it is something you do.");
		listQuoates.add("Loving people live in a loving world.");
		listQuoates.add("Love never dies a natural death.");
		listQuoates.add("Darkness cannot drive out darkness,only light can do that.");
		listQuoates.add("All you need is love. But a little chocolate now and then doesn’t hurt.");
		listQuoates.add("Love like you'll never be hurt.");
		listQuoates.add("Reality is finally better than your dreams.");
		listQuoates.add("A friend is someone who knows all about you and still loves you.");
		listQuoates.add("We accept the love we think we deserve.");
		listQuoates.add("It is better to be hated for what you are than to be loved for what you are not.");
		listQuoates.add("Love all, trust a few, do wrong to none.");
		listQuoates.add("There is never a time or place for true love.");
		listQuoates.add("This life is what you make it.");
		listQuoates.add("Life's a beautiful thing and there's so much to smile about.");
		listQuoates.add("Love looks not with the eyes, but with the mind.");
		listQuoates.add("Hard work beats talent when talent doesn’t work hard.");
		listQuoates.add("Don’t stop when you’re tired. STOP when you are DONE.");
		listQuoates.add("Failure will never overtake me if my determination to succeed is strong enough.");
		listQuoates.add(" Aim for the moon. If you miss, you may hit a star.");
		listQuoates.add("Action is the foundational key to all success.");
		listQuoates.add("The question isn’t who is going to let me; it’s who is going to stop me.");
		listQuoates.add("I find that the harder I work, the more luck I seem to have.");
		listQuoates.add("You don’t have to be great to start, but you have to start to be great.");
		listQuoates.add("Nothing is impossible, the word itself says “I’m possible”!");
		
	
	}
		
}
