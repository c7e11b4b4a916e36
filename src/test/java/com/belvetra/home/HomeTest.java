/*
 * Drives the home screen in Robolectric. After signIn, the test builds MainActivity and checks
 * three things: that tab taps and horizontal swipes move the pager between page 0 and page 1, that
 * each tab's label colour and icon follow the current page, and that each home entry starts its
 * own activity. assertShown, icon and swipe are static helpers used only by this one test. swipe
 * sends a whole touch gesture, so the pager's own drag handling decides which page is shown.
 */
package com.belvetra.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvetra.AppTesting;
import com.belvetra.student.R;
import com.belvetra.ui.CheckHomeWorkkActivity;
import com.belvetra.ui.ErrorPhotoActivity;
import com.belvetra.ui.IntelligentPushActivity;
import com.belvetra.ui.MainActivity;
import com.belvetra.ui.ReadingActivity;
import com.belvetra.ui.StatisticsActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the home screen, its two tabs and the home page's entries. */
public class HomeTest extends AppTesting {
	@Test
	public void tabsSwitchByTapAndSwipeAndEntriesOpenTheirScreens() throws Exception {
		signIn("301");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vPagerMain);
		// With no input yet, the pager must be on page 0 and that page's tab must be the lit one.
		assertShown(main, 0);

		main.findViewById(R.id.llMy).performClick();
		assertShown(main, 1);
		main.findViewById(R.id.llMain).performClick();
		assertShown(main, 0);

		// A drag from 90% to 10% of the width moves the content left, which the pager takes as a
		// move to the next page; the reverse drag goes back to page 0.
		swipe(pager, 0.9f, 0.1f);
		assertShown(main, 1);
		swipe(pager, 0.1f, 0.9f);
		assertShown(main, 0);

		int[] entries = {R.id.llCheckHomeWork, R.id.llTongJi, R.id.llReading, R.id.llScan, R.id.llIntelligentPush,
				R.id.llErrorSubject};
		Class<?>[] screens = {CheckHomeWorkkActivity.class, StatisticsActivity.class, ReadingActivity.class,
				CaptureActivity.class, IntelligentPushActivity.class, ErrorPhotoActivity.class};
		// entries and screens are parallel arrays: the click on entries[i] must start screens[i].
		// getNextStartedActivity removes the intent it returns, so each pass checks only the start
		// caused by its own click.
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** The page shown is `page`, and its tab is the lit one (white label, the "_b" icon). */
	private static void assertShown(Activity main, int page) {
		assertEquals(page, ((ViewPager) main.findViewById(R.id.vPagerMain)).getCurrentItem());
		// The colours are read through the resources, so the checks do not depend on their actual
		// values.
		int white = main.getResources().getColor(R.color.white), black = main.getResources().getColor(R.color.black);
		assertEquals(page == 0 ? white : black, ((TextView) main.findViewById(R.id.tvMain)).getCurrentTextColor());
		assertEquals(page == 1 ? white : black, ((TextView) main.findViewById(R.id.tvMy)).getCurrentTextColor());
		assertEquals(page == 0 ? R.drawable.home_b : R.drawable.home, icon(main, R.id.ivMain));
		assertEquals(page == 1 ? R.drawable.me_b : R.drawable.me, icon(main, R.id.ivMy));
	}

	/**
	 * Returns the resource ID that the ImageView's current drawable was created from, as
	 * Robolectric's drawable shadow records it, so icons are compared as IDs.
	 */
	private static int icon(Activity main, int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** A finger dragged across the pager from one fraction of its width to another. */
	private static void swipe(ViewPager pager, float from, float to) {
		// Every event shares down as the gesture's start time, and event times advance 10 ms per
		// step, which gives the pager a drag speed.
		long down = SystemClock.uptimeMillis();
		// The y stays at mid height, so the gesture is purely horizontal.
		float y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pager.getWidth() * from, y, 0));
		// Ten MOVE events at evenly spaced x; with from 0.9, to 0.1 and a width of 100, x runs 82,
		// 74, … 10.
		for (int i = 1; i <= 10; i++) {
			float x = pager.getWidth() * (from + (to - from) * i / 10);
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// UP arrives at the target fraction 110 ms after DOWN, 10 ms after the last move.
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, pager.getWidth() * to, y, 0));
	}
}
