/*
 * Tests the profile screen, reached by tapping the avatar on the Me page. It covers editing the
 * name and phone through EditActivity and an edit that is refused. It also covers picking,
 * cropping and uploading an avatar through the photo picker and crop activities, and the picker's
 * handling of a camera result after it is recreated. Each test builds MainActivity after signIn
 * and goes through openProfile, which polls until the phone field is filled. photo seeds the media
 * store and external storage, so the picker has pictures to list. Changes are checked both on
 * screen and in the server's record from server.parent(MOBILE).
 */
package com.belvetra.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.AppTesting;
import com.belvetra.student.R;
import com.belvetra.ui.EditActivity;
import com.belvetra.ui.MainActivity;
import com.belvetra.ui.UserInfoActivity;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.AvatarModificationActivity;
import com.photoselector.ui.PhotoSelectorActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

/** Jobs 3 and 4: the parent's profile (name, phone) and the avatar, reached from the Me page's avatar. */
public class ProfileTest extends AppTesting {
	@Test
	public void nameAndPhoneChangedAreShownAndKeptByTheServer() throws Exception {
		signIn("301");
		UserInfoActivity info = openProfile(Robolectric.buildActivity(MainActivity.class).setup().get());
		TextView name = (TextView) info.findViewById(R.id.tvName), phone = (TextView) info.findViewById(R.id.tvPhone);
		assertEquals("王建国", name.getText().toString());
		assertEquals(MOBILE, phone.getText().toString());

		// edit returns only after the editor has finished; the editor's title names the field
		// being changed.
		EditActivity edit = edit(info, R.id.llName, "王建国", "王建华");
		assertEquals("修改家长姓名", ((TextView) edit.findViewById(R.id.title)).getText().toString());
		// The profile shows the new name as soon as the editor's result is handed back.
		assertEquals("王建华", name.getText().toString());
		edit(info, R.id.llPhone, MOBILE, "13900000002");
		assertEquals("13900000002", phone.getText().toString());

		// Both changes must reach the server's record, not only the screen.
		assertEquals("王建华", server.parent(MOBILE).get("name").getAsString());
		assertEquals("13900000002", server.parent(MOBILE).get("phoneNo").getAsString());
	}

	@Test
	public void aRefusedChangeKeepsTheEditorOpen() throws Exception {
		signIn("301");
		UserInfoActivity info = openProfile(Robolectric.buildActivity(MainActivity.class).setup().get());
		info.findViewById(R.id.llName).performClick();
		EditActivity edit = next(info, EditActivity.class);
		EditText text = (EditText) edit.findViewById(R.id.editText);
		// An empty field is refused on the spot (the assert needs no wait). Two spaces pass that
		// check and are refused by the server, whose message then appears as a toast.
		text.setText("");
		edit.findViewById(R.id.btnSure).performClick();
		assertEquals("请填写要修改的内容！", ShadowToast.getTextOfLatestToast());
		text.setText("  ");
		edit.findViewById(R.id.btnSure).performClick();
		waitUntil("the server's answer", () -> "姓名不能为空".equals(ShadowToast.getTextOfLatestToast()));
		// After a refusal the editor stays open and the stored name is unchanged.
		assertFalse(edit.isFinishing());
		assertEquals("王建国", server.parent(MOBILE).get("name").getAsString());
	}

	@Test
	public void aPickedAndCroppedPhotoBecomesTheAvatarOnTheMePage() throws Exception {
		MeTest.forgetImages();
		// The two photos carry DATE_ADDED values of 100 and 200, and the later assert expects the
		// newer one, the screenshot, to be listed first.
		File camera = photo("DCIM/Camera/", 400, 300, 100);
		File screenshot = photo("Pictures/Screenshots/", 200, 400, 200);
		signIn("301");
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
		UserInfoActivity info = openProfile(mainController.get());

		info.findViewById(R.id.llHeadportrait).performClick();
		PhotoSelectorActivity2 picker = next(info, PhotoSelectorActivity2.class);
		GridView grid = (GridView) picker.findViewById(R.id.gv_photos_ar2);
		ListView albums = (ListView) picker.findViewById(R.id.lv_ablum_ar2);
		// Three grid items are the camera cell plus two photos. Three albums are the recent list
		// plus the Screenshots and Camera folders.
		waitUntil("the photos and albums", () -> grid.getAdapter().getCount() == 3 && albums.getAdapter().getCount() == 3);
		// path maps a null original path to an empty string; position 0 having no path marks it as
		// the camera cell.
		assertEquals("", path(grid, 0)); // the camera cell
		// getView builds a fresh cell so its camera button can be clicked directly. The click must
		// start an image-capture intent that names an output location.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_camera_vc).performClick();
		Intent capture = shadowOf(picker).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertTrue(capture.hasExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals(Arrays.asList(screenshot.getPath(), camera.getPath()), Arrays.asList(path(grid, 1), path(grid, 2)));
		picker.findViewById(R.id.tv_album_ar2).performClick();
		// Position 2 is the Camera album, so the grid must drop to the single camera photo.
		albums.performItemClick(null, 2, 0); // the albums: recent, Screenshots, Camera
		waitUntil("the Camera album", () -> grid.getAdapter().getCount() == 1);
		assertEquals(camera.getPath(), path(grid, 0));

		grid.getAdapter().getView(0, null, grid).performClick();
		AvatarModificationActivity crop = next(picker, AvatarModificationActivity.class);
		// btn_right_lh confirms the crop, and the results are then passed back from crop to picker
		// to profile, which uploads the image.
		crop.findViewById(R.id.btn_right_lh).performClick();
		back(picker, crop);
		back(info, picker);
		waitUntil("the upload", () -> "头像修改成功！".equals(ShadowToast.getTextOfLatestToast()));

		String img = server.parent(MOBILE).get("img").getAsString();
		Bitmap uploaded = BitmapFactory.decodeByteArray(server.file(img), 0, server.file(img).length);
		// Whatever the 400 by 300 source, the uploaded image is square.
		assertEquals(uploaded.getWidth(), uploaded.getHeight());
		info.finish();
		// pause and resume make the Me page load again and pick up the new image name.
		mainController.pause().resume();
		ImageView avatar = (ImageView) mainController.get().findViewById(R.id.imgUser);
		waitUntil("the Me page's new avatar", () -> MeTest.showsAvatar(avatar, img));
	}

	@Test
	public void aCancelledCropChangesNothing() throws Exception {
		// One photo gives two grid items: the camera cell at position 0 and the photo at position
		// 1.
		photo("DCIM/Camera/", 400, 300, 100);
		signIn("301");
		UserInfoActivity info = openProfile(Robolectric.buildActivity(MainActivity.class).setup().get());
		info.findViewById(R.id.llHeadportrait).performClick();
		PhotoSelectorActivity2 picker = next(info, PhotoSelectorActivity2.class);
		GridView grid = (GridView) picker.findViewById(R.id.gv_photos_ar2);
		waitUntil("the photos", () -> grid.getAdapter().getCount() == 2);
		grid.getAdapter().getView(1, null, grid).performClick();
		AvatarModificationActivity crop = next(picker, AvatarModificationActivity.class);
		// bv_back_lh leaves the crop. The picker must then report RESULT_CANCELED, the parent's
		// img field must stay empty, and the upload dialog must not be showing.
		crop.findViewById(R.id.bv_back_lh).performClick();
		back(picker, crop);
		back(info, picker);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertEquals("", server.parent(MOBILE).get("img").getAsString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no "正在上传头像......"
	}

	@Test
	public void aPhotoTakenWhileThePickerWasRecreatedGoesToTheCrop() throws Exception {
		signIn("301");
		UserInfoActivity info = openProfile(Robolectric.buildActivity(MainActivity.class).setup().get());
		info.findViewById(R.id.llHeadportrait).performClick();
		// Polls with peek, which leaves the intent queued, and then builds the picker from that
		// very intent.
		waitUntil("the picker", () -> shadowOf(info).peekNextStartedActivity() != null);
		ActivityController<PhotoSelectorActivity2> picker =
				Robolectric.buildActivity(PhotoSelectorActivity2.class, shadowOf(info).getNextStartedActivity()).setup();
		GridView grid = (GridView) picker.get().findViewById(R.id.gv_photos_ar2);
		// No photos are seeded, so the grid holds only the camera cell.
		waitUntil("the camera cell", () -> grid.getAdapter().getCount() == 1);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_camera_vc).performClick();
		Intent capture = shadowOf(picker.get()).getNextStartedActivity();
		// The output URI is saved so that the crop's photoPath can be compared with it after the
		// picker is rebuilt.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

		// The result comes back with no data intent, so the new picker instance must still know
		// the output path it asked the camera to use.
		picker.recreate(); // the system takes the picker down while the camera app is in front
		shadowOf(picker.get()).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(picker.get()).getNextStartedActivity();
		assertEquals(AvatarModificationActivity.class.getName(), crop.getComponent().getClassName());
		// The crop receives the output URI's path as photoPath, together with the isFromCamera
		// flag.
		assertEquals(output.getPath(), crop.getStringExtra("photoPath"));
		assertTrue(crop.getBooleanExtra("isFromCamera", false));
	}

	private UserInfoActivity openProfile(MainActivity main) throws Exception {
		main.findViewById(R.id.imgUser).performClick();
		UserInfoActivity info = next(main, UserInfoActivity.class);
		waitUntil("the profile", () -> loaded(info));
		return info;
	}

	/**
	 * An empty phone field means the profile data has not arrived yet, so openProfile polls this
	 * check for any text.
	 */
	private static boolean loaded(UserInfoActivity info) {
		return ((TextView) info.findViewById(R.id.tvPhone)).getText().length() > 0;
	}

	/** Opens the editor from row, checks it holds shown, saves value and hands the result back. */
	private EditActivity edit(UserInfoActivity info, int row, String shown, String value) throws Exception {
		info.findViewById(row).performClick();
		EditActivity edit = next(info, EditActivity.class);
		EditText text = (EditText) edit.findViewById(R.id.editText);
		assertEquals(shown, text.getText().toString());
		text.setText(value);
		edit.findViewById(R.id.btnSure).performClick();
		// The editor finishes itself after a save. The toast is then checked, and the result is
		// passed back to the profile screen.
		waitUntil("the change to be saved", edit::isFinishing);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		back(info, edit);
		return edit;
	}

	private static String path(GridView grid, int position) {
		// getOriginalPath is null for the camera cell; mapping it to an empty string lets
		// assertEquals compare plain strings.
		String path = ((PhotoModel) grid.getAdapter().getItem(position)).getOriginalPath();
		return path == null ? "" : path;
	}

	/** A photo taken on the device (storage mounted): its row in the media store, dated `added`, and its file. */
	private static File photo(String folder, int width, int height, long added) throws Exception {
		// Storage is marked mounted, so code that checks the external storage state treats it as
		// available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + added + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
		// RELATIVE_PATH sets the folder, which the picker shows as an album. DATE_ADDED is written
		// in a separate update once the row exists.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		values = new ContentValues();
		values.put(MediaStore.Images.Media.DATE_ADDED, added);
		resolver.update(uri, values, null, null);
		// The media store's DATA column gives the file path of the new row, and the picture is
		// written to that path.
		Cursor row = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		row.close();
		// The parent folders are created first, because FileOutputStream fails if the folder is
		// missing.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A solid-colour bitmap saved as JPEG decodes back to the requested width and height.
		bitmap.eraseColor(0xff3366cc);
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}
}
