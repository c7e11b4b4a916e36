/*
 * Activity with no layout of its own that shows a Dialog listing the Unit objects passed in the
 * serializable extra UNIT_LIST. Tapping a row sends back the unit id and name under UNIT_ID and
 * UNIT_NAME with RESULT_OK. Cancel through back or an outside touch finishes with no result.
 * Padding around the list is derived from the display size on each global layout.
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

import com.belvetra.adapter.UnitListAdapter;
import com.belvetra.javabean.Unit;
import com.belvetra.student.R;

import java.util.List;

public class DialogUnitList extends Activity {
	
	public static final String UNIT_ID = "UNIT_ID";
	public static final String UNIT_NAME = "UNIT_NAME";
	public static final String UNIT_LIST = "UNIT_LIST";

	
	private ListView lvData;
	private Dialog dialog;
	private List<Unit> DataList;
	private UnitListAdapter adapter;
	private LinearLayout mLinearLayout;
	private WindowManager  wm;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new Dialog(this, R.style.ShareDialog);
		dialog.setContentView(R.layout.layout_list_dialog);
		lvData = (ListView) dialog.findViewById(R.id.lvChild);
		// Extras must exist and UNIT_LIST must hold a List<Unit>; the unchecked cast fails only
		// when an item is used.
		DataList =(List<Unit>) getIntent().getExtras().getSerializable(UNIT_LIST);
		lvData.setDividerHeight(0);
		// The adapter and the item click handler read the same list, so a clicked position is a
		// valid index into it.
		adapter = new UnitListAdapter(DialogUnitList.this,DataList);
		lvData.setAdapter(adapter);
		mLinearLayout=(LinearLayout) dialog.findViewById(R.id.llChild);		
		wm=(WindowManager) getSystemService(Context.WINDOW_SERVICE);	
		initLayout();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();
			}
		});
		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Inside this listener the name refers to the activity's dialog field.
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra(UNIT_ID, DataList.get(position).getUnitId());
				intent.putExtra(UNIT_NAME, DataList.get(position).getUnitName());
				setResult(RESULT_OK, intent);
				finish();

			}
		});
	}
	/**
	 * Sets side padding to width/15 and top and bottom padding to height/20; on 1080x1920 that is
	 * 72 px and 96 px. The listener remains registered and fires on every layout.
	 */
	private void initLayout(){
		ViewTreeObserver vto1 = mLinearLayout.getViewTreeObserver();
		vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mLinearLayout.setPadding(wm.getDefaultDisplay().getWidth()/15,wm.getDefaultDisplay().getHeight()/20,wm.getDefaultDisplay().getWidth()/15,wm.getDefaultDisplay().getHeight()/20);
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses and cancels the dialog and finishes; the event is still passed on to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			dialog.cancel();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	} 
}
