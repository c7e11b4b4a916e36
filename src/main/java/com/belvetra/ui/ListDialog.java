/*
 * Runs as an activity whose only content is a Dialog listing the ChildInfo objects passed under
 * "childList". Tapping a child logs an analytics event, returns that child under the extra "child"
 * with RESULT_OK, and finishes. Cancelling finishes without a result. Layout padding is set from
 * the screen size once the list layout is measured.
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

import com.baidu.mobstat.StatService;
import com.belvetra.adapter.ChildListAdapter;
import com.belvetra.javabean.ChildInfo;
import com.belvetra.student.R;

import java.util.List;

public class ListDialog extends Activity {
	private ListView lvData;
	private ChildListAdapter adapter;
	private Dialog dialog;
	private LinearLayout mLinearLayout;// dialog的布局
	private WindowManager wm;
	private List<ChildInfo> DataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.child_list_dialog);
		lvData = (ListView) dialog.findViewById(R.id.lvChild);
		// getExtras() is null when the launcher passed no extras, and this line then throws.
		DataList = (List<ChildInfo>) getIntent().getExtras().getSerializable(
				"childList");
		lvData.setDividerHeight(0);
		adapter = new ChildListAdapter(this, DataList);
		lvData.setAdapter(adapter);
		mLinearLayout = (LinearLayout) dialog.findViewById(R.id.llChild);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		initLayout();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// The cancel listener is attached after show(); it still receives any later cancel.
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				ListDialog.this.finish();
			}
		});
		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog is dismissed before finish() so it does not outlive its host
				// activity.
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(ListDialog.this, ChoiseChildActivity.class);
				intent.putExtra("child", DataList.get(position));
				// Each selection records one "Parent22" event with the count 1.
				StatService.onEvent(getApplicationContext(), "Parent22",
						"切换孩子", 1);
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
				// Same fractions as in the grade dialog: for example, 1080x1920 gives 72 px sides
				// and 96 px top and bottom.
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
		// cancel() runs the cancel listener, which finishes too; the back key is still passed on
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			dialog.cancel();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
