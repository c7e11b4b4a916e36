/*
 * Tests the Me page, the about page and the version check with its download. Tests post data
 * through the app's own HttpUtil, sign in, build MainActivity and poll with waitUntil for
 * asynchronous loads. Only then do they assert on views, toasts, dialogs, the bound download
 * service and its notification. forgetImages and showsAvatar are package-visible static helpers
 * that ProfileTest also calls. forgetImages has to run before an avatar check, because the image
 * loader's caches outlive a test.
 */
package com.belvetra.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvetra.AppTesting;
import com.belvetra.constants.Data;
import com.belvetra.javabean.ModifyPhoto;
import com.belvetra.service.DownloadNewVersionService;
import com.belvetra.student.R;
import com.belvetra.ui.CategoryMsgActivity;
import com.belvetra.ui.ErrorPhotoActivity;
import com.belvetra.ui.LogoutActivity;
import com.belvetra.ui.MainActivity;
import com.belvetra.ui.MyChildActivity;
import com.belvetra.ui.ResetPWDActivity;
import com.belvetra.ui.ResetParentPWDActivity;
import com.belvetra.ui.UserInfoActivity;
import com.belvetra.ui.WebViewActivity;
import com.belvetra.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

/** Jobs 2, 5 and 6: the Me page, 关于我们, and the update check with its download. */
public class MeTest extends AppTesting {
	@Test
	public void mePageShowsTheParentTheChildTheAvatarAndTheVersionAndOpensEachEntry() throws Exception {
		forgetImages();
		ModifyPhoto photo = new ModifyPhoto(); // the parent has an avatar on the server

		photo.setUserId("501");
		photo.setFileSuffix("me.jpg");
		photo.setImageData(Base64.getEncoder().encodeToString(jpeg(60, 40)));
		// The avatar is posted straight to the upload endpoint before signing in, so when the Me
		// page loads, the parent's record already names an image.
		HttpUtil.doPost(Data.GetIP() + "pub/uploadHendImg.form", photo);
		signIn("301");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.llMy).performClick();

		ImageView avatar = (ImageView) main.findViewById(R.id.imgUser);
		// The image name is read from the server's parent record on every poll, and showsAvatar
		// also compares the cached bytes with the server's copy.
		waitUntil("the avatar", () -> showsAvatar(avatar, server.parent(MOBILE).get("img").getAsString()));
		assertEquals("家长：王建国", text(main, R.id.tvParentName));
		assertEquals("学生：王小明", text(main, R.id.tvChildName));
		assertEquals("学号：01", text(main, R.id.tvNumber));
		assertEquals("1.0", text(main, R.id.textVersion));

		// Parallel arrays: tapping entries[i] must start screens[i]. The avatar opens the profile
		// screen and the About row opens the web view.
		int[] entries = {R.id.imgUser, R.id.llMyChild, R.id.llResetPwd, R.id.llResetParentPwd, R.id.llErrorPhoto,
				R.id.llAbout, R.id.llLogout, R.id.iv_right};
		Class<?>[] screens = {UserInfoActivity.class, MyChildActivity.class, ResetPWDActivity.class,
				ResetParentPWDActivity.class, ErrorPhotoActivity.class, WebViewActivity.class, LogoutActivity.class,
				CategoryMsgActivity.class};
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aboutShowsTheAboutPageWithItsTitle() throws Exception {
		signIn("301");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.llAbout).performClick();
		WebViewActivity about = next(main, WebViewActivity.class);
		WebView web = (WebView) about.findViewById(R.id.webview);
		assertEquals(server.baseUrl() + "/appserver/web/fyt/about/about.parent.html", shadowOf(web).getLastLoadedUrl());

		// The title is taken from the about page itself and handed to the web view's chrome
		// client, and the screen's title view must then show it. The offset of 7 is the length of
		// the "<title>" tag.
		String page = HttpUtil.doGet2(Data.ABOUT_URL);
		String title = page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>"));
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
		assertEquals("关于我们", text(about, R.id.title));
	}

	@Test
	public void aNewerVersionIsOfferedAtStartAndDownloadedWithItsProgress() throws Exception {
		// The server is made to offer version 2, newer than the 1.0 shown on the Me page, so the
		// check at start has an update to report.
		server.setVersion("2", "修复了若干问题", false);
		Application app = RuntimeEnvironment.getApplication();
		DownloadNewVersionService service = Robolectric.buildService(DownloadNewVersionService.class).create().get();
		// Registers the real service's binder for its component, so the activity's bindService
		// reaches this service object and the download runs in it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadNewVersionService.class),
				service.onBind(null));
		signIn("301");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The dialog comes only after the asynchronous check answers, so it is polled for before
		// its texts are read.
		waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本:2", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals("修复了若干问题", ((TextView) dialog.findViewById(R.id.discrip)).getText().toString());
		assertEquals("稍后再说", ((TextView) dialog.findViewById(R.id.canceltext)).getText().toString());
		// Confirming must start the download service, and that is checked on the activity's
		// started services.
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals(DownloadNewVersionService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());

		// isStoppedBySelf becomes true once the service calls stopSelf, which here marks the end
		// of the download.
		waitUntil("the download", () -> shadowOf(service).isStoppedBySelf());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		// The first posted notification's RemoteViews are inflated against the application to read
		// its final name and percentage texts.
		View content = shown.contentView.apply(app, null);
		assertEquals("新版本下载完成", ((TextView) content.findViewById(R.id.name)).getText().toString());
		assertEquals("100%", ((TextView) content.findViewById(R.id.tv_progress)).getText().toString());
		File apk = new File(app.getExternalFilesDir(null), "fyt-parent.apk");
		// The saved file in the app's external files dir must match the server's file byte for
		// byte.
		assertTrue(Arrays.equals(server.file("fyt-parent.apk"), Files.readAllBytes(apk.toPath())));
	}

	@Test
	public void theCheckAtStartIsQuietAndVersionUpdateAnswersWhenAsked() throws Exception {
		signIn("301");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Right after setup, the latest dialog is the progress dialog of the quiet check at start;
		// the test waits for it to close.
		Dialog checking = ShadowDialog.getLatestDialog(); // 正在查询版本...
		waitUntil("the check at start", () -> !checking.isShowing());
		// With no newer version, the quiet check shows neither an alert dialog nor a toast, while
		// a tap on the update row must answer with a toast.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.llUpdate).performClick();
		waitUntil("the answer", () -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		settle(); // the 我 page's own loads, so none of them fails once the server is gone

		System.setProperty("belvetra.server", server.baseUrl() + "/gone"); // no such server: every call fails
		try {
			main.findViewById(R.id.llUpdate).performClick();
			waitUntil("the failure", () -> "网络或服务器故障，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("belvetra.server", server.baseUrl());
		}
		// A failed check must not open the update dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void lateGarbledAndLeftBehindRepliesOfTheMePageShowBusyOrNothing() throws Exception {
		signIn("301");
		// The controller is kept, not just the activity, so the test can drive pause, resume, stop
		// and destroy.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		main.pause().resume(); // the 我 page loads again; its answer waits for the main thread
		workersEnd();
		offServer(true, () -> {
			main.pause().resume(); // a second load, its answer not JSON, ends before the first is shown
			workersEnd();
			waitUntil("the busy message", () -> "服务器忙，查询失败！".equals(ShadowToast.getTextOfLatestToast()));
			return null;
		});
		// The test passes if settle completes without an exception after the activity has been
		// destroyed with a reply still pending.
		offServer(false, () -> {
			main.pause().resume(); // its answer comes after the screen is gone
			main.pause().stop().destroy();
			settle();
			return null;
		});
	}

	/**
	 * The image loader's caches outlive a test, while the server's reset hands out the same file names again:
	 * a test that looks at the avatar starts with empty caches.
	 */
	static void forgetImages() {
		// Both the memory cache and the disk cache are cleared. Either one alone could still hand
		// back a bitmap for a reused file name.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	/** The view shows a picture the image loader fetched from the server's file `img` (not the placeholder). */
	static boolean showsAvatar(ImageView view, String img) throws Exception {
		// The disk cache is keyed by the full URL: the server's base URL, the files path and the
		// image name.
		File cached = ImageLoader.getInstance().getDiskCache().get(server.baseUrl() + "/appserver/web/files/" + img);
		// Every condition must hold. The view must show a bitmap drawable, the name must be
		// non-empty, and the drawable must not come from the avatar1 placeholder. A cached file
		// must also exist whose bytes equal the server's file, which ties the shown picture to
		// this upload.
		return view.getDrawable() instanceof BitmapDrawable && !img.isEmpty()
				&& shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.avatar1 && cached != null
				&& cached.exists() && Arrays.equals(server.file(img), Files.readAllBytes(cached.toPath()));
	}

	private static byte[] jpeg(int width, int height) {
		// A solid-colour bitmap compressed as JPEG at quality 90 gives real JPEG bytes of the
		// requested size, which the server can decode.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff33aa66);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
