/*
 * Shows a homework's statistics as two swipeable pages, personal first and class second, each
 * being the window of a statistics activity that this activity creates and drives itself. onCreate
 * wires two tab labels, sizes a cursor to half the screen and then builds the pages from the
 * homeworkList extra. Tab clicks move the pager, and each page change slides the cursor by one
 * half-screen step and recolours the labels; views, one and currIndex are the state these parts
 * share.
 */
package com.belvetra.fragment;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Binder;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.constants.AppApplication;
import com.belvetra.javabean.SelectHomeWork_Res;
import com.belvetra.student.R;
import com.belvetra.ui.ClassStatisticsActivity;
import com.belvetra.ui.MeStatisticsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一份作业的统计：“我的统计”和“班级统计”两页，
 * 两页分别是 MeStatisticsActivity 和 ClassStatisticsActivity 的窗口
 */
public class StatisticsFregmentActivity extends Activity {
	private ViewPager viewpage;
	private ImageView cursor;// 选中页下方的游标
	private TextView mytext, busytext, tvTitle;
	/**
	 * Page views in tab order, filled by startPage: index 0 is the personal page, index 1 the
	 * class page.
	 */
	private List<View> views = new ArrayList<View>();
	private int one;// 游标移动一页的距离
	/**
	 * Read as the start point of the next cursor slide.
	 */
	private int currIndex = 0;// 当前页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_statistics_fragment);
		AppApplication.setBack(this);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("统计");
		mytext = (TextView) findViewById(R.id.mytext);
		busytext = (TextView) findViewById(R.id.busytext);
		// Tab indices 0 and 1 match the order in which InitViewPager adds the pages.
		mytext.setOnClickListener(new TabOnClickListener(0));
		busytext.setOnClickListener(new TabOnClickListener(1));
		// The cursor and its step are set before the pager, whose page listener uses both.
		InitImageView();
		InitViewPager();
	}

	/**
	 * 游标宽度为半屏
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		// E.g. a 1080-pixel-wide display gives one = 540, so the cursor under the second tab sits
		// 540 pixels right of the first.
		one = getWindowManager().getDefaultDisplay().getWidth() / 2;
		cursor.setLayoutParams(new LinearLayout.LayoutParams(one, cursor.getLayoutParams().height));
	}

	/**
	 * 两页为两个统计Activity的窗口，用作业的学科、教材和流程id加载
	 */
	private void InitViewPager() {
		// Requires the homeworkList extra; without it homework is null and the setText calls below
		// throw.
		SelectHomeWork_Res.data.homeworkList homework = (SelectHomeWork_Res.data.homeworkList) getIntent()
				.getSerializableExtra("homeworkList");

		// The personal page is created first so it lands at index 0 of views.
		MeStatisticsActivity me = (MeStatisticsActivity) startPage(MeStatisticsActivity.class);
		ClassStatisticsActivity cls = (ClassStatisticsActivity) startPage(ClassStatisticsActivity.class);
		// Both pages get the same subject name, book name and flow id.
		me.setText(homework.getSubjectName(), homework.getBookName(), homework.getFlowId());
		cls.setText(homework.getSubjectName(), homework.getBookName(), homework.getFlowId());

		viewpage = (ViewPager) findViewById(R.id.viewpage);
		// Both views are already in the list, so the adapter counts two pages from the start.
		viewpage.setAdapter(new MyPagerAdapter(views));
		viewpage.setCurrentItem(0);
		viewpage.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 创建统计Activity（本页为其parent，子页的finish即关闭本页），其窗口作为一页。
	 * 与 LocalActivityManager 的做法相同（attach 后 onCreate），但不经 ActivityThread，
	 * 这样在 Robolectric 下也能运行
	 */
	private Activity startPage(Class<? extends Activity> cls) {
		Intent intent = new Intent(this, cls);
		Instrumentation instrumentation = new Instrumentation();
		try {
			// Looking up the manifest entry fails for an activity not declared there; the catch
			// below turns that into a RuntimeException, ending onCreate.
			ActivityInfo info = getPackageManager().getActivityInfo(intent.getComponent(), 0);
			Activity activity = instrumentation.newActivity(cls, this, new Binder(), getApplication(), intent,
					info, "", this, cls.getName(), null);
			// The theme is applied before onCreate so the page's content is inflated with its
			// manifest theme or, lacking one, the application's.
			activity.setTheme(info.getThemeResource());
			// No saved state is passed, so the page starts fresh each time.
			instrumentation.callActivityOnCreate(activity, null);
			// The decor view is the page's whole window; adding it to views makes it one pager
			// page.
			views.add(activity.getWindow().getDecorView());
			return activity;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private class TabOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Moving the pager fires onPageSelected, which slides the cursor and recolours the
			// tabs, so a tab click and a swipe end the same way.
			viewpage.setCurrentItem(index);
		}
	}

	public class MyPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page view is only detached; it stays in the list and is added back by
			// instantiateItem.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page's key object is its own view, which isViewFromObject compares by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// The slide runs from the old page's offset to the new one's, measured from the
			// cursor's laid-out place under the first tab: with one = 540, page 0 to 1 moves it
			// from 0 to 540, and back from 540 to 0. currIndex changes only after this line, so
			// the start value is the old page.
			Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);// 停在动画结束的位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
			// The selected tab's label takes title_bar_color, the other one black.
			mytext.setTextColor(getResources().getColor(position == 0 ? R.color.title_bar_color : R.color.black));
			busytext.setTextColor(getResources().getColor(position == 1 ? R.color.title_bar_color : R.color.black));
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
}
