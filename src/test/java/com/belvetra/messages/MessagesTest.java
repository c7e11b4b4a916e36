/*
 * Drives the message hub and its three message lists through Robolectric as the signed-in user
 * 301. It checks what each screen shows against the server's data and against the local notice
 * tables for school 601. Each test builds the hub first, and taps on hub rows and list rows lead
 * to the next screen. The system and school cases share notices(), after nine older notices are
 * stored locally so that both lists span two pages. The offline case lets an online hub sync once,
 * then reopens the screens while the server is off or garbled.
 */
package com.belvetra.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.AppTesting;
import com.belvetra.constants.Data;
import com.belvetra.db.SchoolMsgDBManager;
import com.belvetra.db.SysMsgDBManager;
import com.belvetra.model.MessageModel;
import com.belvetra.student.R;
import com.belvetra.ui.CategoryMsgActivity;
import com.belvetra.ui.MessageActivity;
import com.belvetra.ui.NormalMessageActivity;
import com.belvetra.ui.SchoolMessageActivity;
import com.belvetra.ui.SysMessageActivity;
import com.belvetra.ui.WebViewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The message hub and its three lists, as a signed-in parent uses them (issue 11, jobs 1-4). */
public class MessagesTest extends AppTesting {
	/**
	 * Application context used only to open the two local notice database managers, whose queries
	 * are keyed by the school id 601.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void hubShowsEachKindWithItsUnreadCountAndNewestAndSyncsTheNotices() throws Exception {
		signIn("301");
		final Activity hub = Robolectric.buildActivity(CategoryMsgActivity.class).setup().get();
		// All three create times are awaited, not just one, so the screen text below is read only
		// after every row has been filled.
		waitUntil("the three rows", () -> !text(hub, R.id.tvMyMsgCreateTime).isEmpty()
				&& !text(hub, R.id.tvSystemMsgCreateTime).isEmpty() && !text(hub, R.id.tvSchoolMsgCreateTime).isEmpty());
		String shown = screenText(hub);
		assertTrue(shown, shown.contains("我的消息\n3\n2024-10-15\n本周五下午三点在三年级(1)班教室召开家长会，请准时参加。\n"
				+ "系统消息\n2\n2024-10-10\n系统将于10月12日凌晨2点至4点升级维护。\n校园消息\n2\n2024-10-16\n三年级秋游定于10月25日。\n"));
		// synced into the local database, only the notices of the parent's school
		assertEquals("1301 1302", ids(new SysMsgDBManager(app).queryMsgBuyPage(0, 10, "601")));
		// The expected order is the order in which queryMsgBuyPage returns page 0 of up to 10
		// rows, not numeric order: here 1312 comes before 1311.
		assertEquals("1312 1311", ids(new SchoolMsgDBManager(app).queryMsgBuyPage(0, 10, "601")));
	}

	@Test
	public void myMessagesPageOpenAndGetMarkedRead() throws Exception {
		signIn("301");
		final Activity hub = Robolectric.buildActivity(CategoryMsgActivity.class).setup().get();
		// Both counts must be in before the tap, so the list opens from a hub that has finished
		// loading.
		waitUntil("the hub", () -> text(hub, R.id.tvMyMsgNum).equals("3") && text(hub, R.id.tvSystemMsgNum).equals("2"));
		hub.findViewById(R.id.llMyMsg).performClick();
		MessageActivity list = next(hub, MessageActivity.class);
		final PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.pullToRefresh);
		// Eleven messages in pages of 10: the first load gives 10, the first pull up adds the
		// 11th, and the second pull up only shows the end-of-list toast while the size stays 11.
		waitUntil("the first page", () -> items(pull).size() == 10);
		assertEquals("1201 1202 1203 1204 1205 1206 1207 1208 1209 1210", ids(items(pull)));
		pull(pull, false);
		waitUntil("the next page", () -> items(pull).size() == 11);
		pull(pull, false);
		waitUntil("the end", () -> "已经到底了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, items(pull).size());

		// row() searches only the list's laid-out children, so after paging the list is scrolled
		// back to the top to bring the first rows into view.
		pull.getRefreshableView().setSelection(0);
		View normal = row(pull, "家长会通知");
		assertEquals(View.VISIBLE, normal.findViewById(R.id.tvMsgNum).getVisibility());
		normal.performClick();
		Activity message = next(list, NormalMessageActivity.class);
		assertTrue(screenText(message), screenText(message).contains("家长会通知\n2024-10-15 09:00:00\n本周五下午三点在三年级(1)班教室召开家长会，请准时参加。\n"));
		// The badge on the list row is checked without waiting, while the server's state for 1201
		// is polled until it becomes 1.
		assertEquals(View.GONE, row(pull, "家长会通知").findViewById(R.id.tvMsgNum).getVisibility());
		waitUntil("the read mark", () -> server.message("1201").get("state").getAsString().equals("1"));

		row(pull, "王小明 9月学习报告").performClick();
		WebViewActivity report = next(list, WebViewActivity.class);
		// A report row opens a web page at the web base address plus the report's path, here
		// reportId=1401, instead of the message screen.
		assertEquals(Data.GetWebIP() + "smartPushManager/showReport.form?reportId=1401",
				shadowOf((WebView) report.findViewById(R.id.webview)).getLastLoadedUrl());
		waitUntil("the report's read mark", () -> server.message("1203").get("state").getAsString().equals("1"));

		// Pulling down reloads from the first page, replacing the 11 rows with 10; a state of 1 on
		// the first row shows the read mark came back from the server.
		pull(pull, true);
		waitUntil("the reload", () -> items(pull).size() == 10);
		assertEquals("1", items(pull).get(0).getState());
	}

	@Test
	public void systemMessagesPageOpenAndGetMarkedRead() throws Exception {
		signIn("301");
		// Nine older notices stored before the hub opens make 2 synced plus 9 = 11 unread, which
		// notices() expects on the hub and as two list pages.
		new SysMsgDBManager(app).insertMsg(older(), "601");
		notices(R.id.llSystemMsg, R.id.tvSystemMsgNum, SysMessageActivity.class, "系统升级公告", "系统将于10月12日凌晨2点至4点升级维护。",
				() -> new SysMsgDBManager(app).getNotReadCount("601"));
	}

	@Test
	public void schoolMessagesPageOpenAndGetMarkedRead() throws Exception {
		signIn("301");
		new SchoolMsgDBManager(app).insertMsg(older(), "601");
		// The school row's count sits in tvivSchoolImgMsgNum, not in a view named like the system
		// row's tvSystemMsgNum.
		notices(R.id.llSchoolMsg, R.id.tvivSchoolImgMsgNum, SchoolMessageActivity.class, "北辰实验小学秋游安排", "三年级秋游定于10月25日。",
				() -> new SchoolMsgDBManager(app).getNotReadCount("601"));
	}

	/** With no server, and with one that answers every call with a page that isn't JSON. */
	@Test
	public void offlineTheHubShowsTheSyncedNoticesAndMyMessagesSaysSo() throws Exception {
		signIn("301");
		final Activity online = Robolectric.buildActivity(CategoryMsgActivity.class).setup().get();
		// Opening the hub online once stores the synced notices locally, and both offline rounds
		// below depend on that cache.
		waitUntil("the sync", () -> text(online, R.id.tvSystemMsgNum).equals("2"));
		// false runs with no server at all, true with a server whose every reply is not JSON; both
		// rounds must give the same screens.
		for (boolean garbled : new boolean[] { false, true }) {
			offServer(garbled, () -> {
				final Activity hub = Robolectric.buildActivity(CategoryMsgActivity.class).setup().get();
				waitUntil("the cached notices", () -> !text(hub, R.id.tvSchoolMsgCreateTime).isEmpty());
				String shown = screenText(hub);
				assertTrue(shown, shown.contains("系统消息\n2\n2024-10-10\n系统将于10月12日凌晨2点至4点升级维护。\n"
						+ "校园消息\n2\n2024-10-16\n三年级秋游定于10月25日。\n"));
				// Clearing the last toast first keeps a toast from an earlier round from
				// satisfying the wait below.
				ShadowToast.reset();
				Robolectric.buildActivity(MessageActivity.class).setup();
				waitUntil("the toast", () -> "服务器忙或网络故障,稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
				Activity system = Robolectric.buildActivity(SysMessageActivity.class).setup().get();
				// Unlike my messages, which only shows the failure toast, the system list still
				// shows its 2 locally stored notices.
				waitUntil("the cached system notices", () -> items((PullToRefreshListView) system.findViewById(R.id.pullToRefresh)).size() == 2);
				return null;
			});
		}
	}

	/**
	 * Jobs 3 and 4: from the hub's row to the list (9 older notices synced before, so two pages), a tap on the
	 * newest, back to the list (pull down syncs again) and to the hub, whose count dropped by one.
	 */
	private void notices(int rowId, final int numId, Class<? extends Activity> type, String newest, String detail,
			Callable<Long> unread) throws Exception {
		// A controller rather than a plain activity, so the hub can be paused while the list is on
		// top and resumed at the end.
		final ActivityController<CategoryMsgActivity> hub = Robolectric.buildActivity(CategoryMsgActivity.class).setup();
		waitUntil("the hub's count", () -> text(hub.get(), numId).equals("11"));
		hub.get().findViewById(rowId).performClick();
		Activity list = next(hub.get(), type);
		hub.pause();
		final PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.pullToRefresh);
		waitUntil("the first page", () -> items(pull).size() == 10);
		// The newest server notice heads the list; the 11th row is 9008, the oldest of older()
		// with the date 2024-08-01.
		assertEquals(newest, items(pull).get(0).getTital());
		pull(pull, false);
		waitUntil("the next page", () -> items(pull).size() == 11);
		assertEquals("9008", items(pull).get(10).getMsgId());
		pull(pull, false);
		waitUntil("the end", () -> "已经到底了！".equals(ShadowToast.getTextOfLatestToast()));

		pull.getRefreshableView().setSelection(0);
		row(pull, newest).performClick();
		Activity message = next(list, NormalMessageActivity.class);
		assertTrue(screenText(message).contains(newest + "\n"));
		assertTrue(screenText(message).contains(detail + "\n"));
		// The read mark also lowers the local unread count from 11 to 10, which the unread
		// callable reads from the notice table.
		waitUntil("the read mark", () -> unread.call() == 10);
		message.findViewById(R.id.btnCancle).performClick();
		assertTrue(message.isFinishing());

		// The pull down syncs again from the server, yet the row's badge must stay hidden, so the
		// local read mark survives the resync.
		pull(pull, true);
		waitUntil("the reload", () -> items(pull).size() == 10);
		assertEquals(View.GONE, row(pull, newest).findViewById(R.id.tvMsgNum).getVisibility());
		// The test relies on resuming the hub to show the lowered count; the hub has been paused
		// since the list opened.
		hub.resume();
		waitUntil("one notice fewer unread", () -> text(hub.get(), numId).equals("10"));
		// After the screens settle, any close-guard record whose opening stack runs through the
		// app's db package fails the test, so every database object these screens opened must have
		// been closed.
		settle();
		for (Throwable open : ShadowCloseGuard.getErrors()) { // what is still open, each with where it was opened
			assertFalse(Log.getStackTraceString(open), Log.getStackTraceString(open).contains("com.belvetra.db."));
		}
	}

	/** Nine notices older than the seeded ones, as an earlier sync left them. */
	private static List<MessageModel> older() {
		List<MessageModel> list = new ArrayList<MessageModel>();
		for (int i = 0; i < 9; i++) {
			MessageModel m = new MessageModel();
			m.setMsgId("900" + i);
			m.setTital("旧通知" + i);
			m.setDetail("旧通知内容" + i);
			// For i from 0 to 8 this gives ids 9000 to 9008 and days 9 down to 1, so 9000 is the
			// newest (2024-08-09 08:00:00) and 9008 the oldest; the single-digit day keeps the
			// date format only because i stays below 9.
			m.setCreateTime("2024-08-0" + (9 - i) + " 08:00:00");
			list.add(m);
		}
		return list;
	}

	/** The rows' messages, as the list's adapter holds them. */
	private static List<MessageModel> items(PullToRefreshListView pull) {
		List<MessageModel> list = new ArrayList<MessageModel>();
		ListView view = pull.getRefreshableView();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// Only MessageModel entries are kept, so anything else the adapter returns at a
			// position, null included, is skipped.
			if (view.getAdapter().getItem(i) instanceof MessageModel) {
				list.add((MessageModel) view.getAdapter().getItem(i));
			}
		}
		return list;
	}

	/** The shown row of that title. */
	private static View row(PullToRefreshListView pull, String title) {
		ListView view = pull.getRefreshableView();
		// Idling the main looper for 100 ms first lets pending layout and adapter updates run, so
		// the children scanned below match the current data.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Only laid-out children are searched, not the whole adapter, so a row scrolled out of
		// view ends in the AssertionError below.
		for (int i = 0; i < view.getChildCount(); i++) {
			View title2 = view.getChildAt(i).findViewById(R.id.tvTitle);
			if (title2 != null && ((TextView) title2).getText().toString().equals(title)) {
				return view.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static String ids(List<MessageModel> list) {
		StringBuilder sb = new StringBuilder();
		for (MessageModel m : list) {
			// Ids are joined by single spaces with no leading one; for example, 1301 and 1302 give
			// "1301 1302".
			sb.append(sb.length() > 0 ? " " : "").append(m.getMsgId());
		}
		return sb.toString();
	}
}
