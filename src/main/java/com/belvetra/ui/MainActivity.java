/*
 * Two-tab home screen. A ViewPager holds ContentFragment at index 0 and MyFragment at index 1. Tab
 * clicks and page swipes both go through NavSelect, which recolours the tab icon and text and logs
 * a StatService event. The starting page comes from the intent extra viewPagePosition, which
 * defaults to 0. Creating the screen also starts a new-version check, and Back exits only on a
 * second press within two seconds.
 */
package com.belvetra.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.belvetra.constants.AppApplication;
import com.belvetra.fragment.ContentFragment;
import com.belvetra.fragment.MyFragment;
import com.belvetra.student.R;
import com.belvetra.util.CheckUpNewVer;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private ImageView ivMain;// 主界面
	private ImageView ivMy;// Me
	private TextView tvMian;
	private TextView tvMy;
	public ViewPager vPagerMain;
	private LinearLayout llMain;// 首页的点击Layout
	private LinearLayout llMy;// 我的点击Layout

	private List<Fragment> views;// 滑动的页面
	/**
	 * Only 0 and 1 are handled by NavSelect. Any other value leaves both tabs in their layout
	 * default look.
	 */
	private int viewPagePosition = 0;

	ContentFragment f_1;
	MyFragment f_2;

	/**
	 * Time of the last Back press that showed the warning toast. Starting at 0 makes the first
	 * press always show the toast.
	 */
	long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatService.start(this);
		viewPagePosition = getIntent().getIntExtra("viewPagePosition", 0);

		setContentView(R.layout.activity_main);

		initView();

		// 初始化ViewPager
		InitViewPager();
		
		CheckUpNewVer upNewVer = new CheckUpNewVer(this,false);
		upNewVer.checkNewVersion();
	}

	private void initView() {
		ivMain = (ImageView) findViewById(R.id.ivMain);
		ivMy = (ImageView) findViewById(R.id.ivMy);
		tvMian = (TextView) findViewById(R.id.tvMain);
		tvMy = (TextView) findViewById(R.id.tvMy);
		vPagerMain = (ViewPager) findViewById(R.id.vPagerMain);
		llMain = (LinearLayout) findViewById(R.id.llMain);
		llMy = (LinearLayout) findViewById(R.id.llMy);
		initViewListener();
	}

	private void initViewListener() {
		// These indices must match the order the fragments are added to views in InitViewPager.
		llMain.setOnClickListener(new TabOnClickListener(0));
		llMy.setOnClickListener(new TabOnClickListener(1));
	}

	/**
	 * 重写触发事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			// Example: a press at time t shows the toast and sets exitTime to t. A press at t+1500
			// exits. A press at t+2500 instead shows the toast again and resets exitTime.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "别点了，再点就退出了！", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				AppApplication.exit();
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View arg0) {

	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		views = new ArrayList<Fragment>();
		f_1 = new ContentFragment();
		f_2 = new MyFragment();
		views.add(f_1);
		views.add(f_2);
		vPagerMain.setAdapter(new MyViewPagerAdapter(
				getSupportFragmentManager(), views));
		// The page is set before the change listener is attached, so no onPageSelected fires for
		// it. NavSelect is therefore called directly below.
		vPagerMain.setCurrentItem(viewPagePosition);
		// With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
		// rebuild either one.
		vPagerMain.setOffscreenPageLimit(2);
		vPagerMain.setOnPageChangeListener(new MainOnPageChangeListener());

		NavSelect(viewPagePosition);
	}

	private class TabOnClickListener implements View.OnClickListener {

		private int index = 0;

		public TabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// When this click actually changes the page, setCurrentItem also fires onPageSelected,
			// which calls NavSelect again for the same index.
			NavSelect(index);

			vPagerMain.setCurrentItem(index);
		}
	}

	/**
	 * 选项卡切换
	 * 
	 * @param index
	 */
	private void NavSelect(int index) {
		// The selected tab gets white text and the _b icon, and the other tab gets black text and
		// its plain icon.
		switch (index) {
		case 0:
			tvMy.setTextColor(getResources().getColor(R.color.black));
			ivMy.setImageResource(R.drawable.me);
			tvMian.setTextColor(getResources().getColor(R.color.white));
			ivMain.setImageResource(R.drawable.home_b);
			
			StatService.onEvent(getApplicationContext(), "Parent03", "首页", 1);

			break;
		case 1:
			tvMy.setTextColor(getResources().getColor(R.color.white));
			ivMy.setImageResource(R.drawable.me_b);
			tvMian.setTextColor(getResources().getColor(R.color.black));
			ivMain.setImageResource(R.drawable.home);
			
			StatService.onEvent(getApplicationContext(), "Parent20", "我的", 1);

			break;
		}
	}

	public class MainOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab bar in step when the user swipes instead of tapping a tab.
			NavSelect(position);
		}

	}

	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> mListViews;

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			// Returns the same fragment instances created in InitViewPager rather than making new
			// ones.
			return mListViews.get(position);
		}

		@Override
		public int getCount() {

			return mListViews.size();
		}

		public MyViewPagerAdapter(FragmentManager fm,
				List<android.support.v4.app.Fragment> mListViews) {
			super(fm);
			this.mListViews = mListViews;
		}

	}
}
