/*
 * Checks the mood dialog: a mood picked from its list and confirmed with the close control is
 * stored as one row for today, a second pick replaces that row, and a database upgrade empties it.
 */
package com.obroro.apps.mysecretdiary;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

	/**
	 * Opens a new dialog each call, clicks the row at the given position, then presses close; the
	 * other test classes reuse it to set today's mood.
	 */
	static void pickMood(int position) {
		DialogActivity activity = Robolectric.setupActivity(DialogActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.lstsmiley);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		activity.findViewById(R.id.imgclose).performClick();
	}

	@Test
	public void moodIsSavedForTodayOnCloseAndPickingAgainUpdatesIt() {
		pickMood(0);
		pickMood(10);
		Cursor moods = new DatabaseHandler(RuntimeEnvironment.getApplication())
				.ifSmileyAvailable(DiaryActivityTest.today());
		// Two picks on one day must leave one row, not two.
		assertEquals(1, moods.getCount());
		moods.moveToFirst();
		// Picking position 10 is expected to leave 11 in the row's third column.
		assertEquals(11, moods.getInt(2));

		// a raised database version drops both tables and makes them anew
		DatabaseHandler handler = new DatabaseHandler(RuntimeEnvironment.getApplication());
		handler.onUpgrade(handler.getWritableDatabase(), 1, 2);
		assertEquals(0, handler.ifSmileyAvailable(DiaryActivityTest.today()).getCount());
	}
}
