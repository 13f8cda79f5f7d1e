/*
 * Gates entry to the diary's main screen behind a name and a secret code kept in private shared
 * preferences. The first submission with both fields filled stores the name and the code's hash,
 * and later submissions must match them. The forgot-code link wipes those preferences, so the next
 * submission stores new credentials. A match opens MainActivity with the stored name and closes
 * this screen.
 */
package com.obroro.apps.mysecretdiary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoginActivity extends Activity{
	
	private EditText m_edtUsername=null,m_edtPassword=null;
	private TextView m_txtTitle=null;
	private Button m_btnLogin=null;
	private TextView m_txtUserError=null,m_txtPasswordError=null,m_txtForgtPaswd;
	public static final String MyPREFERENCES = "MyPrefs" ;
	SharedPreferences sharedpreferences;
	public String NAME = null;
	public String PASSWORD = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		// These values only prefill the name field; LoginBtnClick reads the preferences again
		// before checking.
		NAME = sharedpreferences.getString("NAME", null);
		PASSWORD = sharedpreferences.getString("PASSWORD", null);
		SetContols();
		
		AdView adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        try {
            adView.loadAd(adRequest);
        } catch (Exception e) {

        }
	}
	
	public static void hideSoftKeyboard(Activity activity) {
	    InputMethodManager inputMethodManager = 
	        (InputMethodManager) activity.getSystemService(
	            Activity.INPUT_METHOD_SERVICE);
	    // Hides the keyboard for whichever view currently has focus in the given activity.
	    inputMethodManager.hideSoftInputFromWindow(
	        activity.getCurrentFocus().getWindowToken(), 0);
	}

	private void SetContols() {
		m_edtPassword = (EditText)findViewById(R.id.password);
		m_edtUsername = (EditText)findViewById(R.id.username);
		m_txtTitle = (TextView)findViewById(R.id.title);
		m_btnLogin = (Button)findViewById(R.id.btnSave);
		m_txtForgtPaswd = (TextView)findViewById(R.id.forgtPasswd);
		
		// Forgetting the code clears the stored credentials
		m_txtForgtPaswd.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				m_edtUsername.setText(" ");
				hideSoftKeyboard(LoginActivity.this);
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.clear();
				editor.commit();
				
			}
        	
        });
		
		if(NAME!=null)
		{
			m_edtUsername.setText(NAME);
		}
		
		m_txtPasswordError= (TextView)findViewById(R.id.password_error);
		m_txtUserError = (TextView)findViewById(R.id.username_error);
		
		// The pattern yields text shaped like year-month-day, so splitting on hyphens leaves the
		// four-digit year in element zero, which becomes the title.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd ");
		String m_strToday = sdf.format(new Date());
	
		String[] separated = m_strToday.split("-");
		m_txtTitle.setText(separated[0]);
		
		m_btnLogin.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				LoginBtnClick();
			}
        	
        });
	}
	
	// First login stores the credentials; later logins check against them
	private void LoginBtnClick()
	{
		String username = m_edtUsername.getText().toString();
		String password = m_edtPassword.getText().toString();
		// Reread on every click because the forgot-code link may have cleared the preferences
		// since onCreate; stale fields would still demand the old credentials.
		NAME = sharedpreferences.getString("NAME", null);
		PASSWORD = sharedpreferences.getString("PASSWORD", null);
		
		m_txtPasswordError.setVisibility(View.INVISIBLE);
		m_txtUserError.setVisibility(View.INVISIBLE);
		
		// Both fields must be non-empty before any check or store; otherwise only the toast is
		// shown.
		if(username.length() > 0 && password.length() > 0)
		{
			if(NAME != null && PASSWORD != null)
			{
				// Name matching ignores case, so a stored name of Anna accepts anna.
				if(!NAME.equalsIgnoreCase(username))
				{
					m_txtUserError.setVisibility(View.VISIBLE);
				}
				else if(!PASSWORD.equals(hash(password)))
				{
					m_txtPasswordError.setVisibility(View.VISIBLE);
				}
				else
				{
					LaunchActivity();
				}
			}
			else
			{
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putString("NAME",username);
				editor.putString("PASSWORD", hash(password));
				editor.commit();
				// Set before launching so the new name is passed on first entry; on later entries
				// NAME keeps the stored spelling, not the typed one.
				NAME = username;
				
				LaunchActivity();
				Toast.makeText(this,
					     "Welcome!", Toast.LENGTH_LONG).show();
			}
			
		}
		else
		{
			Toast.makeText(this,
				     "Enter both name and secret code.", Toast.LENGTH_LONG).show();
		}
	}
	
	// The code is kept as its SHA-256 hash, taken in lower case as codes match regardless of case
	private static String hash(String code)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(code.toLowerCase(Locale.ROOT).getBytes("UTF-8"));
			// Signum 1 makes the digest a positive number, and the 64-digit zero padding keeps
			// leading zero bytes, so a digest starting with byte 0x0f prints as 0f rather than f.
			return String.format("%064x", new BigInteger(1, digest));
		}
		catch (Exception e)
		{
			// SHA-256 and UTF-8 are required on every Java platform, so this wraps a failure that
			// should not occur.
			throw new IllegalStateException(e);
		}
	}
	
	private void LaunchActivity()
	{
		Intent myIntent = new Intent(LoginActivity.this, MainActivity.class);
		    myIntent.putExtra("USER", NAME);
		    startActivity(myIntent);
		    // Finishing removes this screen from the back stack, so pressing back from
		    // MainActivity does not return to the login.
		    finish();
	}

}
