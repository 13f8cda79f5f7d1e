/*
 * Opens the diary pager for a date passed in the DATE extra, finds the editor of the page being
 * shown, and types into it. The tests check three things: a note typed and then unfocused is
 * stored, it shows again when the page is reopened, and a second note for the same day replaces
 * the first. A fourth check is that a page's weekday label stays English under a German default
 * locale. The static helpers are also used by the other test classes to put notes in the database
 * the way a user would.
 */
package com.obroro.apps.mysecretdiary;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DiaryActivityTest {

	static String today() {
		// The date keeps a trailing space after the day, the same form otherDayThisMonth builds,
		// so every test passes DATE in one shape; the month abbreviation follows the default
		// locale.
		return new SimpleDateFormat("yyyy-MMM-dd ").format(new Date());
	}

	static ActivityController<DiaryActivity> open(String date) {
		Intent intent = new Intent().putExtra("DATE", date);
		return Robolectric.buildActivity(DiaryActivity.class, intent).setup();
	}

	// The note editor of the page that the pager shows
	static LinedEditText shownNote(DiaryActivity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			LinedEditText note = (LinedEditText) pager.getChildAt(i).findViewById(R.id.note);
			// A pager also keeps neighbouring pages as children, so the shown page is found by
			// matching the Note tag's ID to the current item instead of taking the first child.
			if (((DiaryActivity.Note) note.getTag()).getID() == pager.getCurrentItem()) {
				return note;
			}
		}
		throw new AssertionError("no page shown");
	}

	static void write(String date, String text) {
		ActivityController<DiaryActivity> controller = open(date);
		LinedEditText note = shownNote(controller.get());
		// The editor is given focus and then loses it, because a focus loss is the moment this
		// test expects the note to be stored.
		note.requestFocus();
		note.setText(text);
		note.clearFocus();
		// Taking the activity through to destroy leaves no screen open, so the next open of the
		// same date starts from a new activity.
		controller.pause().stop().destroy();
	}

	@Test
	public void noteIsSavedWhenEditorLosesFocusShownAgainAndUpdatedInPlace() {
		write(today(), "first words");
		assertEquals("first words", shownNote(open(today()).get()).getText().toString());

		write(today(), "second words");
		List<Diary> notes = new DatabaseHandler(RuntimeEnvironment.getApplication()).getAllNotes();
		assertEquals(1, notes.size());
		assertEquals("second words", notes.get(0).getNote());
	}

	@Test
	public void pagesNameTheirWeekdayOnADeviceNotInEnglish() {
		Locale locale = Locale.getDefault();
		// Under a German default the day name would come out in German, yet the label is expected
		// in English; the old default is restored in finally so that later tests keep their
		// locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			View page = (View) shownNote(open(today()).get()).getParent();
			assertEquals(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date()),
					((TextView) page.findViewById(R.id.txtDay)).getText().toString());
		} finally {
			Locale.setDefault(locale);
		}
	}
}
