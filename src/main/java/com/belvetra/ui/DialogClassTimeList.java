/*
 * Activity with no layout of its own that shows a Dialog listing the ClassTime entries passed in
 * the serializable extra CLASSTIME_LIST. A tap returns the entry's class id and class name under
 * CLASSTIME_ID and CLASSTIME_NAME with RESULT_OK. Cancelling via back or an outside touch finishes
 * with no result, which leaves RESULT_CANCELED for the caller. The list container's padding is
 * recalculated from the display size whenever the dialog lays out.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belvetra.adapter.ClassTimeListAdapter;
import com.belvetra.javabean.ClassTime;
import com.belvetra.student.R;

import java.util.List;

public class DialogClassTimeList extends Activity {

	public static final String CLASSTIME_ID = "CLASSTIME_ID";
	public static final String CLASSTIME_NAME = "CLASSTIME_NAME";
	public static final String CLASSTIME_LIST = "CLASSTIME_LIST";

	private ListView lvData;
	private Dialog dialog;
	private List<ClassTime> DataList;
	private ClassTimeListAdapter adapter;
	private LinearLayout mLinearLayout;
	private WindowManager wm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new Dialog(this, R.style.ShareDialog);
		dialog.setContentView(R.layout.layout_list_dialog);
		lvData = (ListView) dialog.findViewById(R.id.lvChild);
		// Assumes extras exist and CLASSTIME_LIST holds a List<ClassTime>; the unchecked cast
		// defers any type mismatch until items are accessed.
		DataList = (List<ClassTime>) getIntent().getExtras().getSerializable(
				CLASSTIME_LIST);
		lvData.setDividerHeight(0);
		// The adapter and the click listener share this same list, so the clicked position maps
		// directly to its ClassTime.
		adapter = new ClassTimeListAdapter(DialogClassTimeList.this, DataList);
		lvData.setAdapter(adapter);
		mLinearLayout = (LinearLayout) dialog.findViewById(R.id.llChild);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		initLayout();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// An outside touch or back cancels the dialog; this listener then finishes the activity
		// without calling setResult.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialogInterface.dismiss();
				finish();
			}
		});
		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				Intent intent = new Intent();
				// The returned values come from the entry's class id and class name getters, not
				// from separate time fields.
				intent
						.putExtra(CLASSTIME_ID, DataList.get(position)
								.getClassId());
				intent.putExtra(CLASSTIME_NAME, DataList.get(position)
						.getClassName());
				setResult(RESULT_OK, intent);
				finish();

			}
		});
	}

	/**
	 * Horizontal padding is width/15 and vertical padding is height/20, using integer division;
	 * for example 720x1280 gives 48 px and 64 px. The listener stays attached, so it runs on each
	 * global layout.
	 */
	private void initLayout() {
		ViewTreeObserver vto1 = mLinearLayout.getViewTreeObserver();
		vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mLinearLayout.setPadding(wm.getDefaultDisplay().getWidth() / 15,
									wm.getDefaultDisplay().getHeight() / 20, 
									wm.getDefaultDisplay().getWidth() / 15,
									wm.getDefaultDisplay().getHeight() / 20);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses and cancels the dialog and finishes, then still hands the key to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			dialog.cancel();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
