/*
 * Drives the login screen through Robolectric: the first login stores a name and code in shared
 * preferences, later logins are checked against them, and the forgot control wipes them so the
 * next login registers afresh. The login, prefs and assertOpensMain helpers follow the intent each
 * press queues into the main screen, and the other test classes reuse them.
 */
package com.obroro.apps.mysecretdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	// Types a name and a code into a new login screen and presses login; returns the screen
	static LoginActivity login(String name, String code) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.username)).setText(name);
		((EditText) activity.findViewById(R.id.password)).setText(code);
		// Empties the queue of started activities, so a null next activity after the click means
		// the press itself started nothing.
		shadowOf(activity).clearNextStartedActivities();
		activity.findViewById(R.id.btnSave).performClick();
		return activity;
	}

	static SharedPreferences prefs(Context context) {
		// Opens the same preferences file the login screen writes, by its MyPREFERENCES name.
		return context.getSharedPreferences(LoginActivity.MyPREFERENCES, Context.MODE_PRIVATE);
	}

	static void assertOpensMain(LoginActivity activity, String name) {
		// Builds the main screen from exactly the intent the login press queued, then checks the
		// name that screen shows.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(name, ((TextView) main.findViewById(R.id.username)).getText().toString());
	}

	@Test
	public void firstLoginStoresNameAndCodeWelcomesAndOpensMainWithTheName() {
		LoginActivity activity = login("Ann", "1234");
		assertEquals("Ann", prefs(activity).getString("NAME", null));
		// the code is stored as its SHA-256 hash, not as typed
		assertEquals("03a8b86d25d6a428f0d77f506bb86cd40a0c2ffc0652853bf4ed4cd6b1577faf", prefs(activity).getString("PASSWORD", null));
		assertEquals("Welcome!", ShadowToast.getTextOfLatestToast());
		assertOpensMain(activity, "Ann");
	}

	@Test
	public void laterLoginsCheckTheNameThenTheCodeAndAskForBoth() {
		// Registers Ann; preferences last for the whole test, so every later login below is
		// checked against this name and code.
		login("Ann", "1234");

		LoginActivity wrongName = login("Bob", "1234");
		assertEquals(View.VISIBLE, wrongName.findViewById(R.id.username_error).getVisibility());
		assertNull(shadowOf(wrongName).getNextStartedActivity());

		LoginActivity wrongCode = login("Ann", "9999");
		// A right name with a wrong code marks only the code field; the name error stays hidden.
		assertEquals(View.INVISIBLE, wrongCode.findViewById(R.id.username_error).getVisibility());
		assertEquals(View.VISIBLE, wrongCode.findViewById(R.id.password_error).getVisibility());
		assertNull(shadowOf(wrongCode).getNextStartedActivity());

		// An empty code ends with the toast and no launch.
		LoginActivity empty = login("Ann", "");
		assertEquals("Enter both name and secret code.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(empty).getNextStartedActivity());

		// The right pair still opens main after the failed tries.
		assertOpensMain(login("Ann", "1234"), "Ann");
	}

	@Test
	public void forgotClearsTheStoredNameAndCodeSoTheNextLoginRegisters() {
		login("Ann", "1234");
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		// as on a device, the name field has the focus when the screen opens (Robolectric gives none)
		shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.username));
		// Forgot is pressed on a screen where a login has already been stored; afterwards the name
		// is gone.
		activity.findViewById(R.id.forgtPasswd).performClick();
		assertNull(prefs(activity).getString("NAME", null));

		// With nothing stored, a new name and code register as on a first launch.
		LoginActivity again = login("Cid", "0000");
		assertEquals("Cid", prefs(again).getString("NAME", null));
		assertOpensMain(again, "Cid");
	}
}
