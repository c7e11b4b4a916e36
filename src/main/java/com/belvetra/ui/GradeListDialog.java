/*
 * Runs as an activity whose only visible content is a Dialog listing the Grade objects passed in
 * under GRADE_LIST. Tapping a row puts that grade's ID and name in the result intent as RESULT_OK
 * and finishes. Cancelling the dialog (back key or touch outside) finishes without calling
 * setResult, so the caller gets Android's default RESULT_CANCELED. Once the list layout is
 * measured, its padding is set from the screen size.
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

import com.belvetra.adapter.GradeListAdapter;
import com.belvetra.javabean.Grade;
import com.belvetra.student.R;

import java.util.List;

public class GradeListDialog extends Activity {
	/**
	 * Key of the extra read from the launching intent; GRADE and GRADENAME are the keys written
	 * into the result intent.
	 */
	public static final String GRADE_LIST = "GRADE_LIST";
	public static final String GRADE = "GRADE";
	public static final String GRADENAME = "GRADENAME";
	private ListView lvData;
	private GradeListAdapter adapter;
	private Dialog dialog;
	private LinearLayout mLinearLayout;// dialog的布局
	private WindowManager wm;
	private List<Grade> DataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new Dialog(this, R.style.ShareDialog);
		dialog.setContentView(R.layout.layout_list_dialog);
		lvData = (ListView) dialog.findViewById(R.id.lvChild);
		// The caller must put the list under GRADE_LIST; with no
		// extras at all getExtras() returns null and this line throws.
		DataList = (List<Grade>) getIntent().getExtras().getSerializable(
				GRADE_LIST);
		// With a zero divider, rows draw back to back and any spacing comes from the row layout.
		lvData.setDividerHeight(0);
		adapter = new GradeListAdapter(this, DataList);
		lvData.setAdapter(adapter);
		mLinearLayout = (LinearLayout) dialog.findViewById(R.id.llChild);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		initLayout();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// The dialog is shown before the cancel listener is attached; cancels can only happen
		// later, so the listener still receives them.
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Finishing here keeps the host activity from staying on screen empty after the
				// dialog is gone.
				dialog.dismiss();
				GradeListDialog.this.finish();
			}
		});
		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				Intent intent = new Intent();
				// No header view is added to this list, so position is a direct index into
				// DataList.
				intent.putExtra(GRADE, DataList.get(position).getGradeID());
				intent.putExtra(GRADENAME, DataList.get(position)
						.getGradeName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initLayout() {
		ViewTreeObserver vto1 = mLinearLayout.getViewTreeObserver();
		vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// Padding is a fixed fraction of the display. For example, a 1080x1920 screen
				// gives 72 px left and right (1080/15) and 96 px top and bottom (1920/20).
				mLinearLayout.setPadding(
						wm.getDefaultDisplay().getWidth() / 15, wm
								.getDefaultDisplay().getHeight() / 20, wm
								.getDefaultDisplay().getWidth() / 15, wm
								.getDefaultDisplay().getHeight() / 20);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// cancel() also fires the cancel listener above, which calls finish() as well;
		// super.onKeyDown still handles the back key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			dialog.cancel();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
