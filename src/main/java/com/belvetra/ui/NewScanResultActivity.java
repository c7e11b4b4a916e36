/*
 * Shows the resources linked to one scanned lesson as a row of scrollable tabs above a ViewPager,
 * with one page per tab. onCreate reads the lesson and the title from the intent. initView then
 * builds the header and calls setChangelView, which fills userChannelList and builds one tab view
 * and one fragment per entry in the same order, so a tab's index always equals its page's index.
 * Tapping a tab moves the pager, and each page selection re-highlights and centres its tab through
 * selectTab. The right-hand header button opens a dialog that switches the app-wide check mode;
 * parent mode requires the parent password.
 */
package com.belvetra.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.adapter.NewsFragmentPagerAdapter;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.fragment.ScanListeningFragment;
import com.belvetra.fragment.ScanMinClassFragment;
import com.belvetra.fragment.ScanSelectTopicFragment;
import com.belvetra.fragment.WebViewFragment;
import com.belvetra.javabean.ClassTime;
import com.belvetra.model.ChannelItem;
import com.belvetra.model.LessionContain;
import com.belvetra.student.R;
import com.belvetra.util.SharedPreferencesUserHelper;
import com.belvetra.util.Util;
import com.belvetra.view.ColumnHorizontalScrollView;

import java.util.ArrayList;

public class NewScanResultActivity extends FragmentActivity implements OnClickListener{

	public static final int CHANNELREQUEST = 1;
	public static final int CHANNELRESULT = 10;
	
    /** 返回按钮 */
    private LinearLayout btnBack;
    /**
     * tv_right shows the current check mode and opens the mode dialog; page changes show it only
     * on the answer page (channel id 5).
     */
    private TextView tvTitle,tv_right;
    /** 左右滑动的RadioGroup布局 */
    LinearLayout mRadioGroup_content;
    /** 左右箭头 */
    public ImageView shade_left;
    public ImageView shade_right;
    /** 自定义HorizontalScrollView */
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    /** 菜单父布局 */
    RelativeLayout rl_column;
    /** 整体内容Fragment */
    private ViewPager mViewPager;

    /** 栏目列表 */
    private ArrayList<ChannelItem> userChannelList=new ArrayList<ChannelItem>();;
    /** 当前选中的栏目 */
    private int columnSelectIndex = 0;
    /** 屏幕宽度 */
    private int mScreenWidth = 0;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private LessionContain lessionContain = new LessionContain();
	
	/**
	 * Default header title, replaced only when the intent carries a non-null "TITLE" extra.
	 */
	private String title = "辅阅资源";

	private SharedPreferencesUserHelper sp = new SharedPreferencesUserHelper(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_scan_result);
		Intent intent = getIntent();
		
		// The lesson extra decides which channels exist, so without it the activity closes itself.
		if (intent.getSerializableExtra("LESSIONCONTAIN")==null) {
			finish();
		}else{
			lessionContain = (LessionContain) intent.getSerializableExtra("LESSIONCONTAIN");
		}
		if (intent.getStringExtra("TITLE")!=null) {
			title = intent.getStringExtra("TITLE");
		}
		
		// The screen width is needed before initView, because initTabColumn passes it to the
		// scroll view and selectTab uses it to centre tabs.
		mScreenWidth=Util.getScreenWidth(this);
		initView();
	}

	private void initView() {
		
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		shade_left = (ImageView) findViewById(R.id.shade_left);
		shade_right = (ImageView) findViewById(R.id.shade_right);
		
		tv_right = (TextView) findViewById(R.id.tv_right);
		// The label reflects the mode stored in AppApplication: 1 and 2 name the two modes, and
		// any other value shows the prompt to choose one.
		switch (AppApplication.getCheckMode()) {
		case 1:
			tv_right.setText("家长模式");
			break;
		case 2:
			tv_right.setText("亲子模式");
			break;
		default:
			tv_right.setText("模式选择");
			break;
		}
		
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(title);
		// The channel setup must run after tv_right is found, since initFragment may change its
		// visibility.
		initViewListener();
		
		setChangelView();
	}
	
	private void initViewListener() {
		btnBack.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}
	/**
	 * Records which mode the open dialog has chosen: true for the parent side, false for the qinzi
	 * side. The dialog's click handlers share it, and it is reset whenever a dialog opens.
	 */
	private boolean JiazhangModeFlag = true;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tv_right:
			// Empty URLs mean that confirming only stores the mode and relabels tv_right; no web
			// page is opened.
			showPAWDDialog("" ,"",tv_right);
			break;
		}
	}
	/**
	 * Builds the mode dialog. With a non-empty JiaZhangUrl the confirm button reads as an enter
	 * action, and a successful parent choice opens WebViewActivity on that URL; a qinzi choice
	 * likewise opens QingziUrl when it is non-empty. A null tv_right just skips the label update.
	 */
	public void showPAWDDialog(final String JiaZhangUrl,final String QingziUrl,final TextView tv_right){
		// Reset so that each dialog starts on the parent choice, whatever the previous dialog
		// ended on.
		JiazhangModeFlag = true;
		Display disp = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		final int width = disp.getWidth();
		final int height = disp.getHeight();
		LayoutInflater inflater = LayoutInflater.from(NewScanResultActivity.this);
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.pawd_dialog_layout, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setView(getLayoutInflater().inflate(R.layout.pawd_dialog_layout,null));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// The content and size are set after show(), since AlertDialog installs its own layout
		// when first shown and would otherwise replace them.
		dialog.getWindow().setContentView(layout);
		// The dialog is three quarters of the screen wide and half of it high; for example, a 1080
		// x 1920 display gives 540 + 270 = 810 by 960 pixels.
		dialog.getWindow().setLayout(width/2 + width/4, height/2);
		
		final LinearLayout llChoseJiazhang = (LinearLayout) layout.findViewById(R.id.llChoseJiazhang);
		final LinearLayout llChoseQinzi = (LinearLayout) layout.findViewById(R.id.llChoseQinzi);
		final LinearLayout llJiazhangMode = (LinearLayout) layout.findViewById(R.id.llJiazhangMode);
		final LinearLayout llQinziMode = (LinearLayout) layout.findViewById(R.id.llQinziMode);
		
		final TextView tvJiazhang = (TextView) layout.findViewById(R.id.tvJiazhang);
		final TextView tvQinzi = (TextView) layout.findViewById(R.id.tvQinzi);
		
		TextView tvComfirm = (TextView) layout.findViewById(R.id.tvComfirm);
		final EditText edtPass = (EditText) layout.findViewById(R.id.edtPass);
		LinearLayout btnOK = (LinearLayout) layout.findViewById(R.id.confirm);
		if (JiaZhangUrl.equals("")) {
			tvComfirm.setText("确认");
		}else{
			tvComfirm.setText("进入");
		}
		// The two choice rows act as a tab pair: the tapped row gets the button colour and white
		// text, the other row reverts, and only the matching mode panel stays visible.
		llChoseJiazhang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				llChoseJiazhang.setBackgroundColor(getResources().getColor(R.color.button_color));
				llChoseQinzi.setBackgroundColor(getResources().getColor(R.color.white));
				tvJiazhang.setTextColor(getResources().getColor(R.color.white));
				tvQinzi.setTextColor(getResources().getColor(R.color.black));
				llJiazhangMode.setVisibility(View.VISIBLE);
				llQinziMode.setVisibility(View.GONE);
				JiazhangModeFlag = true;
			}
		});
		llChoseQinzi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				llChoseJiazhang.setBackgroundColor(getResources().getColor(R.color.white));
				llChoseQinzi.setBackgroundColor(getResources().getColor(R.color.button_color));
				tvJiazhang.setTextColor(getResources().getColor(R.color.black));
				tvQinzi.setTextColor(getResources().getColor(R.color.white));
				llJiazhangMode.setVisibility(View.GONE);
				llQinziMode.setVisibility(View.VISIBLE);
				JiazhangModeFlag = false;
			}
		});
		
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new SharedPreferencesUserHelper(NewScanResultActivity.this);
				// Parent mode needs a password. An empty entry or a mismatch leaves the dialog
				// open with a toast, and only a match stores mode 1.
				if (JiazhangModeFlag) {
					if (edtPass.getText().toString().equals("")) {
						Util.showShortToast(NewScanResultActivity.this, "请输入密码！");
					// 家长密码以MD5后反转的形式比对
					}else if(Util.Reverse(Util.getMD5(edtPass.getText().toString())).equals(AppApplication.mUser.getParPassword())){
						AppApplication.setCheckMode(1);
						if (!JiaZhangUrl.equals("")) {
							Intent intent = new Intent();
							intent.setClass(NewScanResultActivity.this, WebViewActivity.class);
							intent.putExtra("URL", JiaZhangUrl);
							startActivity(intent);
						}
						if (tv_right != null) {
							tv_right.setText("家长模式");
						}
						dialog.dismiss();
					}else{
						Util.showShortToast(NewScanResultActivity.this, "密码错误！");
					}
				}else{
					// Qinzi mode needs no password: mode 2 is stored and the dialog closes
					// straight away.
					AppApplication.setCheckMode(2);
					if (!QingziUrl.equals("")) {
						Intent intent = new Intent();
						intent.setClass(NewScanResultActivity.this, WebViewActivity.class);
						intent.putExtra("URL", QingziUrl);
						startActivity(intent);
					}
					if (tv_right != null) {
						tv_right.setText("亲子模式");
					}
					dialog.dismiss();
				}
			}
		});
	}
	/** 
	 * 初始化栏目及对应页面
	 * */
	private void setChangelView() {
		// Order matters here, because both the tabs and the fragments are built from the list that
		// initColumnData fills.
		initColumnData();
		initTabColumn();
		initFragment();
	}
	
	/** 
     * 初始化栏目数据
     * */  
    private void initColumnData() {
            /** 添加栏目 */
    		userChannelList.clear();
    		// The first constructor argument is the id that later code checks. Only the answer
    		// channel (id 5) is added unconditionally, so the list holds one to four entries. For
    		// example, an empty minClassUrl, a listening flag of "true" and a non-empty
    		// listeningMinUrl give ids 3, 4 and 5.
    		ChannelItem weikeItem = new ChannelItem(2, "名师课堂", 2, 0);
    		ChannelItem tingliItem = new ChannelItem(3, "听力材料", 3, 0);
    		ChannelItem sanfenzhongItem = new ChannelItem(4, "每天听力三分钟", 4, 0);
    		ChannelItem quanbudaanItem = new ChannelItem(5, "答疑解惑", 5, 0);
    		
    		if (!lessionContain.getMinClassUrl().isEmpty()) {
    			userChannelList.add(weikeItem);
			}
			// The flag is a string compared to "true", so any other text, including "TRUE", hides
			// the listening tab.
			if ((lessionContain.getListeningInfoFlag()).equals("true")) {
				userChannelList.add(tingliItem);
			}
			if (!lessionContain.getListeningMinUrl().isEmpty()) {
				userChannelList.add(sanfenzhongItem);
			}
			userChannelList.add(quanbudaanItem);
    }
    
    /**  
     * 初始化Tab标签栏内容 
     * */
    private void initTabColumn() {
    	// Clearing first lets the method rebuild the tab row without duplicating views.
    	mRadioGroup_content.removeAllViews();
         int count = userChannelList.size();
 		mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, rl_column);
            for(int i = 0; i< count; i++){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 10;
                params.rightMargin = 10;
                TextView columnTextView = new TextView(this);
                columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
                columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
                columnTextView.setGravity(Gravity.CENTER);
                columnTextView.setPadding(5, 5, 5, 5);
                // The view id is the position, and the view is inserted at that same index, so a
                // tab's child index equals its page index.
                columnTextView.setId(i);
                columnTextView.setText(userChannelList.get(i).getName());
                columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
                if(columnSelectIndex == i){
                    columnTextView.setSelected(true);
                }
                columnTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Walks every tab, deselecting all but the tapped one and moving the pager
                        // to the tapped tab's index.
                        for(int i=0;i<mRadioGroup_content.getChildCount();i++){
                                View columnView = mRadioGroup_content.getChildAt(i);
                                if (columnView != v)                                    
                                    columnView.setSelected(false);
                                else{
                                        columnView.setSelected(true);
                                        mViewPager.setCurrentItem(i);
                                }
                        }
                    }
                });
                mRadioGroup_content.addView(columnTextView, i ,params);
            }
    }
    public ViewPager.OnPageChangeListener pageListener = new OnPageChangeListener(){
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int position) {
                mViewPager.setCurrentItem(position);
                selectTab(position);
                // The mode button is shown only on the answer page (id 5), found by position
                // because the pages follow the order of userChannelList.
                if (userChannelList.get(position).getId()==5) {
                	tv_right.setVisibility(View.VISIBLE);
				}else{
					tv_right.setVisibility(View.GONE);
				}
        }
    };
    
    /**
     * Scrolls the chosen tab to the centre of the strip and marks it as the only selected tab.
     */
    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                View checkView = mRadioGroup_content.getChildAt(tab_postion);
                int tabWidth = checkView.getMeasuredWidth();
                int tabLeft = checkView.getLeft();
                // The offset puts the tab's centre at the screen's centre; for example, left 600,
                // width 120 and screen 1080 give 600 + 60 - 540 = 120.
                int scrollX = tabLeft + tabWidth / 2 - mScreenWidth / 2;
                mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        //判断是否选中
        for (int j = 0; j <  mRadioGroup_content.getChildCount(); j++) {
                View checkView = mRadioGroup_content.getChildAt(j);
                boolean ischeck;
                if (j == tab_postion) {
                	ischeck = true;
                } else {
                	ischeck = false;
                }
                checkView.setSelected(ischeck);
        }
    }
	
	private void initFragment() {
		fragments.clear();
        int count = userChannelList.size();
        // Each channel id from 2 to 5 adds exactly one fragment, so the fragments line up one to
        // one with userChannelList and the tabs.
        for(int i = 0; i< count; i++){
                Bundle data = new Bundle();
                // ClassTime carries only the lesson's class id, for the listening and answer
                // pages.
                ClassTime classtime = new ClassTime();
                classtime.setClassId(lessionContain.getClassId());
                if (userChannelList.get(i).getId()==2) {
                	ScanMinClassFragment f2 = new ScanMinClassFragment();
                	data.putSerializable("LESSIONCONTAIN",lessionContain);
                    f2.setArguments(data);
                    fragments.add(f2);
				}
                if (userChannelList.get(i).getId()==3) {
					ScanListeningFragment f3 = new ScanListeningFragment();
					data.putSerializable("CLASSTIME",classtime);
                    f3.setArguments(data);
                    fragments.add(f3);
                }
                if (userChannelList.get(i).getId()==4) {
                	WebViewFragment f4 =new WebViewFragment();
                	// The page URL is the daily listening address plus the lesson's id as a query;
                	// for example, id 42 gives EVERYDAYLISTENING_URL followed by "?id=42".
                	data.putString("URL", Data.EVERYDAYLISTENING_URL+"?id="+lessionContain.getListeningMinId());
                    f4.setArguments(data);
                    fragments.add(f4);
                }
                if (userChannelList.get(i).getId()==5) {
                	ScanSelectTopicFragment f5 = new ScanSelectTopicFragment();
                	data.putSerializable("CLASSTIME",classtime);
                    f5.setArguments(data);
                    fragments.add(f5);
                }
        }
        // With a single page no page change ever fires, so the visibility of tv_right is set here
        // directly.
        if (userChannelList.size()==1) {
			if (userChannelList.get(0).getId()==5) {
				tv_right.setVisibility(View.VISIBLE);
			}else{
				tv_right.setVisibility(View.GONE);
			}
		}
        NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapetr);
        mViewPager.setOnPageChangeListener(pageListener);
        // There are at most four pages, so a limit of three keeps every page alive while swiping.
        mViewPager.setOffscreenPageLimit(3);
}
    
}
