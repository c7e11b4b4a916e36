package com.belvetra.reading;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvetra.AppTesting;



/** What the reading jobs' tests share: finding and tapping what a screen shows. */
abstract class ReadingTesting extends AppTesting {
	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** The shown TextView under root with exactly this text, or null. */
	static TextView find(View v, String text) {
		// isShown() skips hidden views, so text in a hidden layout never matches. The search is
		// depth-first and returns the first match in child order.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static TextView waitFor(View root, String text) throws Exception {
		waitUntil(text, () -> find(root, text) != null);
		return find(root, text);
	}

	/** Waits for the text to show, then taps it: the nearest view that listens for clicks, or its row in a list. */
	static void tap(View root, String text) throws Exception {
		View v = waitFor(root, text);
		// The climb stops at the first ancestor that has a click listener, or at a list row.
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			// A list row has no click listener of its own; performItemClick runs the list's item
			// listener with the row's position and id.
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		}
	}
}
