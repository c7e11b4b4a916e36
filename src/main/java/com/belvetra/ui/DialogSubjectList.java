/*
 * Activity with no layout of its own that shows a Dialog listing the Subject objects passed in the
 * serializable extra SUBJECT_LIST. Picking a row returns the subject id and name with RESULT_OK;
 * cancelling by back or an outside touch finishes with no result. The container's padding is sized
 * from the screen dimensions after each layout pass.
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

import com.belvetra.adapter.SubjectListAdapter;
import com.belvetra.javabean.Subject;
import com.belvetra.student.R;

import java.util.List;

public class DialogSubjectList extends Activity {

	/**
	 * Its value is "SUBJECT" rather than the constant's name, so callers must read the result
	 * through this constant and not through a literal copied from the name.
	 */
	public static final String SUBJECT_ID = "SUBJECT";
	public static final String SUBJECT_NAME = "SUBJECT_NAME";
	public static final String SUBJECT_LIST = "SUBJECT_LIST";

	private ListView lvData;
	private Dialog dialog;
	private List<Subject> DataList;
	private SubjectListAdapter adapter;
	private LinearLayout mLinearLayout;
	private WindowManager wm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new Dialog(this, R.style.ShareDialog);
		dialog.setContentView(R.layout.layout_list_dialog);
		lvData = (ListView) dialog.findViewById(R.id.lvChild);
		// Extras must be non-null and SUBJECT_LIST must contain a List<Subject>; the cast is
		// unchecked.
		DataList = (List<Subject>) getIntent().getExtras().getSerializable(
				SUBJECT_LIST);
		lvData.setDividerHeight(0);
		// The list given to the adapter is also indexed by the click handler, which keeps rows and
		// returned subjects aligned.
		adapter = new SubjectListAdapter(DialogSubjectList.this, DataList);
		lvData.setAdapter(adapter);
		mLinearLayout = (LinearLayout) dialog.findViewById(R.id.llChild);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		initLayout();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The cancel path closes the dialog and ends the activity, leaving the default
		// RESULT_CANCELED.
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
				intent.putExtra(SUBJECT_ID, DataList.get(position)
						.getSubjectId());
				intent.putExtra(SUBJECT_NAME, DataList.get(position)
						.getSubjectName());
				// Only the id and name go back; the caller receives no other part of the Subject.
				setResult(RESULT_OK, intent);
				finish();

			}
		});
	}

	/**
	 * Padding is screen width/15 at the sides and height/20 at the top and bottom; a 1080x2160
	 * screen gives 72 px and 108 px. It is applied again on every layout because the listener is
	 * never removed.
	 */
	private void initLayout() {
		ViewTreeObserver vto1 = mLinearLayout.getViewTreeObserver();
		vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mLinearLayout.setPadding(wm.getDefaultDisplay().getWidth()
						/ 15, wm.getDefaultDisplay().getHeight() / 20, wm
						.getDefaultDisplay().getWidth()
						/ 15, wm.getDefaultDisplay().getHeight() / 20);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the dialog and finishes, but returns the super result so the default back
		// handling still sees the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			dialog.cancel();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
