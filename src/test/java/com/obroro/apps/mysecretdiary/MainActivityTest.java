/*
 * Exercises the main screen with Robolectric: its header of date, user name, stored quote and
 * today's mood, the month's note list or its empty text, the links into the diary page, the menu's
 * backup, share, clear and quit actions, and the year-end backup reminder. Notes and moods are
 * stored through the DiaryActivityTest and DialogActivityTest helpers before main() builds the
 * screen for Ann. The backup PDF is read back from external storage with PDFBox.
 */
package com.obroro.apps.mysecretdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {


	@Before
	public void mountStorage() {
		// Marks external storage as mounted before each test, so backup and share have somewhere
		// to write the PDF.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	// Another day of this month than today, in the pager's date form
	static String otherDayThisMonth() {
		Calendar day = Calendar.getInstance();
		// On the 1st this picks the 2nd, and on any other day the 1st, so the date stays in this
		// month and never equals today.
		day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		return new SimpleDateFormat("yyyy-MMM-dd ").format(day.getTime());
	}

	static File pdf() {
		// The path every backup and share test expects the PDF at, under the external storage
		// root.
		return new File(Environment.getExternalStorageDirectory(), "SecretDiary/diary.pdf");
	}

	static MainActivity main() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("USER", "Ann");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Drops any launch made during setup, so getNextStartedActivity returns only what the
		// test's own clicks start.
		shadowOf(activity).clearNextStartedActivities();
		return activity;
	}

	static void menu(MainActivity activity, int item) {
		activity.findViewById(R.id.menu).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Finds the popup the menu control just opened and fires its listener with the chosen
		// item, as a tap on that entry would.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
	}

	static String pdfText() throws Exception {
		try (PDDocument pdf = Loader.loadPDF(pdf())) {
			// The callers all write two notes, so two pages means one page per note.
			assertEquals(2, pdf.getNumberOfPages());
			return new PDFTextStripper().getText(pdf);
		}
	}

	@Test
	public void mainScreenShowsTodayTheNameAQuoteTodaysMoodAndThisMonthsNotes() {
		DiaryActivityTest.write(DiaryActivityTest.today(), "walked by the river");
		DiaryActivityTest.write(otherDayThisMonth(), "rained all day");
		DialogActivityTest.pickMood(0);

		MainActivity activity = main();
		String[] today = DiaryActivityTest.today().split("-");
		assertEquals(today[1], ((TextView) activity.findViewById(R.id.txtMonth)).getText().toString());
		// The day part is trimmed on both sides because the date form ends in a space.
		assertEquals(today[2].trim(), ((TextView) activity.findViewById(R.id.txtDay)).getText().toString().trim());
		assertEquals("Ann", ((TextView) activity.findViewById(R.id.username)).getText().toString());
		// The screen must show whatever quote it stored under QUOATE, so the test reads it back
		// rather than fixing its text.
		String quote = LoginActivityTest.prefs(activity).getString("QUOATE", null);
		assertEquals(quote, ((TextView) activity.findViewById(R.id.txtQuote)).getText().toString());
		ImageView mood = (ImageView) activity.findViewById(R.id.imgsmiley);
		assertEquals(R.drawable.happy, shadowOf(mood.getDrawable()).getCreatedFromResId());

		ListView list = (ListView) activity.findViewById(R.id.lstdiary);
		assertEquals(View.GONE, activity.findViewById(R.id.txtEmpty).getVisibility());
		// Both notes are this month's, so both appear; the today note comes first at position 0.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("walked by the river", ((TextView) row.findViewById(R.id.txtNote)).getText().toString());
		// The row date is today's month and day parts joined by a space, the day keeping its
		// trailing space.
		assertEquals(today[1] + " " + today[2], ((TextView) row.findViewById(R.id.date)).getText().toString());
		ImageView rowMood = (ImageView) row.findViewById(R.id.imgSmiley);
		assertEquals(R.drawable.happy, shadowOf(rowMood.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theBackupReminderShowsOnDecembersLastDaysAfterAnEarlierLaunch() {
		LoginActivityTest.prefs(RuntimeEnvironment.getApplication()).edit()
				.putString("QUOATE", "Keep going").putString("DATEQUOATE", "2020-Jan-01 ").commit();
		main();
		String[] today = DiaryActivityTest.today().split("-");
		// The reminder is expected only from 27 December on; days are two digits, so a string
		// compare works, for example "28" against "27" gives a positive result and so true.
		boolean yearsEnd = today[1].equalsIgnoreCase("Dec") && today[2].trim().compareTo("27") >= 0;
		AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// On other days either no dialog or one with another title must show.
		assertEquals(yearsEnd, shown != null && "Backup Reminder".equals(shadowOf(shown).getTitle().toString()));
	}

	// A control's holder drawn as the screen shows it
	static Bitmap drawn(View control) {
		View holder = (View) control.getParent();
		// Draws the holder at its laid-out size so label bounds can be used as pixel coordinates.
		Bitmap bitmap = Bitmap.createBitmap(holder.getWidth(), holder.getHeight(), Bitmap.Config.ARGB_8888);
		holder.draw(new Canvas(bitmap));
		return bitmap;
	}

	// The control shows its word in white on its placeholder, and another colour while pressed
	static void assertWordAndPressedLook(View control, String word) {
		// The label is taken as the holder's second child, drawn over the control.
		TextView label = (TextView) ((ViewGroup) control.getParent()).getChildAt(1);
		assertEquals(word, label.getText().toString());
		Bitmap normal = drawn(control);
		// Counts pure white pixels inside the label's bounds; any one is enough to show the word
		// was drawn.
		int white = 0;
		for (int x = label.getLeft(); x < label.getRight(); x++)
			for (int y = label.getTop(); y < label.getBottom(); y++)
				white += normal.getPixel(x, y) == Color.WHITE ? 1 : 0;
		assertTrue(word + " is not drawn", white > 0);
		// Samples a point just inside the control's padding, where its background shows rather
		// than the label.
		int x = control.getPaddingLeft() + 1, y = control.getPaddingTop() + 1;
		control.setPressed(true);
		// The same point must change colour once the pressed state is set and the holder is
		// redrawn.
		assertNotEquals(normal.getPixel(x, y), drawn(control).getPixel(x, y));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theMenuAndCloseControlsShowTheirWordsAndLookPressed() {
		assertWordAndPressedLook(main().findViewById(R.id.menu), "Menu");
		// The close control is checked on the mood dialog, not the main screen.
		assertWordAndPressedLook(Robolectric.setupActivity(DialogActivity.class).findViewById(R.id.imgclose), "Close");
	}

	@Test
	public void withoutNotesTheEmptyTextShows() {
		MainActivity activity = main();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEmpty).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lstdiary).getVisibility());
	}

	@Test
	public void theDateCircleOpensTodaysPageAndTheListOpensANoteOnItsDay() {
		DiaryActivityTest.write(otherDayThisMonth(), "rained all day");
		MainActivity activity = main();

		activity.findViewById(R.id.rlroundBg).performClick();
		Intent write = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiaryActivity.class.getName(), write.getComponent().getClassName());
		assertEquals(DiaryActivityTest.today(), write.getStringExtra("DATE"));

		ListView list = (ListView) activity.findViewById(R.id.lstdiary);
		// Only the other day's note exists, so item 0 opens that day's page.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class, open).setup().get();
		assertEquals("rained all day", DiaryActivityTest.shownNote(diary).getText().toString());
	}

	@Test
	public void backupWritesOnePagePerNoteAndOpensItInAViewer() throws Exception {
		DiaryActivityTest.write(DiaryActivityTest.today(), "walked by the river");
		DiaryActivityTest.write(otherDayThisMonth(), "rained all day");
		// With the write permission already granted, backup writes at once and opens the viewer
		// without asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity activity = main();

		menu(activity, R.id.backup);
		String text = pdfText();
		assertTrue(text, text.contains("walked by the river") && text.contains("rained all day"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(Uri.fromFile(pdf()), view.getData());
	}

	@Test
	public void backupWithoutPermissionAsksThenWritesAfterAGrantAndToastsAfterARefusal() throws Exception {
		DiaryActivityTest.write(DiaryActivityTest.today(), "walked by the river");
		DiaryActivityTest.write(otherDayThisMonth(), "rained all day");
		MainActivity activity = main();

		menu(activity, R.id.backup);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
		assertFalse(pdf().exists());

		// The permission names passed here are the same in both calls; only the grant result
		// changes between them.
		activity.onRequestPermissionsResult(1, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("Cannot use this feature without requested permission", ShadowToast.getTextOfLatestToast());
		// A refusal writes nothing and leaves only the toast.
		assertFalse(pdf().exists());

		activity.onRequestPermissionsResult(1, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		// After the grant the waiting backup runs and opens the viewer.
		assertTrue(pdfText().contains("walked by the river"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void shareWritesThePdfAndOffersItByEmail() throws Exception {
		DiaryActivityTest.write(DiaryActivityTest.today(), "walked by the river");
		DiaryActivityTest.write(otherDayThisMonth(), "rained all day");
		MainActivity activity = main();

		menu(activity, R.id.share);
		assertTrue(pdfText().contains("rained all day"));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent, which carries the PDF as its stream.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("application/pdf", mail.getType());
		assertEquals(Uri.fromFile(pdf()), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void clearAsksFirstThenDeletesNotesAndMoodsAndReturnsToLogin() {
		DiaryActivityTest.write(DiaryActivityTest.today(), "walked by the river");
		DialogActivityTest.pickMood(0);
		MainActivity activity = main();
		DatabaseHandler db = new DatabaseHandler(activity);

		menu(activity, R.id.clear);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Declining leaves the note and the screen in place.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(1, db.getAllNotes().size());
		assertFalse(activity.isFinishing());

		menu(activity, R.id.clear);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main looper, so the clearing and the return to login have
		// happened before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, db.getAllNotes().size());
		// Clearing also removes today's mood, not just the notes.
		assertEquals(0, db.ifSmileyAvailable(DiaryActivityTest.today()).getCount());
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void quitAndBackCloseTheScreen() {
		MainActivity quit = main();
		menu(quit, R.id.quit);
		assertTrue(quit.isFinishing());

		MainActivity back = main();
		// The back key finishes the screen just as the quit entry does.
		back.onBackPressed();
		assertTrue(back.isFinishing());
	}
}
