/*
 * Walks the reading screens as signed-in users: a lesson's tab strip and the pages its items open,
 * the listening lists with their paging, and the QR scanner fed synthetic camera frames. Each
 * started screen is checked through the intent it was given or the URL its web view last loaded.
 * Server failures come from offServer, and extra listening data is added directly into the
 * server's db object. show() builds the camera frames for the scan tests, and page() reads the URL
 * of the web page a screen opened.
 */
package com.belvetra.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.BookRecord;
import com.belvetra.student.R;
import com.belvetra.ui.ListeningActivity;
import com.belvetra.ui.MainActivity;
import com.belvetra.ui.NewScanResultActivity;
import com.belvetra.ui.QrcodeErrorActivity;
import com.belvetra.ui.ReadingActivity;
import com.belvetra.ui.TitlListeActivity;
import com.belvetra.ui.VideoPlayer;
import com.belvetra.ui.WebViewActivity;
import com.belvetra.util.SharedPreferencesReadingRecordHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Jobs 2, 5 and 6: a lesson's tabs, the listening list, and the QR scan. */
public class LessonTest extends ReadingTesting {

	/** Job 2: each tab of lesson 401, the strip scrolling on a narrow screen, and tv_right choosing the mode. */
	@Test
	@Config(qualifiers = "w100dp")
	public void aLessonShowsItsTabs() throws Exception {
		signIn("301");
		// The reading screen gets a saved book record for unit 201, the unit whose lesson the tap
		// below looks for.
		BookRecord record = new BookRecord();
		record.getUnit().setUnitId("201");
		new SharedPreferencesReadingRecordHelper(RuntimeEnvironment.getApplication()).SaveBookRecord(record);
		ReadingActivity reading = Robolectric.buildActivity(ReadingActivity.class).setup().get();
		tap(root(reading), "秋天");
		NewScanResultActivity lesson = next(reading, NewScanResultActivity.class);
		ViewGroup tabs = (ViewGroup) lesson.findViewById(R.id.mRadioGroup_content);
		assertEquals(4, tabs.getChildCount());
		View right = lesson.findViewById(R.id.tv_right);
		// tv_right stays hidden on the first tab and becomes visible only on the question tab
		// below.
		assertEquals(View.GONE, right.getVisibility());

		tap(root(lesson), "点击播放");
		Intent video = shadowOf(lesson).getNextStartedActivity();
		// The play item passes the video's full address in the path extra: the web base address
		// plus files/minclass-401.mp4.
		assertEquals(Data.GetWebIP() + "files/minclass-401.mp4", video.getStringExtra("path"));
		VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, video).setup().get();
		// The player is built from that same intent and must load the path unchanged into its
		// video view.
		assertEquals(video.getStringExtra("path"), shadowOf((VideoView) player.findViewById(R.id.surface_view)).getVideoURIString());

		tap(tabs, "听力材料");
		// Tapping a tab selects that child of the strip and clears the others; index 1 is the
		// listening tab.
		assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
		tap(root(lesson), "生字词听写");
		assertEquals(Data.LISTENING_URL + "?id=802", page(lesson));
		tap(tabs, "每天听力三分钟");
		WebView daily = (WebView) lesson.findViewById(R.id.webview);
		assertEquals(Data.EVERYDAYLISTENING_URL + "?id=1501", shadowOf(daily).getLastLoadedUrl());
		String file = "https://fyt.example/files/listening-1501.mp3"; // the page starts a download: it is handed on
		// The download listener is called directly, as the page would call it, with empty user
		// agent and disposition and a length of 0; the lesson must start an ACTION_VIEW intent for
		// the file's address.
		shadowOf(daily).getDownloadListener().onDownloadStart(file, "", "", "audio/mpeg", 0);
		Intent download = shadowOf(lesson).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " " + file, download.getAction() + " " + download.getDataString());

		tap(tabs, "答疑解惑");
		// A second of idle time lets the strip scroll to the selected tab; at the 100dp width set
		// by @Config, the offset must end up positive.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(tabs.getChildAt(3).isSelected());
		assertTrue(lesson.findViewById(R.id.mColumnHorizontalScrollView).getScrollX() > 0);
		assertEquals(View.VISIBLE, right.getVisibility());
		tap(root(lesson), "“一片片”是什么意思？");
		View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.edtPass)).setText("000000");
		tap(dialog, "进入");
		assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.edtPass)).setText(PARENT_PASSWORD);
		tap(dialog, "进入");
		// In parent mode, the question page for topic 702 is opened with type=2.
		assertEquals(Data.QUESTIONDETIAL + "?topicID=702&type=2", page(lesson));
		assertEquals("家长模式", ((TextView) right).getText());

		right.performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		tap(dialog, "亲子模式");
		tap(dialog, "确认");
		// Choosing the second option and confirming stores check mode 2 in the application and
		// relabels tv_right; the next question then opens with type=3.
		assertEquals(2, AppApplication.getCheckMode());
		assertEquals("亲子模式", ((TextView) right).getText());
		tap(root(lesson), "《秋天》里写了哪些景物？");
		assertEquals(Data.QUESTIONDETIAL + "?topicID=701&type=3", page(lesson));
	}

	/** Job 5: the listening list groups the child's items by unit, a child row opens its page, and paging on ends;
	 * with more groups every one is open; the title list pages on without a page twice, and an empty refresh ends;
	 * a reply that is not JSON is a failed load. */
	@Test
	public void listeningListShowsAndPagesOn() throws Exception {
		signIn("301");
		ListeningActivity listening = Robolectric.buildActivity(ListeningActivity.class).setup().get();
		waitFor(root(listening), "Module 1 Hello");
		PullToRefreshExpandableListView pull = (PullToRefreshExpandableListView) listening.findViewById(R.id.clv_Title);
		ExpandableListView list = pull.getRefreshableView();
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		tap(root(listening), "生字词听写");
		assertEquals(Data.LISTENING_URL + "?id=802", page(listening));

		// The pull-up listener is read from the pull view's private field and called directly,
		// with no gesture; no page follows the first, so the no-more toast appears and the group
		// count stays 2.
		PullToRefreshBase.OnRefreshListener2<ExpandableListView> refresh = ReflectionHelpers.getField(pull, "mOnRefreshListener2");
		refresh.onPullUpToRefresh(pull);
		waitUntil("the last page", () -> "没有更多数据!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());

		synchronized (server) { // 11 more groups of this grade: 13 in all, 10 on the first page
			// The server's data is changed while holding a lock on server, and each new unit gets
			// one lesson and one listening so that it forms a group of its own.
			JsonObject db = ReflectionHelpers.getField(server, "db");
			for (int i = 1; i <= 11; i++) {
				db.getAsJsonArray("units").add(JsonParser.parseString("{unitId: u" + i + ", unitName: 单元" + i + ", bookId: '101'}"));
				db.getAsJsonArray("lessons").add(JsonParser.parseString("{classId: c" + i + ", unitId: u" + i + "}"));
				db.getAsJsonArray("listenings").add(JsonParser.parseString("{listenId: l" + i + ", classId: c" + i + ", time: '01:00'}"));
			}
		}
		ExpandableListView more = ((PullToRefreshExpandableListView) Robolectric.buildActivity(ListeningActivity.class).setup().get()
				.findViewById(R.id.clv_Title)).getRefreshableView();
		// With 13 groups the first page holds 10, and the last of them, index 9, must be expanded
		// as well.
		waitUntil("ten groups, the last open", () -> more.getExpandableListAdapter().getGroupCount() == 10 && more.isGroupExpanded(9));
		TitlListeActivity titles = Robolectric.buildActivity(TitlListeActivity.class).setup().get();
		waitFor(root(titles), "第一单元 秋天");
		// data_list is the title screen's own row list, read by reflection; the same list is
		// checked again after each page.
		List<?> rows = ReflectionHelpers.getField(titles, "data_list");
		assertEquals(10, rows.size());
		PullToRefreshListView titleList = (PullToRefreshListView) titles.findViewById(R.id.clv_Title);
		pull(titleList, false);
		waitUntil("the title list's second page", () -> !titleList.isRefreshing());
		assertEquals(13, rows.size());
		for (int i = 0; i < 2; i++) { // past the end, twice: no page comes again
			// Clearing the toast each round ensures that the no-more toast checked belongs to that
			// round.
			ShadowToast.reset();
			pull(titleList, false);
			waitUntil("the title list's last page", () -> !titleList.isRefreshing());
			assertEquals("没有更多数据!", ShadowToast.getTextOfLatestToast());
			assertEquals(13, rows.size());
		}

		signIn("302"); // 王小红's grade has no listening groups
		TitlListeActivity none = Robolectric.buildActivity(TitlListeActivity.class).setup().get();
		PullToRefreshListView emptyList = (PullToRefreshListView) none.findViewById(R.id.clv_Title);
		// A pull down on a grade with no groups must still end the refreshing state.
		pull(emptyList, true);
		waitUntil("an empty refresh to end", () -> !emptyList.isRefreshing());

		// With every reply not JSON, opening the listening screen must show the failure toast.
		offServer(true, () -> {
			Robolectric.buildActivity(ListeningActivity.class).setup();
			waitUntil("the failure toast", () -> "服务器忙或网络故障,稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
			return null;
		});
	}

	/** Job 6: home 扫码 → a frame with a lesson code → the lesson, titled 扫码辅导; its topics fail on a reply not JSON. */
	@Test
	public void scanningALessonCodeOpensTheLesson() throws Exception {
		signIn("301");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.llScan).performClick();
		CaptureActivity scanner = next(main, CaptureActivity.class);
		// Text with code LS401 and type 2 leads to the lesson screen rather than a video or a web
		// page.
		NewScanResultActivity lesson = next(show(scanner, "http://fyt.example/qr?code=LS401&type=2"), NewScanResultActivity.class);
		assertEquals("扫码辅导", ((TextView) lesson.findViewById(R.id.title)).getText());
		waitFor(root(lesson), "名师讲《秋天》");
		waitFor(root(lesson), "课文朗读：秋天");

		offServer(true, () -> { // the topics' reply is not JSON: a failed load
			// A fresh lesson screen is built from the scanned lesson's intent and reloads while
			// replies are not JSON; its failure dialog is still the latest after the block and is
			// checked below.
			Robolectric.buildActivity(NewScanResultActivity.class, lesson.getIntent()).setup();
			waitUntil("the failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			return null;
		});
		assertEquals("服务器忙或网络故障,稍后再试！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Job 6's other codes: a video code, a code the server doesn't know or without a value, a reply that is not
	 * JSON (each opens the text as a page), and text without code and type. */
	@Test
	public void otherScannedCodes() throws Exception {
		signIn("301");
		// Type 1 with code VD404 opens the player at the web base address plus
		// files/minclass-404.mp4.
		CaptureActivity scanner = show(start(), "http://fyt.example/qr?code=VD404&type=1");
		assertEquals(Data.GetWebIP() + "files/minclass-404.mp4", next(scanner, VideoPlayer.class).getIntent().getStringExtra("path"));
		// A code the server does not know, and a query whose code and type have no values, both
		// open the scanned text unchanged as the web page's URL.
		for (String unknown : new String[] {"http://fyt.example/qr?code=XX999&type=2", "http://fyt.example/qr?code&type="}) {
			assertEquals(unknown, next(show(start(), unknown), WebViewActivity.class).getIntent().getStringExtra("URL"));
		}
		String lesson = "http://fyt.example/qr?code=LS401&type=2";
		// The known lesson code also opens the text as a web page when the lookup reply is not
		// JSON.
		offServer(true, () -> {
			assertEquals(lesson, next(show(start(), lesson), WebViewActivity.class).getIntent().getStringExtra("URL"));
			return null;
		});
		// Text without code and type goes to the error screen, and the scanner finishes itself.
		scanner = show(start(), "欢迎使用");
		next(scanner, QrcodeErrorActivity.class);
		assertTrue(scanner.isFinishing());
	}

	private static CaptureActivity start() {
		return Robolectric.buildActivity(CaptureActivity.class).setup().get();
	}

	/** Lets the camera's surface come up and feeds it one preview frame holding a QR code of the text. */
	private static CaptureActivity show(CaptureActivity scanner, String text) throws Exception {
		// Camera permission is granted first so the scanner can open the camera once its surface
		// is created.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		SurfaceView surface = (SurfaceView) scanner.findViewById(R.id.preview_view);
		// Each registered surfaceCreated callback is called by hand so that the scanner sets up
		// its camera on this surface.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		// The camera the scanner opened is read from its private field to get the preview size the
		// frame must match.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is encoded at exactly the preview size, so each matrix cell is one frame pixel.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 holds a full-size luma plane followed by a chroma plane half as large: a 320x240
		// preview needs 320*240*3/2 = 115200 bytes, the first 76800 of them luma.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// Setting every byte to 128 makes the chroma neutral, and the loop below then overwrites
		// only the luma plane.
		java.util.Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark cells become luma 0 and light ones 255, giving a black and white picture of
				// the code.
				nv21[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		// The frame goes to the preview callback the scanner registered, as if the camera had
		// delivered it.
		shadowOf(camera).invokePreviewCallback(nv21);
		return scanner;
	}

	/** The URL of the page the activity opened, as the opened WebViewActivity loads it. */
	private static String page(Activity from) throws Exception {
		// The WebViewActivity the screen started is brought up, and its web view's last loaded URL
		// is the page's address.
		return shadowOf((WebView) next(from, WebViewActivity.class).findViewById(R.id.webview)).getLastLoadedUrl();
	}
}
