/*
 * Builds the launcher intent, resolves it through the package manager and starts the first
 * matching activity under Robolectric. It then walks the window's view tree depth first, printing
 * the title and every visible text.
 */
package com.obroro.apps.mysecretdiary;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

// The start: launches the app's launcher activity from its manifest, as a device's home screen would,
// and prints the screen that came up. Run it with the README's start command.
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		// Only the first resolved activity is used; a manifest with no launcher activity gives an
		// empty list and the test ends with an IndexOutOfBoundsException.
		String name = found.get(0).activityInfo.name;
		// The manifest's class name is loaded by reflection and also set on the intent, so the
		// activity receives the same launch intent a home screen would send.
		Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
				launcher.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
		System.out.println("Started " + name + " (" + screen.getTitle() + "), showing:");
		print(screen.getWindow().getDecorView(), "  ");
	}

	static void print(View view, String indent) {
		// A view that is not visible is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// A text view with text prints that text, an empty one prints its hint in square
			// brackets, and one with neither prints nothing.
			CharSequence shown = text.length() > 0 ? text.getText() : text.getHint() != null ? "[" + text.getHint() + "]" : null;
			if (shown != null) {
				System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children keep the parent's indent, so the output is a flat list in child order,
				// not a nested tree.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
