/*
 * Exercises the homework screens opened from the home page. It covers the paged homework list with
 * its subject, state and date filters, and the mode dialog that guards opening a homework page. It
 * also covers the statistics list with one homework's two ratio pages, the paged reports, and the
 * wrong-answer photo upload with its knowledge-point chooser. Most screens are opened through
 * open, which builds a new MainActivity and clicks an entry. The list field holds the ListView of
 * the screen under test, and rows, point, shown, emptyRow and titles all read it, so each test
 * assigns it first. choose and pickDates drive the drop-down popups and the date dialog.
 */
package com.belvetra.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvetra.AppTesting;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.fragment.StatisticsFregmentActivity;
import com.belvetra.javabean.BookRecord;
import com.belvetra.javabean.GetknowledgeList_Res;
import com.belvetra.javabean.SelectHomeWork_Res;
import com.belvetra.student.R;
import com.belvetra.ui.CheckHomeWorkkActivity;
import com.belvetra.ui.ChoiseKnowledgeActivity;
import com.belvetra.ui.ErrorPhotoActivity;
import com.belvetra.ui.IntelligentPushActivity;
import com.belvetra.ui.MainActivity;
import com.belvetra.ui.StatisticsActivity;
import com.belvetra.ui.WebViewActivity;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.SharedPreferencesBookRecordHelper;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.photoselector.model.PhotoModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The parent's jobs on the child's homework: 家庭作业, 统计, 智能报告 and 错题拍一拍, from the home page. */
public class HomeworkJobsTest extends AppTesting {
	/**
	 * The list the row helpers read. It is null until a test assigns it, and each test assigns it
	 * again after opening its screen.
	 */
	private ListView list;

	@Test
	public void homeworkTenAtATimeNarrowedByTheFilters() throws Exception {
		signIn("301");
		CheckHomeWorkkActivity work = open(R.id.llCheckHomeWork, CheckHomeWorkkActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) work.findViewById(R.id.clv_collection);
		list = pull.getRefreshableView();
		// The first load shows ten rows. A pull up adds the next page, giving 12 in all, and a
		// further pull only shows the end toast with the count still 12.
		rows(10);
		assertEquals("第二单元测验", titles().get(0));
		pull(pull, false);
		rows(12);
		assertEquals("《秋天》生字练习", titles().get(11));
		pull(pull, false);
		waitUntil("到底了", toast("到底了"));
		assertEquals(12, titles().size());
		// Pulling down reloads the first page, so the list is back to ten rows.
		pull(pull, true);
		rows(10);

		pull(pull, false); // a subject chosen before that page is back: the page is not added
		work.findViewById(R.id.llType).performClick();
		// The filter's result replaces the rows, so the late page must not be added to the four
		// maths rows.
		choose(2); // 数学
		rows(4);
		assertEquals("[时间应用题, 万以内减法, 万以内加法, 时分秒口算]", titles().toString());
		work.findViewById(R.id.llState).performClick();
		choose(2); // 已完成
		rows(3);
		// The days 10 to 30 of September 2024 narrow three completed maths homeworks to two.
		pickDates(work, 10, 30);
		rows(2);
		assertEquals("[万以内减法, 万以内加法]", titles().toString());
		work.findViewById(R.id.llState).performClick();
		choose(1); // 未完成
		// No unfinished homework matches the other filters, so no rows remain and the empty text
		// is shown.
		emptyRow(work, "暂没有数据");
	}

	@Test
	public void homeworkRowOpensItsPageAfterTheModeDialog() throws Exception {
		signIn("301");
		CheckHomeWorkkActivity work = open(R.id.llCheckHomeWork, CheckHomeWorkkActivity.class);
		final PullToRefreshListView pull = (PullToRefreshListView) work.findViewById(R.id.clv_collection);
		list = pull.getRefreshableView();
		rows(10);
		list.performItemClick(null, 4, 4); // 万以内减法, done
		// A done homework first shows the mode dialog. An empty password and PASSWORD are each
		// refused with a toast and start nothing; only PARENT_PASSWORD sets parent mode and opens
		// the page.
		AlertDialog mode = ShadowAlertDialog.getLatestAlertDialog();
		mode.findViewById(R.id.confirm).performClick();
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		((EditText) mode.findViewById(R.id.edtPass)).setText(PASSWORD);
		mode.findViewById(R.id.confirm).performClick();
		assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(work).peekNextStartedActivity());
		((EditText) mode.findViewById(R.id.edtPass)).setText(PARENT_PASSWORD);
		mode.findViewById(R.id.confirm).performClick();
		assertEquals("家长模式", ((TextView) work.findViewById(R.id.tv_right)).getText().toString());
		// The type parameter follows the mode and the homework's state: in parent mode a done
		// homework opens with type 3 and shows answers, and an unfinished one with type 1 and no
		// answers.
		String page = page(work, "1108&type=3");
		assertTrue(page, page.contains("万以内减法") && page.contains("王小明：已完成") && page.contains("答案：344"));

		list.performItemClick(null, 1, 1); // 时间应用题, not done: no dialog now, and no answers
		page = page(work, "1111&type=1");
		assertTrue(page, page.contains("时间应用题") && page.contains("王小明：未完成") && !page.contains("答案"));

		// The title's right button reopens the mode dialog. Choosing the other mode needs no
		// password and starts nothing, and the same done homework then opens with type 4.
		work.findViewById(R.id.tv_right).performClick();
		mode = ShadowAlertDialog.getLatestAlertDialog();
		mode.findViewById(R.id.llChoseQinzi).performClick();
		mode.findViewById(R.id.confirm).performClick();
		assertEquals("亲子模式", ((TextView) work.findViewById(R.id.tv_right)).getText().toString());
		assertNull(shadowOf(work).peekNextStartedActivity());
		list.performItemClick(null, 4, 4);
		page(work, "1108&type=4");

		// a failed refresh leaves the rows under the "no data" header; the last of them still opens
		offServer(false, () -> {
			pull(pull, true);
			waitUntil("the failure", toast("服务器忙或网络故障,稍后再试！"));
			return null;
		});
		rows(10);
		// Adding the header count gives the tenth data row, even with the extra header that the
		// failed refresh left, and it must still open flow 1103.
		list.performItemClick(null, list.getHeaderViewsCount() + 9, 0);
		page(work, "1103&type=4");
	}

	@Test
	public void statisticsListAndOneHomeworksStatistics() throws Exception {
		signIn("301");
		StatisticsActivity stats = open(R.id.llTongJi, StatisticsActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) stats.findViewById(R.id.clv_collection);
		list = pull.getRefreshableView();
		// Statistics fit on one page: eight rows, and the next pull only shows the end toast.
		rows(8);
		pull(pull, false);
		waitUntil("到底了", toast("到底了"));
		stats.findViewById(R.id.llState).performClick();
		choose(1); // 一年级
		// The first grade has no statistics, while the third grade shows the same eight rows;
		// maths and the dates narrow them to three and then two.
		emptyRow(stats, "暂没有数据");
		stats.findViewById(R.id.llState).performClick();
		choose(3); // 三年级
		rows(8);
		stats.findViewById(R.id.llType).performClick();
		choose(2); // 数学
		rows(3);
		pickDates(stats, 10, 30);
		rows(2);
		assertEquals("[万以内减法, 万以内加法]", titles().toString());

		// The second data row after the headers is homework 1105, with a rate of 50%.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals("50%", ((TextView) row.findViewById(R.id.tvBilv)).getText().toString());
		row.findViewById(R.id.llTimu).performClick();
		WebViewActivity web = next(stats, WebViewActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(Data.H5URL + "?suFlowId=1105", url);
		// The page for 1105 is fetched through HttpUtil and must carry that homework's heading.
		assertTrue(HttpUtil.doGet2(url).contains("<h1>万以内加法</h1>"));

		row.findViewById(R.id.llTongji).performClick();
		StatisticsFregmentActivity both = next(stats, StatisticsFregmentActivity.class);
		// The fragment activity's private views field is read by reflection to reach both pages.
		// Page 0 must show 50 and a rank, and page 1 must show 25 and the book name.
		List<View> pages = ReflectionHelpers.getField(both, "views");
		final TextView mine = (TextView) pages.get(0).findViewById(R.id.tvProgress);
		final TextView theClass = (TextView) pages.get(1).findViewById(R.id.tvProgress);
		// The two ratios arrive asynchronously, so both text views are polled together.
		waitUntil("the two ratios", new Callable<Boolean>() {
			public Boolean call() {
				return mine.getText().toString().equals("50") && theClass.getText().toString().equals("25");
			}
		});
		assertEquals("班级排名：第3名", ((TextView) pages.get(0).findViewById(R.id.tvPaiMing)).getText().toString());
		assertEquals("《三年级数学上册》", ((TextView) pages.get(1).findViewById(R.id.tvBook)).getText().toString());
	}

	@Test
	public void smartReportsPagedAndOpened() throws Exception {
		signIn("301");
		IntelligentPushActivity reports = open(R.id.llIntelligentPush, IntelligentPushActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) reports.findViewById(R.id.pullToRefresh);
		list = pull.getRefreshableView();
		// The three reports fit on one page; pulling up shows the end toast and keeps three rows.
		rows(3);
		pull(pull, false);
		waitUntil("the end", toast("已经到底了！"));
		rows(3);
		// The header count plus 2 is the third report row. Clicking it starts an activity whose
		// URL extra names report 1401.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
		assertEquals("王小明 9月学习报告", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
		row.performClick();
		String url = shadowOf(reports).getNextStartedActivity().getStringExtra("URL");
		assertEquals(Data.GetWebIP() + "smartPushManager/showReport.form?reportId=1401", url);
		assertTrue(HttpUtil.doGet2(url).contains("9月完成作业8次"));

		// a parent who has just registered has none yet
		post("pub/getSmsCode.form", "mobileNo", "13900000009", "smsType", "register");
		JsonObject made = AppApplication.gson.fromJson(post("par/perRegist.form", "mobileNo", "13900000009",
				"smsCode", server.lastSmsCode("13900000009"), "password", hash(PASSWORD)), JsonObject.class);
		AppApplication.mUser.setRoleId(made.getAsJsonObject("data").get("roleId").getAsString());
		reports = open(R.id.llIntelligentPush, IntelligentPushActivity.class);
		list = ((PullToRefreshListView) reports.findViewById(R.id.pullToRefresh)).getRefreshableView();
		emptyRow(reports, "暂时还没有收到任何报告");
	}

	@Test
	public void errorPhotosHeldForTheChildAndThePoint() throws Exception {
		signIn("301");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.llErrorSubject).performClick();
		// The home entry starts ErrorPhotoActivity; the same screen is then opened from the Me
		// page row and tested.
		assertEquals(ErrorPhotoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.llErrorPhoto).performClick(); // Me's 错题拍一拍
		ErrorPhotoActivity photo = next(main, ErrorPhotoActivity.class);
		// Submitting without a knowledge point, and later without a photo, each gives its own
		// toast, and nothing is uploaded.
		photo.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请选择知识点！", ShadowToast.getTextOfLatestToast());

		photo.findViewById(R.id.llChoisPoint).performClick();
		// The intent is peeked before next takes it, so it can later be given to receiveResult as
		// the request being answered.
		Intent asked = shadowOf(photo).peekNextStartedActivity();
		ChoiseKnowledgeActivity choise = next(photo, ChoiseKnowledgeActivity.class);
		list = ((PullToRefreshListView) choise.findViewById(R.id.clv_collection)).getRefreshableView();
		// settle lets the first book load finish before the grade drop-down is used.
		settle(); // the first books, behind their loading dialog
		choise.findViewById(R.id.llGrade).performClick();
		choose(2); // 三年级
		settle();
		choise.findViewById(R.id.llBook).performClick();
		choose(0); // 三年级语文上册
		point(1, "阅读理解");
		list.performItemClick(null, 1, 1);
		assertTrue(choise.isFinishing());
		// The chooser's result intent is handed back to the photo screen against the original
		// request, and it carries the chosen point.
		shadowOf(photo).receiveResult(asked, Activity.RESULT_OK, shadowOf(choise).getResultIntent());
		assertEquals("阅读理解", ((TextView) photo.findViewById(R.id.tvChoisPoint)).getText().toString());
		photo.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请添加错题照片！", ShadowToast.getTextOfLatestToast());

		// Two slots get pictures of different widths, 40 and 20, so the server's image order can
		// be checked.
		addPhoto(photo, R.id.imgPhoto1, 40, 30);
		addPhoto(photo, R.id.imgPhoto3, 20, 50);
		((EditText) photo.findViewById(R.id.editSubjectTitle)).setText("第3题");
		photo.findViewById(R.id.btnSubmit).performClick();
		waitUntil("the upload", finishing(photo));
		assertEquals("错题提交成功！", ShadowToast.getTextOfLatestToast());
		List<JsonObject> held = server.errorPhotos("301");
		assertEquals(1, held.size());
		JsonObject rec = held.get(0);
		// All six values are joined so that one assertion shows every field: point ID, point name,
		// book, grade, subject and title.
		assertEquals("902 阅读理解 101 3 1 第3题", rec.get("knowledgeId").getAsString() + " " + rec.get("knowledgeName").getAsString()
				+ " " + rec.get("bookId").getAsString() + " " + rec.get("grade").getAsString() + " "
				+ rec.get("subjectId").getAsString() + " " + rec.get("title").getAsString());
		assertEquals(2, rec.getAsJsonArray("images").size());
		byte[] image = server.file(rec.getAsJsonArray("images").get(1).getAsString());
		// images[1] is 20 pixels wide, so the server keeps the pictures in slot order, skipping
		// the empty slot.
		assertEquals(20, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
	}

	@Test
	public void knowledgePointsFollowTheBookChosenAfterAGradeOrSubjectChange() throws Exception {
		signIn("301");
		// A saved BookRecord for grade 3, subject 1 and book 101 makes the chooser open on that
		// book's points, which are two rows.
		BookRecord last = new BookRecord(); // as the picker leaves it after a pick
		last.getGrade().setGradeID("3");
		last.getGrade().setGradeName("三年级");
		last.getSubject().setSubjectId("1");
		last.getSubject().setSubjectName("语文");
		last.getBook().setBookId("101");
		last.getBook().setBookName("三年级语文上册");
		new SharedPreferencesBookRecordHelper(RuntimeEnvironment.getApplication()).SaveBookRecord(last);
		ErrorPhotoActivity photo = open(R.id.llErrorSubject, ErrorPhotoActivity.class);
		photo.findViewById(R.id.llChoisPoint).performClick();
		ChoiseKnowledgeActivity choise = next(photo, ChoiseKnowledgeActivity.class);
		list = ((PullToRefreshListView) choise.findViewById(R.id.clv_collection)).getRefreshableView();
		rows(2);
		choise.findViewById(R.id.llSubject).performClick();
		// After a subject change, no book is chosen yet, so no rows are shown until a book is
		// picked.
		choose(1); // 数学: no book chosen yet, so no 语文 points
		settle();
		emptyRow(choise, "暂没有数据");
		choise.findViewById(R.id.llBook).performClick();
		choose(0); // 三年级数学上册
		point(0, "时间单位换算");
		list.performItemClick(null, 0, 0);
		Intent picked = shadowOf(choise).getResultIntent();
		// The result intent must carry ID 903, the point's name, subject ID 2 and the book name.
		assertEquals("903 时间单位换算 2 三年级数学上册", picked.getStringExtra("KnowledgeId") + " "
				+ picked.getStringExtra("KnowledgeName") + " " + picked.getStringExtra("SubjectID") + " "
				+ picked.getStringExtra("BookName"));
	}

	// ---- what a person does and sees ----

	private static <T extends Activity> T open(int entry, Class<T> type) throws Exception {
		// Each call builds a new MainActivity, so screens opened this way do not share an activity
		// with earlier opens.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(entry).performClick();
		return next(main, type);
	}

	/** Taps the item at pos in the drop-down the screen just opened. */
	private static void choose(int pos) {
		// The application's latest popup window is the drop-down that the previous click opened,
		// and the assert fails if it has already been dismissed.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView items = (ListView) popup.getContentView().findViewById(R.id.listview);
		// The row view is built with getView and passed along with the click, for item listeners
		// that read the clicked view.
		items.performItemClick(items.getAdapter().getView(pos, null, items), pos, pos);
	}

	/** The date dialog: start day, a touch on the end field, end day (September 2024), 确定. */
	private static void pickDates(Activity screen, int from, int to) {
		screen.findViewById(R.id.llData).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		DatePicker picker = (DatePicker) dialog.findViewById(R.id.dpPicker);
		// DatePicker months count from zero, so 8 is September. The touch on the end-time field
		// comes before the second updateDate, so that value is taken as the end date.
		picker.updateDate(2024, 8, from);
		long now = SystemClock.uptimeMillis();
		dialog.findViewById(R.id.tvEndtTime).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		picker.updateDate(2024, 8, to);
		dialog.findViewById(R.id.confirm).performClick();
	}

	private void rows(final int n) throws Exception {
		// Waits until exactly n data rows are shown, with header and footer views left out.
		waitUntil(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return shown() == n;
			}
		});
	}

	/** Waits for the knowledge point at pos to be the given one (an earlier book's list may still show). */
	private void point(final int pos, final String name) throws Exception {
		waitUntil(name, new Callable<Boolean>() {
			public Boolean call() {
				// shown() > pos is checked first, so getItem is never called beyond the data rows.
				return shown() > pos && name.equals(((GetknowledgeList_Res.data.knowledgeList) list.getAdapter()
						.getItem(list.getHeaderViewsCount() + pos)).getKnowledge());
			}
		});
	}

	private int shown() {
		// For example, an adapter count of 12 with one header and one footer gives 10 data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private void emptyRow(final Activity screen, final String text) throws Exception {
		waitUntil("the empty row", new Callable<Boolean>() {
			public Boolean call() {
				// The empty state needs both no data rows and the given text somewhere on the
				// screen.
				return shown() == 0 && screenText(screen).contains(text);
			}
		});
	}

	/** The homework titles of the list's rows. */
	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		// The loop covers exactly the data rows, with the same bounds as shown().
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((SelectHomeWork_Res.data.homeworkList) list.getAdapter().getItem(i)).getSubjectFlowName());
		}
		return titles;
	}

	/** The homework page the screen opened: its URL names the homework, mode and child; the server's page for it. */
	private static String page(Activity from, String flowAndType) throws Exception {
		WebViewActivity web = next(from, WebViewActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		// The URL must carry the flow and type and the student ID 301, the value the tests pass to
		// signIn.
		assertEquals(Data.H5URL + "?suFlowId=" + flowAndType + "&apStudentID=301", url);
		return HttpUtil.doGet2(url);
	}

	/** PhotoSelectorActivity2's answer: one picture written to storage. */
	private static void addPhoto(ErrorPhotoActivity screen, int slot, int width, int height) throws Exception {
		screen.findViewById(slot).performClick();
		// The slot click must start the photo picker. The test then answers it with a PNG written
		// to internal files, wrapped as one PhotoModel in a photos list extra.
		Intent asked = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.photoselector.ui.PhotoSelectorActivity2", asked.getComponent().getClassName());
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wrong-" + slot + ".png");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xffcc3333);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		photos.add(new PhotoModel(file.getPath()));
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
		// The slot must then show a bitmap of the given width, proving the returned file was
		// decoded into it.
		assertEquals(width, ((BitmapDrawable) ((ImageView) screen.findViewById(slot)).getDrawable()).getBitmap().getWidth());
	}

	private static String post(String path, String... fields) {
		List<org.apache.http.NameValuePair> pairs = new ArrayList<org.apache.http.NameValuePair>();
		// fields alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException
		// on the last name.
		for (int i = 0; i < fields.length; i += 2) {
			pairs.add(new org.apache.http.message.BasicNameValuePair(fields[i], fields[i + 1]));
		}
		return HttpUtil.doPost(pairs, Data.GetIP() + path);
	}

	/**
	 * Builds a waitUntil condition that is true once the latest toast has exactly this text.
	 */
	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/**
	 * Builds a waitUntil condition that is true once the activity is finishing.
	 */
	private static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}
}
